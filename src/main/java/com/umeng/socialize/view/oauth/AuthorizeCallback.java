/*
 * Adapts the OAuth verification listener to an ActionCallback. A completed verification whose
 * bundle carries a non-empty "uid" marks the platform entry authorized and reports SUCCESS. An
 * empty uid or any error reports FAIL. When no callback was given, nothing is reported and the
 * entry is left untouched.
 */
package com.umeng.socialize.view.oauth;

import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.PlatformEntry;
import com.umeng.socialize.controller.OauthHelper;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.view.oauth.OauthAccountManager.ActionCallback;
import com.umeng.socom.net.status.RequestResult;

class AuthorizeCallback implements SocializeListeners.OauthCallbackListener{
	
	final OauthAccountManager manager;
	
	private final ActionCallback callback ;
	private final PlatformEntry platform;
	
	AuthorizeCallback(OauthAccountManager manager, ActionCallback callback,
			PlatformEntry platform) {
		
		this.manager = manager;
		this.callback = callback;
		this.platform = platform;
	}
	
	@Override
	public void onComplete(Bundle value, OauthHelper.SHARE_MEDIA platform) {
		if(callback!=null){
			// The bundle must be non-null; a missing "uid" key yields null, which isEmpty treats
			// like an empty string.
			String uid = value.getString("uid");
			
			if(!TextUtils.isEmpty(uid)){
				// this.platform is the PlatformEntry field; the SHARE_MEDIA parameter of the same
				// name is not used.
				this.platform.authorized = true;
				callback.onComplete(RequestResult.SUCCESS);
			}else{
				callback.onComplete(RequestResult.FAIL);
			}
		}	
	}
	@Override
	public void onError(SocializeException e, OauthHelper.SHARE_MEDIA platform) {
		if(callback!=null){
			callback.onComplete(RequestResult.FAIL);
		}
	}
}
