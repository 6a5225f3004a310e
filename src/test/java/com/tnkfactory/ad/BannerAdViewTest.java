package com.tnkfactory.ad;

import static android.os.Looper.getMainLooper;
import static kr.ds.mykaraoke.SongBookTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tnkfactory.ad.pub.AdFrameView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {

	private Activity activity;
	private BannerAdView banner;
	private final List<String> events = new ArrayList<>();
	private final List<AdError> errors = new ArrayList<>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		if (banner != null) banner.destroy();
	}

	/** A banner with the given placement id under root, heightDp high (0: its own height). */
	private BannerAdView banner(String placementId, LinearLayout root, int heightDp) {
		banner = new BannerAdView(activity, placementId);
		banner.setListener(new AdListener() {
			@Override public void onLoad(AdItem item) { events.add("load"); }
			@Override public void onShow(AdItem item) { events.add("show"); }
			@Override public void onError(AdItem item, AdError error) { errors.add(error); }
		});
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				heightDp == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : dp(heightDp)));
		activity.setContentView(root);
		shadowOf(getMainLooper()).idle();
		return banner;
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
	}

	@Test
	public void noPlacementIdAndSecondLoadWhileLoadingAreErrors() {
		banner("", new LinearLayout(activity), 0).load();
		assertEquals(Arrays.asList(AdError.FAIL_NO_PLACEMENT_ID), errors);
		banner.destroy();

		errors.clear();
		banner("banner", new LinearLayout(activity), 0).load();
		banner.load();
		assertEquals(Arrays.asList(AdError.FAIL_DUP_LOAD), errors);
	}

	@Test
	public void showWhilePausedIsAnError() {
		// The timer thread reads the parent's visible rect just before it queues the show; the parent
		// holds it there until the banner is paused.
		final CountDownLatch reached = new CountDownLatch(1);
		final CountDownLatch paused = new CountDownLatch(1);
		LinearLayout root = new LinearLayout(activity) {
			@Override public boolean getGlobalVisibleRect(Rect r, Point offset) {
				if (Looper.myLooper() != getMainLooper()) {
					reached.countDown();
					try { paused.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
				}
				return super.getGlobalVisibleRect(r, offset);
			}
		};
		banner("banner", root, 0).load();
		waitFor(() -> reached.getCount() == 0);
		banner.pause();
		paused.countDown();
		waitFor(() -> !errors.isEmpty());

		assertEquals(Arrays.asList(AdError.FAIL_BANNER_ON_PAUSE), errors);
		assertEquals(0, banner.getChildCount());
	}

	@Test
	public void heightUnder85PercentOf50dpIsAnError() {
		banner("banner", new LinearLayout(activity), 42).load();
		waitFor(() -> !errors.isEmpty());

		assertEquals(Arrays.asList(AdError.FAIL_BANNER_HEIGHT_50DP), errors);
		assertEquals(0, banner.getChildCount());
	}
}
