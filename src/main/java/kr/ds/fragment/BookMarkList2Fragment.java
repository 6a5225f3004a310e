/*
 * Lists the bookmarked songs stored under StaticValue.TAJIN in the local BookMarkDB and reloads
 * them sorted by title or singer when either button is tapped. onAttach keeps the context and
 * onCreateView builds the database helper, so both exist before onActivityCreated starts the first
 * View2 load. View2 reads the cursor into a new list on a background thread, then binds a fresh
 * adapter on the UI thread. Tapping a row opens AlertDialogFragment for that song with the TAJIN
 * type.
 */
package kr.ds.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import kr.ds.adapter.BookMarkContentBaseAdapter;
import kr.ds.custom.BookMarkDB;
import kr.ds.custom.ProgressFragment;
import kr.ds.custom.StaticValue;
import kr.ds.handler.SongHandler;
import kr.ds.mykaraoke.R;

public class BookMarkList2Fragment extends ProgressFragment implements
		View.OnClickListener {
	private View mView;

	private SongHandler mSongHandler;

	private BookMarkDB mBookMarkDB;
	private Cursor mCursor;

	private ListView mListView2;

	private ArrayList<SongHandler> mDATA2;
	private BookMarkContentBaseAdapter mContentBaseAdapter2;

	private Context mContext;

	private Button mButtonTj1, mButtonTj2;

	/**
	 * Name of the sort column passed to fetchAllForType. It starts as "_id", and the buttons set
	 * "title" or "singer" just before starting a reload.
	 */
	private String mOrder = "_id";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Kept here for the database helper and the list adapter.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.content_bookmark2_tab_listview, null);

		mListView2 = (ListView) mView.findViewById(R.id.listview2);
		mButtonTj1 = (Button) mView.findViewById(R.id.button_tj_content1);
		mButtonTj1.setOnClickListener(this);
		mButtonTj2 = (Button) mView.findViewById(R.id.button_tj_content2);
		mButtonTj2.setOnClickListener(this);

		mBookMarkDB = new BookMarkDB(mContext);
		// mView is not returned here. The superclass builds its own progress layout, and
		// onActivityCreated puts mView into it through setContentView.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setContentView(mView);

		// The local bookmark list loads with or without a network.
		setView();
		
		mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The position indexes mDATA2, the same list the current adapter was built
					// from.
					AlertDialogFragment
					.newInstance(mDATA2.get(position).getTitle(),
							mDATA2.get(position).getSinger(),
							mDATA2.get(position).getBunho(),
							StaticValue.TAJIN).show(
							getActivity().getSupportFragmentManager(), "dialog");
			}
		});
	}

	private void setView() {
		new View2().execute(StaticValue.TAJIN);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		setContentShown(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frameLayout_tj:
			// Switches the list between VISIBLE and GONE.
			if (mListView2.getVisibility() == View.VISIBLE) {
				mListView2.setVisibility(View.GONE);
			} else {
				mListView2.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.button_tj_content1:
			mOrder = "title";
			new View2().execute(StaticValue.TAJIN);
			break;
		case R.id.button_tj_content2:
			mOrder = "singer";
			new View2().execute(StaticValue.TAJIN);
			break;
		}
	}

	class View2 extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the list until onPostExecute binds the new one, so no tap reads a list that is
			// still being filled.
			setContentShown(false);
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Each run builds a new list, so a reload replaces the rows instead of appending to
			// them.
			mDATA2 = new ArrayList<SongHandler>();
			mSongHandler = new SongHandler();

			mBookMarkDB.open();

			// Each cursor row is read by column position: 2 through 5 go to number, title, singer
			// and book, and every row is marked as bookmarked.
			mCursor = mBookMarkDB.fetchAllForType(params[0], mOrder);

			while (mCursor.moveToNext()) {
				mDATA2.add(new SongHandler());

				if (mDATA2.size() > 0) {
					// Fills the element that was just appended, the last one in the list.
					mSongHandler = mDATA2.get(mDATA2.size() - 1);
					mSongHandler.setBunho(mCursor.getString(2));
					mSongHandler.setTitle(mCursor.getString(3));
					mSongHandler.setSinger(mCursor.getString(4));
					mSongHandler.setBook(mCursor.getString(5));
					mSongHandler.setBookmark(true);
				}
			}
			// The cursor and the database are both closed before returning, on this background
			// thread.
			mCursor.close();

			mBookMarkDB.close();

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread: shows the content again and binds a new adapter over the list
			// that doInBackground filled.
			setContentShown(true);

			if (null != mDATA2) {
				mContentBaseAdapter2 = new BookMarkContentBaseAdapter(mContext,
						mDATA2, StaticValue.TAJIN);
				mListView2.setAdapter(mContentBaseAdapter2);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
