// Stand-in for the share SDK's BaseResponse (not served by any registry): a share service reply {"st":..,"data":{..}}.
package com.umeng.socialize.request.base;

import org.json.JSONObject;

public class BaseResponse {

	protected static final String TAG = BaseResponse.class.getName();

	/** The whole reply. */
	protected JSONObject jsonObject;

	/** The reply's "data", null when absent. */
	protected JSONObject jsonData;

	/** The reply's "st": 200 on success, -102 when there was no reply. */
	public int st;

	public BaseResponse(JSONObject json) {
		jsonObject = json;
		jsonData = json.optJSONObject("data");
		st = json.optInt("st", -102);
	}

	/** Reads the subclass's fields from the reply. */
	public void parseJsonObject() {
	}
}
