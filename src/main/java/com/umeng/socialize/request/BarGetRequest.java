/*
 * Builds a GET request to /bar/get/<app key>/ for one entity, with a reply read as BarGetResponse;
 * the query carries the entity descriptor, a selector and an optional custom ID.
 */
package com.umeng.socialize.request;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeUtils;
import com.umeng.socialize.request.base.BaseRequest;
import com.umeng.socialize.request.constants.ParamKeys;

import java.util.Map;

/**
 * @see BarGetResponse
 */
public class BarGetRequest extends BaseRequest{

	private static final String PATH = "/bar/get/";

	private static final int ACTION_CODE = 1;
	
	private SocializeEntity entity = null;
	
	private int selector = 0;
	
	public BarGetRequest(Context context, SocializeEntity entity, int selector) {
		super(context, "", BarGetResponse.class, entity,
				ACTION_CODE, HttpMethod.GET);
		this.context = context;
		this.entity = entity;
		this.selector = selector;
	}

	@Override
	protected String getPath() {
		// The app key comes from the context each time the path is built.
		return PATH + SocializeUtils.getAppKey(context) + "/";
	}

	@Override
	protected Map<String, Object> buildParams(Map<String, Object> params) {
		params.put("dc", entity.descriptor);
		params.put(ParamKeys.SELECTOR, selector);
		// TextUtils.isEmpty treats both null and "" as empty, so the custom ID is sent only when
		// it has text.
		if(!TextUtils.isEmpty(entity.customID)){
			params.put(ParamKeys.CUSTOM_ID, entity.customID);
		}
		return params;
	}
}
