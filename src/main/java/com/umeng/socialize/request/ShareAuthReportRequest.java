/*
 * Builds a POST to /share/auth/report/<app key>/<entity key>/ that sends a platform user ID for
 * the current user on one platform.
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

public class ShareAuthReportRequest extends BaseRequest{
	
	private static final String PATH = "/share/auth/report/"; 
	
	private OauthHelper.SHARE_MEDIA media;
	
	private String usid;
	
	private static final int ACTION_CODE = 11; 
	
	private SocializeEntity entity = null;
	
	public ShareAuthReportRequest(Context c, SocializeEntity entity, OauthHelper.SHARE_MEDIA media, String usid) {
		super(c, "", BaseResponse.class, entity, ACTION_CODE, HttpMethod.POST);
		this.context = c;
		this.entity = entity;
		this.usid = usid;
		this.media = media;
	}

	@Override
	protected String getPath() {
		// Both context and entity must be non-null, since the app key and entity key form the
		// path.
		return PATH + SocializeUtils.getAppKey(context) + "/" + entity.entityKey + "/";
	}

	@Override
	protected Map<String, Object> buildParams(Map<String, Object> params) {
		// A null usid is still put into the map; to carries the platform's toString, and uid
		// carries the static UID as read now.
		params.put("usid", usid);
		params.put("uid", SocializeConstants.UID);
		params.put("to", media.toString());
		return params;
	}

}
