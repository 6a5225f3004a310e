/*
 * Shows the paged song-search results for one tab, whose code is given to newInstance and read
 * back in onCreate. setNative sends LIST to setView, which starts again at page 1 and replaces the
 * rows and the adapter, and sends ONLOAD to setOnLoad, which asks for the next page and appends to
 * it. Both read the search text from the static mMessage of TajinSearchListViewpagerFragment. Two
 * AsyncTasks run AppParser in the background and update the list on the UI thread. A load-more
 * needs an earlier SongSearchTask to have filled mDATA and built mContentBaseAdapter. Tapping a
 * row opens AlertDialogFragment for that song.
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
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.ds.adapter.ContentBaseAdapter;
import kr.ds.custom.StaticValue;
import kr.ds.handler.SongHandler;
import kr.ds.mykaraoke.R;
import kr.ds.parcelable.ParcelableMenu;
import kr.ds.parser.AppParser;
import kr.ds.utils.LoadMoreListView;
import kr.ds.utils.NetworkCheck;

public class TajinSearchListFragment extends Fragment {

	/**
	 * Its load-more listener calls setNative(ONLOAD) when the user scrolls for more rows.
	 */
	private LoadMoreListView mListView;
	
	private Context mContext;
	private View mView;
	
	
	/**
	 * Rows the adapter shows: SongSearchTask replaces this list and LoadMoreSongTask appends to
	 * it.
	 */
	private ArrayList<SongHandler> mDATA;
	/**
	 * Only the page most recently fetched by LoadMoreSongTask, kept until its rows are copied into
	 * mDATA.
	 */
	private ArrayList<SongHandler> mDATA2;
	private ContentBaseAdapter mContentBaseAdapter;
	
	/**
	 * The last page requested: setView resets it to 1, setOnLoad raises it by one and lowers it
	 * again when offline.
	 */
	private int page = 1;
	private String Url;
	
	private LinearLayout mLayoutNull; 				//데이터없을경우 보여주는 레이아웃	
	/**
	 * Tab code from the "menu" argument, matched against TAB1 to TAB6 to choose the strType query
	 * value; with no match Url keeps its previous value.
	 */
	private int mMenu;
	private ParcelableMenu mSavedata;
	private int TAB1 = 1;
	private int TAB2 = 2;
	private int TAB3 = 3;
	private int TAB4 = 4;
	private int TAB5 = 5;
	private int TAB6 = 6;
	
	/**
	 * LIST and ONLOAD are the two modes accepted by setNative.
	 */
	private static final int LIST = 0;
	private static final int ONLOAD = 1;
	
	private String mMessage = "";
	private ProgressBar mProgressBar;
	
	/**
	 * When true, a header row sits above the songs and click positions are shifted by one.
	 */
	private boolean isNative = false;
	private LinearLayout mLinearLayoutNative;
	
	
	

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Kept for the parser, the adapter and the network checks.
		mContext = getActivity();
		
	}
	
	/**
	 * The code is stored under "menu", the key onCreate reads.
	 */
	public static TajinSearchListFragment newInstance(int menu){
		TajinSearchListFragment tf = new TajinSearchListFragment();
		
		Bundle args = new Bundle();
		args.putInt("menu", menu);
		tf.setArguments(args);
		
		return tf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(getArguments() != null){
			mMenu = getArguments().getInt("menu");
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("data", mSavedata);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
	
		mView = inflater.inflate(R.layout.content_tab_listview, null);
		mListView = (LoadMoreListView)mView.findViewById(R.id.listview);
		
		mLinearLayoutNative = (LinearLayout)inflater.inflate(R.layout.native_container, null);
		mListView.removeHeaderView(mLinearLayoutNative);
		// With no header in place, click positions map straight to mDATA indexes.
		isNative = false;
		
		mProgressBar = (ProgressBar)mView.findViewById(R.id.progressBar1);
		mLayoutNull = (LinearLayout)mView.findViewById(R.id.linearLayout_null);
		
		return mView;
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//더보기 버튼 리스너
		mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {

				setNative(ONLOAD);
			}
		});
		
		
		
		//첫액티비티를 열었을때 바로반응 ( Asyntask를 사용해서 바로 데이터를 불러오고 adapter에 연결)
		if(new NetworkCheck(mContext).isonline()){
			// The first search runs only when online, with the spinner shown before the task
			// starts.
			mProgressBar.setVisibility(ProgressBar.VISIBLE);
			setNative(LIST);
		}
		
		
		//리스트뷰 아이템 클릭시. 선택한 곡 정보로 다이얼로그를 띄움
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Position 0 is the header here, so a tap on position 3 reads mDATA.get(2).
				if(isNative){
					position = position - 1;
				}
				
				FragmentManager fm = getActivity().getSupportFragmentManager();
				// The dialog gets the row's title, singer and number, plus StaticValue.TAJIN.
				AlertDialogFragment adf = AlertDialogFragment.newInstance(mDATA.get(position).getTitle(),
						mDATA.get(position).getSinger(),mDATA.get(position).getBunho(),StaticValue.TAJIN);
				adf.show(fm, "dialog");
				
			}
		});
		
		
	}
	
	
	private void setView(){
		
		// Every tab reads the same shared text, so all six search the same words.
		mMessage = TajinSearchListViewpagerFragment.mMessage;
		
		// A new search always starts from the first page.
		page = 1;
		
		/* Tap 별 통신할 URL설정 */
		if(TAB1 == mMenu){
			// For tab 1 and the text "a b" the query ends strText=a+b&strType=1&intPage=1, because
			// URLEncoder turns a space into "+".
			Url = "http://karaoke-search.example/app/karaoke_book/tjmedia_search.php?strText=" + getURLEncode(mMessage) + "&strType=1&intPage=" + page;
		}else if(TAB2 == mMenu){ 
			Url = "http://karaoke-search.example/app/karaoke_book/tjmedia_search.php?strText=" + getURLEncode(mMessage) + "&strType=2&intPage=" + page;
		}else if(TAB3 == mMenu){
			Url = "http://karaoke-search.example/app/karaoke_book/tjmedia_search.php?strText=" + getURLEncode(mMessage) + "&strType=16&intPage=" + page;
		}else if(TAB4 == mMenu){
			Url = "http://karaoke-search.example/app/karaoke_book/tjmedia_search.php?strText=" + getURLEncode(mMessage) + "&strType=8&intPage=" + page;
		}else if(TAB5 == mMenu){
			Url = "http://karaoke-search.example/app/karaoke_book/tjmedia_search.php?strText=" + getURLEncode(mMessage) + "&strType=4&intPage=" + page;
		}else if(TAB6 == mMenu){
			Url = "http://karaoke-search.example/app/karaoke_book/tjmedia_search.php?strText=" + getURLEncode(mMessage) + "&strType=32&intPage=" + page;
		} 
		
		// matches("") is true only for the empty string, so an empty search shows the empty layout
		// and sends no request.
		if(!mMessage.matches("")){
			new SongSearchTask().execute(Url);
		}else{
			mLayoutNull.setVisibility(View.VISIBLE);
		}
	}

	
	//다음 페이지 url을 만들어서 loadmorelistview에 추가 데이터를 붙임
	public void setOnLoad(){
		
		// Raised before the URL is built, so after the first page the next request carries
		// intPage=2.
		page++;
		
		/* Tap 별 통신할 URL설정 */
		if(TAB1 == mMenu){
			Url = "http://karaoke-search.example/app/karaoke_book/tjmedia_search.php?strText=" + getURLEncode(mMessage) + "&strType=1&intPage=" + page;
		}else if(TAB2 == mMenu){ 
			Url = "http://karaoke-search.example/app/karaoke_book/tjmedia_search.php?strText=" + getURLEncode(mMessage) + "&strType=2&intPage=" + page;
		}else if(TAB3 == mMenu){
			Url = "http://karaoke-search.example/app/karaoke_book/tjmedia_search.php?strText=" + getURLEncode(mMessage) + "&strType=16&intPage=" + page;
		}else if(TAB4 == mMenu){
			Url = "http://karaoke-search.example/app/karaoke_book/tjmedia_search.php?strText=" + getURLEncode(mMessage) + "&strType=8&intPage=" + page;
		}else if(TAB5 == mMenu){
			Url = "http://karaoke-search.example/app/karaoke_book/tjmedia_search.php?strText=" + getURLEncode(mMessage) + "&strType=4&intPage=" + page;
		}else if(TAB6 == mMenu){
			Url = "http://karaoke-search.example/app/karaoke_book/tjmedia_search.php?strText=" + getURLEncode(mMessage) + "&strType=32&intPage=" + page;
		}
		
		// When offline no task starts; page goes back down and the load is ended, so a later
		// scroll asks for the same page.
		if(new NetworkCheck(mContext).isonline()){
			new LoadMoreSongTask().execute(Url);
		}else{
			page--;
			mListView.onLoadMoreComplete(mDATA.size()+1);
		}
		
	}
	
	
	public void setNative(int how){
		
		if(how == LIST){
			setView();
		}else if(how == ONLOAD){
			setOnLoad();
		}
		
	}
	
	
	
	/**
	 * Returns the text in UTF-8 form encoding; the result is null only if that encoding throws,
	 * and the stack trace is printed.
	 */
	private String getURLEncode(String text) {
		String url = null;

		try {
			url = URLEncoder.encode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}
	
	//처음 불러오는 검색 결과 데이터
	class SongSearchTask extends AsyncTask<String, Integer, String>{

		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The list is hidden while the spinner shows, and onPostExecute reverses this.
			mProgressBar.setVisibility(ProgressBar.VISIBLE);
			mListView.setVisibility(ListView.GONE);
		}
		
		@Override
		protected String doInBackground(String... urls) {
			
			SongHandler handler = new SongHandler();
			AppParser appparser = new AppParser(mContext,handler);
			// SongParser2 loads and parses the URL, and getSongLoad returns the rows; mDATA is
			// assigned on the worker thread and read in onPostExecute.
			appparser.SongParser2(urls[0]);
			
			mDATA = appparser.getSongLoad();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			mProgressBar.setVisibility(ProgressBar.GONE);
			mListView.setVisibility(ListView.VISIBLE);
			
			// With no results the empty layout appears, but the list is still made visible, with
			// an empty adapter.
			if(mDATA.size() == 0){
				mLayoutNull.setVisibility(LinearLayout.VISIBLE);
			}else{
				mLayoutNull.setVisibility(LinearLayout.GONE);
			}
			
			// A new adapter on every search drops the rows of the previous search.
			mContentBaseAdapter = new ContentBaseAdapter(mContext, mDATA, StaticValue.TAJIN);
			mListView.setAdapter(mContentBaseAdapter);
			
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	
	// 데이터 추가로딩부분. 리스트에 보여지고 있는 데이터에 계속해서 추가된 데이터를 덧붙인다.(이어준다)
	class LoadMoreSongTask extends AsyncTask<String, Integer, String> {
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			
			SongHandler handler2 = new SongHandler();
			AppParser appparser2 = new AppParser(mContext,handler2);
			appparser2.SongParser2(urls[0]);
			mDATA2 = appparser2.getSongLoad();
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// The page's rows are appended in the order they arrived.
			for(int i=0; i<mDATA2.size(); i++){
				mDATA.add(mDATA2.get(i));
			}
			
			// An empty page passes one more than the row count, the same value setOnLoad passes
			// when offline, while a page with rows passes the exact count.
			if(mDATA2.size() == 0){
				mListView.onLoadMoreComplete(mDATA.size()+1);
			}else{
				mListView.onLoadMoreComplete(mDATA.size());
			}
			
			// Refreshes the adapter built by SongSearchTask so the appended rows are drawn.
			mContentBaseAdapter.notifyDataSetChanged();
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	
	
	
}
