/*
 * Passes each sync-state change on to every listener registered on the manager, in registration
 * order, and does nothing while none have been added.
 */
package com.umeng.socialize.view.oauth;

import com.umeng.socialize.view.oauth.OauthAccountManager.StateListener;
import com.umeng.socialize.view.oauth.OauthAccountManager.SyncState;

import java.util.Iterator;

class StateNotifier implements StateListener{
	
	final OauthAccountManager manager;

	StateNotifier(OauthAccountManager manager){
		this.manager = manager;
	}
	
	@Override
	public void onStateChanged(SyncState state) {
		if(manager.listeners != null){
			// Listeners must not add or remove listeners from inside this callback; the ArrayList
			// iterator would throw ConcurrentModificationException.
			Iterator<StateListener> listeners = manager.listeners.iterator();
			while(listeners.hasNext()){
				StateListener listener = listeners.next();
				listener.onStateChanged(state);
			}
		}
	}
}
