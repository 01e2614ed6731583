// Stand-in for the share SDK's RequestResult (not served by any registry): the outcome of a user center action.
package com.umeng.socom.net.status;

public enum RequestResult {
	SUCCESS, FAIL
}
