/*
 * Handler on the thread that built the FriendPresenter; it turns the presenter's three message
 * codes into listener calls. MSG_LOADED and MSG_EMPTY fire only once friends is non-null, while
 * MSG_REFRESH reloads the sorted list from the store.
 */
package com.umeng.socialize.view.oauth;

import android.os.Handler;
import android.os.Message;

class FriendHandler extends Handler {
	
	final FriendPresenter presenter ;
	FriendHandler(FriendPresenter presenter){
		this.presenter = presenter;
	}

	@Override
	public void handleMessage(Message msg) {
		
		switch(msg.what){
		case FriendPresenter.MSG_LOADED:
			if(null!=this.presenter.friends){
				if(this.presenter.listener != null){
					this.presenter.listener.onUpdated();
				}
			}
			break;
		case FriendPresenter.MSG_REFRESH:
			// A null friends list means no list has been delivered yet, so the first reload
			// reports onFriendsLoaded and later ones report onRefreshed.
			if(this.presenter.friends == null){
				this.presenter.friends = this.presenter.loadSortedFriends(this.presenter.platformId);
				if(this.presenter.listener != null){
					this.presenter.listener.onFriendsLoaded(this.presenter.friends);
				}
			}else{
				this.presenter.friends = this.presenter.loadSortedFriends(this.presenter.platformId);
				if(this.presenter.listener != null){
					this.presenter.listener.onRefreshed(this.presenter.friends);
				}
			}
			break;
		case FriendPresenter.MSG_EMPTY:
			if(null!=this.presenter.friends){
				if(this.presenter.listener != null){
					this.presenter.listener.onEmpty();
				}
			}
			break;
		}
		
	}

}
