/*
 * Drives a side menu of thirteen image buttons, each of which swaps the hosting MainActivity's
 * main content for a different screen and updates its title. MENU1 to MENU13 number the buttons,
 * MENUTITLE holds their titles at index number minus one, and the Menu1 to Menu13 flags record
 * which button is currently selected. A click replaces the content only when its button is not
 * already selected. MenuClick then redraws every button, sets the one selected flag and pushes the
 * title. An optional "menu_position" argument marks an item as selected when the activity is
 * created, without switching content.
 */
package kr.ds.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import kr.ds.mykaraoke.MainActivity;
import kr.ds.mykaraoke.R;

/**
 * menu list
 */
public class MenuListFragment extends Fragment implements OnClickListener {

    /**
     * Set in onAttach and reused for every switch. It is null before attach, which the two helper
     * methods check.
     */
    private Context mContext;
    /**
     * Menu numbers start at 1 and must stay in step with MENUTITLE, whose entry for menu n sits at
     * index n - 1; for example, MENU6 reads MENUTITLE[5].
     */
    public static int MENU1 = 1;
    public static int MENU2 = 2;
    public static int MENU3 = 3;
    public static int MENU4 = 4;
    public static int MENU5 = 5;
    public static int MENU6 = 6;
    public static int MENU7 = 7;
    public static int MENU8 = 8;
    public static int MENU9 = 9;
    public static int MENU10 = 10;
    public static int MENU11 = 11;
    public static int MENU12 = 12;
    public static int MENU13 = 13;
    /**
     * Thirteen titles in menu order. Adding a menu means adding a constant, a button, a flag, a
     * title here and a branch in both MenuClick and onClick.
     */
    public static final String[] MENUTITLE = {"공지사항",
            "금영 북마크", "설정",
            "금영 인기곡", "금영신규",
            "금영 곡검색", "금영(ㄱ~Z)",
            "금영 노래방", "태진 인기곡",
            "태진 신규", "태진 곡검색",
            "태진 노래방", "태진 북마크"};
    /**
     * One button per menu, numbered to match MENU1 to MENU13 and the imageButton_menu ids.
     */
    private ImageButton mImageButton1;
    private ImageButton mImageButton2;
    private ImageButton mImageButton3;
    private ImageButton mImageButton4;
    private ImageButton mImageButton5;
    private ImageButton mImageButton6;
    private ImageButton mImageButton7;
    private ImageButton mImageButton8;
    private ImageButton mImageButton9;
    private ImageButton mImageButton10;
    private ImageButton mImageButton11;
    private ImageButton mImageButton12;
    private ImageButton mImageButton13;
    private View mView;
    /**
     * Selection flags: after MenuClick at most one is true, the one for the last number passed in.
     * onClick reads them to avoid rebuilding the screen already shown.
     */
    private Boolean Menu1 = false;
    private Boolean Menu2 = false;
    private Boolean Menu3 = false;
    private Boolean Menu4 = false;
    private Boolean Menu5 = false;
    private Boolean Menu6 = false;
    private Boolean Menu7 = false;
    private Boolean Menu8 = false;
    private Boolean Menu9 = false;
    private Boolean Menu10 = false;
    private Boolean Menu11 = false;
    private Boolean Menu12 = false;
    private Boolean Menu13 = false;

