// Stand-in for the share SDK's SocializeComment (not served by any registry): a comment on the entity.
package com.umeng.socialize.bean;

import com.umeng.socialize.request.constants.ParamKeys;

import org.json.JSONObject;

public class SocializeComment {

	public String comment_text;

	public ULocation location;

	public String signature;

	public static SocializeComment parseJson(JSONObject json) {
		SocializeComment comment = new SocializeComment();
		comment.comment_text = json.optString(ParamKeys.COMMENT_TEXT);
		comment.location = ULocation.build(json.optString(ParamKeys.LOCATION));
		comment.signature = json.optString(ParamKeys.SIGNATURE);
		return comment;
	}
}
