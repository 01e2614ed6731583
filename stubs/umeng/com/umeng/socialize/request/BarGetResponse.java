// Stand-in for the share SDK's BarGetResponse (not served by any registry): the entity the share service gives.
package com.umeng.socialize.request;

import com.umeng.socialize.request.base.BaseResponse;

import org.json.JSONObject;

/**
 * @see BarGetRequest
 */
public class BarGetResponse extends BaseResponse {

	public String entityKey;

	public String sessionID;

	public BarGetResponse(JSONObject json) {
		super(json);
	}

	@Override
	public void parseJsonObject() {
		if (jsonData != null) {
			entityKey = jsonData.optString("ek");
			sessionID = jsonData.optString("sid");
		}
	}
}
