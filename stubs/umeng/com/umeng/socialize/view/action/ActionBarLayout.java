// Stand-in for the share SDK's ActionBarLayout (not served by any registry): the action bar's view with its progress view.
package com.umeng.socialize.view.action;

import android.content.Context;
import android.view.View;

public class ActionBarLayout extends ActionView {

	View progressView;

	public ActionBarLayout(Context context) {
		super(context);
	}
}
