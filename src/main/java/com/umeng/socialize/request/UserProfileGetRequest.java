/*
 * Builds a GET to /user/profile/get/<app key>/<UID>/ whose reply is read as a UserProfileResponse.
 */
package com.umeng.socialize.request;

import android.content.Context;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.common.SocializeUtils;
import com.umeng.socialize.request.base.BaseRequest;

import java.util.Map;

public class UserProfileGetRequest extends BaseRequest{

	
	private static final String PATH = "/user/profile/get/";
	
	// 请求的唯一标示
	private static final int ACTION_CODE = 3;
	
	public UserProfileGetRequest(Context context, SocializeEntity entity) {
		super(context, "", UserProfileResponse.class, entity,
				ACTION_CODE, HttpMethod.GET);
		this.context = context;
	}

	@Override
	protected String getPath() {
		// UID is read from the static field each time the path is built.
		return PATH + SocializeUtils.getAppKey(context) + "/" + SocializeConstants.UID + "/";
	}

	@Override
	protected Map<String, Object> buildParams(Map<String, Object> params) {
		// No parameters are added: the app key and user ID in the path identify the profile.
		return params;
	}

}
