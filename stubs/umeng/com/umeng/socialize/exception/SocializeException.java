// Stand-in for the share SDK's SocializeException (not served by any registry): a failed operation.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	public SocializeException(String message) {
		super(message);
	}

	public SocializeException(int code, String message) {
		super(code + " " + message);
	}
}
