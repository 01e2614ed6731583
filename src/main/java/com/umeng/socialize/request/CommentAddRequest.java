/*
 * Builds a POST to /comment/add/<app key>/<entity key>/ with a comment's text, optional location,
 * signature and image, and linked platform accounts as JSON.
 */
package com.umeng.socialize.request;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.bean.SNSPair;
import com.umeng.socialize.bean.SocializeComment;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeUtils;
import com.umeng.socialize.request.base.BaseRequest;
import com.umeng.socialize.request.base.BaseResponse;
import com.umeng.socialize.request.constants.ParamKeys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAddRequest extends BaseRequest{

	private static final String PATH = "/comment/add/";
	
	// 请求的唯一标示
	private static final int ACTION_CODE = 5;
	
	private SocializeComment comment = null;
	
	private SocializeEntity entity = null;
	
	private byte[] imageData = null;
	
	private SNSPair[] snsPairs = null;
	
	public CommentAddRequest(Context context, SocializeEntity entity, SocializeComment comment, SNSPair[] pairs, byte[] imageData) {
		super(context, "", BaseResponse.class, entity,
				ACTION_CODE, HttpMethod.POST);
		this.context = context;
		this.comment = comment;
		this.entity = entity;
		this.imageData = imageData;
		this.snsPairs = pairs;
	}

	@Override
	protected String getPath() {
		return PATH + SocializeUtils.getAppKey(context) + "/" + entity.entityKey + "/";
	}

	@Override
	protected Map<String, Object> buildParams(Map<String, Object> params) {
		
		// comment must be non-null; only its text is sent unconditionally.
		params.put(ParamKeys.COMMENT_TEXT, comment.comment_text);
		
		if(comment.location != null) {
			params.put(ParamKeys.LOCATION, comment.location.toString());
		}	
		if(!TextUtils.isEmpty(comment.signature)){
			params.put(ParamKeys.SIGNATURE, comment.signature);
		}
		if(imageData != null && imageData.length > 0) {
			// The image bytes go into the inherited params field, a map separate from the params
			// argument returned below; a null or empty array sends no image.
			this.params = new HashMap<>();
			this.params.put(ParamKeys.IMAGE, imageData);
		}
		
		// 授权信息
		if(snsPairs != null && snsPairs.length>0) {
			JSONObject accounts = new JSONObject();
			try {
				for(SNSPair pair:snsPairs){
					if(pair != null){
						// Keys are platform names and values are the user IDs; a repeated platform
						// keeps its last ID.
						accounts.put(pair.paltform.toString(),pair.usid);
					}
				}
				// An object with no entries serialises as "{}", length 2, so sns is sent only when
				// at least one pair was added; a JSONException drops it.
				if(accounts.toString().length() > 2){
					params.put("sns", accounts.toString());
				}
			} catch (JSONException e) {
			}
		}
				
		return params;
	}
	
}
