/*
 * Handles OAuth verification requested before the entity was initialized. It runs actionBarInit on
 * a worker thread; then, on the UI thread, it either continues with verification through
 * verifyOauthAfterInit or reports an initialization error to the listener. Unlike the other tasks,
 * it sends no onStart.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class OauthVerifyTask extends AsyncTask<Void, Void, Boolean> {
    final InitGuardedEntityController entityController;
    private final Context context;
    private final OauthHelper.SHARE_MEDIA media;
    private final SocializeListeners.OauthCallbackListener listener;

    OauthVerifyTask(InitGuardedEntityController entityController, Context context, OauthHelper.SHARE_MEDIA platform,
                           SocializeListeners.OauthCallbackListener callbackListener) {
        this.entityController = entityController;
        this.context = context;
        this.media = platform;
        this.listener = callbackListener;
    }

    protected Boolean initEntity(Void... params) {
        // Only status 200 counts as success; any other code takes the error path.
        return entityController.actionBarInit(context) == 200;
    }

    protected void notifyResult(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            // The listener is passed on even when it is null; it is null-checked only on the error
            // path.
            entityController.verifyOauthAfterInit(context, media, listener);
        } else {
            if (listener != null) {
                listener.onError(new SocializeException("init entity error.."), media);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return initEntity(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        notifyResult(result);
    }

}
