/*
 * Builds a GET to /share/friends/<app key>/<usid>/ for one platform, with a reply read as
 * ShareFriendsResponse.
 */
package com.umeng.socialize.request;

import android.content.Context;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeUtils;
import com.umeng.socialize.controller.OauthHelper;
import com.umeng.socialize.request.base.BaseRequest;

import java.util.Map;

public class ShareFriendsRequest extends BaseRequest{

	private static final String PATH = "/share/friends/"; 
	
	private OauthHelper.SHARE_MEDIA media;
	
	private String usid;
	
	private static final int ACTION_CODE = 14; 
	
	private SocializeEntity entity = null;
	
	public ShareFriendsRequest(Context c, SocializeEntity entity, OauthHelper.SHARE_MEDIA media, String usid) {
		super(c, "", ShareFriendsResponse.class, entity, ACTION_CODE, HttpMethod.GET);
		this.context = c;
		this.entity = entity;
		this.usid = usid;
		this.media = media;
	}

	@Override
	protected String getPath() {
		// The user ID travels in the path, not as a parameter; string concatenation turns a null
		// usid into the text "null".
		return PATH + SocializeUtils.getAppKey(context) + "/" + usid + "/";
	}

	@Override
	protected Map<String, Object> buildParams(Map<String, Object> params) {
		// The only query parameter is the platform name under to.
		params.put("to", media.toString());
		return params;
	}
}
