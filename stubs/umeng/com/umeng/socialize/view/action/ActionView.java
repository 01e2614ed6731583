// Stand-in for the share SDK's ActionView (not served by any registry): the action bar's view.
package com.umeng.socialize.view.action;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.umeng.socialize.bean.SocializeEntity;

public class ActionView extends FrameLayout {

	View actionButton;

	View contentView;

	public ActionView(Context context) {
		super(context);
	}

	void actionBarChange(SocializeEntity entity) {
	}
}
