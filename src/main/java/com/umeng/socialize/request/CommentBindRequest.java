/*
 * Builds the POST request that binds a third-party platform for comments. The path carries the app
 * key, and the parameters name the platform.
 */
package com.umeng.socialize.request;

import android.content.Context;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeUtils;
import com.umeng.socialize.request.base.BaseRequest;
import com.umeng.socialize.request.base.BaseResponse;
import com.umeng.socialize.controller.OauthHelper;

import java.util.Map;

/**
 * 第三方绑定
 */
public class CommentBindRequest extends BaseRequest {
	private SocializeEntity entity;
	private OauthHelper.SHARE_MEDIA media;
	private static final String PATH = "/comment/binding/";
	private static final int ACTION_CODE = 13;

	public CommentBindRequest(Context context, SocializeEntity entity, OauthHelper.SHARE_MEDIA media) {
		super(context, "", BaseResponse.class, entity, ACTION_CODE, HttpMethod.POST);
		this.context = context;
		this.entity = entity;
		this.media = media;
	}

	@Override
	protected String getPath() {
		// With an app key of abc, the path is /comment/binding/abc/.
		return PATH + SocializeUtils.getAppKey(context) + "/";
	}

	@Override
	protected Map<String, Object> buildParams(Map<String, Object> params) {
		// The platform is sent under sns as its toString value. It is added to the caller's map,
		// which is then returned.
		params.put("sns", media.toString());
		return params;
	}
}
