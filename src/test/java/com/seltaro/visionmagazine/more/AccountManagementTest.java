/*
 * Drives the share-account manager reached from the More tab. A tap on an unbound row asks to sign
 * in through a confirm dialog, and a tap on a bound row deletes the binding; each row's text is
 * read back after the change. openCenter must run before list, row and tap, because they all read
 * the dialog it stores in center. tapManage opens the tab only on its first call and keeps the
 * activity in more for later calls.
 */
package com.seltaro.visionmagazine.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.widget.ListView;

import com.seltaro.visionmagazine.AppTestCase;
import com.seltaro.visionmagazine.R;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.controller.OauthHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 更多 → 分享账号管理 binds and unbinds the share accounts, kept by the share service. */
public class AccountManagementTest extends AppTestCase {

	private MoreActivity more;

	private AlertDialog center;

	/** Taps 分享账号管理 on the More tab. */
	private void tapManage() {
		// Reuses the activity between calls, so a second openCenter in the same test taps the same
		// More screen instead of starting the app again.
		if (more == null) {
			startMain();
			more = (MoreActivity) openTab(4);
		}
		((ListView) more.findViewById(R.id.more_manage_list)).getChildAt(0).performClick();
	}

	/** Opens the user center and waits until it shows the service's accounts. */
	private void openCenter() {
		tapManage();
		// The manager is taken as the newest dialog, so nothing else may open a dialog between the
		// tap and this line.
		center = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("分享账号管理", shadowOf(center).getTitle().toString());
		awaitRedraw();
	}

	private ListView list() {
		return (ListView) shadowOf(center).getView();
	}

	private String row(int position) {
		return (String) list().getAdapter().getItem(position);
	}

	private void tap(int position) {
		shadowOf(list()).performItemClick(position);
	}

	/** Waits until the list is redrawn, as it is when a task under it ends. */
	private void awaitRedraw() {
		// A one-element array, because the anonymous observer can only capture effectively final
		// locals. Only changes reported after the observer is registered set the flag.
		final boolean[] changed = { false };
		list().getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0] = true;
			}
		});
		waitFor("the list to be redrawn", () -> changed[0]);
	}

	/** Answers the sign-in stand-in's question. */
	private void signIn(String question, int button) {
		// The sign-in confirm is the newest dialog. Its message names the platform, and the button
		// passed in decides whether the binding is made.
		AlertDialog signIn = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(question, shadowOf(signIn).getMessage().toString());
		signIn.getButton(button).performClick();
		awaitRedraw();
	}

	@Test
	public void bindReopenAndUnbind() {
		openCenter();
		assertEquals("新浪微博 未绑定", row(0));
		tap(0);
		signIn("授权新浪微博?", AlertDialog.BUTTON_POSITIVE);
		assertEquals("新浪微博 已绑定", row(0));

		center.dismiss();
		openCenter();
		assertEquals("新浪微博 已绑定", row(0));
		tap(0);
		// A bound row deletes its binding instead of asking to sign in, so no dialog is answered
		// here, only the redraw awaited.
		awaitRedraw();
		assertEquals("新浪微博 未绑定", row(0));
		// Checks the local token as well as the row text, so the test shows that unbinding clears
		// both.
		assertFalse(OauthHelper.isAuthorized(more, OauthHelper.SHARE_MEDIA.SINA));
	}

	@Test
	public void refusedSignInAndFailedDeleteKeepTheState() throws Exception {
		openCenter();
		tap(1);
		// Refusing with the negative button leaves the second row unbound.
		signIn("授权腾讯微博?", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("腾讯微博 未绑定", row(1));

		tap(0);
		signIn("授权新浪微博?", AlertDialog.BUTTON_POSITIVE);
		// The account goes on the service behind the app's back: the delete answers 404.
		HttpURLConnection connection = (HttpURLConnection) new URL(
				"http://api.share-service.example/share/auth_delete/visionmagazine/").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(("uid=" + SocializeConstants.UID + "&via=sina").getBytes("UTF-8"));
		// The \A delimiter makes Scanner return the whole body as one token. An st of 200 confirms
		// that the test's own delete went through, before the app tries the same delete.
		assertEquals(200, new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getInt("st"));
		tap(0);
		awaitRedraw();
		// The failed delete keeps the local state: the row still reads bound and the token is
		// still there.
		assertEquals("新浪微博 已绑定", row(0));
		assertTrue(OauthHelper.isAuthorized(more, OauthHelper.SHARE_MEDIA.SINA));

		// Reopened, the service's list wins over the local token.
		center.dismiss();
		openCenter();
		assertEquals("新浪微博 未绑定", row(0));
	}

	@Test
	public void offlineIsToastedWithoutDialog() {
		startMain();
		more = (MoreActivity) openTab(4);
		// Remembered so that the check below can show the tap opened no new dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		goOffline();
		tapManage();
		assertEquals("没有网络，无法管理用户信息!", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());
	}
}
