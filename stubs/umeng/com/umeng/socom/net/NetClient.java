// Stand-in for the share SDK's NetClient (not served by any registry): sends a request to the share service over HTTP.
package com.umeng.socom.net;

import android.util.Log;

import com.umeng.socialize.request.base.BaseRequest;
import com.umeng.socialize.request.base.BaseResponse;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class NetClient {

	/**
	 * Sends the request (GET with the params in the query, POST with them as the form) and answers
	 * its response class made from the reply, or from {} when there is none.
	 */
	@SuppressWarnings("unchecked")
	public <T extends BaseResponse> T execute(BaseRequest request, int logType) {
		JSONObject reply = new JSONObject();
		try {
			String query = request.getQuery();
			boolean get = request.method == BaseRequest.HttpMethod.GET;
			HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl() + (get ? "?" + query : ""))
					.openConnection();
			if (!get) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				connection.getOutputStream().write(query.getBytes("UTF-8"));
			}
			reply = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			Log.w("NetClient", "request " + logType + " failed", e);
		}
		try {
			T response = (T) request.responseClass.getConstructor(JSONObject.class).newInstance(reply);
			response.parseJsonObject();
			return response;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
