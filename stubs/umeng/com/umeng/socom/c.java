// Stand-in for the share SDK's resource lookup class c (not served by any registry): ids and layouts by name.
package com.umeng.socom;

import android.content.Context;

public class c {

	private final Context context;

	private c(Context context) {
		this.context = context;
	}

	public static c a(Context context) {
		return new c(context);
	}

	/** An R.id by name. */
	public int b(String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	/** An R.layout by name. */
	public int d(String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}
}
