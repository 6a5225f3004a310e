/*
 * Robolectric tests of a native ad item that fills views the caller lays out. setUp builds a
 * title, description, media frame and button with generated ids, maps them through an AdSize and
 * records every listener callback, errors included, in events. Tests cover loading and attaching
 * in either order, a duplicate load, the minimum time between accepted taps with a local socket
 * counting click-tracking requests, taps moving to a second item attached to the same container,
 * and whether a container can still be garbage-collected. The loaded AdData is reached by
 * reflection through the item's binder.
 */
package com.tnkfactory.ad;

import static android.os.Looper.getMainLooper;
import static kr.ds.mykaraoke.SongBookTestBase.tap;
import static kr.ds.mykaraoke.SongBookTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tnkfactory.ad.pub.AdData;
import com.tnkfactory.ad.pub.AdSize;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NativeAdItemTest {

	private LinearLayout container;
	private TextView title, description, button;
	private FrameLayout media;
	private AdSize size;
	private NativeAdItem item;
	private final List<String> events = new ArrayList<>();

	/** The caller's layout (title, description, image frame, button) and the item's bindings to it. */
	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);
		title = add(new TextView(activity));
		description = add(new TextView(activity));
		media = add(new FrameLayout(activity));
		button = add(new TextView(activity));
		activity.setContentView(container);
		// Runs the activity's queued layout before the views are mapped and bound.
		shadowOf(getMainLooper()).idle();
		// Maps each role to a view id, so the same size can be used for any container that holds
		// these views.
		size = new AdSize().title(title.getId()).description(description.getId())
				.mediaContainer(media.getId()).clickViews(button.getId());

		item = new NativeAdItem(activity, "native");
		item.setListener(new AdListener() {
			@Override public void onLoad(AdItem ad) { events.add("load"); }
			@Override public void onShow(AdItem ad) { events.add("show"); }
			@Override public void onClick(AdItem ad) { events.add("click"); }
			// Errors go into events by enum name, so their order among the other callbacks is
			// checked as well.
			@Override public void onError(AdItem ad, AdError error) { events.add(error.name()); }
		});
	}

	private <V extends View> V add(V view) {
		// Each view gets its own generated id, so the AdSize lookups cannot pick the wrong view.
		view.setId(View.generateViewId());
		container.addView(view);
		return view;
	}

	private static AdData ad(NativeAdItem item) {
		// Two reflective reads: the item's binder field, then that object's ad field.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(item, "binder"), "ad");
	}

	private void assertBound() {
		assertEquals("노래방 광고", title.getText().toString());
		assertEquals("가까운 노래방을 찾아보세요", description.getText().toString());
		// The media frame's first child is an ImageView that holds a drawable, so the image was
		// set.
		assertNotNull(((ImageView) media.getChildAt(0)).getDrawable());
		// Load and show each came exactly once, in that order.
		assertEquals(Arrays.asList("load", "show"), events);
	}

	@Test
	public void loadThenAttachBindsAndShows() {
		item.load();
		waitFor(() -> events.contains("load"));
		// Loaded but not yet attached, so the title is untouched.
		assertEquals("", title.getText().toString());

		item.attachTo(container, size);
		// Runs the binding queued by attachTo on the main looper.
		shadowOf(getMainLooper()).idle();
		assertBound();
	}

	@Test
	public void attachBeforeLoadBindsWhenTheAdArrives() {
		item.attachTo(container, size);
		item.load();
		// With the container attached first, the show comes once the ad loads, with no second
		// attach.
		waitFor(() -> events.contains("show"));
		assertBound();
	}

	@Test
	public void secondLoadWhileLoadingIsAnError() {
		item.load();
		item.load();
		// Only the duplicate load is reported; the first load has not finished at this point.
		assertEquals(Arrays.asList("FAIL_DUP_LOAD"), events);
	}

	@Test
	public void tapOpensTheLinkOnlyAfterTheMinimumInterval() throws Exception {
		item.attachTo(container, size);
		item.load();
		waitFor(() -> events.contains("show"));

		// the click tracker counts the requests that reach it
		ServerSocket tracker = new ServerSocket(0);
		AtomicInteger tracked = new AtomicInteger();
		// Counts each accepted connection; closing the socket ends the loop through the
		// IOException.
		new Thread(() -> {
			try {
				while (true) {
					tracker.accept().close();
					tracked.incrementAndGet();
				}
			} catch (IOException e) {
			}
		}).start();
		// Points click tracking at the local socket so tracking requests can be counted.
		ad(item).clickTrackUrl = "http://127.0.0.1:" + tracker.getLocalPort() + "/click";

		button.performClick();
		// The tap came too soon after the show, so no activity was started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// the stand-in ad's minimum click interval is 500 ms, on the real clock (System.currentTimeMillis)
		Thread.sleep(600);
		// The refused tap sent no tracking request either.
		assertEquals("the refused tap is not tracked", 0, tracked.get());
		button.performClick();
		// The accepted tap's tracking request reaches the socket.
		waitFor(() -> tracked.get() > 0);
		// Closing the socket also ends the accept thread.
		tracker.close();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The opened link carries the placement id in its query.
		assertEquals("http://ad.example/click?tnk_ad=native", intent.getDataString());
		// Only the accepted tap raised a click.
		assertEquals(Arrays.asList("load", "show", "click"), events);
	}

	@Test
	public void anotherItemAttachedToTheContainerGetsItsTaps() throws Exception {
		// the first ad reacts to taps by gesture (click mode 1)
		item.load();
		waitFor(() -> events.contains("load"));
		// Set after the ad has loaded and before attachTo, so the binding made at attach uses this
		// click mode.
		ad(item).clickMode = 1;
		item.attachTo(container, size);

		NativeAdItem second = new NativeAdItem(container.getContext(), "native");
		// Overrides only two callbacks, so the second item's load and errors are not recorded.
		second.setListener(new AdListener() {
			@Override public void onShow(AdItem ad) { events.add("second show"); }
			@Override public void onClick(AdItem ad) { events.add("second click"); }
		});
		// Same container and same size as the first item.
		second.attachTo(container, size);
		second.load();
		waitFor(() -> events.contains("second show"));
		// Waits out the minimum time between taps so the tap cannot be refused for coming too
		// soon.
		Thread.sleep(600);
		// A full touch gesture instead of performClick, since the first ad reacts to gestures.
		tap(button);
		// The last event comes from the second item: the latest attach gets the container's taps.
		assertEquals("second click", events.get(events.size() - 1));
	}

	@Test
	public void containerLeftWithoutAnotherAttachIsLetGo() {
		FrameLayout closed = new FrameLayout(container.getContext());
		// The item is dropped at once, and the container is referenced only through it.
		new NativeAdItem(container.getContext(), "native").attachTo(closed, size);
		WeakReference<View> ref = new WeakReference<>(closed);
		// Clears the local reference so only the weak one is left.
		closed = null;
		waitFor(() -> {
			// Runs gc on each poll until the container is collected; waitFor fails the test if
			// something keeps it reachable.
			System.gc();
			return ref.get() == null;
		});
	}
}
