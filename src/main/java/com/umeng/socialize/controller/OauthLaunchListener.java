/*
 * Reacts to the result of an OAuth login made before a direct share. The optional share listener
 * always hears the outcome first. Only a successful login with a non-empty uid records that uid
 * through OauthHelper.saveUid and launches the prepared intent.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class OauthLaunchListener implements SocializeListeners.OauthCallbackListener {

    /**
     * Optional; each outcome is reported to it only when it is non-null.
     */
    private final SocializeListeners.DirectShareListener listener;
    private final Context context;
    /**
     * Started from the context only after a login that yields a non-empty uid.
     */
    private final Intent intent;

    OauthLaunchListener(SocializeController controller, final SocializeListeners.DirectShareListener listener, Context context, Intent intent) {
        this.listener = listener;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void onComplete(Bundle value, OauthHelper.SHARE_MEDIA platform) {
        String uid = value.getString("uid");
        // The listener is told before the uid check, so it also receives a null or empty uid.
        if (listener != null) {
            listener.onOauthComplete(uid, platform);
        }
        // A missing or empty uid ends here, so nothing is saved and the intent is not started.
        if (!TextUtils.isEmpty(uid)) {
            OauthHelper.saveUid(context, platform, uid);
            Log.d(SocializeController.TAG, "do oauth successed " + platform);
            context.startActivity(intent);
        }
    }

    @Override
    public void onError(SocializeException e, OauthHelper.SHARE_MEDIA platform) {
        // Failure is reported as a completion with a null uid, not as a separate error call.
        if (listener != null) {
            listener.onOauthComplete(null, platform);
        }
    }

}
