/*
 * Shares text, optional image bytes and an optional location to several platforms in one request
 * on a worker thread. The caller's per-platform codes are merged into the resulting SNStatus. An
 * optional listener then receives that status with its overall code and the controller's entity.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.umeng.socialize.bean.SNSPair;
import com.umeng.socialize.bean.SNStatus;
import com.umeng.socialize.bean.ULocation;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.List;
import java.util.Map;

class MulPostShareTask extends AsyncTask<Void, Void, SNStatus> {
    private final Context context;
    private final SocializeListeners.MulSnsPostListener listener;
    private final InitGuardedEntityController entityController;
    private final String text;
    private final byte[] bytes;
    /**
     * A raw list: every element must be an SNSPair, or the copy into an SNSPair array in postShare
     * fails.
     */
    private final List pairs;
    private final ULocation location;
    final SocializeController controller;
    private final Map platformCodes;

    MulPostShareTask(SocializeController controller, SocializeListeners.MulSnsPostListener postListener, List pairs,
            InitGuardedEntityController entityController, Context context, String text, byte[] bytes, ULocation location,
            Map platformCodes) {
        this.controller = controller;
        this.listener = postListener;
        this.pairs = pairs;
        this.entityController = entityController;
        this.context = context;
        this.text = text;
        this.bytes = bytes;
        this.location = location;
        this.platformCodes = platformCodes;
    }

    protected SNStatus postShare(Void... params) {

        SNSPair[] snsPairs = (SNSPair[]) this.pairs.toArray(new SNSPair[pairs.size()]);
        // The name argument is always null here. The guarded controller never returns null, so
        // notifyStatus can use the result directly.
        return entityController.postShare(context, snsPairs, this.text, null, this.bytes, this.location);
    }

    protected void notifyStatus(SNStatus result) {
        super.onPostExecute(result);
        if (listener != null) {
            // putAll overwrites the code of any platform already in the result with the value
            // passed to the constructor. The merge happens only when a listener is set.
            result.getPlatformCode().putAll(this.platformCodes);
            listener.onComplete(result, result.getStCode(), this.controller.entity);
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
    protected SNStatus doInBackground(Void... params) {
        return postShare(params);
    }

    @Override
    protected void onPostExecute(SNStatus result) {
        notifyStatus(result);
    }

}
