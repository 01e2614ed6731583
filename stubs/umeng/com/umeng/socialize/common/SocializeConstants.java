// Stand-in for the share SDK's SocializeConstants (not served by any registry): the current user.
package com.umeng.socialize.common;

public class SocializeConstants {

	/** The current user's id, set on entity init (EntityController.actionBarInit). */
	public static String UID;
}
