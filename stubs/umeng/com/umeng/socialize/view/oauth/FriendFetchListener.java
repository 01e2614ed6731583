// Stand-in for the share SDK's FriendFetchListener (not served by any registry): stores fetched friends and tells the presenter.
package com.umeng.socialize.view.oauth;

import com.umeng.socialize.bean.UFriend;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.List;

class FriendFetchListener implements SocializeListeners.FetchFriendsListener {

	final FriendPresenter presenter;

	FriendFetchListener(FriendPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(int status, List<UFriend> friends) {
		if (status == 200 && friends != null && friends.size() > 0) {
			for (UFriend friend : friends) {
				presenter.friendStore.saveFriend(friend);
			}
			presenter.handler.sendEmptyMessage(FriendPresenter.MSG_REFRESH);
		} else {
			presenter.handler.sendEmptyMessage(FriendPresenter.MSG_EMPTY);
		}
	}
}
