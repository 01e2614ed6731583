// Stand-in for the share SDK's ResourceHelper (not served by any registry): looks resources up by name.
package com.umeng.socialize.common;

import android.content.Context;

import java.util.Locale;

public class ResourceHelper {

	public static enum ResourceType {
		STRING, ID, LAYOUT
	}

	public static int getResourceId(Context context, ResourceType type, String name) {
		return context.getResources().getIdentifier(name, type.name().toLowerCase(Locale.US), context.getPackageName());
	}
}
