package com.seltaro.visionmagazine;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.seltaro.visionmagazine.common.tool.ButtonTool;
import com.seltaro.visionmagazine.home.MainActivity;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the app tests: the phone's SD card is mounted, MainActivity starts as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** The server can't be reached through it: every connection goes to a closed port. */
	protected static final ProxySelector UNREACHABLE = ProxySelector.of(new InetSocketAddress("127.0.0.1", 1));

	protected MainActivity main;

	@Before
	public void mountCard() {
		// getSDPath returns "" unless the state is mounted, so every test starts with a card
		// present.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ButtonTool's last click time outlives a test, while Robolectric's clock restarts in each.
		ReflectionHelpers.setStaticField(ButtonTool.class, "lastClickTime", 0L);
	}

	/** Starts MainActivity and waits until its first tab has loaded. */
	protected MainActivity startMain() {
		// setup() carries the activity through create, start and resume and makes it visible, as a
		// launch would.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Real time is needed: loads run on worker threads that the paused looper does not drive.
		idle(1500);
		return main;
	}

	protected TabHost tabHost() {
		return main.findViewById(R.id.view_tab_host);
	}

	/** Taps the tab's indicator as a user does and returns that tab's activity once it has loaded. */
	protected Activity openTab(int index) {
		// The click goes through the TabWidget's own handling, the same path as a tap, rather than
		// through setCurrentTab.
		tabHost().getTabWidget().getChildAt(index).performClick();
		idle(1500);
		// The tab's activity is owned by MainActivity's LocalActivityManager, not started on its
		// own.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Runs the main looper while the app's worker threads talk to the stand-in server. */
	protected static void idle(long millis) {
		// Wall-clock time, not Robolectric's clock, because the worker threads run in real time.
		long end = System.currentTimeMillis() + millis;
		// do-while: even idle(0) drains the looper at least once.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(50);
		} while (System.currentTimeMillis() < end);
		// Runs anything posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after 20 s. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		// The condition is checked on the test thread between looper runs; anything it reads is
		// set on the main looper.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			sleep(50);
		}
	}

	/** A finger drags over the list from one height to another, slowly (no fling), and lets go. */
	protected static void drag(ListView list, int fromY, int toY) {
		long down = SystemClock.uptimeMillis();
		int x = list.getWidth() / 2;
		// Every event of the gesture shares one down time; event times are on the uptime base.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// One second between moves keeps the velocity low, so the list does not fling. For a
			// list 800 px high, each step moves 78 px.
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 1000, MotionEvent.ACTION_MOVE, x,
					fromY + (toY - fromY) * i / 10, 0));
		}
		// The finger lifts 1 s after the last move, at the end height.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 11000, MotionEvent.ACTION_UP, x, toY, 0));
		// Runs the work posted by the release, such as onRefresh or onLoadMore.
		idle(0);
	}

	/** Pulls the list down from its top, past the refresh header. */
	protected static void pullDown(ListView list) {
		// For a list 800 px high the finger moves 780 px and the header grows by 433 px (780 /
		// 1.8), past its content height.
		drag(list, 10, list.getHeight() - 10);
	}

	/** Scrolls to the end of the list (the footer itself is not selectable), then pulls up there. */
	protected static void pullUp(ListView list) {
		// The header takes position 0 and the footer the last position, so count - 2 is the last
		// data row.
		list.setSelection(list.getCount() - 2);
		idle(0);
		// An upward drag of nearly the full height: 780 px on an 800 px list pulls the footer 433
		// px, well over 50.
		drag(list, list.getHeight() - 10, 10);
	}

	/** Cuts the phone's network: no active network, wifi and mobile down. */
	protected static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, NetTool.isExistNetwork reports offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		// The per-type entries are cleared as well, for code that asks by network type.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}

	/** Finds the first shown view under root whose text is the given text. */
	protected static TextView findText(View root, String text) {
		// contentEquals compares any CharSequence, so styled text matches too. isShown skips views
		// hidden directly or through a parent.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Wraps the interruption so that the helpers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
