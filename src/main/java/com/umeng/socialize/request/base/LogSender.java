/*
 * Runs a request through NetClient against the fixed log URL, passing the request's log type.
 */
package com.umeng.socialize.request.base;

import com.umeng.socom.net.NetClient;

public class LogSender extends NetClient {

	public final static String logUrl = "http://log.share-service.example/";
	
	public  BaseResponse send(BaseRequest request) {
		request.setBaseUrl(logUrl);
		return super.execute(request, request.logType);
	}
}
