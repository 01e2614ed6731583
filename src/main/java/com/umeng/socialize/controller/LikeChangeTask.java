/*
 * Toggles the like state of the entity on a worker thread. It reports the resulting status code
 * with the controller's entity to an optional listener, which gets onStart beforehand on the UI
 * thread.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.umeng.socialize.controller.listener.SocializeListeners;

class LikeChangeTask extends AsyncTask<Void, Void, Integer> {

    private final Context context;
    private final SocializeListeners.SocializeClientListener listener;
    private final InitGuardedEntityController entityController;
    final SocializeController controller;

    LikeChangeTask(SocializeController controller, SocializeListeners.SocializeClientListener clientListener,
            InitGuardedEntityController entityController, Context context) {
        this.controller = controller;
        this.listener = clientListener;
        this.entityController = entityController;
        this.context = context;
    }

    protected Integer likeChange(Void... params) {
        // The guarded controller returns -104 without sending a request when the entity cannot be
        // initialized.
        return entityController.likeChange(context);
    }

    protected void notifyComplete(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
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
        return likeChange(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyComplete(result);
    }

}
