/*
 * Shows a paged list of new songs for one chosen month, fetched from the song server.
 * onActivityCreated sets the calendar to the current month and builds the month key mdate, then
 * starts the first load through setView if online. View1 replaces mDATA with page one and builds a
 * new adapter around it. View2 fetches each further page when the list scrolls to its end and
 * appends it to that same list. The previous and next buttons move Cal by one month and reload,
 * but only while isComplate is true, which View1 clears when it starts and sets when it ends.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import kr.ds.adapter.ContentBaseAdapter;
import kr.ds.custom.ProgressFragment;
import kr.ds.custom.StaticValue;
import kr.ds.handler.SongHandler;
import kr.ds.mykaraoke.R;
import kr.ds.parser.AppParser;
import kr.ds.utils.LoadMoreListView;
import kr.ds.utils.NetworkCheck;

public class KumyoungNewListFragment extends ProgressFragment implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private String Url;
    private LoadMoreListView mListView;
    private ContentBaseAdapter mContentBaseAdapter;
    private ArrayList<SongHandler> mDATA = null;
    private LinearLayout mLayoutNull;
    /**
     * Page number sent in the URL; setView resets it to 1 and each load-more raises it by one
     * before the request.
     */
    private int page = 1;
    /**
     * Month key sent as the date parameter: a four-digit year followed by a two-digit month, so
     * month 3 gives the year then "03".
     */
    private String mdate = "";

    /**
     *
     * calendar
     */
    private Calendar Cal;
    private int CurYear;
    /**
     * Month as 1 to 12, not Calendar's zero-based value.
     */
    private int CurMonth;
    /**
     * CurMonth padded to two digits for the label and mdate.
     */
    private String SetCurMonth;

    private ImageButton mImageButtonPrev;
    private ImageButton mImageButtonFront;

    private TextView mTextViewDate;

    /**
     * Gate for the month buttons: false while View1 loads, so a press then does nothing and loads
     * cannot overlap.
     */
    private Boolean isComplate=false;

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
        mView = inflater.inflate(R.layout.content_new_tab_listview, null);
        mListView = (LoadMoreListView)mView.findViewById(R.id.listview);

        mLinearLayoutNative = (LinearLayout) inflater.inflate(R.layout.native_container, null);
        mListView.removeHeaderView(mLinearLayoutNative);
        isNative=false;

        mImageButtonPrev = (ImageButton)mView.findViewById(R.id.imageButton_prev);
        mImageButtonPrev.setOnClickListener(this);
        mImageButtonFront = (ImageButton)mView.findViewById(R.id.imageButton_front);
        mImageButtonFront.setOnClickListener(this);

        mTextViewDate = (TextView)mView.findViewById(R.id.textView_date);
        mLayoutNull=(LinearLayout)mView.findViewById(R.id.linearLayout_null);
        // Returns ProgressFragment's own view; mView is placed inside it later by setContentView
        // in onActivityCreated.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(mView);


        /**
         * calendar 세팅
         */
        Cal = Calendar.getInstance();
        CurYear = Cal.get(Calendar.YEAR);
        CurMonth = Cal.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 for January and 12 for December.
        CurMonth = CurMonth + 1;
        // A one-digit month gets a leading zero: 3 becomes "03", while 11 stays "11", so mdate
        // always has six characters.
        if (String.valueOf(CurMonth).length() == 1) {
            SetCurMonth = "0" + CurMonth;
        } else {
            SetCurMonth = String.valueOf(CurMonth);
        }
        mTextViewDate.setText(CurYear + "." + SetCurMonth);

        // int plus String concatenates here, so the year and the padded month join as text, not as
        // a sum.
        mdate = CurYear + SetCurMonth;

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                page++;
                Url = "http://songbook.example/app/karaoke_book/kumyoung_search_newsong.php?date="+mdate+"&page="+page;
                if (new NetworkCheck(mContext).isonline()) {
                    new View2().execute(Url);
                } else {
                    // Offline, the increment is undone so the same page is asked for again, and
                    // the load is ended with one more than the row count, the value View2 uses for
                    // an empty page.
                    page--;
                    mListView.onLoadMoreComplete(mDATA.size() + 1);
                }
            }
        });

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


        if (new NetworkCheck(mContext).isonline()) {
            setView();
        } else {
            // Offline, the month buttons still work, so a later press loads that month.
            isComplate=true;
            setContentShown(true);
        }
    }

    /**
     * 초기화
     */
    private void setView (){
        // Resetting to 1 lets the first load-more after a month change ask for page 2 of the new
        // month.
        page = 1;
        Url = "http://songbook.example/app/karaoke_book/kumyoung_search_newsong.php?date="+mdate+"&page="+page;
        new View1().execute(Url);
    }

    private void CheckCalendarPrev() {

        // Calendar carries the year over: one month before January is December of the previous
        // year, so CurYear is read again.
        Cal.add(Calendar.MONTH, -1);
        CurYear = Cal.get(Calendar.YEAR);
        CurMonth = Cal.get(Calendar.MONTH);
        CurMonth = CurMonth + 1;
        if (String.valueOf(CurMonth).length() == 1) {
            SetCurMonth = "0" + CurMonth;
        } else {
            SetCurMonth = String.valueOf(CurMonth);
        }
        mTextViewDate.setText(CurYear + "." + SetCurMonth);

        mdate=CurYear+SetCurMonth;
        setView();

    }

    private void CheckCalendarNext() {
        // One month after December is January of the next year.
        Cal.add(Calendar.MONTH, 1);
        CurYear = Cal.get(Calendar.YEAR);
        CurMonth = Cal.get(Calendar.MONTH);
        CurMonth = CurMonth + 1;
        if (String.valueOf(CurMonth).length() == 1) {
            SetCurMonth = "0" + CurMonth;
        } else {
            SetCurMonth = String.valueOf(CurMonth);
        }
        mTextViewDate.setText(CurYear + "." + SetCurMonth);

        mdate=CurYear+SetCurMonth;
        setView();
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
            // Pages are appended to the list the adapter already holds, here on the main thread.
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
            // The adapter was built around mDATA, so it is told to redraw after the rows are
            // added.
            mContentBaseAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Loads page one of the current month, showing the progress state and closing the month-button
     * gate while it runs.
     */
    class View1 extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            isComplate=false;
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
            isComplate=true;
            setContentShown(true);

            // A null result shows the empty layout and sets no adapter.
            if (mDATA!=null) {
                if (mDATA.size()==0) {
                    mLayoutNull.setVisibility(View.VISIBLE);
                } else {
                    mLayoutNull.setVisibility(View.GONE);
                }
                mContentBaseAdapter = new ContentBaseAdapter(mContext, mDATA, StaticValue.KUMYOUNG);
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
    public void onDestroyView() {
        super.onDestroyView();
        setContentShown(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imageButton_prev:
                // Month changes are taken only when no first-page load is running.
                if (isComplate)
                    CheckCalendarPrev();
                break;

            case R.id.imageButton_front:
                if (isComplate)
                    CheckCalendarNext();
                break;

        }
    }
}
