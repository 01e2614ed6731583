/*
 * Builds the POST request that shares content to a single platform for an entity, with a path made
 * from the app key and the entity key. buildParams puts the target, user id and app key into the
 * given map. It adds text, wid and location only when present, and puts a non-empty image into a
 * separate byte-array map.
 */
package com.umeng.socialize.request;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.ULocation;
import com.umeng.socialize.common.SocializeUtils;
import com.umeng.socialize.request.base.BaseRequest;
import com.umeng.socialize.request.base.BaseResponse;
import com.umeng.socialize.request.constants.ParamKeys;
import com.umeng.socialize.controller.OauthHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 单个分享
 */
public class ShareAddRequest extends BaseRequest {
	private SocializeEntity entity;
	private String content;
	private byte[] image;
	private OauthHelper.SHARE_MEDIA media;
	private String usid;
	private String wid;
	private ULocation location;

	private static final String PATH = "/share/add/";
	private static final int ACTION_CODE = 9;

	public ShareAddRequest(Context context, SocializeEntity entity, String content, OauthHelper.SHARE_MEDIA media, String wid, String usid, byte[] image, ULocation location) {

		super(context, "", BaseResponse.class, entity, ACTION_CODE, HttpMethod.POST);
		this.context = context;
		this.entity = entity;
		this.image = image;
		this.content = content;
		this.media = media;
		this.usid = usid;
		this.wid = wid;
			this.location = location;
	}

	@Override
	protected String getPath() {
		return PATH + SocializeUtils.getAppKey(context) + "/" + entity.entityKey + "/";
	}

	@Override
	protected Map<String, Object> buildParams(Map<String, Object> params) {
		// The platform enum itself is stored under to. The usid is put even when it is null or
		// empty, while content and wid are added only when non-empty.
		params.put("to", media);
		if (! TextUtils.isEmpty(content)) {
			params.put(ParamKeys.CONTENT, content);
		}
		params.put("usid", usid);
		params.put("ak", SocializeUtils.getAppKey(context));

        if(!TextUtils.isEmpty(this.wid)) {
            params.put("wid", this.wid);
        }
		if (location != null) {
			params.put(ParamKeys.LOCATION, location.toString());
		}
		
		if (image != null && image.length > 0) {
			// Each call with an image replaces the byte-array map; without an image, the map is
			// left as it was.
			this.params = new HashMap<String, byte[]>();
			this.params.put(ParamKeys.IMAGE, image);
		}

		return params;
	}

}
