/*
 * Wraps EntityController so each server operation first makes sure the entity is initialized,
 * calling actionBarInit on demand. If the entity is still uninitialized afterwards, integer
 * operations return -104, list and user lookups return null, and postShare returns an SNStatus
 * carrying -104. postLike and postUnLike call through either way. OAuth verification on an
 * uninitialized entity is handed to OauthVerifyTask, which initializes in the background and then
 * calls back into verifyOauthAfterInit.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SNSPair;
import com.umeng.socialize.bean.SNStatus;
import com.umeng.socialize.bean.SocializeComment;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.bean.UFriend;
import com.umeng.socialize.bean.ULocation;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.List;

public class InitGuardedEntityController extends EntityController {

    public InitGuardedEntityController(SocializeEntity entity) {
        super(entity);
        this.entity = entity;
    }

    /**
     * This goes straight to the parent's verification with no initialization check, so the success
     * path of OauthVerifyTask cannot start yet another OauthVerifyTask.
     */
    void verifyOauthAfterInit(Context context, OauthHelper.SHARE_MEDIA platform,
            SocializeListeners.OauthCallbackListener callbackListener) {
        super.doOauthVerify(context, platform, callbackListener);
    }

    // initializes the entity on demand and reports whether it is initialized afterwards
    private boolean ensureInitialized(Context context) {
        // actionBarInit runs synchronously on the caller's thread and its return code is not used.
        // Success is judged only by the entity's initialized flag afterwards.
        if (!entity.initialized) {
            actionBarInit(context);
        }
        return entity.initialized;
    }

    @Override
    public int deleteOauth(Context context, OauthHelper.SHARE_MEDIA platform) {
        return ensureInitialized(context) ? super.deleteOauth(context, platform) : -104;
    }

    @Override
    public void doOauthVerify(Context context, OauthHelper.SHARE_MEDIA platform,
            SocializeListeners.OauthCallbackListener callbackListener) {
        if (ensureInitialized(context)) {
            super.doOauthVerify(context, platform, callbackListener);
        } else {
            // Only an Activity context starts the background initialization and the later
            // verification. With any other context, verification is not started and the callback
            // listener is not called.
            if (context instanceof Activity) {
                new OauthVerifyTask(this, context, platform, callbackListener).execute();
            }
        }
    }

    @Override
    public List<SocializeComment> getComments(Context context, long cursor) throws SocializeException {
        return ensureInitialized(context) ? super.getComments(context, cursor) : null;
    }

    @Override
    public SocializeEntity getEntity() {
        return super.getEntity();
    }

    @Override
    public List<UFriend> getFriends(Context context, OauthHelper.SHARE_MEDIA platform, String accountId) throws SocializeException {
        return ensureInitialized(context) ? super.getFriends(context, platform, accountId) : null;
    }

    @Override
    public SocializeUser getUserInfo(Context context) throws SocializeException {
        return ensureInitialized(context) ? super.getUserInfo(context) : null;
    }

    @Override
    public int identityBind(Context context, OauthHelper.SHARE_MEDIA media) {
        return ensureInitialized(context) ? super.identityBind(context, media) : -104;
    }

    @Override
    public int likeChange(Context context) {
        return ensureInitialized(context) ? super.likeChange(context) : -104;
    }

    @Override
    public int postComment(Context context, SocializeComment comment, SNSPair[] sns, byte[] bytes) {
        return ensureInitialized(context) ? super.postComment(context, comment, sns, bytes) : -104;
    }

    @Override
    public int postLike(Context context) {
        // ensureInitialized still runs first, so an uninitialized entity gets an initialization
        // attempt, but the parent's postLike is called in both branches.
        return ensureInitialized(context) ? super.postLike(context) : super.postLike(context);
    }

    @Override
    public SNStatus postShare(Context context, SNSPair[] sns, String text, String name, byte[] bytes, ULocation location) {
        if (ensureInitialized(context)) {
            SNStatus statuses = super.postShare(context, sns, text, name, bytes, location);
            // A null from the parent becomes -102, so callers such as the share tasks can read
            // status codes without a null check.
            if (statuses == null) {
                statuses = new SNStatus(-102);
            }
            return statuses;
        } else {
            return new SNStatus(-104);
        }
    }

    @Override
    public int postUnLike(Context context) {
        // As with postLike, the parent's postUnLike is called whether or not initialization
        // succeeded.
        return ensureInitialized(context) ? super.postUnLike(context) : super.postUnLike(context);
    }

    @Override
    public int unBind(Context context) {
        return ensureInitialized(context) ? super.unBind(context) : -104;
    }
}
