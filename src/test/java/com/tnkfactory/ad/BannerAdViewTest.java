/*
 * Robolectric tests of the banner ad view. Each test builds a banner through the banner helper,
 * which records listener callbacks in events and errors, places the banner under a vertical
 * LinearLayout and idles the main looper. The test then calls load and polls with the shared
 * waitFor until the expected callbacks arrive. Private controller state is read and set by
 * reflection to check the refresh countdown and to change the loaded ad, and tearDown destroys the
 * last banner built.
 */
package com.tnkfactory.ad;

import static android.os.Looper.getMainLooper;
import static kr.ds.mykaraoke.SongBookTestBase.tap;
import static kr.ds.mykaraoke.SongBookTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tnkfactory.ad.pub.AdData;
import com.tnkfactory.ad.pub.AdFrameView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {

	private Activity activity;
	private BannerAdView banner;
	/**
	 * Callback names in arrival order; tests compare the whole list, so a missing, extra or
	 * repeated callback fails them.
	 */
	private final List<String> events = new ArrayList<>();
	/**
	 * Errors in arrival order, kept apart from events so error tests can compare them alone.
	 */
	private final List<AdError> errors = new ArrayList<>();
	/** Run when an ad has loaded, before the banner goes on to show it. */
	private Runnable onLoad = () -> { };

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
		// Kept in the field so tearDown can destroy it even when an assertion fails first.
		banner = new BannerAdView(activity, placementId);
		banner.setListener(new AdListener() {
			@Override public void onLoad(AdItem item) { events.add("load"); onLoad.run(); }
			@Override public void onShow(AdItem item) { events.add("show"); }
			@Override public void onClick(AdItem item) { events.add("click"); }
			@Override public void onError(AdItem item, AdError error) { errors.add(error); }
		});
		root.setOrientation(LinearLayout.VERTICAL);
		// heightDp 0 becomes WRAP_CONTENT so the banner chooses its own height; any other value is
		// converted from dp to pixels by dp().
		root.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				heightDp == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : dp(heightDp)));
		activity.setContentView(root);
		// Runs the queued attach and layout work, so the banner is attached and measured before
		// the test calls load.
		shadowOf(getMainLooper()).idle();
		return banner;
	}

	private int dp(int dp) {
		// The int cast rounds down: at density 1.5, 42 dp gives 63.0 px, which becomes 63.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
	}

	private Object controller() {
		// Reads the private field by name, so renaming it in BannerAdView breaks these tests when
		// they run, not when they compile.
		return ReflectionHelpers.getField(banner, "controller");
	}

	private long countdownSeconds() {
		// The field is read as a Long and unboxed, so it must hold a boxed or primitive long, not
		// an int.
		return ReflectionHelpers.<Long>getField(controller(), "countdownSeconds");
	}

	/** Lets the clock of the banner's timer thread go on by the given seconds. */
	private static void runSeconds(int seconds) {
		// An absolute end on the uptime clock makes the wait last the full span however long each
		// poll inside waitFor takes.
		long end = SystemClock.uptimeMillis() + seconds * 1000L;
		waitFor(() -> SystemClock.uptimeMillis() >= end);
	}

	@Test
	public void tapOnTheShownBannerUnderItsBadgeOpensTheAd() {
		banner("banner", new LinearLayout(activity), 0).load();
		// the frame, then the badge's overlay over it
		waitFor(() -> banner.getChildCount() == 2);
		// The tap lands on the banner's view, so the badge overlay above the frame must pass it on
		// for the click to count.
		tap(banner);
		// Exactly one click after one load and one show: the tap opened the ad once.
		assertEquals(Arrays.asList("load", "show", "click"), events);
	}

	@Test
	public void adWithoutRefreshSecondsIsShownAgainOnlyAfterTheDefaultInterval() {
		// as the ad arrives without refreshSeconds: the 30 minute default interval
		onLoad = () -> {
			// Runs in onLoad, before the show, so the next refresh is planned from these values:
			// no refreshSeconds and a 30 minute interval.
			ReflectionHelpers.<AdData>getField(controller(), "ad").refreshSeconds = 0;
			ReflectionHelpers.setField(controller(), "refreshIntervalMs", 30 * 60 * 1000L);
		};
		banner("banner", new LinearLayout(activity), 0).load();
		waitFor(() -> events.contains("show"));
		runSeconds(3);
		// Three seconds on, no second load or show has happened.
		assertEquals(Arrays.asList("load", "show"), events);
		// The countdown is 1800 seconds, give or take 5 for the time spent since the show.
		assertEquals(30 * 60, countdownSeconds(), 5);
	}

	@Test
	public void countdownGoesOnAfterTheBannerWasDetachedForAWhile() {
		LinearLayout root = new LinearLayout(activity);
		banner("banner", root, 0).load();
		waitFor(() -> events.contains("show"));
		// Detaches the banner while its countdown runs.
		root.removeView(banner);
		runSeconds(2);
		root.addView(banner);
		// Read right after reattaching, as the baseline for the next two seconds.
		long left = countdownSeconds();
		runSeconds(2);
		// A strictly smaller value shows the countdown runs again once the banner is back in the
		// window.
		assertTrue(countdownSeconds() < left);
	}

	@Test
	public void loadAndResumeWhileHiddenLeaveOnlyAOneShotPreDrawListener() {
		// the activity pauses and resumes while the ad arrives, before any pre-draw
		onLoad = () -> { banner.pause(); banner.resume(); };
		LinearLayout root = new LinearLayout(activity);
		// The root stays invisible, so no real draw shows the ad while the pause and resume
		// happen.
		root.setVisibility(View.INVISIBLE);
		banner("banner", root, 0).load();
		waitFor(() -> events.contains("load"));

		ViewTreeObserver observer = banner.getViewTreeObserver();
		// The first pass runs every registered pre-draw listener, and a one-shot listener removes
		// itself here.
		observer.dispatchOnPreDraw();
		// dispatchOnPreDraw returns true when a listener cancels the draw, so after the first pass
		// no listener may still be cancelling.
		assertFalse("drawing is cancelled", observer.dispatchOnPreDraw());
	}

	@Test
	public void noPlacementIdAndSecondLoadWhileLoadingAreErrors() {
		// An empty placement id.
		banner("", new LinearLayout(activity), 0).load();
		// The error arrives inside load itself, so no wait is needed before checking it.
		assertEquals(Arrays.asList(AdError.FAIL_NO_PLACEMENT_ID), errors);
		// Destroyed here because the next call replaces the field, and tearDown only reaches the
		// last banner.
		banner.destroy();

		errors.clear();
		banner("banner", new LinearLayout(activity), 0).load();
		// A second load while the first is still in flight.
		banner.load();
		// Only the second load fails; the first one reports no error.
		assertEquals(Arrays.asList(AdError.FAIL_DUP_LOAD), errors);
	}

	@Test
	public void showWhilePausedIsAnError() {
		// The timer thread reads the parent's visible rect just before it queues the show; the parent
		// holds it there until the banner is paused.
		final CountDownLatch reached = new CountDownLatch(1);
		// Released by the test once the banner is paused, which lets the timer thread go on.
		final CountDownLatch paused = new CountDownLatch(1);
		LinearLayout root = new LinearLayout(activity) {
			@Override public boolean getGlobalVisibleRect(Rect r, Point offset) {
				// Only calls off the main looper are held, that is from the banner's timer thread;
				// layout calls on the main thread pass straight through.
				if (Looper.myLooper() != getMainLooper()) {
					reached.countDown();
					// The 10 second cap keeps a run from hanging if pause is never reached; an
					// interrupt just ends the wait.
					try { paused.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
				}
				return super.getGlobalVisibleRect(r, offset);
			}
		};
		banner("banner", root, 0).load();
		// The timer thread is now blocked inside the rect read, just before it would queue the
		// show.
		waitFor(() -> reached.getCount() == 0);
		// Pauses on the main thread while the show is held back.
		banner.pause();
		// Lets the timer thread go on; it now queues a show for a paused banner.
		paused.countDown();
		waitFor(() -> !errors.isEmpty());

		assertEquals(Arrays.asList(AdError.FAIL_BANNER_ON_PAUSE), errors);
		// No frame or badge was added to the banner.
		assertEquals(0, banner.getChildCount());
	}

	@Test
	public void heightUnder85PercentOf50dpIsAnError() {
		// 85 percent of 50 dp is 42.5 dp, so a 42 dp slot falls just short.
		banner("banner", new LinearLayout(activity), 42).load();
		waitFor(() -> !errors.isEmpty());

		assertEquals(Arrays.asList(AdError.FAIL_BANNER_HEIGHT_50DP), errors);
		// The failed show leaves the banner without children.
		assertEquals(0, banner.getChildCount());
	}
}
