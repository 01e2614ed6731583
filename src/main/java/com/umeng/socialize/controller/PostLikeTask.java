/*
 * Posts a like off the main thread through AsyncTask. The client listener's onStart runs in
 * onPreExecute, before the background work. InitGuardedEntityController.postLike runs in
 * doInBackground. The status it returns comes back in onPostExecute with the controller's entity,
 * and every listener call is skipped when the listener is null.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.umeng.socialize.controller.listener.SocializeListeners;

class PostLikeTask extends AsyncTask<Void, Void, Integer> {

  private final SocializeController controller;
  private final SocializeListeners.SocializeClientListener listener;
  private final InitGuardedEntityController entityController;
  private final Context context;

  PostLikeTask(SocializeController controller, final SocializeListeners.SocializeClientListener listener, InitGuardedEntityController entityController, Context context) {
    this.controller = controller;
    this.listener = listener;
    this.entityController = entityController;
    this.context = context;
  }

  @Override
  protected Integer doInBackground(Void... params) {
    // Its integer result becomes the status passed to onPostExecute.
    return entityController.postLike(context);
  }

  @Override
  protected void onPostExecute(Integer status) {
    super.onPostExecute(status);
    if (listener != null) {
      // The entity is read from the controller when the task finishes, not when it was
      // constructed.
      listener.onComplete(status, controller.entity);
    }
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    if (listener != null) {
      listener.onStart();
    }
  }

}