    /**
     * Stores the menu number to select; onActivityCreated applies it once the buttons exist.
     */
    public static MenuListFragment newInstance(int menuPostion) {
        MenuListFragment f = new MenuListFragment();
        Bundle b = new Bundle();
        b.putInt("menu_position", menuPostion);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // 1. menu layout
        mView = inflater.inflate(R.layout.menu_listview, null);

        // 2. buttons
        mImageButton1 = (ImageButton) mView.findViewById(R.id.imageButton_menu1);
        mImageButton2 = (ImageButton) mView.findViewById(R.id.imageButton_menu2);
        mImageButton3 = (ImageButton) mView.findViewById(R.id.imageButton_menu3);
        mImageButton4 = (ImageButton) mView.findViewById(R.id.imageButton_menu4);
        mImageButton5 = (ImageButton) mView.findViewById(R.id.imageButton_menu5);
        mImageButton6 = (ImageButton) mView.findViewById(R.id.imageButton_menu6);
        mImageButton7 = (ImageButton) mView.findViewById(R.id.imageButton_menu7);
        mImageButton8 = (ImageButton) mView.findViewById(R.id.imageButton_menu8);
        mImageButton9 = (ImageButton) mView.findViewById(R.id.imageButton_menu9);
        mImageButton10 = (ImageButton) mView.findViewById(R.id.imageButton_menu10);
        mImageButton11 = (ImageButton) mView.findViewById(R.id.imageButton_menu11);
        mImageButton12 = (ImageButton) mView.findViewById(R.id.imageButton_menu12);
        mImageButton13 = (ImageButton) mView.findViewById(R.id.imageButton_menu13);
        mImageButton1.setOnClickListener(this);
        mImageButton2.setOnClickListener(this);
        mImageButton3.setOnClickListener(this);
        mImageButton4.setOnClickListener(this);
        mImageButton5.setOnClickListener(this);
        mImageButton6.setOnClickListener(this);
        mImageButton7.setOnClickListener(this);
        mImageButton8.setOnClickListener(this);
        mImageButton9.setOnClickListener(this);
        mImageButton10.setOnClickListener(this);
        mImageButton11.setOnClickListener(this);
        mImageButton12.setOnClickListener(this);
        mImageButton13.setOnClickListener(this);
        return mView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            // Only highlights the button and sets the title; no fragment is switched here, so
            // whatever content the activity already shows stays in place. If the key is absent,
            // getInt returns 0, which matches no menu, so every button stays plain and no title is
            // sent.
            MenuClick(getArguments().getInt("menu_position"));
        }

    }

    /**
     * Returns quietly when the fragment has no context yet. Otherwise the context must be a
     * MainActivity, or the cast throws.
     */
    private void switchFragment(Fragment fragment) {

        if (mContext == null) {
            return;
        }

        ((MainActivity) mContext).switchContent(fragment);
    }

    /**
     * Same null guard and MainActivity cast as switchFragment, forwarding the title and the menu
     * number.
     */
    private void switchMainTitle(String message, int MenuPosition) {

        if (mContext == null) {
            return;
        }

        ((MainActivity) mContext).switchMainTitle(message, MenuPosition);
    }

    /**
     * Resets every button to its normal drawable and every flag to false first, then marks only
     * the matching menu, so exactly one item is highlighted. For example, MenuClick(6) sets
     * side_menu6_o, sets Menu6 to true and sends MENUTITLE[5] with 6 to the activity. A number
     * outside 1 to 13 leaves all buttons normal, all flags false and the title unchanged.
     */
    private void MenuClick(int intPostion) {

        mImageButton1.setBackgroundResource(R.drawable.side_menu1);
        mImageButton2.setBackgroundResource(R.drawable.side_menu2);
        mImageButton3.setBackgroundResource(R.drawable.side_menu3);
        mImageButton4.setBackgroundResource(R.drawable.side_menu4);
        mImageButton5.setBackgroundResource(R.drawable.side_menu5);
        mImageButton6.setBackgroundResource(R.drawable.side_menu6);
        mImageButton7.setBackgroundResource(R.drawable.side_menu7);
        mImageButton8.setBackgroundResource(R.drawable.side_menu8);
        mImageButton9.setBackgroundResource(R.drawable.side_menu9);
        mImageButton10.setBackgroundResource(R.drawable.side_menu10);
        mImageButton11.setBackgroundResource(R.drawable.side_menu11);
        mImageButton12.setBackgroundResource(R.drawable.side_menu12);
        mImageButton13.setBackgroundResource(R.drawable.side_menu13);

        Menu1 = false;
        Menu2 = false;
        Menu3 = false;
        Menu4 = false;
        Menu5 = false;
        Menu6 = false;
        Menu7 = false;
        Menu8 = false;
        Menu9 = false;
        Menu10 = false;
        Menu11 = false;
        Menu12 = false;
        Menu13 = false;

        if (intPostion == MENU1) {
            mImageButton1.setBackgroundResource(R.drawable.side_menu1_o);
            Menu1 = true;
            switchMainTitle(MENUTITLE[MENU1 - 1], MENU1);
        } else if (intPostion == MENU2) {
            Menu2 = true;
            mImageButton2.setBackgroundResource(R.drawable.side_menu2_o);
            switchMainTitle(MENUTITLE[MENU2 - 1], MENU2);
        } else if (intPostion == MENU3) {
            Menu3 = true;
            mImageButton3.setBackgroundResource(R.drawable.side_menu3_o);
            switchMainTitle(MENUTITLE[MENU3 - 1], MENU3);
        } else if (intPostion == MENU4) {
            Menu4 = true;
            mImageButton4.setBackgroundResource(R.drawable.side_menu4_o);
            switchMainTitle(MENUTITLE[MENU4 - 1], MENU4);
        } else if (intPostion == MENU5) {
            Menu5 = true;
            mImageButton5.setBackgroundResource(R.drawable.side_menu5_o);
            switchMainTitle(MENUTITLE[MENU5 - 1], MENU5);
        } else if (intPostion == MENU6) {
            Menu6 = true;
            mImageButton6.setBackgroundResource(R.drawable.side_menu6_o);
            switchMainTitle(MENUTITLE[MENU6 - 1], MENU6);
        } else if (intPostion == MENU7) {
            Menu7 = true;
            mImageButton7.setBackgroundResource(R.drawable.side_menu7_o);
            switchMainTitle(MENUTITLE[MENU7 - 1], MENU7);
        } else if (intPostion == MENU8) {
            Menu8 = true;
            mImageButton8.setBackgroundResource(R.drawable.side_menu8_o);
            switchMainTitle(MENUTITLE[MENU8 - 1], MENU8);
        } else if (intPostion == MENU9) {
            Menu9 = true;
            mImageButton9.setBackgroundResource(R.drawable.side_menu9_o);
            switchMainTitle(MENUTITLE[MENU9 - 1], MENU9);
        } else if (intPostion == MENU10) {
            Menu10 = true;
            mImageButton10.setBackgroundResource(R.drawable.side_menu10_o);
            switchMainTitle(MENUTITLE[MENU10 - 1], MENU10);
        } else if (intPostion == MENU11) {
            Menu11 = true;
            mImageButton11.setBackgroundResource(R.drawable.side_menu11_o);
            switchMainTitle(MENUTITLE[MENU11 - 1], MENU11);
        } else if (intPostion == MENU12) {
            Menu12 = true;
            mImageButton12.setBackgroundResource(R.drawable.side_menu12_o);
            switchMainTitle(MENUTITLE[MENU12 - 1], MENU12);
        } else if (intPostion == MENU13) {
            Menu13 = true;
            mImageButton13.setBackgroundResource(R.drawable.side_menu13_o);
            switchMainTitle(MENUTITLE[MENU13 - 1], MENU13);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case follows the same pattern: build the target screen only if its flag is false,
        // then call MenuClick even when the item was already selected, which re-sends the same
        // title.
        switch (v.getId()) {
            case R.id.imageButton_menu1:
                // Menu1 is still true when this item is tapped again, so the current screen is
                // kept rather than recreated.
                if (!Menu1) {
                    switchFragment(new NoticeFragment());
                }
                // Called after the switch so the new selection is recorded. Calling it first would
                // set Menu1 to true and block the switch on this same tap.
                MenuClick(MENU1);
                break;

            case R.id.imageButton_menu2:
                if (!Menu2) {
                    switchFragment(new BookMarkListFragment());
                }
                MenuClick(MENU2);
                break;

            case R.id.imageButton_menu3:
                if (!Menu3) {
                    switchFragment(new InfoFragment());
                }
                MenuClick(MENU3);
                break;

            case R.id.imageButton_menu4:
                if (!Menu4) {
                    switchFragment(new KumyoungPopularListFragment());
                }
                MenuClick(MENU4);
                break;

            case R.id.imageButton_menu5:
                if (!Menu5) {
                    switchFragment(new KumyoungNewListFragment());
                }
                MenuClick(MENU5);
                break;

            case R.id.imageButton_menu6:
                if (!Menu6) {
                    // The two search screens start from an empty query through their factories;
                    // the other targets are built with their no-argument constructors.
                    switchFragment(KumyoungSearchListViewpagerFragment.newInstance(""));
                }
                MenuClick(MENU6);
                break;

            case R.id.imageButton_menu7:
                if (!Menu7) {
                    switchFragment(new KumyoungSearchIndexViewpagerFragment());
                }
                MenuClick(MENU7);
                break;

            case R.id.imageButton_menu8:
                if (!Menu8) {
                    switchFragment(new KumyoungLocationListFragment());
                }
                MenuClick(MENU8);
                break;

            case R.id.imageButton_menu9:
                if (!Menu9) {
                    switchFragment(new TajinPopularListFragment());
                }
                MenuClick(MENU9);
                break;

            case R.id.imageButton_menu10:
                if (!Menu10) {
                    switchFragment(new TajinNewListFragment());
                }
                MenuClick(MENU10);
                break;

            case R.id.imageButton_menu11:
                if (!Menu11) {
                    // Starts with an empty query, as menu 6 does, but for the other search screen.
                    switchFragment(TajinSearchListViewpagerFragment.newInstance(""));
                }
                MenuClick(MENU11);
                break;

            case R.id.imageButton_menu12:
                if (!Menu12) {
                    switchFragment(new TajinLocationListFragment());
                }
                MenuClick(MENU12);
                break;

            case R.id.imageButton_menu13:
                if (!Menu13) {
                    switchFragment(new BookMarkList2Fragment());
                }
                MenuClick(MENU13);
                break;

        }

    }

}
