/*
 * Exercises the share dialog in two ways: as the More tab opens it, and built directly with null
 * as its second argument. The first test reaches the nine-cell grid, then taps copy, mail, sms and
 * save in that order. The clipboard text is reused as the expected body for mail and sms. A save
 * is captured by registering an output stream in the shadow content resolver for the uri the first
 * insert gets, then decoding the written bytes. The second test checks that saving there gives
 * only a toast and inserts nothing.
 */
package com.seltaro.visionmagazine.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.seltaro.visionmagazine.AppTestCase;
import com.seltaro.visionmagazine.R;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share popup's cells and its local items (mail, save, copy, sms). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupMenuTest extends AppTestCase {

	/**
	 * Uses the position as the item id too. idle(0) runs what the click posted, so the toast or
	 * the started intent can be read right after.
	 */
	private static void tapCell(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
		idle(0);
	}

	/**
	 * Each call removes the next intent from the application's queue of started activities, so
	 * calls must follow the taps in the same order.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void localItemsShareTheTextWithTheShortUrl() throws Exception {
		startMain();
		Activity more = openTab(4);
		((View) findText(more.getWindow().getDecorView(), "分享创意画报!").getParent()).performClick();
		idle(0);
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.mygridview);
		String[] labels = { "新浪微博", "腾讯微博", "人人网", "QQ空间", "豆瓣网", "邮件", "保存为图片", "复制内容", "短信" };
		// Five site cells come first, then four local ones; constants such as
		// PopupMenu.COPY_CONTENT are positions in this grid.
		assertEquals(9, grid.getChildCount());
		for (int i = 0; i < 9; i++) {
			assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.item_text)).getText().toString());
		}

		tapCell(grid, PopupMenu.COPY_CONTENT);
		assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
		String text = ((ClipboardManager) more.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
		// The pattern demands a t.cn short link after the text, with its dots and parentheses
		// escaped, so copying must already have shortened the page url.
		assertTrue(text, text.matches("Hi!最近怎么样？.*来~~~点开看看吧！！！ 详情见:http://t\\.cn/\\w+ "
				+ "@示例网 \\( 发自: #创意画报# Android版 http://download\\.picmag\\.example/app \\)"));

		tapCell(grid, PopupMenu.EMAIL);
		// The mail intent arrives wrapped, carried as EXTRA_INTENT of the intent that was started,
		// as a chooser intent holds its target.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));

		tapCell(grid, PopupMenu.MMS);
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// An empty smsto: uri leaves the recipient for the user to fill in.
		assertEquals(Uri.parse("smsto:"), sms.getData());
		assertEquals(text, sms.getStringExtra("sms_body"));

		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// This must be registered before the tap, or the bytes the save writes to this uri would
		// not be captured.
		shadowOf(more.getContentResolver()).registerOutputStream(
				Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
		tapCell(grid, PopupMenu.SAVE_PICTURE);
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		Bitmap image = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
		assertEquals(96, image.getWidth()); // share_logo is 96 x 96
	}

	@Test
	public void savingWithoutABitmapOnlyToasts() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// A bare Activity with no app screens behind it; bindEvent must run before the taps so the
		// grid's clicks reach the popup's handlers.
		PopupMenu popup = new PopupMenu(activity, null, "内容", "http://www.magazine.example/page/1");
		popup.bindEvent(activity);
		popup.show();
		idle(0);
		tapCell(popup.findViewById(R.id.mygridview), PopupMenu.SAVE_PICTURE);
		assertEquals("图片为空，保存图片失败!", ShadowToast.getTextOfLatestToast());
		// No row was inserted, so nothing was written to the media store.
		assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
	}
}
