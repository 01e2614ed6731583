package com.umeng.socialize.view.action;

import android.content.Context;

import com.umeng.socialize.controller.SocializeController;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socom.Log;

/**
 * Default InitCallback for LoadingSocialView, which reports either outcome back to the view
 * through onViewLoad(SocializeController).
 */
class ViewInitCallback implements LoadingSocialView.InitCallback {

  final LoadingSocialView view;

  ViewInitCallback(LoadingSocialView view) {
    this.view = view;
  }
  
  @Override
  public void onInitialized(Context context, SocializeController controller) {
    // The field is set before onViewLoad runs, so subclasses see the controller in both places.
    view.controller = controller;
    view.onViewLoad(this.view.controller);
  }
  
  @Override
  public void onInitError(SocializeException e) {
    Log.error(LoadingSocialView.TAG, "Error initializing Socialize", e);
    // After logging, the view still gets its load call, but with a null controller, which marks
    // failure.
    view.onViewLoad(null);
  }
  
}
