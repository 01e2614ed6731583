// Stand-in for the share SDK's EntityController (not served by any registry): each operation sends the matching request to the share service; the platform sign-in is a plain dialog.
package com.umeng.socialize.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.umeng.socialize.bean.SNSPair;
import com.umeng.socialize.bean.SNStatus;
import com.umeng.socialize.bean.SocializeComment;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.bean.UFriend;
import com.umeng.socialize.bean.ULocation;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.request.BarGetRequest;
import com.umeng.socialize.request.BarGetResponse;
import com.umeng.socialize.request.CommentAddRequest;
import com.umeng.socialize.request.CommentBindRequest;
import com.umeng.socialize.request.CommentGetRequest;
import com.umeng.socialize.request.CommentGetResponse;
import com.umeng.socialize.request.CommentUnbindRequest;
import com.umeng.socialize.request.ShareAddRequest;
import com.umeng.socialize.request.ShareAuthDeleteRequest;
import com.umeng.socialize.request.ShareAuthReportRequest;
import com.umeng.socialize.request.UserProfileGetRequest;
import com.umeng.socialize.request.UserProfileResponse;
import com.umeng.socialize.request.base.BaseRequest;
import com.umeng.socialize.request.base.BaseResponse;
import com.umeng.socom.net.NetClient;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The entity's operations on the share service; the like operations have no request and fail with
 * -102.
 */
public class EntityController {

    SocializeEntity entity;

    public EntityController(SocializeEntity entity) {
        this.entity = entity;
    }

    private <T extends BaseResponse> T send(BaseRequest request) {
        return new NetClient().execute(request, request.logType);
    }

    /**
     * Sets the user's id (made once per install) and asks the service for the entity.
     */
    public int actionBarInit(Context context) {
        SharedPreferences preferences = OauthHelper.preferences(context);
        if (!preferences.contains("uid")) {
            preferences.edit().putString("uid", UUID.randomUUID().toString()).commit();
        }
        SocializeConstants.UID = preferences.getString("uid", null);
        BarGetResponse response = send(new BarGetRequest(context, entity, 0));
        if (response.st == 200) {
            entity.entityKey = response.entityKey;
            entity.sessionID = response.sessionID;
            entity.initialized = true;
        }
        return response.st;
    }

    public int deleteOauth(Context context, OauthHelper.SHARE_MEDIA platform) {
        return send(new ShareAuthDeleteRequest(context, entity, platform)).st;
    }

    /**
     * The sign-in: asks "授权<platform>?"; granting makes a uid and a token, reports the account to
     * the service and, when it is taken, saves the usid and answers onComplete; refusing answers
     * onError.
     */
    public void doOauthVerify(final Context context, final OauthHelper.SHARE_MEDIA platform,
            final SocializeListeners.OauthCallbackListener callbackListener) {
        // Sign-in here is only a yes/no dialog, and the uid and both tokens are random UUIDs made
        // on the device, unlike the SDK, whose sign-in goes through the platform's own
        // authorization flow.
        new AlertDialog.Builder(context).setMessage("授权" + platform.displayName + "?")
                .setPositiveButton("授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Bundle value = new Bundle();
                        value.putString("uid", UUID.randomUUID().toString());
                        value.putString("access_key", UUID.randomUUID().toString());
                        value.putString("access_secret", UUID.randomUUID().toString());
                        new AsyncTask<Void, Void, Integer>() {
                            @Override
                            protected Integer doInBackground(Void... params) {
                                return send(new ShareAuthReportRequest(context, entity, platform, value.getString("uid"))).st;
                            }

                            @Override
                            protected void onPostExecute(Integer status) {
                                if (status == 200) {
                                    OauthHelper.saveUsid(context, platform, value.getString("uid"));
                                    callbackListener.onComplete(value, platform);
                                } else {
                                    callbackListener.onError(new SocializeException(status, "report failed"), platform);
                                }
                            }
                        }.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callbackListener.onError(new SocializeException("授权取消"), platform);
                    }
                }).show();
    }

    public List<SocializeComment> getComments(Context context, long cursor) throws SocializeException {
        return this.<CommentGetResponse>send(new CommentGetRequest(context, entity, cursor)).comments;
    }

    public SocializeEntity getEntity() {
        return entity;
    }

    public List<UFriend> getFriends(Context context, OauthHelper.SHARE_MEDIA platform, String accountId) throws SocializeException {
        // Gives an empty list for any platform and account and sends no request, unlike the SDK,
        // which fetches the account's friends from the service.
        return new ArrayList<UFriend>();
    }

    public SocializeUser getUserInfo(Context context) throws SocializeException {
        return this.<UserProfileResponse>send(new UserProfileGetRequest(context, entity)).user;
    }

    public int identityBind(Context context, OauthHelper.SHARE_MEDIA media) {
        return send(new CommentBindRequest(context, entity, media)).st;
    }

    public int likeChange(Context context) {
        // Sends nothing and always answers -102, as postLike and postUnLike do, whereas the SDK
        // sends the like change to the service.
        return -102;
    }

    public int postComment(Context context, SocializeComment comment, SNSPair[] sns, byte[] bytes) {
        return send(new CommentAddRequest(context, entity, comment, sns, bytes)).st;
    }

    public int postLike(Context context) {
        return -102;
    }

    /**
     * Shares the text and image to each pair's platform; the status is 200 or the last
     * failure, with each platform's own code.
     */
    public SNStatus postShare(Context context, SNSPair[] sns, String text, String name, byte[] bytes, ULocation location) {
        SNStatus status = new SNStatus(200);
        for (SNSPair pair : sns) {
            int code = send(new ShareAddRequest(context, entity, text, pair.paltform, null, pair.usid, bytes, location)).st;
            status.getPlatformCode().put(pair.paltform, code);
            if (code != 200) {
                status.setStCode(code);
            }
        }
        return status;
    }

    public int postUnLike(Context context) {
        return -102;
    }

    public int unBind(Context context) {
        return send(new CommentUnbindRequest(context, entity)).st;
    }
}
