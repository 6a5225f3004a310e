/*
 * Lists the bookmarked songs stored under StaticValue.KUMYOUNG in the local BookMarkDB and reloads
 * them sorted by title or singer when either button is tapped. The context is saved in onAttach
 * and the database helper is created in onCreateView, before onActivityCreated starts the first
 * View1 load. View1 hides the content, reads the cursor into a new list on a background thread,
 * then shows the content and binds a fresh adapter. Tapping a row opens AlertDialogFragment for
 * that song with the KUMYOUNG type.
 */
package kr.ds.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

public class BookMarkListFragment extends ProgressFragment implements
		View.OnClickListener {
	private View mView;

	private SongHandler mSongHandler;

	private BookMarkDB mBookMarkDB;
	private Cursor mCursor;

	private ListView mListView;

	private ArrayList<SongHandler> mDATA;
	private BookMarkContentBaseAdapter mContentBaseAdapter;

	private Context mContext;

	private Button mButtonKumyoung1, mButtonKumyoung2;

	/**
	 * Sort column for fetchAllForType. It is "_id" until a button sets "title" or "singer" and
	 * starts a reload.
	 */
	private String mOrder = "_id";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.content_bookmark_tab_listview, null);

		mListView = (ListView) mView.findViewById(R.id.listview);
		mButtonKumyoung1 = (Button) mView
				.findViewById(R.id.button_kumyoung_content1);
		mButtonKumyoung1.setOnClickListener(this);
		mButtonKumyoung2 = (Button) mView
				.findViewById(R.id.button_kumyoung_content2);
		mButtonKumyoung2.setOnClickListener(this);

		mBookMarkDB = new BookMarkDB(mContext);

		// The superclass view is returned, and mView is put inside it later by setContentView in
		// onActivityCreated.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setContentView(mView);

		// The bookmarks are local data, so they load with or without a network.
		setView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mDATA, the list the current adapter holds.
				AlertDialogFragment
						.newInstance(mDATA.get(position).getTitle(),
								mDATA.get(position).getSinger(),
								mDATA.get(position).getBunho(),
								StaticValue.KUMYOUNG).show(
								getActivity().getSupportFragmentManager(),
								"dialog");
			}
		});
	}

	private void setView() {
		new View1().execute(StaticValue.KUMYOUNG);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		setContentShown(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_kumyoung_content1:
			mOrder = "title";
			// Each tap starts a new View1 that reads the whole bookmark set again in the new
			// order.
			new View1().execute(StaticValue.KUMYOUNG);
			break;
		case R.id.button_kumyoung_content2:
			mOrder = "singer";
			new View1().execute(StaticValue.KUMYOUNG);
			break;
		}
	}

	class View1 extends AsyncTask<Integer, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the list until onPostExecute binds the new adapter.
			setContentShown(false);
		}

		@Override
		protected String doInBackground(Integer... params) {
			// A new list for every run, so sorting again does not duplicate rows.
			mDATA = new ArrayList<SongHandler>();
			mSongHandler = new SongHandler();

			mBookMarkDB.open();

			mCursor = mBookMarkDB.fetchAllForType(params[0], mOrder);
			Log.i("TEST", "" + mCursor.getCount());

			while (mCursor.moveToNext()) {
				mDATA.add(new SongHandler());

				if (mDATA.size() > 0) {
					mSongHandler = mDATA.get(mDATA.size() - 1);
					// Cursor columns 2 to 5 fill number, title, singer and book of the element
					// just appended.
					mSongHandler.setBunho(mCursor.getString(2));
					mSongHandler.setTitle(mCursor.getString(3));
					mSongHandler.setSinger(mCursor.getString(4));
					mSongHandler.setBook(mCursor.getString(5));
					mSongHandler.setBookmark(true);
				}
			}
			// The cursor is closed before the database, and both are closed on the background
			// thread.
			mCursor.close();

			mBookMarkDB.close();

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			setContentShown(true);

			// Binds a new adapter on the UI thread once the background read has filled mDATA.
			if (null != mDATA) {
				mContentBaseAdapter = new BookMarkContentBaseAdapter(mContext,
						mDATA, StaticValue.KUMYOUNG);
				mListView.setAdapter(mContentBaseAdapter);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
