package kr.ds.custom;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * A fragment whose view is a progress bar over a content frame: setContentView puts the screen in
 * the frame, setContentShown switches between the two.
 */
public class ProgressFragment extends Fragment {
	private View mProgressContainer;
	private FrameLayout mContentContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(inflater.getContext());
		mContentContainer = new FrameLayout(inflater.getContext());
		// The content goes in first so the progress bar, added later, draws on top of it.
		root.addView(mContentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mProgressContainer = new ProgressBar(inflater.getContext());
		root.addView(mProgressContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return root;
	}

	/**
	 * Only valid between onCreateView and onDestroyView; any earlier content is replaced.
	 */
	public void setContentView(View view) {
		mContentContainer.removeAllViews();
		mContentContainer.addView(view);
	}

	/**
	 * Does nothing once the view is gone.
	 */
	public void setContentShown(boolean shown) {
		if (mContentContainer == null) {
			return;
		}
		mProgressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
		// The content turns INVISIBLE, not GONE, so it keeps its size while the progress bar
		// shows.
		mContentContainer.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onDestroyView() {
		// Cleared so that setContentShown can tell the view is gone.
		mContentContainer = null;
		mProgressContainer = null;
		super.onDestroyView();
	}
}
