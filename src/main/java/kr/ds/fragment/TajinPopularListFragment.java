/*
 * Shows a single list of popular songs fetched from a fixed endpoint, loaded once when the
 * activity is created and the network check passes. LoadListTask hides the content behind the
 * progress view, parses the response into mDATA off the main thread, and then shows the null
 * layout when the list is null or empty. It binds a fresh ContentBaseAdapter whenever the list is
 * non-null. Tapping a row opens an AlertDialogFragment with that row's getTitle, getSinger and
 * getBunho values, and LoadMoreTask appends a further parsed page onto mDATA and refreshes the
 * same adapter.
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

public class TajinPopularListFragment extends ProgressFragment implements
        View.OnClickListener {

    private Context mContext;
    private View mView;

    private LoadMoreListView mListView;
    private ContentBaseAdapter mContentBaseAdapter;

    private ArrayList<SongHandler> mDATA;
    private ArrayList<SongHandler> mDATA2;

    private int page = 1;
    private String Url;

    private LinearLayout mLayoutNull, mLinearLayoutNative;

    /**
     * When true, row positions are shifted by one for a header row; onCreateView sets it false.
     */
    private boolean isNative = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in mView and installed as content in onActivityCreated; the returned view comes
        // from ProgressFragment.
        mView = inflater.inflate(R.layout.content_popular_tab_listview, null);
        mListView = (LoadMoreListView) mView.findViewById(R.id.listview);

        mLinearLayoutNative = (LinearLayout) inflater.inflate(R.layout.native_container, null);
        mListView.removeHeaderView(mLinearLayoutNative);
        isNative = false;

        mLayoutNull = (LinearLayout) mView.findViewById(R.id.linearLayout_null);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must precede setContentShown so the progress wrapper has content to reveal.
        setContentView(mView);

        if (new NetworkCheck(mContext).isonline()) {
            setView();
        } else {
            // Offline, the progress view is dismissed and the list stays empty with no adapter.
            setContentShown(true);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Skip the native header row when it is shown
                if (isNative) {
                    arg2 --;
                }
                // arg2 indexes mDATA directly, so the rows must match mDATA's order.
                AlertDialogFragment.newInstance(mDATA.get(arg2).getTitle(),
                        mDATA.get(arg2).getSinger(),
                        mDATA.get(arg2).getBunho(),
                        StaticValue.TAJIN).show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });


    }

    private void setView() {
        // The endpoint takes no month parameters, unlike the new-songs list.
        page = 1;
        Url = "http://karaoke-api.example/app/karaoke_book/tjmedia_song_monthPopular.php";

        new LoadListTask().execute(Url);

    }

    class LoadListTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setContentShown(false);
        }

        @Override
        protected String doInBackground(String... params) {
            SongHandler mNewdata = new SongHandler();
            AppParser mParser = new AppParser(mContext, mNewdata);
            mParser.SongParser2(params[0]);
            // Runs off the main thread; mDATA may come back null.
            mDATA = mParser.getSongLoad();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            setContentShown(true);

            // An empty list still binds an adapter, while a null list leaves the adapter unchanged
            // and only shows the null layout.
            if (mDATA != null) {
                if (mDATA.size() == 0) {
                    mLayoutNull.setVisibility(View.VISIBLE);
                } else {
                    mLayoutNull.setVisibility(View.GONE);
                }
                // Made fresh because mDATA is a new list object on each load.
                mContentBaseAdapter = new ContentBaseAdapter(mContext, mDATA,
                        StaticValue.TAJIN);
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

    class LoadMoreTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            SongHandler mNewdata = new SongHandler();
            AppParser mParser = new AppParser(mContext, mNewdata);
            mParser.SongParser2(params[0]);
            mDATA2 = mParser.getSongLoad();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Appends the new page into mDATA, the adapter's list, on the main thread.
            for (int i = 0; i < mDATA2.size(); i++) {
                mDATA.add(mDATA2.get(i));
            }

            // An empty page passes one more than the row count, for example 21 for 20 rows;
            // otherwise the new total is passed.
            if (mDATA2.size() == 0) {
                mListView.onLoadMoreComplete(mDATA.size() + 1);
            } else {
                mListView.onLoadMoreComplete(mDATA.size());
            }

            // Needed because the adapter holds mDATA itself, which was just appended to in place.
            mContentBaseAdapter.notifyDataSetChanged();

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaves the wrapper shown when the view is torn down, matching the state after a finished
        // load.
        setContentShown(true);
    }

    @Override
    public void onClick(View v) {
    }

}
