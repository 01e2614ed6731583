/*
 * Shares text with optional image bytes and an optional location to a single platform account on a
 * worker thread. It then reports one status code for that platform, with the controller's entity,
 * to an optional listener. Unlike PostShareTask, it prefers the platform's own status over the
 * overall status of the request.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.umeng.socialize.bean.SNSPair;
import com.umeng.socialize.bean.SNStatus;
import com.umeng.socialize.bean.ULocation;
import com.umeng.socialize.controller.listener.SocializeListeners;

class PostShareWithLocationTask extends AsyncTask<Void, Void, Integer> {
    private final Context context;
    private final SocializeListeners.SnsPostListener listener;
    private final InitGuardedEntityController entityController;
    private final String text;
    private final byte[] bytes;
    private final OauthHelper.SHARE_MEDIA media;
    private final String usid;
    private final ULocation location;
    final SocializeController controller;

    PostShareWithLocationTask(SocializeController controller, SocializeListeners.SnsPostListener postListener,
            OauthHelper.SHARE_MEDIA platform, String usid, InitGuardedEntityController entityController, Context context,
            String text, byte[] bytes, ULocation location) {
        this.controller = controller;
        this.listener = postListener;
        this.media = platform;
        this.usid = usid;
        this.entityController = entityController;
        this.context = context;
        this.text = text;
        this.bytes = bytes;
        this.location = location;
    }

    protected Integer postShare(Void... params) {
        SNSPair pair = new SNSPair(this.media, this.usid);
        // The guarded controller always returns an SNStatus: -102 when the parent returned none,
        // and -104 when the entity is not initialized.
        SNStatus result = entityController.postShare(context, new SNSPair[] {
            pair
        }, this.text, null, this.bytes, this.location);

        Integer code = result.getPlatformStatus(this.media);
        // fall back to the overall status when the platform status is unknown
        if (-102 == code) {
            // Example: a platform status of -102 with an overall code of 200 gives 200. Any other
            // platform status is returned as it is, even when the overall code differs.
            code = Integer.valueOf(result.getStCode());
        }
        return code;
    }

    protected void notifyComplete(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onComplete(this.media, result.intValue(), this.controller.entity);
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
        return postShare(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyComplete(result);
    }

}
