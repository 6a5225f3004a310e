/*
 * Shows one month's list of new songs from a remote endpoint, with arrow buttons that step the
 * month back and forward. onActivityCreated starts from the device's current month and stores the
 * year and zero-padded month in mYY and mMM. setView builds the request from those two fields and
 * runs LoadListTask, which parses the response off the main thread into mDATA and then binds a
 * fresh ContentBaseAdapter. isComplate is cleared when a load starts and set when it ends, and
 * onClick ignores the arrows in between, so Cal moves one month per finished load. Tapping a row
 * opens an AlertDialogFragment with that row's getTitle, getSinger and getBunho values.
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

public class TajinNewListFragment extends ProgressFragment implements
        View.OnClickListener {

    private Context mContext;
    private View mView;

    private LoadMoreListView mListView;
    private ImageButton mImageButtonPrev, mImageButtonFront;
    private TextView mTextViewDate;
    private ContentBaseAdapter mContentBaseAdapter;

    private ArrayList<SongHandler> mDATA;
    private ArrayList<SongHandler> mDATA2;
    /**
     * Holds the displayed month; the arrow handlers shift it in place so the year rolls over
     * together with the month.
     */
    private Calendar Cal;
    private String SetCurMonth;
    private int CurYear, CurMonth, page = 1;
    private String Url, mYY = "", mMM = "";
    /**
     * False while a LoadListTask is running; onClick checks it before moving the month.
     */
    private Boolean isComplate = false;

    private LinearLayout mLayoutNull, mLinearLayoutNative;

    /**
     * When true, list positions are shifted by one for a header row; onCreateView sets it false.
     */
    private boolean isNative = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity serves as the context for NetworkCheck, AppParser and the adapter.
        mContext = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent and kept in mView; onActivityCreated later hands it to
        // ProgressFragment through setContentView, while the view returned here comes from super.
        mView = inflater.inflate(R.layout.content_new_tab_listview, null);
        mListView = (LoadMoreListView) mView.findViewById(R.id.listview);

        mLinearLayoutNative = (LinearLayout) inflater.inflate(R.layout.native_container, null);
        mListView.removeHeaderView(mLinearLayoutNative);
        isNative = false;

        mImageButtonPrev = (ImageButton) mView.findViewById(R.id.imageButton_prev);
        mImageButtonPrev.setOnClickListener(this);

        mImageButtonFront = (ImageButton) mView.findViewById(R.id.imageButton_front);
        mImageButtonFront.setOnClickListener(this);

        mTextViewDate = (TextView) mView.findViewById(R.id.textView_date);

        mLayoutNull = (LinearLayout) mView.findViewById(R.id.linearLayout_null);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before any setContentShown call, so the progress wrapper has content to
        // reveal.
        setContentView(mView);

        Cal = Calendar.getInstance();
        CurYear = Cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
        CurMonth = Cal.get(Calendar.MONTH) + 1;

        // Pads one-digit months: 3 becomes "03" and 11 stays "11", giving both the YYYY.MM label
        // and the MM query value.
        if (String.valueOf(CurMonth).length() == 1) {
            SetCurMonth = "0" + CurMonth;
        } else {
            SetCurMonth = String.valueOf(CurMonth);
        }

        mTextViewDate.setText(CurYear + "." + SetCurMonth);
        mYY = String.valueOf(CurYear);
        mMM = SetCurMonth;

        // With no network nothing is loaded and the progress view is simply dismissed, so the list
        // stays empty; the arrow buttons still work, so a later press loads that month.
        if (new NetworkCheck(mContext).isonline()) {
            setView();
        } else {
            // Marked complete even though nothing loaded, so the arrow buttons are not blocked.
            isComplate = true;
            setContentShown(true);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Skip the native header row when it is shown
                if (isNative) {
                    arg2 --;
                }
                // arg2 indexes mDATA directly, so the rows must stay in the order the adapter was
                // given.
                AlertDialogFragment.newInstance(mDATA.get(arg2).getTitle(),
                        mDATA.get(arg2).getSinger(),
                        mDATA.get(arg2).getBunho(),
                        StaticValue.TAJIN).show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });

    }

    private void setView() {
        // The request carries mYY and mMM as its YY and MM query parameters, so callers must
        // update both fields before calling.
        page = 1;
        Url = "http://karaoke-api.example/app/karaoke_book/tjmedia_song_monthNew.php?YY="
                + mYY
                + "&MM="
                + mMM;

        new LoadListTask().execute(Url);

    }


    private void CheckCalendarPrev() {
        // Calendar.add carries across years: stepping back from January gives December of the
        // previous year, and CurYear is re-read from Cal.
        Cal.add(Calendar.MONTH, -1);

        CurYear = Cal.get(Calendar.YEAR);
        CurMonth = Cal.get(Calendar.MONTH) + 1;

        if (String.valueOf(CurMonth).length() == 1) {
            SetCurMonth = "0" + CurMonth;
        } else {
            SetCurMonth = String.valueOf(CurMonth);
        }

        mTextViewDate.setText(CurYear + "." + SetCurMonth);
        mYY = String.valueOf(CurYear);
        mMM = SetCurMonth;

        setView();

    }

    private void CheckCalendarNext() {
        // Mirrors CheckCalendarPrev one month forward; December rolls to January of the next year.
        Cal.add(Calendar.MONTH, 1);

        CurYear = Cal.get(Calendar.YEAR);
        CurMonth = Cal.get(Calendar.MONTH) + 1;

        if (String.valueOf(CurMonth).length() == 1) {
            SetCurMonth = "0" + CurMonth;
        } else {
            SetCurMonth = String.valueOf(CurMonth);
        }

        mTextViewDate.setText(CurYear + "." + SetCurMonth);
        mYY = String.valueOf(CurYear);
        mMM = SetCurMonth;

        setView();

    }

    class LoadListTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks the arrows and swaps the list for the progress view until onPostExecute runs.
            isComplate = false;
            setContentShown(false);
        }

        @Override
        protected String doInBackground(String... params) {
            SongHandler mNewdata = new SongHandler();
            AppParser mParser = new AppParser(mContext, mNewdata);
            // Runs off the main thread; mDATA is replaced by whatever list the parser returns,
            // which may be null.
            mParser.SongParser2(params[0]);
            mDATA = mParser.getSongLoad();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            isComplate = true;
            setContentShown(true);

            // An empty list shows the null layout and still binds an adapter, which clears the
            // rows; a null list only shows the null layout.
            if (mDATA != null) {
                if (mDATA.size() == 0) {
                    mLayoutNull.setVisibility(View.VISIBLE);
                } else {
                    mLayoutNull.setVisibility(View.GONE);
                }
                // A new adapter is made on each load because mDATA is a new list object, not the
                // one the old adapter holds.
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

            // With 20 rows and an empty page the list view gets 21; if the page adds 10 rows it
            // gets 30, the new total.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaves the wrapper in its shown state when the view is torn down, the same state a
        // finished load leaves.
        setContentShown(true);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imageButton_prev :
                // A press during a load does nothing, so the month cannot run ahead of the shown
                // data.
                if (isComplate) {
                    CheckCalendarPrev();
                }
                break;
            case R.id.imageButton_front :
                if (isComplate) {
                    CheckCalendarNext();
                }
                break;

        }

    }

}
