/*
 * Covers the designer tab's list and the designer detail. The list's paging comes from pull-up and
 * its refresh from pull-down. When offline, the list is read back from designer.json on external
 * storage. The detail is built from the very intent a list tap started. Previous and next walk
 * seven designers and swap in first and last button backgrounds at the ends; share saves the shown
 * image; return finishes the detail. The list field set by openDesigners is what rows and
 * footerShown read, so both may only run after it.
 */
package com.seltaro.visionmagazine.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.seltaro.visionmagazine.AppTestCase;
import com.seltaro.visionmagazine.R;
import com.seltaro.visionmagazine.common.tool.FileTool;
import com.seltaro.visionmagazine.common.ui.PopupMenu;
import com.seltaro.visionmagazine.common.ui.pull2refresh.XListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The designer tab (paging, refresh, cache) and the designer detail. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignerActivityTest extends AppTestCase {

	private XListView list;

	/** Starts the app, opens the designer tab and waits for its list. */
	private void openDesigners() {
		startMain();
		list = openTab(2).findViewById(R.id.designer_list);
		// rows and footerShown both read the adapter, so the test waits until the list has one.
		waitFor("the designer list", () -> list.getAdapter() != null);
	}

	/** Designer rows in the list (the list has one header and one footer). */
	private int rows() {
		// For example, getCount 7 means 5 designers once the header and footer are removed.
		return list.getCount() - 2;
	}

	/** Whether the footer ("查看更多", shown while pull-load is on) is visible. */
	private boolean footerShown() {
		// The footer is taken from the adapter at the last position, not from the screen, so the
		// check works even when the footer is scrolled out of view.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		return footer.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	@Test
	public void listPagesRefreshesAndIsCached() {
		openDesigners();
		// The first page holds 5 designers, and one pull-up adds the remaining 2. That leaves 7 in
		// all, after which the footer must be hidden.
		assertEquals(5, rows());
		assertTrue(footerShown());
		pullUp(list);
		assertEquals(7, rows());
		assertFalse(footerShown());

		pullDown(list);
		// Refreshing replaces the 7 rows with the first page again, which arrives asynchronously,
		// hence the wait.
		waitFor("the refreshed first page", () -> rows() == 5);
		assertTrue(footerShown());

		goOffline();
		pullDown(list);
		assertEquals("没有网络!", ShadowToast.getTextOfLatestToast());
		openDesigners(); // offline: designer.json as the first start wrote it
		assertEquals(5, rows());
		// Position 0 is the header, so position 2 is the second designer of the cached first page.
		assertEquals("陈纸 · 纸艺家", ((Designer) list.getItemAtPosition(2)).getTitle());
	}

	@Test
	public void listShorterThanAPageLoadsNoMore() throws Exception {
		goOffline();
		startMain();
		openTab(2);
		// Offline with no cache file, opening the tab can only toast.
		assertEquals("没有数据!", ShadowToast.getTextOfLatestToast());

		File cache = new File(FileTool.getSDPath() + "/visionmagazine/designer.json");
		cache.getParentFile().mkdirs();
		// Three designers are fewer than a page of five, so a pull-up must add none and the footer
		// must stay hidden.
		Files.writeString(cache.toPath(), "[" + row(1) + "," + row(2) + "," + row(3) + "]");
		openDesigners();
		assertEquals(3, rows());
		pullUp(list);
		assertEquals(3, rows());
		assertFalse(footerShown());
	}

	/**
	 * One designer as JSON, with the fields the cache file holds; i sets the image name, the title
	 * and both page urls.
	 */
	private static String row(int i) {
		return "{\"image_url\":\"http://www.images.magazine.example/img/p" + i + ".png\",\"title\":\"设计师" + i
				+ "\",\"content\":\"简介\",\"url\":\"http://www.picmag.example/page/designer/" + i
				+ "\",\"contenturl\":\"http://www.magazine-feed.example/page/designer/" + i + "\"}";
	}

	private Drawable.ConstantState look(View view) {
		return view.getBackground().getConstantState();
	}

	private Drawable.ConstantState look(int resId) {
		return main.getResources().getDrawable(resId).getConstantState();
	}

	@Test
	public void detailWalksTheDesignersAndShares() {
		openDesigners();
		// Position 2 is the second designer, so the detail must open at page/designer/2.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The started intent is built into a real DesignerDetailActivity here, because no activity
		// is launched from it on its own.
		DesignerDetailActivity detail = Robolectric.buildActivity(DesignerDetailActivity.class, intent).setup().get();
		WebView web = detail.findViewById(R.id.headline_detail_webview);
		View previous = detail.findViewById(R.id.headline_detail_previous_button);
		View next = detail.findViewById(R.id.headline_detail_next_button);
		String page = "http://www.magazine-feed.example/page/designer/";
		assertEquals(page + 2, shadowOf(web).getLastLoadedUrl());
		assertEquals(look(R.drawable.previous_button), look(previous));

		previous.performClick();
		assertEquals(page + 1, shadowOf(web).getLastLoadedUrl());
		// The title is checked only after this call, because it is read from the loaded page's
		// state.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the page has loaded
		assertEquals("林木 · 木作设计师", ((TextView) detail.findViewById(R.id.headline_detail_title)).getText().toString());
		assertEquals(look(R.drawable.first_button), look(previous));
		previous.performClick();
		assertEquals("已经是第一页了!", ShadowToast.getTextOfLatestToast());

		// From designer 1, six taps reach designer 7, and next shows next_button before each tap.
		// Only after the sixth does it switch to last_button.
		for (int i = 0; i < 6; i++) {
			assertEquals(look(R.drawable.next_button), look(next));
			next.performClick();
		}
		assertEquals(page + 7, shadowOf(web).getLastLoadedUrl());
		assertEquals(look(R.drawable.last_button), look(next));
		next.performClick();
		assertEquals("已经是最后一页了!", ShadowToast.getTextOfLatestToast());

		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		shadowOf(detail.getContentResolver()).registerOutputStream(
				Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
		detail.findViewById(R.id.headline_detail_share_button).performClick();
		// The popup opens asynchronously after the tap, so the test waits before reading its grid.
		waitFor("the share popup", () -> ShadowDialog.getLatestDialog() instanceof PopupMenu);
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.mygridview);
		grid.performItemClick(grid.getChildAt(PopupMenu.SAVE_PICTURE), PopupMenu.SAVE_PICTURE, PopupMenu.SAVE_PICTURE);
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(160, BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size()).getWidth()); // p4.png

		detail.findViewById(R.id.headline_detail_return_button).performClick();
		// Return finishes the detail instead of starting another screen.
		assertTrue(detail.isFinishing());
	}
}
