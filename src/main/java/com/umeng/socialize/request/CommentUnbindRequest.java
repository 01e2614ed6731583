/*
 * Builds the POST request that removes a third-party comment binding. It differs from the bind
 * request only in its path, its action code 15, and sending no platform.
 */
package com.umeng.socialize.request;

import android.content.Context;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeUtils;
import com.umeng.socialize.request.base.BaseRequest;
import com.umeng.socialize.request.base.BaseResponse;

import java.util.Map;

/**
 * 第三方解除绑定
 */
public class CommentUnbindRequest extends BaseRequest {
	private static final String PATH = "/comment/unbinding/";
	private static final int ACTION_CODE = 15;

	public CommentUnbindRequest(Context context, SocializeEntity entity) {
		super(context, "", BaseResponse.class, entity, ACTION_CODE, HttpMethod.POST);
		this.context = context;
	}

	@Override
	protected String getPath() {
		return PATH + SocializeUtils.getAppKey(context) + "/";
	}

	@Override
	protected Map<String, Object> buildParams(Map<String, Object> params) {
		// No parameters are added, so the caller's map is returned unchanged.
		return params;
	}
}
