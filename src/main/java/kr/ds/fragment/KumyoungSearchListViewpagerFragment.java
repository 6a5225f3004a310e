/*
 * Builds a search screen in which one text box feeds a query to six pages, one per search field,
 * shown under a tab indicator. The query lives in the static mMessage: onCreateView seeds it from
 * saved state or the "message" argument, and the Go key or the search button replaces it. Each
 * submit calls PagerAdapter.Change, and because every page reports POSITION_NONE the pager
 * rebuilds all six. Both submit paths use mContext, set in onAttach, to hide the keyboard.
 */
package kr.ds.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import kr.ds.mykaraoke.R;

/**
 * viewpager with viewpagindicator
 */
public class KumyoungSearchListViewpagerFragment extends Fragment implements OnClickListener {

    private Context mContext;
    /**
     * Static, so every instance of this fragment shares one query, and setting it in one
     * overwrites it for all.
     */
    public static String mMessage = "";
    private ViewPager mVp;
    private LayoutInflater mInflater;
    private View mView;
    private EditText mEditTextMessage;
    private ImageButton mImageButtonSearch;
    private Context mTheme;
    private PagerAdapter mPagerAdapter;
    private TabPageIndicator indicator;
    /**
     * Parallel arrays: page i is built from tabcodes[i] and titled tabs[i]. getCount uses
     * tabcodes.length, so the two should stay the same length.
     */
    private int[] tabcodes = new int[]{1, 2, 3, 4, 5, 6};
    private String[] tabs = new String[]{"곡제목", "가수", "곡번호", "작곡가", "작사가", "가사"};

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
    }

    public static KumyoungSearchListViewpagerFragment newInstance(String message) {
        KumyoungSearchListViewpagerFragment f = new KumyoungSearchListViewpagerFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the argument, so onCreateView reads either source the same way, and
        // the saved value takes priority.
        outState.putString("message", mMessage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            mMessage = savedInstanceState.getString("message");
        } else if (getArguments() != null) {
            mMessage = getArguments().getString("message");
        }

        // Inflating through a context wrapped in StyledIndicators applies that style to the
        // inflated layout, including the tab indicator, without touching the activity's theme.
        mTheme = new ContextThemeWrapper(mContext, R.style.StyledIndicators);
        mInflater = (LayoutInflater) mTheme.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 1. viewpager
        mView = mInflater.inflate(R.layout.viewpager_content, container, false);

        // 2. edittext
        mEditTextMessage = (EditText) mView.findViewById(R.id.editText_message);
        // matches("") is a regex test that only the empty string passes, so any non-empty query is
        // shown in the box.
        if (!mMessage.matches("")) {
            mEditTextMessage.setText(mMessage);
        }

        mEditTextMessage.setImeOptions(EditorInfo.IME_ACTION_GO);
        mEditTextMessage.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        // hide softkeyboard    
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEditTextMessage.getWindowToken(), 0);
                        // Unlike the search button, this path has no empty check, so a blank box
                        // sets mMessage to "" and still refreshes the pages.
                        mMessage = mEditTextMessage.getText().toString();
                        mPagerAdapter.Change();
                        break;
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        // 3. button
        mImageButtonSearch = (ImageButton) mView.findViewById(R.id.imageButton_search);
        mImageButtonSearch.setOnClickListener(this);

        // 4. viewpager
        mVp = (ViewPager) mView.findViewById(R.id.pager);
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        mVp.setAdapter(mPagerAdapter);

        // 5. viewpagerindicator
        indicator = mView.findViewById(R.id.indicator);
        indicator.setViewPager(mVp);
        indicator.setCurrentItem(0);

        return mView;

    }

    public class PagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Fragment> mFragments;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<>();
            for (int i = 0; i < tabcodes.length; i++) {
                mFragments.add(KumyoungSearchListFragment.newInstance(tabcodes[i]));
            }
        }

        /**
         * Because getItemPosition returns POSITION_NONE, this makes the pager drop every page and
         * ask getItem for it again.
         */
        public void Change() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tabcodes.length;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside tabs. With six pages, positions 0 to 5 map
            // directly, and a position of 7 would map to 7 % 6 = 1.
            return tabs[position % tabs.length];
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButton_search:
                // A tap on an empty box does nothing, leaving mMessage and the pages unchanged.
                if (!mEditTextMessage.getText().toString().equals("")) {
                    // hide softkeyboard
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditTextMessage.getWindowToken(), 0);
                    mMessage = mEditTextMessage.getText().toString();
                    mPagerAdapter.Change();
                }
                break;
        }
    }

}
