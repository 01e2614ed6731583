/*
 * Tests the goods tab, whose sub-tabs (new, hot and catalogs) share one XListView, along with a
 * category's goods and the goods detail. Static helpers find that list depth-first, read the goods
 * ids it holds, tap the row showing a text, and build the activity the app asked to start. The
 * tests cover paging to the end until the footer goes, hot goods keeping their rows and scroll
 * place across tab switches, and a category's pages with one change notice each. They also cover
 * an empty category, results dropped for a tab already left, the detail and share, and catalogs
 * read from a saved copy. That last test replaces the default ProxySelector and always restores it
 * in finally.
 */
package com.seltaro.visionmagazine.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.seltaro.visionmagazine.AppTestCase;
import com.seltaro.visionmagazine.R;
import com.seltaro.visionmagazine.common.ui.PopupMenu;
import com.seltaro.visionmagazine.common.ui.pull2refresh.XListView;

import java.io.ByteArrayOutputStream;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The goods tabs, a category's goods and the goods detail. */
public class GoodsActivityTest extends AppTestCase {

	/**
	 * Depth-first in child order, returning the first XListView found, or null when the tree has
	 * none.
	 */
	static XListView list(View root) {
		if (root instanceof XListView) {
			return (XListView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				XListView found = list(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The goods ids of the rows the list knows of (its own count: it learns of new rows when told). */
	static List<String> ids(XListView list) {
		List<String> ids = new ArrayList<String>();
		// Only the range between headers and footers is read, and each item is cast to Goods, so
		// this may only be called while the list shows goods.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			ids.add(((Goods) list.getItemAtPosition(i)).getGoodsid());
		}
		return ids;
	}

	/** The list's own child (a row, or the footer) that shows the text. */
	static View rowOf(XListView list, String text) {
		View row = findText(list, text);
		// Climbs until the view is a direct child of the list, the view getPositionForView and
		// item clicks expect. The text must be shown in the list, since findText's result is used
		// without a null check.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** Taps the row of the list that shows the text. */
	static void tapRow(XListView list, String text) {
		View row = rowOf(list, text);
		int position = list.getPositionForView(row);
		// The item id comes from the list itself, so the click carries what a real tap would pass.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The activity the app asked to start, started as the phone does. */
	static <T extends Activity> T started(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The class is checked before building, so a tap that started the wrong screen fails here
		// with both names shown.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The started intent is built into a real activity here, the same way a launch would
		// create it from that intent.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void newGoodsPageToTheEnd() {
		startMain();
		Activity goods = openTab(3);
		XListView list = list(goods.getWindow().getDecorView());
		waitFor("first page", () -> ids(list).size() == 5);
		// The new goods ids step by 4 from 1001, five to a page.
		assertEquals(Arrays.asList("1001", "1005", "1009", "1013", "1017"), ids(list));
		pullUp(list);
		waitFor("second page", () -> ids(list).size() == 10);
		pullUp(list);
		// 13 = 5 + 5 + 3. The last page is short, so the footer with its load-more text must be
		// gone.
		waitFor("last page", () -> ids(list).size() == 13);
		assertEquals(Arrays.asList("1001", "1005", "1009", "1013", "1017", "1021", "1025", "1029", "1033", "1037",
				"1041", "1045", "1049"), ids(list));
		assertNull(findText(list, "查看更多"));
	}

	@Test
	public void hotKeepsItsRowsAndPlaceAndPullDownReloads() {
		startMain();
		View root = openTab(3).getWindow().getDecorView();
		XListView list = list(root);
		waitFor("new goods", () -> ids(list).size() == 5);
		findText(root, "热卖").performClick();
		// The size alone cannot tell the tabs apart, since the new goods also number 5, so the
		// first id 1002 is checked too.
		waitFor("hot goods", () -> ids(list).size() == 5 && ids(list).get(0).equals("1002"));
		pullUp(list);
		waitFor("hot second page", () -> ids(list).size() == 10);
		// From position 1, a drag from near the bottom to near the top scrolls the list. The first
		// visible position must then be past 1, so the later position check proves the scroll
		// place was kept.
		list.setSelection(1);
		idle(0);
		drag(list, list.getHeight() - 10, 10);
		int first = list.pointToPosition(10, 10);
		assertTrue("scrolled", first > 1);
		findText(root, "新品").performClick();
		idle(0);
		assertEquals("1001", ids(list).get(0));
		findText(root, "热卖").performClick();
		idle(0);
		// No loading dialog shows, so the hot rows were reused rather than fetched again.
		assertTrue("no reload", !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(10, ids(list).size());
		assertEquals(first, list.pointToPosition(10, 10));
		// Scrolls back to the top so the pull-down reaches the header and reloads, leaving only
		// the first page of 5.
		list.setSelection(0);
		idle(0);
		pullDown(list);
		waitFor("hot reloaded", () -> ids(list).size() == 5);
	}

	@Test
	public void catalogShowsItsGoodsPagedToTheEnd() {
		startMain();
		View root = openTab(3).getWindow().getDecorView();
		XListView catalogs = list(root);
		findText(root, "类别").performClick();
		waitFor("catalogs", () -> findText(catalogs, "手工布艺") != null);
		tapRow(catalogs, "手工布艺");
		CatalogContentActivity catalog = started(CatalogContentActivity.class);
		assertEquals("手工布艺", ((TextView) catalog.findViewById(R.id.catalog_title)).getText().toString());
		XListView list = list(catalog.getWindow().getDecorView());
		waitFor("first page", () -> ids(list).size() == 5);
		// A one-element array lets the anonymous observer count the notices.
		int[] told = { 0 };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0]++;
			}
		});
		pullUp(list);
		waitFor("second page", () -> ids(list).size() == 10);
		// Exactly one notice for the second page: a second one, or none, fails here.
		assertEquals("the list is told of the second page", 1, told[0]);
		pullUp(list);
		// 12 = 5 + 5 + 2, and the category's ids run from 1014 to 1025 in order.
		waitFor("last page", () -> ids(list).size() == 12);
		assertEquals(Arrays.asList("1014", "1015", "1016", "1017", "1018", "1019", "1020", "1021", "1022", "1023",
				"1024", "1025"), ids(list));
		assertNull(findText(list, "查看更多"));
	}

	@Test
	public void categoryWithoutGoodsLoadsNoMore() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatalogContentActivity.class)
				.putExtra("catalogId", "5").putExtra("catalogName", "新品预告"); // the server has no goods in it
		CatalogContentActivity catalog = Robolectric.buildActivity(CatalogContentActivity.class, intent).setup().get();
		XListView list = list(catalog.getWindow().getDecorView());
		waitFor("the empty list", () -> list.getAdapter() != null);
		assertNull(findText(list, "查看更多"));
		pullUp(list);
		// After a pull-up, no loading dialog is showing, which means no page request was made.
		assertFalse("no page is asked for", ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aResultForATabLeftMeanwhileIsDropped() throws Exception {
		startMain();
		View root = openTab(3).getWindow().getDecorView();
		XListView list = list(root);
		waitFor("new goods", () -> ids(list).size() == 5);
		findText(root, "类别").performClick();
		waitFor("catalogs", () -> findText(list, "手工布艺") != null);
		findText(root, "新品").performClick();
		// Scrolls near the end so the footer row is laid out and rowOf can find its text.
		list.setSelection(list.getCount() - 2);
		idle(0);
		rowOf(list, "查看更多").performClick(); // the next page of new goods is asked for,
		findText(root, "热卖").performClick(); // then the hot goods,
		findText(root, "类别").performClick(); // and the user goes on to the catalogs before either arrives
		// Real time passes so both answers come back while the catalogs are shown; idle(0) then
		// delivers them.
		Thread.sleep(1500);
		idle(0);
		// Positions 1 to getCount() - 2 skip the header and footer. Every one must still be a
		// Catalog, so neither late goods result replaced the catalogs.
		for (int i = 1; i < list.getCount() - 1; i++) {
			assertTrue(list.getItemAtPosition(i) instanceof Catalog);
		}
		findText(root, "热卖").performClick();
		waitFor("hot goods loaded again", () -> ids(list).size() == 5 && ids(list).get(0).equals("1002"));
		findText(root, "新品").performClick();
		idle(0);
		// The new goods still hold exactly their first page, so the late second page was not
		// appended either.
		assertEquals(Arrays.asList("1001", "1005", "1009", "1013", "1017"), ids(list));
	}

	@Test
	public void goodsDetailShowsThePageAndShares() {
		startMain();
		View root = openTab(3).getWindow().getDecorView();
		XListView list = list(root);
		waitFor("new goods", () -> findText(list, "竹编灯罩") != null);
		tapRow(list, "竹编灯罩");
		GoodsDetailActivity detail = started(GoodsDetailActivity.class);
		WebView web = detail.findViewById(R.id.headline_detail_webview);
		assertEquals("http://www.shop.example/page/goods/1001", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the page has loaded
		assertEquals("竹编灯罩", ((TextView) detail.findViewById(R.id.headline_detail_title)).getText().toString());

		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		shadowOf(detail.getContentResolver()).registerOutputStream(
				Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
		detail.findViewById(R.id.headline_detail_share_button).performClick();
		waitFor("share popup", () -> ShadowDialog.getLatestDialog() instanceof PopupMenu && ShadowDialog.getLatestDialog().isShowing());
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.mygridview);
		grid.performItemClick(grid.getChildAt(PopupMenu.SAVE_PICTURE), PopupMenu.SAVE_PICTURE, PopupMenu.SAVE_PICTURE);
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast()); // the popup has the goods image

		detail.findViewById(R.id.headline_detail_return_button).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void catalogsFallBackToTheSavedCopy() {
		// The default selector is restored in finally, so later tests reach the network even if an
		// assertion fails.
		ProxySelector direct = ProxySelector.getDefault();
		try {
			startMain();
			View root = openTab(3).getWindow().getDecorView();
			XListView list = list(root);
			waitFor("new goods", () -> ids(list).size() == 5);
			ProxySelector.setDefault(UNREACHABLE);
			findText(root, "类别").performClick();
			// With the proxy unreachable and nothing saved yet, the catalog tab can only toast.
			waitFor("no saved copy yet", () -> "没有数据!".equals(ShadowToast.getTextOfLatestToast()));
			ProxySelector.setDefault(direct);
			// With the direct selector back, the pull-down fetches the catalogs, which the test
			// then expects to find again from a saved copy.
			pullDown(list);
			waitFor("catalogs fetched and saved", () -> findText(list, "家居饰品") != null);

			// The second start runs with the unreachable selector, so the catalogs it shows can
			// only come from the copy saved above.
			startMain();
			View again = openTab(3).getWindow().getDecorView();
			XListView catalogs = list(again);
			waitFor("new goods", () -> ids(catalogs).size() == 5);
			ProxySelector.setDefault(UNREACHABLE);
			findText(again, "类别").performClick();
			waitFor("saved catalogs", () -> findText(catalogs, "家居饰品") != null);
			for (String name : new String[] { "手工布艺", "创意文具", "艺术印品" }) {
				assertNotNull(name, findText(catalogs, name));
			}
		} finally {
			ProxySelector.setDefault(direct);
		}
	}

	@Test
	public void withoutNetworkGoodsSaySo() {
		startMain();
		goOffline();
		openTab(3);
		// Opening the goods tab offline toasts and shows no list.
		assertEquals("没有网络,无法查看商品信息!", ShadowToast.getTextOfLatestToast());
	}
}
