/*
 * Runnable posted by PostingClientListener. It turns an initialisation status into a call to the
 * InitCallback.
 */
package com.umeng.socialize.view.action;

import com.umeng.socialize.controller.SocializeController;
import com.umeng.socialize.exception.SocializeException;

class ResultRunnable implements Runnable {

  private final LoadingSocialView.InitCallback callback;
  final PostingClientListener parent;
  private final int status;
  private final SocializeController controller;

  ResultRunnable(PostingClientListener postingClientListener, int status, LoadingSocialView.InitCallback callback,
      SocializeController controller) {
    this.parent = postingClientListener;
    this.status = status;
    this.callback = callback;
    this.controller = controller;
  }

  @Override
  public void run() {
    // Only status 200 counts as success. Any other status, such as 404, reaches onInitError as a
    // SocializeException carrying that status and an empty message.
    if (status == 200) {
      // Uses the owning view's getActivity() result as the context, reached through the parent
      // listener.
      callback.onInitialized(this.parent.view.getActivity(), controller);
    } else {
      callback.onInitError(new SocializeException(status, ""));
    }
  }

}
