/*
 * Shares from the share popup's grid and checks the result in two places: the toast and the last
 * line of a shares record file that the test reads back. The first share on a platform goes
 * through a sign-in confirm and then a share dialog, while a later share posts at once. A refused
 * sign-in, no network, or an unreachable share service posts nothing, which the tests check by an
 * unchanged record count.
 */
package com.umeng.socialize.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import com.seltaro.visionmagazine.AppTestCase;
import com.seltaro.visionmagazine.R;
import com.seltaro.visionmagazine.common.ui.PopupMenu;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing to a platform of the share grid through the share SDK's tasks to the share service stand-in. */
public class DirectShareTest extends AppTestCase {

	private static final Path SHARES = Paths.get("target/stub-server/shares.jsonl");

	/** The shares the service has recorded so far, one JSON object a line. */
	private static List<String> shares() {
		try {
			// A missing file means no shares yet. The IOException is rethrown unchecked, so
			// callers need not declare it.
			return Files.exists(SHARES) ? Files.readAllLines(SHARES) : new ArrayList<String>();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Taps 分享创意画报! on the More tab and returns the share popup. */
	private static PopupMenu openPopup(Activity more) {
		((View) findText(more.getWindow().getDecorView(), "分享创意画报!").getParent()).performClick();
		return (PopupMenu) ShadowDialog.getLatestDialog();
	}

	private static void tap(Dialog popup, String cell) {
		idle(0);
		GridView grid = popup.findViewById(R.id.mygridview);
		View item = (View) findText(grid, cell).getParent();
		// The position comes from the cell's own view, so the click hits the cell that shows the
		// text, whatever the grid's order.
		grid.performItemClick(item, grid.getPositionForView(item), 0);
		idle(0);
	}

	/** Waits for the share's result toast, the app's toast number n, and answers the service's last record. */
	private static JSONObject posted(int n) throws JSONException {
		// The wait counts toasts instead of reading the latest text, so an earlier success toast
		// cannot end it. Callers pass the count taken at the start plus the number of shares made
		// so far.
		waitFor("the share result", () -> ShadowToast.shownToastCount() == n);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		List<String> shares = shares();
		return new JSONObject(shares.get(shares.size() - 1));
	}

	@Test
	public void firstShareSignsInThenSharesPostAtOnce() throws Exception {
		startMain();
		Activity more = openTab(4);
		int before = shares().size();
		int toasts = ShadowToast.shownToastCount();
		tap(openPopup(more), "新浪微博");
		AlertDialog signIn = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("授权新浪微博?", shadowOf(signIn).getMessage().toString());
		signIn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the share dialog", () -> ShadowDialog.getLatestDialog() != signIn);
		// The share dialog is the first dialog after the sign-in, and its share button sends.
		findText(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "分享").performClick();
		JSONObject share = posted(toasts + 1);
		assertEquals("sina", share.getString("platform"));
		assertTrue(share.getString("text"), share.getString("text").startsWith("Hi!最近怎么样？"));
		// The popup opened from the More tab carries an image, so the decoded picture has a
		// positive size.
		assertTrue(share.getInt("imageBytes") > 0);

		PopupMenu popup = openPopup(more);
		tap(popup, "新浪微博");
		// Already signed in, so no new dialog opens and the post goes out from the popup itself.
		assertSame(popup, ShadowDialog.getLatestDialog());
		assertEquals(share.getString("text"), posted(toasts + 2).getString("text"));

		// the detail screens open the popup without an image when theirs failed to load: text only
		PopupMenu bare = new PopupMenu(more, null, "纸上建筑", "http://www.picmag.example/page/headline/2");
		bare.bindEvent(more);
		bare.show();
		tap(bare, "新浪微博");
		// Zero image bytes means that the request carried no picture.
		assertEquals(0, posted(toasts + 3).getInt("imageBytes"));
		// Three shares in this test, and each left one record.
		assertEquals(before + 3, shares().size());
	}

	@Test
	public void refusedSignInOrNoNetworkPostsNothing() {
		startMain();
		Activity more = openTab(4);
		int before = shares().size();
		tap(openPopup(more), "腾讯微博");
		AlertDialog signIn = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("授权腾讯微博?", shadowOf(signIn).getMessage().toString());
		signIn.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertEquals("授权失败，请重试", ShadowToast.getTextOfLatestToast());
		// The sign-in is still the newest dialog, so no share dialog followed the refusal.
		assertSame(signIn, ShadowDialog.getLatestDialog());

		goOffline();
		PopupMenu popup = openPopup(more);
		tap(popup, "新浪微博");
		assertEquals("没有网络，无法分享！", ShadowToast.getTextOfLatestToast());
		assertSame(popup, ShadowDialog.getLatestDialog());
		assertEquals(before, shares().size());
	}

	@Test
	public void shareServiceUnreachableFailsWith104() {
		startMain();
		Activity more = openTab(4);
		int before = shares().size();
		// signed in on an earlier run of the app, which now starts with its entity not yet fetched
		OauthHelper.saveUsid(more, OauthHelper.SHARE_MEDIA.SINA, "usid-earlier");
		// Marks the entity as not fetched, so the share must first reach the share service, which
		// the selector below blocks.
		SocializeController.getController("分享", SocializeController.RequestType.SOCIAL).entity.initialized = false;
		ProxySelector system = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Only the share service's hosts go to UNREACHABLE, and every other host is routed
				// as before.
				return uri.getHost().endsWith("share-service.example")
						? UNREACHABLE.select(uri) : system.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			tap(openPopup(more), "新浪微博");
			waitFor("the failure toast", () -> "分享失败(-104)".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restored in finally, so a failed wait cannot leave later tests without the share
			// service.
			ProxySelector.setDefault(system);
		}
		assertEquals(before, shares().size());
	}
}
