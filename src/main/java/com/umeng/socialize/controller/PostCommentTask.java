/*
 * Posts a comment, optionally with attached bytes and platform pairs, on a worker thread. It
 * reports the status code with the controller's entity to an optional listener, which receives
 * onStart first on the UI thread.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.umeng.socialize.bean.SNSPair;
import com.umeng.socialize.bean.SocializeComment;
import com.umeng.socialize.controller.listener.SocializeListeners;

class PostCommentTask extends AsyncTask<Void, Void, Integer> {
    private final Context context;
    private final SocializeListeners.SocializeClientListener listener;
    private final InitGuardedEntityController entityController;
    private final SocializeComment comment;
    private final SNSPair[] pairs;
    private final byte[] bytes;
    final SocializeController controller;

    PostCommentTask(SocializeController controller, SocializeListeners.SocializeClientListener clientListener,
            InitGuardedEntityController entityController, Context context, SocializeComment comment, SNSPair[] pairs, byte[] bytes) {
        this.controller = controller;
        this.listener = clientListener;
        this.entityController = entityController;
        this.context = context;
        this.comment = comment;
        this.pairs = pairs;
        this.bytes = bytes;
    }

    protected Integer postComment(Void... params) {
        // The guarded controller returns -104 without posting when the entity cannot be
        // initialized. Otherwise the code comes unchanged from the parent's postComment.
        return entityController.postComment(context, comment, pairs, bytes);
    }

    protected void notifyComplete(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            // The listener is called for every outcome and must check the code itself to tell
            // success from failure.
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
        return postComment(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyComplete(result);
    }

}
