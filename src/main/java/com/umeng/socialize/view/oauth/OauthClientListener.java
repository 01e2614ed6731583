/*
 * Listener for the unbind request. It puts the manager into SYNC when the request starts and back
 * into STABLE when it finishes. In between, it reports SUCCESS with the entry's authorized flag
 * cleared for status 200, or FAIL for any other status.
 */
package com.umeng.socialize.view.oauth;

import com.umeng.socialize.bean.PlatformEntry;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.view.oauth.OauthAccountManager.ActionCallback;
import com.umeng.socialize.view.oauth.OauthAccountManager.SyncState;
import com.umeng.socom.net.status.RequestResult;

class OauthClientListener implements SocializeListeners.SocializeClientListener{

	final OauthAccountManager manager;
	
	private final ActionCallback callback ;
	private final PlatformEntry platform;
	
	OauthClientListener(OauthAccountManager manager,ActionCallback callback,final PlatformEntry platform){
		this.manager = manager;
		this.callback = callback;
		this.platform = platform;
	}
	
	@Override
	public void onComplete(int status, SocializeEntity entity) {
		// Without a caller callback the entry's flag is left unchanged, but the sync state still
		// returns to STABLE.
		if(callback!=null){
			if(status == 200){
				platform.authorized = false;
				callback.onComplete(RequestResult.SUCCESS);
			}else{
				callback.onComplete(RequestResult.FAIL);
			}
		}
		manager.setSyncState(SyncState.STABLE);
	}

	@Override
	public void onStart() {
		// The state changes before the caller is told, so state listeners see SYNC first.
		manager.setSyncState(SyncState.SYNC);
		if(callback!=null){
			callback.onStart();
		}
	}

}
