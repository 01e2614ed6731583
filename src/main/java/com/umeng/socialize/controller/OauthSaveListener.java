/*
 * Wraps another OAuth callback and first hands any credentials found in the result bundle to
 * OauthHelper. On failure it first clears them. The wrapped listener, if there is one, is called
 * only after that work, with the same arguments it would otherwise receive.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class OauthSaveListener implements SocializeListeners.OauthCallbackListener {

  private final Context context;
  private final SocializeListeners.OauthCallbackListener listener;

  OauthSaveListener(
      SocializeController controller, 
      Context context, 
      SocializeListeners.OauthCallbackListener listener) {
    this.context = context;
    this.listener = listener;
  }

  @Override
  public void onComplete(Bundle value, OauthHelper.SHARE_MEDIA platform) {
    // A null bundle skips all saving, but the wrapped listener below is still told of completion.
    if(value != null){
      String uid = value.getString("uid");
      String key = value.getString("access_key");
      String secret = value.getString("access_secret");
      // The key and secret are saved only as a pair. If either is missing or empty, neither is
      // saved, while the uid is handled on its own.
      if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret)){
        OauthHelper.saveAccessToken(context, platform, key, secret);
      }
      if(!TextUtils.isEmpty(uid)){
        OauthHelper.saveUid(context, platform, uid);
      }
    }

    if (listener != null) {
      listener.onComplete(value, platform);
    }

  }

  @Override
  public void onError(SocializeException e, OauthHelper.SHARE_MEDIA platform) {
    // The platform's token is removed before the error is forwarded, so the listener already sees
    // the cleared state.
    OauthHelper.removeToken(context, platform);
    if (listener != null) {
      listener.onError(e, platform);
    }
  }
}
