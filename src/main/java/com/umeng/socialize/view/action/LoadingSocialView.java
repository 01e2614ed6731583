/*
 * Base view that shows an optional loading child while it asynchronously initialises a social
 * controller for its entity key. When the view loads, it adds the loading view and then, outside
 * edit mode, runs prepareView and requests action-bar initialisation. The result comes back on the
 * thread that made the request. It goes through PostingClientListener and ResultRunnable to an
 * InitCallback, by default ViewInitCallback, which stores the controller and calls
 * onViewLoad(controller). onViewUpdate(info) removes the loading view.
 */
package com.umeng.socialize.view.action;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.umeng.socialize.controller.SocializeController;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.view.SocializeViewInfo;

public abstract class LoadingSocialView extends SocializeBaseView {

	static final String TAG = LoadingSocialView.class.getName();

	/**
	 * Filled in by ViewInitCallback on success; initActionBar only uses a local controller.
	 */
	protected SocializeController controller;
	protected String entityKey;
	View loadingView;

	public LoadingSocialView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingSocialView(Context context, String entityKey) {
		super(context);

		this.entityKey = entityKey;
	}

	protected void loadController(InitCallback callback) {
	  // In edit mode no controller is requested, so no initialisation callback ever arrives.
	  if(!isInEditMode()) {
      prepareView();
      initActionBar(callback);
	  }
	}

	protected void initActionBar(InitCallback callback) {
	  // A no-argument Handler binds to the calling thread's looper, so the result is handled on
	  // that thread.
	  Handler handler = new Handler();
		SocializeController controller = SocializeController.getController(entityKey, SocializeController.RequestType.SOCIAL);
		controller.actionBarInit(getContext(), new PostingClientListener(this, handler, callback, controller));
	}

	protected void prepareView() {

	}

	/**
	 * Subclasses may return null, and then no loading view is added.
	 */
	public abstract View getLoadingView();

	protected InitCallback createCallback() {
		return new ViewInitCallback(this);
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// Layout callbacks

	@Override
	public void onViewLoad() {
		super.onViewLoad();
		loadingView = getLoadingView();
		if(loadingView != null) {
		  addView(loadingView);
		}

		// The loading view is added before initialisation begins, so it shows while the controller
		// is loading.
		loadController(createCallback());
	}

	public void onViewLoad(SocializeController controller) {

	}

	@Override
	public void onViewUpdate() {
		super.onViewUpdate();
	}

	/**
	 * Takes the loading view out of the layout once the view is updated with info.
	 */
	public void onViewUpdate(SocializeViewInfo info) {
		removeView(loadingView);
	}

	public static interface InitCallback {
		public void onInitError(SocializeException e);
		public void onInitialized(Context context, SocializeController controller);
	}
}
