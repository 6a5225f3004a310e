/*
 * Shows one Kumyoung search tab. When online, onActivityCreated calls setView, which copies the
 * shared search text and runs SongSearchTask to fill mDATA and attach a new adapter. The request
 * URL is built from that text, the tab's sch_sel code and the page number. Reaching the list's end
 * runs LoadMoreSongTask for the next page, which appends into mDATA and tells the list whether
 * more can load. Both tasks parse on a worker thread and touch views only in onPostExecute.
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
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.ds.adapter.ContentBaseAdapter;
import kr.ds.custom.StaticValue;
import kr.ds.handler.SongHandler;
import kr.ds.mykaraoke.R;
import kr.ds.parser.AppParser;
import kr.ds.utils.LoadMoreListView;
import kr.ds.utils.NetworkCheck;

/**
 * One tab of Kumyoung search results, the tab fixed by the "menu" argument; it reads the shared
 * search text from KumyoungSearchListViewpagerFragment.mMessage and loads results page by page.
 */
public class KumyoungSearchListFragment extends Fragment {

	/**
	 * sch_sel of each tab (1 곡제목, 2 가수, 3 곡번호, 4 작곡가, 5 작사가, 6 가사).
	 */
	private static final int[] SCH_SEL = {0, 2, 7, 1, 4, 5, 6};

	private LoadMoreListView mListView;
	private Context mContext;
	private View mView;
	/**
	 * Holds the rows for this tab; load-more appends into this list in place and then calls
	 * notifyDataSetChanged on the adapter built from it.
	 */
	private ArrayList<SongHandler> mDATA;
	/**
	 * Holds only the latest extra page, whose rows LoadMoreSongTask then copies into mDATA.
	 */
	private ArrayList<SongHandler> mDATA2;
	private ContentBaseAdapter mContentBaseAdapter;
	/**
	 * A 1-based page number sent as "page"; setView resets it to 1, and load-more raises it before
	 * building the request.
	 */
	private int page = 1;
	/**
	 * An index into SCH_SEL taken from the "menu" argument; it stays 0 when no arguments were set.
	 */
	private int mMenu;
	private String mMessage = "";
	private LinearLayout mLayoutNull;
	private ProgressBar mProgressBar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity, used as context by NetworkCheck, AppParser and ContentBaseAdapter.
		mContext = getActivity();
	}

	public static KumyoungSearchListFragment newInstance(int menu) {
		KumyoungSearchListFragment kf = new KumyoungSearchListFragment();
		Bundle args = new Bundle();
		args.putInt("menu", menu);
		kf.setArguments(args);
		return kf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mMenu = getArguments().getInt("menu");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.content_tab_listview, null);
		mListView = (LoadMoreListView) mView.findViewById(R.id.listview);
		mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar1);
		mLayoutNull = (LinearLayout) mView.findViewById(R.id.linearLayout_null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//더보기 리스너
		mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The page is raised first so getUrl asks for the next one. When offline it is put
				// back, so a later attempt requests the same page, and the list gets the same
				// completion value an empty page produces.
				page++;
				if (new NetworkCheck(mContext).isonline()) {
					new LoadMoreSongTask().execute(getUrl());
				} else {
					page--;
					mListView.onLoadMoreComplete(mDATA.size() + 1);
				}
			}
		});

		// When offline at this point no search runs and no adapter is set.
		if (new NetworkCheck(mContext).isonline()) {
			setView();
		}

		//선택한 곡 정보로 다이얼로그를 띄움
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions index mDATA directly; the dialog gets the tapped song's title,
				// singer and number together with the Kumyoung type.
				AlertDialogFragment.newInstance(mDATA.get(position).getTitle(), mDATA.get(position).getSinger(),
						mDATA.get(position).getBunho(), StaticValue.KUMYOUNG).show(getActivity().getSupportFragmentManager(), "dialog");
			}
		});
	}

	private void setView() {
		// Reads a static field of KumyoungSearchListViewpagerFragment at this moment; a later
		// change there is not seen until setView runs again.
		mMessage = KumyoungSearchListViewpagerFragment.mMessage;
		page = 1;
		// matches("") is true only for the empty string, so a query made only of spaces still runs
		// a search.
		if (!mMessage.matches("")) {
			new SongSearchTask().execute(getUrl());
		} else {
			mLayoutNull.setVisibility(View.VISIBLE);
		}
	}

	private String getUrl() {
		// For example, menu 1 with text "abc" on page 2 gives sch_txt=abc&sch_sel=2&page=2.
		return "http://songbook.example/app/karaoke_book/kumyoung_search.php?sch_txt=" + getURLEncode(mMessage)
				+ "&sch_sel=" + SCH_SEL[mMenu] + "&page=" + page;
	}

	private String getURLEncode(String text) {
		String url = null;
		try {
			// The query is percent-encoded as EUC-KR bytes, not UTF-8.
			url = URLEncoder.encode(text, "euc-kr");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	//처음 불러오는 검색 결과
	class SongSearchTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list is hidden while loading and shown again in onPostExecute with a new
			// adapter.
			mProgressBar.setVisibility(ProgressBar.VISIBLE);
			mListView.setVisibility(ListView.GONE);
		}

		@Override
		protected String doInBackground(String... urls) {
			AppParser appparser = new AppParser(mContext, new SongHandler());
			appparser.SongParser(urls[0]);
			// mDATA is replaced on the worker thread, and onPostExecute reads it after
			// doInBackground has returned.
			mDATA = appparser.getSongLoad();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressBar.setVisibility(ProgressBar.GONE);
			mListView.setVisibility(ListView.VISIBLE);
			// An empty result shows the empty-state layout alongside an empty list.
			mLayoutNull.setVisibility(mDATA.size() == 0 ? LinearLayout.VISIBLE : LinearLayout.GONE);
			mContentBaseAdapter = new ContentBaseAdapter(mContext, mDATA, StaticValue.KUMYOUNG);
			mListView.setAdapter(mContentBaseAdapter);
		}
	}

	//다음 페이지를 리스트에 덧붙임
	class LoadMoreSongTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... urls) {
			AppParser appparser2 = new AppParser(mContext, new SongHandler());
			appparser2.SongParser(urls[0]);
			mDATA2 = appparser2.getSongLoad();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The new rows go into the list the adapter was built from, so the existing adapter
			// shows them without being rebuilt.
			for (int i = 0; i < mDATA2.size(); i++) {
				mDATA.add(mDATA2.get(i));
			}
			// An empty page passes one more than the rows, telling the list no pages are left.
			mListView.onLoadMoreComplete(mDATA2.size() == 0 ? mDATA.size() + 1 : mDATA.size());
			mContentBaseAdapter.notifyDataSetChanged();
		}
	}
}
