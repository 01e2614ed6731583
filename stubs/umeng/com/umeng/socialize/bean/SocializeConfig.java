// Stand-in for the share SDK's controller configuration (not served by any registry; the type SocializeController.getConfig returns).
package com.umeng.socialize.bean;

public class SocializeConfig {

	/** The user center brings the local authorizations in line with the service's accounts. */
	public boolean isSyncUserInfo() {
		return true;
	}
}
