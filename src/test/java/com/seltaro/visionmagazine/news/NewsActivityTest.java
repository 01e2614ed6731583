/*
 * Opens the news tab and checks its list against the served data. It covers the first page, paging
 * by pulling up, and category buttons that filter the loaded rows. It also covers refresh by
 * pulling down, the offline and failed-fetch paths that fall back to the news.json cache file, and
 * the detail screen that steps through one category. openNews must run after each startMain,
 * because news and list point at the views of the screen it opened. rows and row leave out the
 * pull-down header, so index 0 is the first news row.
 */
package com.seltaro.visionmagazine.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltaro.visionmagazine.AppTestCase;
import com.seltaro.visionmagazine.R;
import com.seltaro.visionmagazine.common.tool.FileTool;
import com.seltaro.visionmagazine.common.ui.PopupMenu;

import java.io.File;
import java.net.ProxySelector;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The news list with its categories, paging, refresh and cache, and the news detail. */
public class NewsActivityTest extends AppTestCase {

	private NewsActivity news;
	private ListView list;

	private void openNews() {
		news = (NewsActivity) openTab(1);
		list = (ListView) find(news.getWindow().getDecorView(), ListView.class);
	}

	/**
	 * Depth-first with children in order, so the first matching view under root is returned, or
	 * null if none matches.
	 */
	private static View find(View root, Class<?> cls) {
		if (cls.isInstance(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The news rows the list shows, without its header and footer. */
	private int rows() {
		// getCount includes headers and footers. For example, a count of 7 with one header and one
		// footer gives 5 news rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The news of a row; list position 0 is the pull-down header. */
	private News row(int index) {
		return (News) list.getItemAtPosition(index + 1);
	}

	private Drawable.ConstantState look(int resId) {
		// Drawables loaded from the same resource share one constant state, so comparing states
		// tells which drawable a view shows.
		return news.getResources().getDrawable(resId).getConstantState();
	}

	@Test
	public void listShowsTheFirstPageOfNews() {
		startMain();
		openNews();
		waitFor("news rows", () -> rows() > 0);
		assertEquals(5, rows());
		assertEquals("毛线编织课", row(0).getTitle());
		assertEquals("瓶盖拼贴画", row(4).getTitle());
		assertNotNull(findText(list, "毛线编织课"));
		assertNotNull(findText(list, "周末一起学习基础针法。"));
		// A successful fetch also writes the cache file that the offline tests read.
		assertTrue(new File(FileTool.getSDPath() + "/visionmagazine/news.json").exists());
	}

	@Test
	public void categoriesFilterAndPageToTheirEnd() {
		startMain();
		openNews();
		waitFor("news rows", () -> rows() > 0);
		// Each pull up loads the next page: 5 rows, then 10, then 13 when the last page is short.
		// After the last page the load-more text is gone.
		pullUp(list);
		assertEquals(10, rows());
		pullUp(list);
		assertEquals(13, rows());
		assertNull(findText(list, "查看更多"));

		// Scrolls first, so the return to all categories can be checked to restore this position.
		drag(list, 20, 340);
		int scrolled = list.getFirstVisiblePosition();
		TextView shougong = findText(news.getWindow().getDecorView(), "手工");
		shougong.performClick();
		idle(100);
		assertEquals(look(R.drawable.top_nav_select_background), shougong.getBackground().getConstantState());
		// Filtering works on the 13 rows already loaded. Four of them belong to this category,
		// each with type 1.
		assertEquals(4, rows());
		for (int i = 0; i < 4; i++) {
			assertEquals("1", row(i).getType());
		}
		findText(news.getWindow().getDecorView(), "艺术").performClick();
		idle(100);
		assertEquals(3, rows());
		assertEquals("3", row(2).getType());
		findText(news.getWindow().getDecorView(), "所有").performClick();
		idle(100);
		assertEquals(13, rows());
		// pointToPosition at y=1 gives the row at the top of the list, which must be the one shown
		// before filtering.
		assertEquals(scrolled, list.pointToPosition(10, 1));
	}

	@Test
	public void pullingDownRefreshesFromTheServer() {
		startMain();
		openNews();
		waitFor("news rows", () -> rows() > 0);
		pullUp(list);
		assertEquals(10, rows());
		File cache = new File(FileTool.getSDPath() + "/visionmagazine/news.json");
		// With the cache deleted, the file can only reappear if the pull down fetches again. The
		// refresh then drops back to the first page of 5.
		cache.delete();
		list.setSelection(0);
		idle(100);
		pullDown(list);
		waitFor("refresh", () -> cache.exists() && rows() == 5);
	}

	@Test
	public void offlineShowsTheCacheOrNoData() {
		startMain();
		openNews();
		waitFor("news rows", () -> rows() > 0);
		goOffline();
		// Starting again offline makes the list come from the cache written by the online load
		// above.
		startMain();
		openNews();
		waitFor("cached rows", () -> rows() > 0);
		assertEquals("毛线编织课", row(0).getTitle());
		pullDown(list);
		assertEquals("没有网络!", ShadowToast.getTextOfLatestToast());

		// With no cache either, the screen reports that there is no data instead of showing rows.
		new File(FileTool.getSDPath() + "/visionmagazine/news.json").delete();
		startMain();
		openNews();
		waitFor("no data", () -> "没有数据!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedFetchShowsTheCache() {
		startMain();
		openNews();
		waitFor("news rows", () -> rows() > 0);
		ProxySelector direct = ProxySelector.getDefault();
		// The default selector is swapped so that the fetch fails without going offline. It is put
		// back in finally, so later tests connect as before.
		ProxySelector.setDefault(UNREACHABLE);
		try {
			startMain();
			openNews();
			waitFor("cached rows", () -> rows() == 5);
		} finally {
			ProxySelector.setDefault(direct);
		}
	}

	@Test
	public void aCategoryWithoutNewsShowsNoRows() throws Exception {
		goOffline();
		File cache = new File(FileTool.getSDPath() + "/visionmagazine/news.json");
		cache.getParentFile().mkdirs();
		// The cache holds a single row of type 1, so another category has nothing to show.
		Files.writeString(cache.toPath(), "[{\"type\":\"1\",\"title\":\"毛线编织课\",\"content\":\"针法\","
				+ "\"image\":\"http://www.images.magazine.example/img/p4.png\",\"url\":\"u\",\"contenturl\":\"c\"}]");
		startMain();
		openNews();
		waitFor("cached rows", () -> rows() == 1);
		findText(news.getWindow().getDecorView(), "艺术").performClick();
		idle(100);
		assertEquals(0, rows());
	}

	@Test
	public void detailWalksTheCategoryAndShares() {
		startMain();
		openNews();
		waitFor("news rows", () -> rows() > 0);
		findText(news.getWindow().getDecorView(), "手工").performClick();
		idle(100);
		// Position 0 is the header, so position 2 is the category's second news row, whose page is
		// number 4.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		WebView web = detail.findViewById(R.id.headline_detail_webview);
		assertEquals("http://www.magazine.example/page/news/4", shadowOf(web).getLastLoadedUrl());

		detail.findViewById(R.id.headline_detail_previous_button).performClick();
		assertEquals("http://www.magazine.example/page/news/1", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the page has loaded
		assertEquals("毛线编织课", ((TextView) detail.findViewById(R.id.headline_detail_title)).getText().toString());
		detail.findViewById(R.id.headline_detail_previous_button).performClick();
		assertEquals("已经是第一页了!", ShadowToast.getTextOfLatestToast());
		// At the first row, the previous button shows the first-page drawable.
		assertEquals(look(R.drawable.first_button), detail.findViewById(R.id.headline_detail_previous_button).getBackground().getConstantState());
		// The category has four rows and the walk starts at the first. Three taps reach the last
		// row, and the fourth only shows the last-page toast.
		for (int i = 0; i < 4; i++) {
			detail.findViewById(R.id.headline_detail_next_button).performClick();
		}
		assertEquals("http://www.magazine.example/page/news/11", shadowOf(web).getLastLoadedUrl());
		assertEquals("已经是最后一页了!", ShadowToast.getTextOfLatestToast());
		assertEquals(look(R.drawable.last_button), detail.findViewById(R.id.headline_detail_next_button).getBackground().getConstantState());

		detail.findViewById(R.id.headline_detail_share_button).performClick();
		waitFor("share popup", () -> ShadowDialog.getLatestDialog() instanceof PopupMenu);
		detail.findViewById(R.id.headline_detail_return_button).performClick();
		assertTrue(detail.isFinishing());
	}
}
