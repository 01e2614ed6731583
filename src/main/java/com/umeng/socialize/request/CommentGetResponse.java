/*
 * Parses the comment list from a reply's data object into SocializeComment entries, skipping any
 * that the parser returns as null.
 */
package com.umeng.socialize.request;

import android.util.Log;

import com.umeng.socialize.bean.SocializeComment;
import com.umeng.socialize.request.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get请求的响应
 * @see CommentGetRequest
 */
public class CommentGetResponse extends BaseResponse{
	
	public List<SocializeComment> comments;

	public CommentGetResponse(JSONObject json) {
		super(json);
	}

	@Override
	public void parseJsonObject() {
		
		if(jsonData == null) {
			Log.e(TAG, "data json is null....");
			return;
		}
		
		try {
			// The list is made before the lookup, so a missing "cms" array leaves it empty, while
			// null data leaves comments null; an error mid-loop keeps the comments parsed so far.
			comments = new ArrayList<SocializeComment>();
			JSONArray cms = this.jsonData.getJSONArray("cms");
			for(int i = 0 ; i < cms.length() ; i++) {
				SocializeComment comment = SocializeComment.parseJson((JSONObject) cms.get(i));
				if(comment != null){
					comments.add(comment);
				}
			}
		
		} catch (JSONException e) {
			Log.e(TAG, "Parse json error[ " + jsonData.toString() + " ]", e);
		}
	}
}
