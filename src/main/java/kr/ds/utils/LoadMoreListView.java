package kr.ds.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import kr.ds.mykaraoke.R;

/**
 * 자동 페이징 리스트뷰 모듈입니다. load_more_footer 레이아웃이 필요합니다.
 */

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG = "LoadMoreListView";

	private boolean mIsLoadingMore = false; // 데이타를 불러오는 중에 체크
	private LayoutInflater mInflater;
	private OnScrollListener mOnScrollListener;
	private OnLoadMoreListener mOnLoadMoreListener;
	private RelativeLayout mFooterView;
	private ProgressBar mProgressBarLoadMore;
	private int mCurrentScrollState;
	private int mAdpterTotal;
	private int mListTotal;
	private float lastX;
	private float lastY;
	private float xDistance;
	private float yDistance;

	public LoadMoreListView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LoadMoreListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(final Context context) {
		super(context);
		init(context);
	}

	private void init(final Context context) {
		// layout 확장 관리자
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 푸터 레이아웃(리스트 하단) - 리스트뷰의 데이터를 불러 오는 중임을 사용자에게 알려줌
		this.mFooterView = (RelativeLayout) this.mInflater.inflate(R.layout.load_more_footer, this, false);
		this.mProgressBarLoadMore = (ProgressBar) this.mFooterView.findViewById(R.id.load_more_progressBar);

		// 푸터 레이아웃을 담음
		this.addFooterView(this.mFooterView);

		// 리스너 지정
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	// 리스너 지정 : 겹치도록 지원하지 않습니다. 마지막에 설정된 리스너만 사용됩니다.
	@Override
	public void setOnScrollListener(final OnScrollListener onScrollListener) {
		// An outside listener is forwarded onScrollStateChanged only. It never receives onScroll.
		this.mOnScrollListener = onScrollListener;
	}

	public void setOnLoadMoreListener(final OnLoadMoreListener onLoadMoreListener) {
		this.mOnLoadMoreListener = onLoadMoreListener;
	}

	// ############# 스크롤 리스너 ##############
	// 스크롤 이벤트 발생시
	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		// This total counts the footer as one of the items.
		this.mAdpterTotal = totalItemCount;

		if (this.mOnLoadMoreListener != null) {
			// 모든 아이템이 화면에 나타나고 있는가?(모든 아이템이 화면에 노출되거나 리스트가 비어 있는 경우)
			if (visibleItemCount == totalItemCount) {
				this.mProgressBarLoadMore.setVisibility(View.GONE);
				return;
			}

			// This is true once the last visible position reaches the end of the list, footer
			// included.
			final boolean loadMore = (firstVisibleItem + visibleItemCount >= totalItemCount);
			// 데이타를 불러오는 중인지 아닌지를 반드시 체크해야 합니다.
			// 불러오는 중이 아닐때 리스트의 맨 하단을 보고 있다면 데이타를 불러옵니다.
			// 불러오는 과정은 별개의 스레드에서 작업되길 권장합니다.
			if (!this.mIsLoadingMore && loadMore && this.mCurrentScrollState != SCROLL_STATE_IDLE) {
				this.mProgressBarLoadMore.setVisibility(View.VISIBLE);
				this.mIsLoadingMore = true;
				this.onLoadMore();
			}
		}
	}

	// 스크롤 상태 변동시
	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		this.mCurrentScrollState = scrollState;

		if (this.mOnScrollListener != null) {
			this.mOnScrollListener.onScrollStateChanged(view, scrollState);
		}

	}

	/**
	 * 더 가져올 데이타가 있을때 호출 됩니다.
	 */
	public void onLoadMore() {
		Log.d(TAG, "onLoadMore");

		if (this.mOnLoadMoreListener != null) {
			this.mOnLoadMoreListener.onLoadMore();
		}
	}

	/**
	 * 데이타 불러오기와 리스트 맨 하단보기 작업이 완료되면 호출해야 합니다.
	 */
	public void onLoadMoreComplete(final int list_cnt) {
		this.mIsLoadingMore = false;
		this.mListTotal = list_cnt;

		// The spinner is hidden only when the caller's count equals the last total seen in
		// onScroll, and that total includes the footer.
		if (this.mListTotal == this.mAdpterTotal) {
			this.mProgressBarLoadMore.setVisibility(View.GONE);
		}
	}

	/**
	 * 데이타를 불러오는 작업을 직접 처리하는 경우를 위한 인터페이스
	 */
	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

}
