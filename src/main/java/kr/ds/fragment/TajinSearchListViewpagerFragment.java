/*
 * Holds a search box above a six-tab ViewPager, with one TajinSearchListFragment for each tab
 * code. The text being searched lives in the static mMessage, which each list fragment reads when
 * it builds its request. Pressing Go on the keyboard or the search button stores the field's text
 * there and calls PagerAdapter.Change. Because getItemPosition always answers POSITION_NONE, that
 * call makes the pager drop and re-add its pages. On creation the text comes from saved state
 * first, then from the "message" argument.
 */
package kr.ds.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import kr.ds.mykaraoke.R;

public class TajinSearchListViewpagerFragment extends Fragment implements View.OnClickListener{

	private Context mContext;
	private Context mTheme;
	
	private LayoutInflater mInflater;
	private View mView;
	
	/**
	 * Static so the list fragments can read it without a reference to this fragment; every
	 * instance shares the one value.
	 */
	public static String mMessage = "";
	private ViewPager mVp;									//Pager변수
	private EditText mEditTextMessage;						//검색키워드 입력 EditText
	private ImageButton mImageButtonSearch;					//검색버튼
	private TabPageIndicator indicator;						//Pager관련
	private PagerAdapter mPagerAdapter;						//Pager Adapter
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Used to build the themed inflater and to get the input method service.
		mContext = getActivity();
		
	}
	
	/**
	 * Stored under "message", the same key that onSaveInstanceState uses.
	 */
	public static TajinSearchListViewpagerFragment newInstance(String message){
		TajinSearchListViewpagerFragment tvf = new TajinSearchListViewpagerFragment();
		
		Bundle args = new Bundle();
		args.putString("message", message);
		tvf.setArguments(args);
		
		return tvf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so a recreated fragment shows the last submitted search and not its first
		// argument.
		outState.putString("message", mMessage);
	}

	/**
	 * Each code becomes one tab's "menu" argument, in the same order as the titles in tabs.
	 */
	private int[] tabcodes = {1,2,3,4,5,6};		//TAP 코드
	private String[] tabs = {"곡제목","가수","곡번호","작곡가","작사가","가사"};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Saved state wins over the argument, so a search made after creation survives recreation.
		if(savedInstanceState != null){
			mMessage = savedInstanceState.getString("message");
		}else{
			if(getArguments() != null){
				mMessage = getArguments().getString("message");
			}
		}
		
	
		// Inflating through this wrapper applies StyledIndicators to the layout, including the tab
		// indicator.
		mTheme = new ContextThemeWrapper(mContext,R.style.StyledIndicators);
		mInflater = (LayoutInflater)mTheme.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.viewpager_content, container,false);
		
		mEditTextMessage = (EditText)mView.findViewById(R.id.editText_message);
		
		// The field is filled only when there is text to show.
		if(!mMessage.matches("")){
			mEditTextMessage.setText(mMessage);
		}
		
		mEditTextMessage.setImeOptions(EditorInfo.IME_ACTION_GO);			//키보드 엔터키를 이동(Go) 버튼으로
		mEditTextMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Go submits whatever is in the field, an empty string included, unlike the search
				// button.
				if(actionId == EditorInfo.IME_ACTION_GO){					//누를시 키보드 내리고 검색 실행
					InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditTextMessage.getWindowToken(),0);
					
					mMessage = mEditTextMessage.getText().toString();
					mPagerAdapter.Change();
					
				}
				// Returning false leaves the key event to the default handling as well.
				return false;
			}
		});
		
		mImageButtonSearch = (ImageButton)mView.findViewById(R.id.imageButton_search);
		mImageButtonSearch.setOnClickListener(this);
		
		mVp = (ViewPager)mView.findViewById(R.id.pager);
		//Adapter생성, Adapter통해 Fragment연결.
		mPagerAdapter = new PagerAdapter(getChildFragmentManager());
		mVp.setAdapter(mPagerAdapter);
		indicator = (TabPageIndicator)mView.findViewById(R.id.indicator);
		indicator.setViewPager(mVp);
		//viewpager가 표시할 TAP을 맨처음 위치로 설정.
		indicator.setCurrentItem(0);
		
		return mView;
	}
	
	
	
	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.imageButton_search){
			// The button ignores an empty field, so no search is started.
			if(!mEditTextMessage.getText().toString().equals("")){
				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditTextMessage.getWindowToken(),0);
				
				mMessage = mEditTextMessage.getText().toString();
				mPagerAdapter.Change();
			}
		}
		
	}
	
	
	
	
	//Adapter부분
	public class PagerAdapter extends FragmentStatePagerAdapter{
		

		/**
		 * The fragments are built once, with the adapter, and getItem hands back these same
		 * instances.
		 */
		private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
		//어답터 생성시
		public PagerAdapter(FragmentManager fm) {
			super(fm);
			//Fragment를 연결하기 위해 Arraylist에 Fragment추가
			for(int i=0; i<tabcodes.length; i++){
				mFragments.add(TajinSearchListFragment.newInstance(tabcodes[i]));
			}
			
		}
		
		public void Change(){
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return tabcodes.length;
		}
		
		//위치에 해당하는 Fragment를 돌려줌
		@Override
		public Fragment getItem(int position) {
			
			return mFragments.get(position);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index in range; both arrays have six entries, so it equals
			// position.
			return tabs[position % tabs.length];
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Marking every page as stale makes notifyDataSetChanged in Change remove and re-add
			// all pages.
			return POSITION_NONE;
		}
		
	}

	
	
	
}
