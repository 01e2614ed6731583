/*
 * Shares plain text to one platform account on a worker thread. It reports that platform, the
 * status code and the controller's entity to an optional listener, after an onStart call on the UI
 * thread.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.umeng.socialize.bean.SNSPair;
import com.umeng.socialize.controller.listener.SocializeListeners;

class PostShareTask extends AsyncTask<Void, Void, Integer> {
    private final Context context;
    private final SocializeListeners.SnsPostListener listener;
    private final InitGuardedEntityController entityController;
    private final String text;
    private final OauthHelper.SHARE_MEDIA media;
    private final String usid;
    final SocializeController controller;

    PostShareTask(SocializeController controller, SocializeListeners.SnsPostListener postListener,
            OauthHelper.SHARE_MEDIA platform, String usid, InitGuardedEntityController entityController, Context context,
            String text) {
        this.controller = controller;
        this.listener = postListener;
        this.media = platform;
        this.usid = usid;
        this.entityController = entityController;
        this.context = context;
        this.text = text;
    }

    protected Integer postShare(Void... params) {
        // A one-element array wraps the single platform and usid, because postShare takes an array
        // of targets.
        SNSPair[] pairs = new SNSPair[] {
            new SNSPair(this.media, this.usid)
        };
        // The name, image bytes and location are all null for a text-only share. The overall code
        // is used, not the per-platform status. A null result from the parent has already become
        // -102, and -104 comes back when the entity is not initialized.
        return entityController.postShare(context, pairs, this.text, null, null, null).getStCode();
    }

    protected void notifyComplete(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onComplete(this.media, result.intValue(), this.controller.entity);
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
        return postShare(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyComplete(result);
    }

}
