/*
 * Builds one POST request that shares content to several platforms at once, with a path made from
 * the app key and the entity key. buildParams packs the per-platform user ids into one JSON string
 * and adds optional text and location. Any image goes into a separate byte-array map. The reply is
 * parsed as a MultiShareResponse.
 */
package com.umeng.socialize.request;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.bean.SNSPair;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.ULocation;
import com.umeng.socialize.common.SocializeUtils;
import com.umeng.socialize.request.base.BaseRequest;
import com.umeng.socialize.request.constants.ParamKeys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多个分享
 */
public class MultiShareAddRequest extends BaseRequest {
	private SocializeEntity entity;
	private String content;
	private byte[] image;
	private ULocation location;
	private SNSPair[] snsPairs;

	private static final String PATH = "/share/multi_add/";
	private static final int ACTION_CODE = 17;

	public MultiShareAddRequest(Context context, SocializeEntity entity, String content, SNSPair[] snsPairs, byte[] image, ULocation location) {

		super(context, "", MultiShareResponse.class, entity, ACTION_CODE, HttpMethod.POST);
		this.context = context;
		this.entity = entity;
		this.image = image;
		this.content = content;
		this.location = location;
		this.snsPairs = snsPairs;
	}

	@Override
	protected String getPath() {
		return PATH + SocializeUtils.getAppKey(context) + "/" + entity.entityKey + "/";
	}

	@Override
	protected Map<String, Object> buildParams(Map<String, Object> params) {

		JSONObject usids = new JSONObject();

		// Pairs with an empty usid are skipped. With two pairs where one usid is empty, only one
		// key is written; with no pairs at all, sns is sent as {}.
		if (snsPairs != null && snsPairs.length > 0) {
			for (int i = 0; i < snsPairs.length; i++) {
				SNSPair pair = snsPairs[i];
				if (TextUtils.isEmpty(pair.usid)) {
					continue;
				}
				try {
					usids.put(pair.paltform.toString(), pair.usid);
				} catch (JSONException e) {

				}

			}
		}

		params.put("sns", usids.toString());
		
		if (! TextUtils.isEmpty(content)) {
			params.put(ParamKeys.CONTENT, content);
		}
		params.put("ak", SocializeUtils.getAppKey(context));

		if (location != null) {
			params.put(ParamKeys.LOCATION, location.toString());
		}
		
		if (image != null && image.length > 0) {
			// The image goes into its own byte-array map, not the string params, and each call
			// with an image replaces that map.
			this.params = new HashMap<String, byte[]>();
			this.params.put(ParamKeys.IMAGE, image);
		}

		return params;
	}

}
