// Stand-in for the share SDK's SocializeBaseView (not served by any registry): the base of its social views.
package com.umeng.socialize.view.action;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SocializeBaseView extends FrameLayout {

	public SocializeBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SocializeBaseView(Context context) {
		super(context);
	}

	public void onViewLoad() {
	}

	public void onViewUpdate() {
	}

	public Activity getActivity() {
		return (Activity) getContext();
	}
}
