// Stand-in for the share SDK's PlatformEntry (not served by any registry): one platform of the user center.
package com.umeng.socialize.bean;

public class PlatformEntry {

	/** The wire name of the platform. */
	public final String platformName;

	public boolean authorized;

	public String usid;

	public SnsAccount account;

	public boolean isDefault;

	public PlatformEntry(String platformName) {
		this.platformName = platformName;
	}
}
