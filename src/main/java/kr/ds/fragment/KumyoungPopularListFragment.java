/*
 * Shows a paged list of popular songs fetched from the song server. onActivityCreated sets a
 * load-more listener, starts the first load through setView if online, and sets a row click that
 * opens a dialog with the song's title, singer and number. View1 fetches the first page into mDATA
 * and builds the adapter around it. View2 fetches each further page with a page parameter and
 * appends it to mDATA. This list has no month choice, and its onClick body does nothing.
 */
package kr.ds.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import kr.ds.adapter.ContentBaseAdapter;
import kr.ds.custom.ProgressFragment;
import kr.ds.custom.StaticValue;
import kr.ds.handler.SongHandler;
import kr.ds.mykaraoke.R;
import kr.ds.parser.AppParser;
import kr.ds.utils.LoadMoreListView;
import kr.ds.utils.NetworkCheck;

public class KumyoungPopularListFragment extends ProgressFragment implements View.OnClickListener {
	private Context mContext;
	private View mView;
	private String Url;
	private LoadMoreListView mListView;
	private ContentBaseAdapter mContentBaseAdapter;
	private ArrayList<SongHandler> mDATA = null;
	private LinearLayout mLayoutNull;

	/**
	 * The first request carries no page parameter; setView resets this to 1 so the first load-more
	 * asks for page 2.
	 */
	private int page = 1;
	/**
	 * layout native
	 */
	private LinearLayout mLinearLayoutNative;
	/**
	 * When true, click positions are shifted down by one to skip a header row before indexing
	 * mDATA.
	 */
	private boolean isNative=false;

	/**
	 * Holds the latest page from View2 until onPostExecute appends it to mDATA.
	 */
	private ArrayList<SongHandler> mDATA2 = null;

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.content_popular_tab_listview, null);
		mListView = (LoadMoreListView)mView.findViewById(R.id.listview);

		mLinearLayoutNative = (LinearLayout) inflater.inflate(R.layout.native_container, null);
		mListView.removeHeaderView(mLinearLayoutNative);
		isNative=false;

		mLayoutNull=(LinearLayout)mView.findViewById(R.id.linearLayout_null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setContentView(mView);
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			public void onLoadMore() {
				// Raised before the URL is built, so the request asks for the next page.
				page++;
				Url = "http://songbook.example/app/karaoke_book/kumyoung_search_hitsong.php?page="+page;
				if (new NetworkCheck(mContext).isonline()) {
					new View2().execute(Url);
				} else {
					// Offline, the page is taken back and the load ended, so a later scroll asks again.
					page--;
					mListView.onLoadMoreComplete(mDATA.size() + 1);
				}
			}
		});

		if (new NetworkCheck(mContext).isonline()) {
			setView();
		} else {
			setContentShown(true);
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isNative) {
					position=position-1;

				}

				// position is taken as an index into mDATA, the list the adapter shows.
				AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(mDATA.get(position).getTitle(), mDATA.get(position).getSinger(), mDATA.get(position).getBunho(), StaticValue.KUMYOUNG);
				alertDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");

			}
		});
	}

	/**
	 * 초기화
	 */
	private void setView (){
		page = 1;
		// No page parameter here, unlike the load-more URL.
		Url = "http://songbook.example/app/karaoke_book/kumyoung_search_hitsong.php";
		new View1().execute(Url);
	}

	/**
	 * Fetches one further page in the background and appends it to the shown list on the main
	 * thread.
	 */
	class View2 extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			SongHandler songHandler = new SongHandler();
			AppParser parser = new AppParser(mContext, songHandler);
			parser.SongParser(params[0]);
			// Written on the background thread; onPostExecute reads it only after doInBackground
			// has returned.
			mDATA2 = parser.getSongLoad();
			return null;
		}

		@Override
		protected void onPostExecute(String v) {
			super.onPostExecute(v);
			// Rows are appended to mDATA, the adapter's list, here on the main thread.
			for (int i = 0; i < mDATA2.size(); i++) {
				mDATA.add(mDATA2.get(i));
			}
			// An empty page ends the load with one more than the row count; a full page ends it
			// with the row count itself.
			if (mDATA2.size()==0) {
				mListView.onLoadMoreComplete(mDATA.size()+1);
			} else {
				mListView.onLoadMoreComplete(mDATA.size());
			}
			// Redraws the list after the new rows are added to mDATA.
			mContentBaseAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Loads the first page, showing the progress state while it runs.
	 */
	class View1 extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			setContentShown(false);
		}

		@Override
		protected String doInBackground(String... params) {
			SongHandler songHandler = new SongHandler();
			AppParser parser = new AppParser(mContext, songHandler);
			parser.SongParser(params[0]);
			// Replaces the whole list; onPostExecute then builds a new adapter around it.
			mDATA = parser.getSongLoad();

			return null;

		}

		@Override
		protected void onPostExecute(String v) {
			super.onPostExecute(v);
			// Zero rows shows the empty layout; any rows hide it.
			if (mDATA.size()==0) {
				mLayoutNull.setVisibility(View.VISIBLE);
			}else {
				mLayoutNull.setVisibility(View.GONE);
			}
			setContentShown(true);
			mContentBaseAdapter = new ContentBaseAdapter(mContext, mDATA, StaticValue.KUMYOUNG);
			mListView.setAdapter(mContentBaseAdapter);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		setContentShown(true);
	}

	@Override
	public void onClick(View view) {
	}
}
