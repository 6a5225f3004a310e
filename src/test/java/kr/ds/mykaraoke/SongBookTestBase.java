package kr.ds.mykaraoke;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kr.ds.server.SongBookServer;
import kr.ds.utils.LoadMoreListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the song-book server replacement for a test class and drives the app as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SongBookTestBase {
	/**
	 * Shared by every test of a class; started once before them and stopped after them.
	 */
	protected static SongBookServer sServer;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port.
		sServer = SongBookServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		sServer.stop();
	}

	/** Runs the main looper, its clock going on, until the condition holds, while background tasks finish. */
	public static void waitFor(BooleanSupplier condition) {
		// Wall-clock limit of 15 s, since the fake clock advances only when idled.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Advancing the looper clock by 20 ms also runs delayed posts, not just the ones due
			// now.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				// A real sleep gives background tasks time to finish between passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Scrolls a list to its end as a finger does, which asks for the next page. */
	public static void scrollToEnd(LoadMoreListView list) {
		// With 11 rows the first visible row is 6 and 5 rows show, so 6 + 5 = 11 reaches the end.
		int total = list.getCount();
		// The scroll is started as a touch first, as a finger would start it.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list.onScroll(list, total - 5, 5, total);
	}

	/** Taps the middle of a laid-out view as a finger does: the touch goes down and up there. */
	public static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// Coordinates are relative to the view, so the tap lands on its centre.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up follows 50 ms after the down, so this counts as a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the click that the up posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Scrolls a list to its end as scrollToEnd does and returns once the page has loaded off the
	 * main thread, before the main looper has run again.
	 */
	public static void scrollToEndAndLoad(LoadMoreListView list) throws InterruptedException {
		// A single background thread runs the page load; awaitTermination returns when it has
		// finished, while its result stays posted to the main looper.
		ExecutorService background = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(background);
		scrollToEnd(list);
		// Cleared so later tasks use the default executor again.
		ShadowPausedAsyncTask.overrideExecutor(null);
		background.shutdown();
		if (!background.awaitTermination(15, TimeUnit.SECONDS)) {
			fail("timed out");
		}
	}

	/** Puts the mobile and wifi networks, as NetworkCheck reads them, in or out of connection. */
	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		NetworkInfo.DetailedState detail = online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			// The network stays marked available even when disconnected; only its states change.
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detail, type, 0, true, state));
		}
	}

	/** The screen shown in the main screen's content. */
	public static Fragment content(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_content);
	}

	public static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The texts of the shown TextViews under a view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		// A view that is invisible or gone is skipped together with its children.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// TextView subclasses such as buttons and check boxes count too.
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
