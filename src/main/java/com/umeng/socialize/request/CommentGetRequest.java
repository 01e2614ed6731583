/*
 * Builds a GET to /comment/get/<app key>/<entity key>/ whose reply is read as a
 * CommentGetResponse.
 */
package com.umeng.socialize.request;

import android.content.Context;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeUtils;
import com.umeng.socialize.request.base.BaseRequest;

import java.util.Map;

/**
 * @see CommentGetResponse
 */
public class CommentGetRequest extends BaseRequest {
	
	private static final String PATH = "/comment/get/";
	
	// 请求的唯一标示
	private static final int ACTION_CODE = 2;
	
	private long lastCommentTime;
	
	private SocializeEntity entity = null;
	
	public CommentGetRequest(Context context, SocializeEntity entity, long lastCommentTime) {
		super(context, "", CommentGetResponse.class, entity,
				ACTION_CODE, HttpMethod.GET);
		this.context = context;
		this.entity = entity;
		this.lastCommentTime = lastCommentTime;
	}

	@Override
	protected String getPath() {
		// entity must be non-null, since its key is part of the path.
		return PATH + SocializeUtils.getAppKey(context) +  "/" + entity.entityKey + "/";
	}

	@Override
	protected Map<String, Object> buildParams(Map<String, Object> params) {
		// lct carries the caller's lastCommentTime and sid carries the entity's session ID; both
		// are sent on every call, whatever their values.
		params.put("lct", lastCommentTime);
		params.put("sid", entity.sessionID);
		
		return params;
	}
}
