/*
 * Receives the outcome of a controller's action-bar initialisation. It posts that outcome as a
 * ResultRunnable to the handler it was given, so the InitCallback runs on the handler's thread
 * rather than the one that reported completion. The start notification does nothing.
 */
package com.umeng.socialize.view.action;

import android.os.Handler;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.SocializeController;
import com.umeng.socialize.controller.listener.SocializeListeners;

class PostingClientListener implements SocializeListeners.SocializeClientListener {

  final LoadingSocialView view;
  private final LoadingSocialView.InitCallback callback;
  private final SocializeController controller;
  private final Handler handler;

  PostingClientListener(LoadingSocialView loadingSocialView, Handler handler, LoadingSocialView.InitCallback callback,
      SocializeController controller) {
    this.view = loadingSocialView;
    this.handler = handler;
    this.callback = callback;
    this.controller = controller;
  }

  @Override
  public void onComplete(int status, SocializeEntity entity) {

    // Only the status is forwarded; the entity argument is dropped.
    handler.post(new ResultRunnable(this, status, callback, controller));

  }

  @Override
  public void onStart() {

  }

}
