/*
 * Shows karaoke song search results for one query in a paged list, for one of two providers chosen
 * by type and one of two search fields chosen by list type. newInstance stores the query and both
 * selectors in arguments, and onCreate reads them back. onActivityCreated starts the first request
 * and wires paging and item clicks. View1 fetches page one and builds a new adapter over mDATA;
 * View2 fetches each further page and appends it to that same mDATA. The listener and the tasks
 * share page, Url and both lists, so View2 depends on View1 having set mDATA and the adapter
 * first.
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
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.ds.adapter.SubContentBaseAdapter;
import kr.ds.custom.StaticValue;
import kr.ds.handler.SongHandler;
import kr.ds.mykaraoke.R;
import kr.ds.parser.AppParser;
import kr.ds.utils.LoadMoreListView;
import kr.ds.utils.NetworkCheck;

public class SubSearchListFragment extends Fragment {
    /**
     * 1-based page of the current query; setView resets it to 1, and each load-more raises it by
     * one before the URL is built.
     */
    private int page = 1;
    private String Url;
    private String mMessage = "";
    /**
     * Provider selector compared against StaticValue.KUMYOUNG and StaticValue.TAJIN; it picks the
     * endpoint, the charset used to encode the query and the parser.
     */
    private int mType = 0;
    private int mMenu;
    private Context mContext;
    /**
     * Search field selector: 0 sends sch_sel=2 or strType=1, and 1 sends sch_sel=7 or strType=2;
     * any other value leaves Url as it was.
     */
    private int mListType = 0;
    /**
     * Rows the adapter shows; View1 replaces it with each first page, View2 appends later pages to
     * it, and item clicks index into it.
     */
    private ArrayList<SongHandler> mDATA;
    /**
     * Last page fetched by View2, written on the background thread and read in its onPostExecute.
     */
    private ArrayList<SongHandler> mDATA2;

    private LoadMoreListView mListView;
    private SubContentBaseAdapter mSubContentBaseAdapter;
    private ProgressBar mProgressBar;
    private LinearLayout mLayoutNull;
    private View mView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
    }

    /**
     * The framework keeps arguments across fragment recreation, so the query and both selectors
     * are stored there rather than only in fields.
     */
    public static SubSearchListFragment newInstance(String message, int type, int listType) {
        SubSearchListFragment fragment = new SubSearchListFragment();
        Bundle bundle = new Bundle();

        bundle.putString("message", message);
        bundle.putInt("list_type", listType);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMessage = getArguments().getString("message");
            mType = getArguments().getInt("type");
            mListType = getArguments().getInt("list_type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised first so the URL asks for the next page; for example, after
                // page 1 is shown the first scroll requests page=2 (or intPage=2).
                page++;
                if (mType == StaticValue.KUMYOUNG) {
                    if (mListType == 0)
                        Url = "http://songbook.example/app/karaoke_book/kumyoung_search.php?sch_txt=" + getURLEncode(mMessage, "euc-kr") + "&sch_sel=2&page=" + page;
                    else if (mListType == 1)
                        Url = "http://songbook.example/app/karaoke_book/kumyoung_search.php?sch_txt=" + getURLEncode(mMessage, "euc-kr") + "&sch_sel=7&page=" + page;
                } else if (mType == StaticValue.TAJIN) {
                    if (mListType == 0)
                        Url = "http://songbook.example/app/karaoke_book/tjmedia_search.php?strText=" + getURLEncode(mMessage, "utf-8") + "&strType=1&intPage=" + page;
                    else if (mListType == 1)
                        Url = "http://songbook.example/app/karaoke_book/tjmedia_search.php?strText=" + getURLEncode(mMessage, "utf-8") + "&strType=2&intPage=" + page;
                }
                // Offline, page is taken back and the load ended, so a later scroll asks for the
                // same page.
                if (new NetworkCheck(mContext).isonline()) {
                    new SubSearchListFragment.View2().execute(Url);
                } else {
                    page--;
                    mListView.onLoadMoreComplete(mDATA.size() + 1);
                }
            }
        });

        // Offline, no request is made here and no adapter is set.
        if (new NetworkCheck(mContext).isonline()) {
            setView();
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The tapped row's title, singer, getBunho value and the provider type go to
                // AlertDialogFragment, shown under the tag "dialog".
                AlertDialogFragment.newInstance(mDATA.get(position).getTitle(), mDATA.get(position).getSinger(), mDATA.get(position).getBunho(), mType).show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });

    }


    /**
     * Starts a fresh search: resets page to 1, builds the first-page URL for the provider and
     * field, and runs View1, which replaces the list.
     */
    private void setView() {
        page = 1;
        if (mType == StaticValue.KUMYOUNG) {
            if (mListType == 0)
                Url = "http://songbook.example/app/karaoke_book/kumyoung_search.php?sch_txt=" + getURLEncode(mMessage, "euc-kr") + "&sch_sel=2&page=" + page;
            else if (mListType == 1)
                Url = "http://songbook.example/app/karaoke_book/kumyoung_search.php?sch_txt=" + getURLEncode(mMessage, "euc-kr") + "&sch_sel=7&page=" + page;
        } else if (mType == StaticValue.TAJIN) {
            if (mListType == 0)
                Url = "http://songbook.example/app/karaoke_book/tjmedia_search.php?strText=" + getURLEncode(mMessage, "utf-8") + "&strType=1&intPage=" + page;
            else if (mListType == 1)
                Url = "http://songbook.example/app/karaoke_book/tjmedia_search.php?strText=" + getURLEncode(mMessage, "utf-8") + "&strType=2&intPage=" + page;
        }
        // matches("") is true only for the empty string, so an empty query makes no request and
        // only shows the empty-result layout.
        if (!mMessage.matches("")) {
            new SubSearchListFragment.View1().execute(Url);
        } else {
            mLayoutNull.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Percent-encodes the query in the named charset, so a space becomes +; if the charset name is
     * unsupported, it prints the trace and returns null.
     */
    private String getURLEncode(String message, String type) {
        String getResult = null;

        try {
            getResult = URLEncoder.encode(message, type);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return getResult;
    }


    /**
     * SongParser2 checks bookmarks under TAJIN, SongParser under KUMYOUNG.
     */
    private void parse(AppParser appParser, String url) {
        if (mType == StaticValue.TAJIN) {
            appParser.SongParser2(url);
        } else {
            appParser.SongParser(url);
        }
    }

    /**
     * Loads one further page for paging; it must only run after View1 has set mDATA and the
     * adapter.
     */
    class View2 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... urls) {
            SongHandler songHandler = new SongHandler();
            AppParser appParser = new AppParser(mContext, songHandler);
            parse(appParser, urls[0]);
            mDATA2 = appParser.getSongLoad();
            return null;
        }

        /**
         * Appends the page into mDATA, the list the adapter holds, on the main thread, then
         * notifies the adapter.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            for (int i = 0; i < mDATA2.size(); i++) {
                mDATA.add(mDATA2.get(i));
            }
            // An empty page passes one more than the list size to onLoadMoreComplete, the same
            // value the offline path passes; a non-empty page passes the new size, e.g. 20 rows
            // plus 10 new passes 30.
            if (mDATA2.size() == 0) {
                mListView.onLoadMoreComplete(mDATA.size() + 1);
            } else {
                mListView.onLoadMoreComplete(mDATA.size());
            }
            mSubContentBaseAdapter.notifyDataSetChanged();
        }

        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Loads the first page, hiding the list behind the progress bar while it runs.
     */
    class View1 extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... urls) {
            SongHandler songHandler = new SongHandler();
            AppParser appParser = new AppParser(mContext, songHandler);
            parse(appParser, urls[0]);
            // Assigned on the background thread; the adapter is only built from it in
            // onPostExecute, on the main thread.
            mDATA = appParser.getSongLoad();

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mProgressBar.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // A null result and an empty one both show the empty-result layout; only a non-null
            // list gets a new adapter.
            if (mDATA != null) {
                if (mDATA.size() == 0) {
                    mLayoutNull.setVisibility(View.VISIBLE);
                } else {
                    mLayoutNull.setVisibility(View.GONE);
                }
                mSubContentBaseAdapter = new SubContentBaseAdapter(mContext, mDATA, mType);
                mListView.setAdapter(mSubContentBaseAdapter);
            } else {
                mLayoutNull.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }
}
