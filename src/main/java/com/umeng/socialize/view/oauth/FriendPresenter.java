/*
 * Loads a platform's friend list for display. refreshFriends first reports up to five recent
 * friends from the local FriendStore, then the full stored list sorted by pinyin initial. If the
 * store holds none, it sets friends to null and asks the controller to fetch them, with a
 * FriendFetchListener built around this presenter. FriendHandler reads and replaces the friends,
 * platformId and listener fields directly. Set the listener before refreshFriends, since every
 * callback is skipped while it is null.
 */
package com.umeng.socialize.view.oauth;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.umeng.socialize.bean.UFriend;
import com.umeng.socialize.controller.OauthHelper;
import com.umeng.socialize.controller.SocializeController;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendPresenter {
	
	static final String TAG = FriendPresenter.class.getName();
	
	private static final int CACHE_LIMIT = 5;
	
	
	static final int MSG_LOADED = 1;
	static final int MSG_REFRESH = 2;
	static final int MSG_EMPTY = 3;
	
	Context context;

	List<UFriend> friends ;
	
	String platformId ;
	
	Handler handler;

	private OauthHelper.SHARE_MEDIA platform;
	
	private String appKey;

	private SocializeController controller;

	FriendListener listener;
	
	com.umeng.socialize.data.FriendStore friendStore;
	
	public FriendPresenter(Context context, OauthHelper.SHARE_MEDIA platform, String appKey) {
		this.appKey = appKey;
		this.context = context;
		this.platform = platform;
		// Resolved once here; every store lookup for this presenter uses this id.
		this.platformId = OauthHelper.getPlatformId(this.context, this.platform);
		this.handler = new FriendHandler(this);
		controller = SocializeController.getController(this.appKey , SocializeController.RequestType.SOCIAL);
		friendStore = new com.umeng.socialize.data.FriendStore(this.context);
	}
	
	/**
	 * 排序后的好友
	 */
	List<UFriend> loadSortedFriends(String platformId) {
		
		// Sorts the store's list in place; a null result passes through unsorted.
		List<UFriend> items = friendStore.getFriends(platformId);
		
		if(items != null){
			Collections.sort(items, new PinyinComparator());
		}
		
		return items;
	}
	
	/**
	 * Puts friends whose pinyin initials start with an uppercase A–Z letter first, ordered by that
	 * letter's code, and all others after them as equal. For example, "B…" against "D…" gives
	 * 'B'-'D' = -2, so B comes first, and "Z…" against a null pinyin gives -1. Collections.sort is
	 * stable, so ties keep the store's order.
	 */
	private class PinyinComparator implements Comparator<UFriend> {

		@Override
		public int compare(UFriend lhs, UFriend rhs) {
			return comparePinyin(lhs, rhs);
		}
		
		public int comparePinyin(UFriend u1 , UFriend u2){
			
			int ret = 1;
			UFriend.Pinyin f1Pinyin = u1.getPinyin();
			UFriend.Pinyin f2Pinyin = u2.getPinyin();
			
			if(f1Pinyin !=null && !TextUtils.isEmpty(f1Pinyin.initials) && isUpperLetter(f1Pinyin.initials.charAt(0))){
				
				if(f2Pinyin !=null && !TextUtils.isEmpty(f2Pinyin.initials) && isUpperLetter(f2Pinyin.initials.charAt(0))){
					
					ret =  f1Pinyin.initials.charAt(0) - f2Pinyin.initials.charAt(0);
				}else{
					ret = -1;
				}
				
			}else if(f2Pinyin !=null && !TextUtils.isEmpty(f2Pinyin.initials) && isUpperLetter(f2Pinyin.initials.charAt(0))){
				ret = 1;
			}else{
				ret = 0;
			}
			return ret;
		}
		
	}
	
	private boolean isUpperLetter(char c){
		// 64 and 91 bracket 'A' (65) through 'Z' (90), so lowercase and non-ASCII initials fall
		// outside.
		return 64<c && c<91;
	}
	
	
	private List<UFriend> loadCachedFriends(String platformId){
		return friendStore.getRecentFriends(platformId, CACHE_LIMIT);
	}
	
	public void refreshFriends(){
		
		// The recent friends are reported first, even when the result is null, before the full
		// list is read.
		this.cachedFriends  = loadCachedFriends(this.platformId);
		
		if(this.listener!=null){
			this.listener.onCacheLoaded(this.cachedFriends);
		}
		
		friends = loadSortedFriends(platformId);
		
		// An empty list becomes null so that the handler's next MSG_REFRESH reports
		// onFriendsLoaded, and MSG_LOADED/MSG_EMPTY stay silent until a list exists.
		if(friends == null || friends.size() == 0){
			friends  = null;
			fetchFriends();
		}else{
			if(listener!=null){
				listener.onFriendsLoaded(friends);
			}
		}
	}
	
	public void cacheFriend(UFriend friend){
		// A null friend is ignored.
		if(friend!=null){
			this.friendStore.saveFriend(friend);
		}
	}
	
	public void setListener(FriendListener listener) {
		this.listener = listener;
	}

	public interface FriendListener{
		
		void onUpdated();
		
		void onRefreshed(List<UFriend> friends);
		
		void onEmpty();

		void onCacheLoaded(List<UFriend> cachedFriends);

		void onFriendsLoaded(List<UFriend> friends);
	}
	
	public void fetchFriends(){
		this.controller.getFriends(context, new FriendFetchListener(this), this.platform);
	}
	
	/**
	 * Last result of loadCachedFriends, kept only to pass to onCacheLoaded.
	 */
	private List<UFriend> cachedFriends;

}
