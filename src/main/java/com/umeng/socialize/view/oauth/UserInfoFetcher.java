/*
 * Handles the user-info reply for the manager. It first marks authorized every platform entry
 * whose channel has a locally stored usid. On status 200 with a user that has accounts, it then
 * records the login account and merges in the server accounts; otherwise it shows a status tip.
 * The manager stays in SYNC from onStart until this handler finishes.
 */
package com.umeng.socialize.view.oauth;

import com.umeng.socialize.bean.PlatformEntry;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.OauthHelper;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;
import java.util.Set;

class UserInfoFetcher implements SocializeListeners.FetchUserListener{
	
	final OauthAccountManager manager;
	
	UserInfoFetcher(OauthAccountManager manager){
		this.manager = manager;
	}

	
	@Override
	public void onComplete(int status, SocializeUser user) {
		// Local usids are applied even when the request failed, so entries authorized on this
		// device stay marked.
		Map<OauthHelper.SHARE_MEDIA, String> usids = OauthHelper.getUsidMap(manager.context);
		if(usids!=null && usids.size()>0){
			Set<OauthHelper.SHARE_MEDIA> channels= usids.keySet();
			for(PlatformEntry platform : manager.platforms){
				OauthHelper.SHARE_MEDIA channel = OauthHelper.SHARE_MEDIA.convertToEmun(platform.platformName);
				if(channels.contains(channel)){
					platform.authorized = true;
					// If a server account matches this entry later, applyUserAccounts overwrites
					// this usid.
					platform.usid = usids.get(channel);
				}
			}
		}
		
		
		if(status!=200 || user == null|| user.accounts==null){
			com.umeng.socialize.bean.StatusTips.show(manager.context, status,null);
		}else{
			
			if(user.loginAccount != null){
				manager.loginAccount = user.loginAccount;
			}

			manager.applyUserAccounts(user);
		}
		
		
		// Reached after both success and failure, so listeners see the return to STABLE.
		manager.setSyncState(OauthAccountManager.SyncState.STABLE);
	}

	@Override
	public void onStart() {
		manager.setSyncState(OauthAccountManager.SyncState.SYNC);
	}
}
