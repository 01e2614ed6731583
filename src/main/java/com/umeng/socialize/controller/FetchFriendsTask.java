/*
 * Loads a user's friend list for one platform and account on a worker thread and hands it to an
 * optional listener on the UI thread. The listener gets onStart before the request. Afterwards
 * onComplete receives either 200 and the list, or -102 and null when no list was obtained.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.umeng.socialize.bean.UFriend;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.List;

class FetchFriendsTask extends AsyncTask<Void, Void, List<UFriend>> {
    private final Context context;
    private final SocializeListeners.FetchFriendsListener listener;
    private final InitGuardedEntityController entityController;
    private final String accountId;
    private final OauthHelper.SHARE_MEDIA media;
    final SocializeController controller;

    FetchFriendsTask(SocializeController controller, SocializeListeners.FetchFriendsListener friendsListener,
            InitGuardedEntityController entityController, Context context, OauthHelper.SHARE_MEDIA media, String accountId) {
        this.controller = controller;
        this.listener = friendsListener;
        this.entityController = entityController;
        this.context = context;
        this.media = media;
        this.accountId = accountId;
    }

    /**
     * Three cases all end as null here, which notifyFriends turns into -102. The first is a null
     * from the guarded controller, for example when the entity could not be initialized. The
     * others are a caught NullPointerException or a caught SocializeException, which are only
     * logged.
     */
    protected List<UFriend> fetchFriends(Void... params) {
        List<UFriend> result = null;
        try {
            result = entityController.getFriends(context, media, accountId);
        } catch (NullPointerException e) {
            Log.e(SocializeController.TAG, e.toString());
            result = null;
        } catch (SocializeException e) {
            Log.e(SocializeController.TAG, e.toString());
            result = null;
        }
        return result;
    }

    protected void notifyFriends(List<UFriend> result) {
        super.onPostExecute(result);
        if (listener != null) {
            // An empty list is still non-null, so it reports 200 rather than -102.
            if (result != null) {
                listener.onComplete(200, result);
            } else {
                listener.onComplete(-102, null);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected List<UFriend> doInBackground(Void... params) {
        return fetchFriends(params);
    }

    @Override
    protected void onPostExecute(List<UFriend> result) {
        notifyFriends(result);
    }

}
