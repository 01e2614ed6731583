/*
 * Builds a POST to /share/auth_delete/<app key>/ naming the current user and one platform.
 */
package com.umeng.socialize.request;

import android.content.Context;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.common.SocializeUtils;
import com.umeng.socialize.controller.OauthHelper;
import com.umeng.socialize.request.base.BaseRequest;
import com.umeng.socialize.request.base.BaseResponse;

import java.util.Map;

public class ShareAuthDeleteRequest extends BaseRequest{
	
	private static final String PATH = "/share/auth_delete/"; 
	
	private OauthHelper.SHARE_MEDIA media;
	
	private static final int ACTION_CODE = 15; 
	
	public ShareAuthDeleteRequest(Context c, SocializeEntity entity, OauthHelper.SHARE_MEDIA media) {
		super(c, "", BaseResponse.class, entity, ACTION_CODE, HttpMethod.POST);
		this.context = c;
		this.media = media;
	}

	@Override
	protected String getPath() {
		return PATH + SocializeUtils.getAppKey(context) + "/";
	}

	@Override
	protected Map<String, Object> buildParams(Map<String, Object> params) {
		// UID is read from a static field when the parameters are built, not in the constructor,
		// so it reflects that field's value at that moment.
		params.put("uid", SocializeConstants.UID);
		// media must be non-null; its toString is sent as via.
		params.put("via", media.toString());
		return params;
	}

}
