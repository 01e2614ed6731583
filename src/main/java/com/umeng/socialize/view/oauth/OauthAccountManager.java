/*
 * Tracks which of the configured social platforms the current user has bound, and sends bind,
 * unbind and user-info requests through the SocializeController for the app key. The platform
 * entries are built once at construction and changed in place by the callback classes:
 * UserInfoFetcher fills accounts and usids, and the bind and unbind callbacks set or clear
 * authorized. The unbind and user-info listeners switch between SYNC and STABLE, and StateNotifier
 * broadcasts each real change to the registered StateListeners.
 */
package com.umeng.socialize.view.oauth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.PlatformEntry;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.common.PlatformUtils;
import com.umeng.socialize.controller.OauthHelper;
import com.umeng.socialize.controller.SocializeController;
import com.umeng.socom.net.status.RequestResult;

import java.util.ArrayList;
import java.util.List;

public class OauthAccountManager {
	
	private static final String TAG = OauthAccountManager.class.getName();
	
	/**
	 * SYNC is set by the onStart of the unbind and user-info listeners; bind requests do not
	 * change it.
	 */
	public static enum SyncState{
		SYNC,STABLE
	}
	
	Context context;
	
	private SocializeController controller;
	
	List<StateListener> listeners;
	
	private StateListener stateNotifier;
	
	private SyncState syncState;
	
	/**
	 * Null until a successful user-info fetch supplies one; a later fetch without a login account
	 * keeps the old value.
	 */
	SnsAccount loginAccount = null;
	
	List<PlatformEntry> platforms;
	
	public OauthAccountManager(Context context,String appKey){
		this.context = context;
		this.syncState = SyncState.STABLE;
		stateNotifier = new StateNotifier(this);
		controller = SocializeController.getController(appKey, SocializeController.RequestType.SOCIAL);
		platforms = PlatformUtils.getPlatforms(context, this.controller.getConfig());
		
	}
	
	public List<PlatformEntry> getPlatforms() {
		return platforms;
	}
	
	public SnsAccount getLoginAccount() {
		return loginAccount;
	}

	/**
	 * Matches each server account to platform entries by case-insensitive name, copying the
	 * account and usid. An entry is marked authorized only for a non-empty usid and is never
	 * cleared here, so entries with no matching account keep their earlier state. Callers must
	 * ensure user.accounts is non-null.
	 */
	void applyUserAccounts(SocializeUser user) {
		for( SnsAccount account : user.accounts){
			for(PlatformEntry platform : platforms){
				if(!TextUtils.isEmpty(platform.platformName) 
						&& !TextUtils.isEmpty(account.getPlatform())
						&& platform.platformName.equalsIgnoreCase(account.getPlatform())){
					
					platform.account = account;
					platform.usid = account.getUsid();
					
					if(!TextUtils.isEmpty(platform.usid)){
						platform.authorized = true;
					}
					
					try{
						// Unlike the name match above, this comparison is case-sensitive. A null
						// default_platform throws inside the try, and the empty catch leaves the
						// entry non-default.
						if(user.default_platform.toString().equals(platform.platformName)){
							platform.isDefault = true;
						}
					}catch (Exception e) {
					}
					
				}
			}
		}
	}

	  
	
	/**
	 * 获取用户信息
	 */
	public void fetchUserInfo() {
		// UserInfoFetcher handles the reply, updating platforms and loginAccount and setting the
		// sync state.
		this.controller.getUserInfo(context, new UserInfoFetcher(this));
	}
	
	/**
	 * 同步方法
	 * 解除平台帐号绑定关系
	 * 
	 */
	public synchronized void unbindPlatform(final PlatformEntry platform, ActionCallback listener) {
		// OauthClientListener sets SYNC on start, clears authorized on status 200, and returns to
		// STABLE when done.
		controller.deleteOauth(context, OauthHelper.SHARE_MEDIA.convertToEmun(platform.platformName), new OauthClientListener(this,listener,platform));
	}
	
	
	/**
	 * 同步方法
	 * 登录平台帐号
	 * 
	 */
	public synchronized void bindPlatform(final PlatformEntry platform, final ActionCallback listener) {
		
		// AuthorizeCallback forwards only completion, so the start notice is given here, before
		// verification begins.
		if(listener!=null){
			listener.onStart();
		}
		
		controller.doOauthVerify(context, OauthHelper.SHARE_MEDIA.convertToEmun(platform.platformName), new AuthorizeCallback(this,listener,platform));
	}
	
	public void addListener(StateListener listener){
		if(this.listeners == null){
			this.listeners = new ArrayList<StateListener>();
		}
		
		// Registering the same listener twice is logged and ignored.
		if(this.listeners.contains(listener)){
			Log.d(TAG,"this OBListener has register..");
		}else{
			this.listeners.add(listener);
		}
	}
	
	/**
	 * Each wrapper updates authorized after SUCCESS: BindCallback sets it, UnbindCallback clears it.
	 */
	public void togglePlatform(PlatformEntry platform, ActionCallback listener){
		// The path follows the current flag: an authorized entry is unbound, any other entry is
		// bound.
		if(platform.authorized){
			unbindPlatform(platform, new UnbindCallback(this,listener,platform));
		}else{
			bindPlatform(platform, new BindCallback(this,listener,platform));
		}
	}
	
	public void removeListener(StateListener listener){
		if(this.listeners != null && this.listeners.contains(listener)){
			this.listeners.remove(listener);
		}
	}
	
	public synchronized void setSyncState(SyncState syncState) {
		// An equal state is not rebroadcast, so overlapping SYNC requests notify listeners once;
		// listeners run while this lock is held.
		if(this.syncState != syncState){
			this.syncState = syncState;
			this.stateNotifier.onStateChanged(this.syncState);
		}
	}
	
	/**
	 * onStart comes before onComplete, which receives SUCCESS or FAIL.
	 */
	public interface ActionCallback{
		void onStart();
		void onComplete(RequestResult result);
	}
	
	public interface StateListener{
		void onStateChanged(SyncState state);
	}
}
