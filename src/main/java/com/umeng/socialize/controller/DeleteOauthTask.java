/*
 * Deletes the stored authorization for one platform on the server, off the UI thread, and reports
 * the status code to an optional listener. AsyncTask calls onPreExecute (the listener's onStart)
 * on the UI thread, then doInBackground on a worker thread, then onPostExecute back on the UI
 * thread. The local authorization record is cleared only when the server answered 200.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.umeng.socialize.controller.listener.SocializeListeners;

class DeleteOauthTask extends AsyncTask<Void, Void, Integer> {

    private final Context context;
    private final SocializeListeners.SocializeClientListener listener;
    private final InitGuardedEntityController entityController;
    private final OauthHelper.SHARE_MEDIA media;
    final SocializeController controller;

    DeleteOauthTask(SocializeController controller, SocializeListeners.SocializeClientListener clientListener,
            InitGuardedEntityController entityController, Context context, OauthHelper.SHARE_MEDIA media) {
        this.controller = controller;
        this.listener = clientListener;
        this.entityController = entityController;
        this.context = context;
        this.media = media;
    }

    /**
     * The call goes through InitGuardedEntityController, so an entity that cannot be initialized
     * yields -104 and no request is sent.
     */
    protected Integer deleteOauth(Void... params) {
        return entityController.deleteOauth(context, this.media);
    }

    protected void notifyComplete(Integer result) {
        super.onPostExecute(result);
        // Any code other than 200 keeps the locally stored authorization, so local state changes
        // only when the server delete succeeded.
        if (result == 200) {
            OauthHelper.removeOauth(context, this.media);
        }
        if (listener != null) {
            // The listener gets the raw code plus the controller's entity for every outcome, so it
            // must check the code itself.
            listener.onComplete(result, this.controller.entity);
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
    protected Integer doInBackground(Void... params) {
        return deleteOauth(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyComplete(result);
    }

}
