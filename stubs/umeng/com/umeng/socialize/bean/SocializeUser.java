// Stand-in for the share SDK's SocializeUser (not served by any registry): the user's accounts as the share service lists them.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

public class SocializeUser {

	public List<SnsAccount> accounts = new ArrayList<SnsAccount>();

	public SnsAccount loginAccount;

	/** The wire name of the default platform. */
	public String default_platform;
}
