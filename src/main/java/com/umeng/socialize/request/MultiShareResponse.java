/*
 * Parses a multi-share reply into a map from each platform to its status code. The base class
 * first parses the common fields, then this class reads one nested object per platform.
 */
package com.umeng.socialize.request;

import com.umeng.socialize.controller.OauthHelper;
import com.umeng.socialize.request.base.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiShareResponse extends BaseResponse {
	/**
	 * 每个平台返回状况
	 */
	public Map<OauthHelper.SHARE_MEDIA, Integer> mediaStatus;

	public MultiShareResponse(JSONObject object) {
		super(object);
	}

	@Override
	public void parseJsonObject() {
		super.parseJsonObject();

		mediaStatus = new HashMap<OauthHelper.SHARE_MEDIA, Integer>();

		OauthHelper.SHARE_MEDIA[] medias = OauthHelper.SHARE_MEDIA.values();
		if (medias != null) {

			for (OauthHelper.SHARE_MEDIA media : medias) {

				String key = media.toString();

				// Only platforms whose name appears as a key are recorded. A missing st reads as
				// 0, and a value that is not a JSON object is skipped.
				if (jsonObject.has(key)) {
					try {
						JSONObject u = jsonObject.getJSONObject(key);

						int sta = u.optInt("st");
						mediaStatus.put(media, sta);
					} catch (JSONException e) {
					}
				}
			}
		}
	}
}
