/*
 * Walks every row of the More tab in one test. The share row opens a popup, and the mail row
 * starts an intent that wraps the mail. The feedback row starts the feedback screen, and the cache
 * row empties both image caches. Offline, the feedback row only shows a toast. tapRow and
 * nextStarted are shared with the other tests in this package.
 */
package com.seltaro.visionmagazine.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltaro.visionmagazine.AppTestCase;
import com.seltaro.visionmagazine.common.ui.PopupMenu;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The more tab's version and rows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreActivityTest extends AppTestCase {

	/** Taps the row showing the text, as a user does. */
	static void tapRow(View root, String text) {
		((View) findText(root, text).getParent()).performClick();
		idle(0);
	}

	static Intent nextStarted() {
		// Robolectric hands back and removes the oldest started intent, or null if there is none.
		// Each row's intent must therefore be taken before a later row's intent is checked.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void moreTabRowsDoTheirJobs() throws Exception {
		startMain();
		View root = openTab(4).getWindow().getDecorView();
		assertNotNull(findText(root, "版本:2.0"));

		tapRow(root, "分享创意画报!");
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup instanceof PopupMenu && popup.isShowing());
		popup.dismiss();

		tapRow(root, "用邮件分享给好友!");
		// The row starts a wrapper intent, and the mail itself is carried in its EXTRA_INTENT.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Hi!最近怎么样？推荐你个好东西...", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("<a href='http://download.picmag.example/app'>点击下载</a>"));

		tapRow(root, "意见反馈");
		assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());

		ImageLoader loader = ImageLoader.getInstance();
		String url = "http://cache.images.magazine.example/img/p1.png";
		// Seeds both caches under the same URL, so the clear can be checked on each: a 4x4 bitmap
		// in memory and a one-byte file on disc.
		loader.getMemoryCache().put(url, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		File cached = loader.getDiscCache().get(url);
		Files.write(cached.toPath(), new byte[] { 1 });
		tapRow(root, "清除图片缓存");
		assertEquals("清除成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(loader.getMemoryCache().keys().isEmpty());
		assertFalse(cached.exists());

		goOffline();
		tapRow(root, "意见反馈");
		assertEquals("没有网络，无法使用此功能!", ShadowToast.getTextOfLatestToast());
		// Null means that offline the row started no activity and only showed the toast.
		assertNull(nextStarted());
	}
}
