/*
 * Lists shop locations from a paged search endpoint and opens a map screen for a tapped entry.
 * setView resets to page 1 and runs View1, which parses the first page into mDATA, builds a new
 * adapter and shows the empty-state layout when nothing comes back. Reaching the end of the list
 * runs View2, which parses the next page into mDATA2 and appends it to mDATA behind the same
 * adapter. The search button stores the typed keyword in mMessage; later page URLs reuse it, and
 * the search restarts from page 1.
 */
package kr.ds.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.ds.adapter.LocationContentBaseAdapter;
import kr.ds.custom.ProgressFragment;
import kr.ds.handler.LocationHandler;
import kr.ds.mykaraoke.CustomMapActivity;
import kr.ds.mykaraoke.R;
import kr.ds.parcelable.ParcelableMapData;
import kr.ds.parser.AppParser;
import kr.ds.utils.LoadMoreListView;
import kr.ds.utils.NetworkCheck;

public class KumyoungLocationListFragment extends ProgressFragment implements View.OnClickListener {
	private View mView;
	private ArrayList<LocationHandler> mDATA, mDATA2;

	private String Url;

	private LocationContentBaseAdapter mContentBaseAdapter;

	private Context mContext;

	private LinearLayout mLayoutNull;

	private LoadMoreListView mListView;

	private int page = 1;

	private EditText mEditTextMessage;

	private String mMessage = "";

	private ImageButton mImageButtonSearch;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mView is only inflated here; the view returned comes from ProgressFragment, and mView is
		// placed into it by setContentView in onActivityCreated.
		mView = inflater.inflate(R.layout.content_location_tab_listview, null);
		mListView = (LoadMoreListView) mView.findViewById(R.id.listview);
		mLayoutNull = (LinearLayout) mView.findViewById(R.id.linearLayout_null);

		mEditTextMessage = (EditText) mView.findViewById(R.id.editText_message);
		mImageButtonSearch = (ImageButton) mView.findViewById(R.id.imageButton_search);
		mImageButtonSearch.setOnClickListener(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setContentView(mView);

		mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The page is advanced before the request. When offline it is rolled back, so from
				// page 1 it goes to 2 and back to 1, and the next attempt asks for the same page.
				page++;
				Url = "http://app-server.example/app/karaoke_book/kumyoung_village_feeltong.php?keyword=" + getURLEncode(mMessage)
						+ "&where=1&page=" + page;
				if (new NetworkCheck(mContext).isonline()) {
					new View2().execute(Url);
				} else {
					page--;
					// Reports the current size plus one, the same value as a load that returned no
					// rows; a load that adds rows reports the exact size.
					mListView.onLoadMoreComplete(mDATA.size() + 1);
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(mContext, CustomMapActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// position indexes mDATA directly, and the shop name, address, latitude and
				// longitude are packed into the parcelable for the map screen.
				intent.putExtra("data", new ParcelableMapData(mDATA.get(position).getShop(), mDATA.get(position).getAddress(), mDATA
						.get(position).getLat(), mDATA.get(position).getLon()));
				startActivity(intent);
			}

		});

		// When offline at start, nothing is requested; the content is simply shown, with no
		// adapter set.
		if (new NetworkCheck(mContext).isonline()) {
			setView();
		} else {
			setContentShown(true);
		}

	}

	private void setView() {
		page = 1;
		// Until a search is made mMessage is "", so the first load sends an empty keyword.
		Url = "http://app-server.example/app/karaoke_book/kumyoung_village_feeltong.php?keyword=" + getURLEncode(mMessage) + "&where=1&page=" + page;
		new View1().execute(Url);
	}

	/**
	 * Encodes the keyword as EUC-KR bytes for the query string; for example a space becomes "+",
	 * and each non-ASCII character becomes a sequence of %XX escapes.
	 */
	private String getURLEncode(String message) {
		try {
			return URLEncoder.encode(message, "euc-kr");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	class View2 extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			LocationHandler haechangHandler = new LocationHandler();
			AppParser appParser = new AppParser(mContext, haechangHandler);
			appParser.LocationParser(params[0]);
			// mDATA2 is replaced on every page, so it holds only the rows of the latest page.
			mDATA2 = appParser.getLocationLoad();

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Appends in place to the list the adapter already holds, so notifyDataSetChanged
			// below is enough to show the new rows.
			for (int i = 0; i < mDATA2.size(); i++) {
				mDATA.add(mDATA2.get(i));
			}

			// An empty page reports size plus one, the same value used when offline, while a page
			// with rows reports the exact new size.
			if (mDATA2.size() == 0) {
				mListView.onLoadMoreComplete(mDATA.size() + 1);
			} else {
				mListView.onLoadMoreComplete(mDATA.size());
			}
			mContentBaseAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	class View1 extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the list and shows progress while the first page loads; onPostExecute shows it
			// again.
			setContentShown(false);
		}

		@Override
		protected String doInBackground(String... params) {

			LocationHandler haechangHandler = new LocationHandler();
			AppParser appParser = new AppParser(mContext, haechangHandler);
			appParser.LocationParser(params[0]);
			mDATA = appParser.getLocationLoad();

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			setContentShown(true);
			// If the parser returned no list, no adapter is created and the empty-state layout is
			// shown.
			if (mDATA != null) {
				mContentBaseAdapter = new LocationContentBaseAdapter(mContext, mDATA);
				mListView.setAdapter(mContentBaseAdapter);

				if (mDATA.size() == 0) {
					mLayoutNull.setVisibility(View.VISIBLE);
				} else {
					mLayoutNull.setVisibility(View.GONE);
				}
			} else {
				mLayoutNull.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resets the content-shown state when the view is torn down, so a reload starts from the
		// content state.
		setContentShown(true);
	}

	final private int MY_PERMISSION_REQUEST_STORAGE = 100;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_search:
			// An empty field is ignored. Otherwise the keyboard is hidden, the keyword is stored
			// for later pages, and the search restarts from page 1.
			if (!mEditTextMessage.getText().toString().equals("")) {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditTextMessage.getWindowToken(), 0);
				mMessage = mEditTextMessage.getText().toString();
				setView();
			}

			break;
		}
	}

}
