/*
 * Tests the headline tab: its gallery, located inside the tab0 activity's content; swipes made
 * from synthetic touch events; the stops at either end; and the vision.json cache on external
 * storage, which tests delete or write before starting to control what loads. It also drives the
 * headline detail. A tap on the shown image starts it from the tab0 activity, previous and next
 * walk the twelve headlines, share copies text to the clipboard, and return finishes it.
 */
package com.seltaro.visionmagazine.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.seltaro.visionmagazine.AppTestCase;
import com.seltaro.visionmagazine.R;
import com.seltaro.visionmagazine.common.ui.FlingGallery;
import com.seltaro.visionmagazine.common.ui.PopupMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
/** The headline tab's gallery, its swipes and ends, the vision.json cache and the no-data toast; the detail. */
public class HeadlineActivityTest extends AppTestCase {

	static final String FIRST = "老手艺遇上新设计，竹编灯罩让光线变得柔和。";
	static final String SECOND = "设计师用折纸再现城市的天际线。";

	private final File cache = new File(Environment.getExternalStorageDirectory(), "visionmagazine/vision.json");

	/** The headline tab's gallery, null until its list has loaded. */
	FlingGallery gallery() {
		View content = main.getLocalActivityManager().getActivity("tab0").findViewById(android.R.id.content);
		View layout = ((ViewGroup) content).getChildAt(0);
		// A cast without the instanceof checks would fail while the layout's first child is still
		// something other than the gallery.
		return layout instanceof ViewGroup && ((ViewGroup) layout).getChildAt(0) instanceof FlingGallery
				? (FlingGallery) ((ViewGroup) layout).getChildAt(0) : null;
	}

	/** Whether the page the gallery shows has this text. */
	boolean shows(String text) {
		return findText(gallery(), text) != null;
	}

	/** Swipes a finger across the shown page's view of that id (3 the image, 5 the text), to the next page or back. */
	void swipe(int id, boolean toNext) {
		View on = gallery().getChildAt(0).findViewById(id);
		int[] at = new int[2];
		on.getLocationInWindow(at);
		float y = at[1] + on.getHeight() / 2f;
		// With toNext and a 100-pixel-wide view, x runs 80, 68, 56, 44, 32, 20: a 60-pixel
		// leftward swipe. Going back mirrors it, from 20 to 80.
		float from = at[0] + on.getWidth() * (toNext ? 0.8f : 0.2f);
		float step = on.getWidth() * (toNext ? -0.12f : 0.12f);
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= 5; i++) {
			// Event 0 is the down, event 5 the up and events 1 to 4 moves, 10 ms apart, all
			// sharing one down time.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			main.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, from + i * step, y, 0));
		}
		idle(0);
	}

	@Test
	public void galleryPagesSwipeAndStopAtTheEnds() throws Exception {
		// The cache is deleted first, so the file check below proves this very start wrote it.
		cache.delete();
		startMain();
		waitFor("the headline gallery", () -> gallery() != null);
		assertTrue(shows(FIRST));
		assertTrue(shows("2013-06-12"));
		assertTrue(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8).contains(FIRST));

		// Swiping back on the first page must leave it shown.
		swipe(3, false); // the first page is the left end
		assertTrue(shows(FIRST));
		swipe(3, true);
		assertTrue(shows(SECOND));
		for (int i = 0; i < 11; i++) { // ten more to the last page, then one past it
			swipe(5, true);
		}
		// That is the twelfth headline; the eleventh swipe went past the end and changed nothing.
		assertTrue(shows("一块木板的多种摆放方式。"));
		swipe(5, false);
		assertTrue(shows("城市墙面上的色彩与创意。"));
	}

	@Test
	public void offlineShowsTheCacheOrSaysThereIsNoData() throws Exception {
		goOffline();
		cache.delete();
		startMain();
		waitFor("the no-data toast", () -> "没有数据!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(gallery());

		cache.getParentFile().mkdirs();
		Files.write(cache.toPath(), ("[{\"title\":\"缓存\",\"content\":\"缓存里的头条\",\"url\":\"u\","
				+ "\"image\":\"http://www.images.magazine.example/img/p1.png\",\"date\":\"2013-05-01\","
				+ "\"contenturl\":\"c\"}]").getBytes(StandardCharsets.UTF_8));
		startMain();
		// Offline, the single headline written to the cache is what the gallery shows.
		waitFor("the cached headline", () -> gallery() != null && shows("缓存里的头条"));
	}

	private boolean looks(View button, int resId) {
		// Same constant state means the background came from that drawable resource.
		return main.getResources().getDrawable(resId).getConstantState() == button.getBackground().getConstantState();
	}

	@Test
	public void tappedImageOpensTheDetailThatWalksTheList() {
		startMain();
		waitFor("the headline gallery", () -> gallery() != null);
		swipe(3, true);
		// The click happens inside the tab0 activity, so the started intent is read from that
		// activity's shadow, not the application's.
		gallery().getChildAt(0).findViewById(3).performClick();
		Intent intent = shadowOf(main.getLocalActivityManager().getActivity("tab0")).getNextStartedActivity();
		HeadlineDetailActivity detail = Robolectric.buildActivity(HeadlineDetailActivity.class, intent).setup().get();
		WebView web = detail.findViewById(R.id.headline_detail_webview);
		View previous = detail.findViewById(R.id.headline_detail_previous_button);
		View next = detail.findViewById(R.id.headline_detail_next_button);
		// One swipe moved to the second headline, so the detail opens at headline 2.
		assertEquals("http://www.headlines.example/page/headline/2", shadowOf(web).getLastLoadedUrl());

		previous.performClick();
		assertEquals("http://www.headlines.example/page/headline/1", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the page has loaded
		assertEquals("竹编灯具的新生", ((TextView) detail.findViewById(R.id.headline_detail_title)).getText().toString());
		assertTrue(looks(previous, R.drawable.first_button));
		previous.performClick();
		assertEquals("已经是第一页了!", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 12; i++) { // eleven to the last, then one past it
			next.performClick();
		}
		assertEquals("已经是最后一页了!", ShadowToast.getTextOfLatestToast());
		assertEquals("http://www.headlines.example/page/headline/12", shadowOf(web).getLastLoadedUrl());
		// At the last page only next turns to last_button; previous is back to its normal look.
		assertTrue(looks(next, R.drawable.last_button) && looks(previous, R.drawable.previous_button));

		detail.findViewById(R.id.headline_detail_share_button).performClick();
		waitFor("the share popup", () -> ShadowDialog.getLatestDialog() instanceof PopupMenu
				&& ShadowDialog.getLatestDialog().isShowing());
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.mygridview);
		// Only the position selects the copy action, so no view and a zero id are passed.
		grid.performItemClick(null, PopupMenu.COPY_CONTENT, 0);
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text begins with the twelfth headline's content, followed by its link.
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("一块木板的多种摆放方式。 详情见:http"));

		detail.findViewById(R.id.headline_detail_return_button).performClick();
		assertTrue(detail.isFinishing());
	}
}
