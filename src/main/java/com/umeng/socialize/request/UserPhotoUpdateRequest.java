/*
 * Builds a POST to /user/photo/update/<UID>/ that uploads a Bitmap encoded as PNG.
 */
package com.umeng.socialize.request;

import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.request.base.BaseRequest;
import com.umeng.socialize.request.base.BaseResponse;
import com.umeng.socialize.request.constants.ParamKeys;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class UserPhotoUpdateRequest extends BaseRequest {
	
	private static final String PATH = "/user/photo/update/";
	
	// 请求的唯一标示
	private static final int ACTION_CODE = 8;
	
	private SocializeEntity entity;
	
	private Bitmap photo;
	
	public UserPhotoUpdateRequest(Context context, SocializeEntity entity, Bitmap photo) {
		super(context, "", BaseResponse.class, entity,
				ACTION_CODE, HttpMethod.POST);
		this.context = context;
		this.photo = photo;
		
	}

	@Override
	protected String getPath() {
		// The path uses the static UID as read at call time, with no app key.
		return PATH + SocializeConstants.UID + "/";
	}

	@Override
	protected Map<String, Object> buildParams(Map<String, Object> params) {
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// photo must be non-null; PNG is lossless, so Android ignores the quality value of 100.
		photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// The photo goes into the byte-array params map, as the share requests send their image.
		this.params = new HashMap<String, byte[]>();
		this.params.put(ParamKeys.IMAGE, baos.toByteArray());
		
		// The map returned is the argument unchanged; the image travels only in the field set
		// above.
		return params;
	}

}
