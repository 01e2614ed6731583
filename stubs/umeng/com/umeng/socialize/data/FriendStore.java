// Stand-in for the share SDK's FriendStore (not served by any registry): the friends of each platform account in SharedPreferences.
package com.umeng.socialize.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.UFriend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FriendStore {

	private final SharedPreferences preferences;

	public FriendStore(Context context) {
		preferences = context.getSharedPreferences("umeng_socialize_friends", Context.MODE_PRIVATE);
	}

	/** The friends saved for a platform account, in the order they were saved. */
	public List<UFriend> getFriends(String platformId) {
		List<UFriend> friends = new ArrayList<UFriend>();
		try {
			JSONArray saved = new JSONArray(preferences.getString(platformId, "[]"));
			for (int i = 0; i < saved.length(); i++) {
				JSONObject friend = saved.getJSONObject(i);
				friends.add(new UFriend(platformId, friend.optString("name"), friend.optString("initials")));
			}
		} catch (JSONException e) {
		}
		return friends;
	}

	/** The last saved friends, at most limit of them. */
	public List<UFriend> getRecentFriends(String platformId, int limit) {
		List<UFriend> friends = getFriends(platformId);
		return friends.subList(Math.max(0, friends.size() - limit), friends.size());
	}

	public void saveFriend(UFriend friend) {
		try {
			JSONArray saved = new JSONArray(preferences.getString(friend.platformId, "[]"));
			saved.put(new JSONObject().put("name", friend.name).put("initials", friend.getPinyin().initials));
			preferences.edit().putString(friend.platformId, saved.toString()).commit();
		} catch (JSONException e) {
		}
	}
}
