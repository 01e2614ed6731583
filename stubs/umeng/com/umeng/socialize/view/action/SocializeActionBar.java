// Stand-in for the share SDK's SocializeActionBar (not served by any registry): holds the action bar's view.
package com.umeng.socialize.view.action;

public class SocializeActionBar {

	ActionView action;
}
