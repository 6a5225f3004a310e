/*
 * Builds a title over a content frame in code. On a fresh start it puts a SubSearchListFragment
 * into that frame, using the "message" extra as both the title and the query, plus the "type" and
 * "list_type" extras, each defaulting to 0. The frame reuses R.id.frameLayout_content so the
 * transaction can find it; on recreation the fragment manager restores the fragment instead.
 */
package kr.ds.mykaraoke;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import kr.ds.fragment.SubSearchListFragment;

/**
 * Search results for a title or singer from a list row or the song dialog; the query is the title.
 */
public class SubActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String message = getIntent().getStringExtra("message");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(message);
		title.setTextSize(20);
		title.setPadding(24, 24, 24, 24);
		layout.addView(title);
		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.frameLayout_content);
		layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_content, SubSearchListFragment.newInstance(message,
					getIntent().getIntExtra("type", 0), getIntent().getIntExtra("list_type", 0))).commit();
		}
	}
}
