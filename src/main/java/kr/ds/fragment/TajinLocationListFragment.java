/*
 * Searches karaoke rooms by text and lists them page by page, opening a map for the row tapped.
 * onCreateView inflates the list, search box and button, but returns the superclass's view;
 * onActivityCreated then installs the inflated view as its content, wires paging and row clicks
 * and, when online, runs a first search with an empty query. The search button stores the typed
 * text and restarts from page one. View1 replaces mDATA and its adapter, and View2 appends later
 * pages to that same list; both share page and Url with the load-more listener.
 */
package kr.ds.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

public class TajinLocationListFragment extends ProgressFragment implements View.OnClickListener {
    /**
     * 1-based page of the current query; setView resets it, and load-more raises it before
     * building the URL.
     */
    private int page = 1;
    private String Url;
    private String mMessage = "";
    private Context mContext;
    /**
     * Rows behind the adapter; View1 replaces it, View2 extends it, and row clicks index into it.
     */
    private ArrayList<LocationHandler> mDATA;
    private ArrayList<LocationHandler> mDATA2;

    private LoadMoreListView mListView;
    private LocationContentBaseAdapter mContentBaseAdapter;

    private View mView;

    private LinearLayout mLayoutNull;
    private EditText mEditTextMessage;
    private ImageButton mImageButtonSearch;
    private final int MY_PERMISSION_REQUEST_STORAGE = 100;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.content_location_tab_listview, null);
        mListView = (LoadMoreListView) mView.findViewById(R.id.listview);
        mLayoutNull = (LinearLayout) mView.findViewById(R.id.linearLayout_null);
        mEditTextMessage = (EditText) mView.findViewById(R.id.editText_message);
        mImageButtonSearch = (ImageButton) mView.findViewById(R.id.imageButton_search);
        mImageButtonSearch.setOnClickListener(this);
        // The superclass view is returned here; mView only becomes the content in
        // onActivityCreated, through setContentView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(mView);

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, after page 1 the first scroll requests intPage=2; offline, the
                // increment is undone so the same page is asked for next time.
                page++;
                Url = "http://songbook.example/app/karaoke_book/tjmedia_song_roomSearch.php?strText=" + getURLEncode(mMessage) + "&strType=4&intPage=" + page;
                if (new NetworkCheck(mContext).isonline()) {
                    new TajinLocationListFragment.View2().execute(Url);
                } else {
                    page--;
                    mListView.onLoadMoreComplete(mDATA.size() + 1);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Log.i("TEST", "클릭!");
                // The row's shop, address and coordinates go to CustomMapActivity as one
                // ParcelableMapData extra under the key "data".
                Intent intent = new Intent(mContext, CustomMapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("data", new ParcelableMapData(mDATA.get(position).getShop(), mDATA.get(position).getAddress(), mDATA.get(position).getLat(), mDATA.get(position).getLon()));
                startActivity(intent);
            }
        });

        // Online, the first search runs while mMessage is still empty; offline, the content is
        // shown and no request is made.
        if (new NetworkCheck(mContext).isonline()) {
            setView();
        } else {
            setContentShown(true);
        }
    }


    /**
     * Each call starts over from page one and runs View1, which replaces both the list and the
     * adapter.
     */
    private void setView() {
        page = 1;

        Url = "http://songbook.example/app/karaoke_book/tjmedia_song_roomSearch.php?strText=" + getURLEncode(mMessage) + "&strType=4&intPage=" + page;

        new TajinLocationListFragment.View1().execute(Url);

    }


    /**
     * Percent-encodes the query as EUC-KR; if that charset were unsupported, it would print the
     * trace and return null.
     */
    private String getURLEncode(String message) {
        String getResult = null;

        try {
            getResult = URLEncoder.encode(message, "euc-kr");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return getResult;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Puts the superclass back into its content-shown state as the view is torn down.
        setContentShown(true);
    }

    /**
     * Loads one further page; it depends on View1 having set mDATA and the adapter.
     */
    class View2 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... urls) {
            LocationHandler locationHandler = new LocationHandler();
            AppParser appParser = new AppParser(mContext, locationHandler);
            appParser.LocationParser(urls[0]);
            mDATA2 = appParser.getLocationLoad();
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Appends into the adapter's list on the main thread, then notifies the adapter.
            for (int i = 0; i < mDATA2.size(); i++) {
                mDATA.add(mDATA2.get(i));
            }
            // An empty page passes the list size plus one to onLoadMoreComplete, matching the
            // offline path; otherwise it passes the new size, e.g. 15 rows plus 15 new passes 30.
            if (mDATA2.size() == 0) {
                mListView.onLoadMoreComplete(mDATA.size() + 1);
            } else {
                mListView.onLoadMoreComplete(mDATA.size());
            }
            mContentBaseAdapter.notifyDataSetChanged();
        }

        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Loads the first page with the content hidden by setContentShown(false) until onPostExecute
     * shows it again.
     */
    class View1 extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setContentShown(false);
        }

        @Override
        protected String doInBackground(String... urls) {
            LocationHandler locationHandler = new LocationHandler();
            AppParser appParser = new AppParser(mContext, locationHandler);
            appParser.LocationParser(urls[0]);
            mDATA = appParser.getLocationLoad();

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            setContentShown(true);
            // Null and empty results both show the empty layout; only a non-null list gets a new
            // adapter.
            if (mDATA != null) {
                if (mDATA.size() == 0) {
                    mLayoutNull.setVisibility(View.VISIBLE);
                } else {
                    mLayoutNull.setVisibility(View.GONE);
                }
                mContentBaseAdapter = new LocationContentBaseAdapter(mContext, mDATA);
                mListView.setAdapter(mContentBaseAdapter);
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
    public void onClick(View view) {
        // Empty text does nothing; otherwise the keyboard is hidden and the text becomes the new
        // query, restarting from page one.
        if (view.getId() == R.id.imageButton_search) {
            if (!mEditTextMessage.getText().toString().equals("")) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditTextMessage.getWindowToken(), 0);
                mMessage = mEditTextMessage.getText().toString();
                setView();
            }
        }
    }
}
