// Stand-in for the share SDK's ShareFriendsResponse (not served by any registry): the reply to a friends request.
package com.umeng.socialize.request;

import com.umeng.socialize.request.base.BaseResponse;

import org.json.JSONObject;

/**
 * @see ShareFriendsRequest
 */
public class ShareFriendsResponse extends BaseResponse {

	public ShareFriendsResponse(JSONObject json) {
		super(json);
	}
}
