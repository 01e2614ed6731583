/*
 * Wraps a caller's ActionCallback on the unbind path of togglePlatform: start and completion pass
 * through, but on SUCCESS the entry's authorized flag is cleared first.
 */
package com.umeng.socialize.view.oauth;

import com.umeng.socialize.bean.PlatformEntry;
import com.umeng.socialize.view.oauth.OauthAccountManager.ActionCallback;
import com.umeng.socom.net.status.RequestResult;

class UnbindCallback implements  ActionCallback{
	
	final OauthAccountManager manager;
	
	private final ActionCallback callback ;
	private final PlatformEntry platform;
	
	UnbindCallback(OauthAccountManager manager, ActionCallback callback,
			PlatformEntry platform) {
		
		this.manager = manager;
		this.callback = callback;
		this.platform = platform;
	}
	
	@Override
	public void onStart() {
		if(callback!=null){
			callback.onStart();
		}
	}
	@Override
	public void onComplete(RequestResult result) {
		// FAIL leaves the flag as it was, and the update happens even without a caller callback.
		if(RequestResult.SUCCESS ==  result){
			this.platform.authorized = false;
		}
		
		if(callback!=null){
			callback.onComplete(result);
		}	
	}
}
