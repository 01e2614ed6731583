/*
 * Drives the main screen through the shared test base: each test starts it, then checks it. The
 * checks are the five tab titles and which tab carries the selected background, that Back opens a
 * confirmation dialog whose negative button leaves the activity running, and that a connectivity
 * broadcast sent while offline raises a toast. Backgrounds are compared by their ConstantState,
 * because each getDrawable call returns a new Drawable object.
 */
package com.seltaro.visionmagazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.seltaro.visionmagazine.designer.DesignerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The five tabs, the highlight, Back's exit question and the network-loss toast. */
public class MainActivityTest extends AppTestCase {

	/**
	 * Drawables loaded from the same resource share one constant state, so assertEquals on this
	 * value tells two resources apart where the Drawable objects themselves would never be equal.
	 */
	private Drawable.ConstantState look(int resId) {
		return main.getResources().getDrawable(resId).getConstantState();
	}

	private void assertHighlighted(int selected) {
		TabWidget tabs = tabHost().getTabWidget();
		for (int i = 0; i < 5; i++) {
			// Exactly one of the five tabs may carry select_tab_item. For selected = 2, tabs 0, 1,
			// 3 and 4 must all show tab_bg.
			int expected = i == selected ? R.drawable.select_tab_item : R.drawable.tab_bg;
			assertEquals("tab " + i, look(expected), tabs.getChildAt(i).getBackground().getConstantState());
		}
	}

	@Test
	public void tabsSwitchAndMoveTheHighlight() {
		startMain();
		TabWidget tabs = tabHost().getTabWidget();
		assertEquals(5, tabs.getTabCount());
		String[] titles = { "头条", "资讯", "设计师", "商品", "更多" };
		for (int i = 0; i < 5; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.tabitem_title)).getText().toString());
		}
		// Guards the highlight checks: if both drawables shared a constant state,
		// assertHighlighted would pass whichever tab was selected.
		assertNotEquals(look(R.drawable.select_tab_item), look(R.drawable.tab_bg));
		assertHighlighted(0);

		// Index 2 is the third title, and the activity the tab hosts must be the designer screen.
		assertTrue(openTab(2) instanceof DesignerActivity);
		assertEquals(2, tabHost().getCurrentTab());
		assertHighlighted(2);
	}

	@Test
	public void backAsksBeforeLeaving() {
		startMain();
		// Only a key-down is dispatched, so the dialog must appear from the down event alone.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您确定要退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Lets work posted by the button click run before the dialog and the activity state are
		// checked.
		idle(0);
		assertTrue(!dialog.isShowing() && !main.isFinishing());
	}

	@Test
	public void losingTheNetworkIsToasted() {
		startMain();
		goOffline();
		// The broadcast goes out after the connection is switched off, so the receiver sees the
		// offline state; idle(100) gives it time to post the toast.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(100);
		assertEquals("您的网络连接已中断", ShadowToast.getTextOfLatestToast());
	}
}
