/*
 * Initializes the entity through actionBarInit on a worker thread. It passes the returned status
 * code, together with the controller's entity, to an optional listener on the UI thread, whose
 * onStart fires before the work begins.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.umeng.socialize.controller.listener.SocializeListeners;

class InitEntityTask extends AsyncTask<Void, Void, Integer> {

    private final Context context;
    private final SocializeListeners.SocializeClientListener listener;
    private final InitGuardedEntityController entityController;
    final SocializeController controller;

    InitEntityTask(SocializeController controller, SocializeListeners.SocializeClientListener clientListener,
            InitGuardedEntityController entityController, Context context) {
        this.controller = controller;
        this.listener = clientListener;
        this.entityController = entityController;
        this.context = context;
    }

    protected Integer initEntity(Void... params) {
        // actionBarInit is called directly, without the initialization guard the other controller
        // methods apply, and its code is passed on unchanged.
        return entityController.actionBarInit(context);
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
        return initEntity(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyComplete(result);
    }

}
