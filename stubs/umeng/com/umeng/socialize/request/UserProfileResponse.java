// Stand-in for the share SDK's UserProfileResponse (not served by any registry): the user's accounts on the share service.
package com.umeng.socialize.request;

import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.request.base.BaseResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @see UserProfileGetRequest
 */
public class UserProfileResponse extends BaseResponse {

	/** Null when the reply has no data. */
	public SocializeUser user;

	public UserProfileResponse(JSONObject json) {
		super(json);
	}

	@Override
	public void parseJsonObject() {
		if (jsonData == null) {
			return;
		}
		user = new SocializeUser();
		JSONArray accounts = jsonData.optJSONArray("accounts");
		for (int i = 0; accounts != null && i < accounts.length(); i++) {
			JSONObject account = accounts.optJSONObject(i);
			user.accounts.add(new SnsAccount(account.optString("platform"), account.optString("usid")));
		}
		user.default_platform = jsonData.optString("default");
	}
}
