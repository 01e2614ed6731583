/*
 * Swallows every touch event on the view it is attached to.
 */
package com.umeng.socialize.view.action;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

  final ActionView view;

  ConsumeTouchListener(ActionView view) {
    this.view = view;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Returning true marks each event as handled, so the view's own touch handling never runs.
    return true;
  }

}
