/*
 * Builds a tab indicator above a ViewPager fed by a state-keeping pager adapter, with one page per
 * character of INITIALS. Each page is a SubSearchListFragment queried by that character, with the
 * Kumyoung type and list type 0. The pager is given R.id.pager so its child fragment manager can
 * match saved pages to it.
 */
package kr.ds.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.TabPageIndicator;

import kr.ds.custom.StaticValue;
import kr.ds.mykaraoke.R;

/**
 * 금영(ㄱ~Z): a tab per initial, each page the Kumyoung songs whose title starts so.
 */
public class KumyoungSearchIndexViewpagerFragment extends Fragment {
	/**
	 * Holds 14 Korean initial consonants followed by the 26 letters A to Z, so getCount returns 40
	 * and position 14 is "A".
	 */
	private static final String INITIALS = "ㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅋㅌㅍㅎABCDEFGHIJKLMNOPQRSTUVWXYZ";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		TabPageIndicator indicator = new TabPageIndicator(getActivity(), null);
		ViewPager pager = new ViewPager(getActivity());
		pager.setId(R.id.pager);
		pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return INITIALS.length();
			}

			@Override
			public Fragment getItem(int position) {
				// The page's query is its own tab title, so position 0 searches with "ㄱ".
				return SubSearchListFragment.newInstance(getPageTitle(position).toString(), StaticValue.KUMYOUNG, 0);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return String.valueOf(INITIALS.charAt(position));
			}
		});
		layout.addView(indicator);
		// Height 0 with weight 1 gives the pager all the space below the indicator.
		layout.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		indicator.setViewPager(pager);
		return layout;
	}
}
