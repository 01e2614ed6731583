// Stand-in for the share SDK's SocializeController (not served by any registry): joins the app to the SDK's tasks, listeners and user center.
package com.umeng.socialize.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.umeng.socialize.bean.PlatformEntry;
import com.umeng.socialize.bean.ShareImage;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusTips;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.view.oauth.OauthAccountManager;
import com.umeng.socom.net.status.RequestResult;

import java.util.HashMap;
import java.util.Map;

/**
 * One controller per descriptor: keeps the share text and image, shares them to a platform (signing
 * in first when needed) and opens the user center.
 */
public class SocializeController {

    static final String TAG = SocializeController.class.getName();

    public static enum RequestType {
        SOCIAL
    }

    private static final Map<String, SocializeController> controllers = new HashMap<String, SocializeController>();

    SocializeEntity entity;

    private final InitGuardedEntityController entityController;

    private final SocializeConfig config = new SocializeConfig();

    private String shareContent;

    private ShareImage shareImage;

    /** The platform of the last directShare. */
    private OauthHelper.SHARE_MEDIA platform;

    private SocializeController(String descriptor) {
        entity = new SocializeEntity(descriptor);
        entityController = new InitGuardedEntityController(entity);
    }

    public static SocializeController getController(String descriptor, RequestType type) {
        if (!controllers.containsKey(descriptor)) {
            controllers.put(descriptor, new SocializeController(descriptor));
        }
        return controllers.get(descriptor);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImage(ShareImage shareImage) {
        this.shareImage = shareImage;
    }

    /**
     * An authorized platform is shared to at once; another one signs in first, and the first
     * sign-in on it opens the share dialog (DirectShareLoginListener).
     */
    public void directShare(Context context, OauthHelper.SHARE_MEDIA platform,
            final SocializeListeners.DirectShareListener listener) {
        this.platform = platform;
        if (OauthHelper.isAuthorized(context, platform)) {
            if (listener != null) {
                listener.onAuthenticated(platform);
            }
            postShare(context);
            return;
        }
        final boolean firstLogin = OauthHelper.getPlatformId(context, platform) == null;
        final DirectShareLoginListener loginListener = new DirectShareLoginListener(this, context);
        doOauthVerify(context, platform, new SocializeListeners.OauthCallbackListener() {
            @Override
            public void onComplete(Bundle value, OauthHelper.SHARE_MEDIA platform) {
                if (listener != null) {
                    listener.onOauthComplete(value.getString("uid"), platform);
                }
                loginListener.loginSuccessed(platform, firstLogin);
            }

            @Override
            public void onError(SocializeException e, OauthHelper.SHARE_MEDIA platform) {
                if (listener != null) {
                    listener.onOauthComplete(null, platform);
                }
                loginListener.loginFailed(-102);
            }
        });
    }

    /**
     * Posts the share text and image to the platform of the last directShare and toasts the result.
     */
    public void postShare(final Context context) {
        new PostShareWithLocationTask(this, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(OauthHelper.SHARE_MEDIA platform, int status, SocializeEntity entity) {
                StatusTips.show(context, status, null);
            }
        }, platform, OauthHelper.getUsidMap(context).get(platform), entityController, context, shareContent,
                shareImage == null ? null : shareImage.toBytes(), null).execute();
    }

    /** Signs in; OauthSaveListener saves the token and uid before the listener hears. */
    public void doOauthVerify(Context context, OauthHelper.SHARE_MEDIA platform,
            SocializeListeners.OauthCallbackListener listener) {
        entityController.doOauthVerify(context, platform, new OauthSaveListener(this, context, listener));
    }

    public void deleteOauth(Context context, OauthHelper.SHARE_MEDIA platform,
            SocializeListeners.SocializeClientListener listener) {
        new DeleteOauthTask(this, listener, entityController, context, platform).execute();
    }

    public void getUserInfo(Context context, SocializeListeners.FetchUserListener listener) {
        new FetchUserTask(this, listener, entityController, context).execute();
    }

    public void actionBarInit(Context context, SocializeListeners.SocializeClientListener listener) {
        new InitEntityTask(this, listener, entityController, context).execute();
    }

    public void getFriends(Context context, SocializeListeners.FetchFriendsListener listener,
            OauthHelper.SHARE_MEDIA platform) {
        new FetchFriendsTask(this, listener, entityController, context, platform,
                OauthHelper.getPlatformId(context, platform)).execute();
    }

    /**
     * The user center: each platform with its bound state; a tap binds or unbinds it.
     */
    public void openUserCenter(Context context) {
        // The user center here is a plain list dialog with one row per platform, unlike the SDK,
        // which opens its own user center screen.
        final OauthAccountManager manager = new OauthAccountManager(context, entity.descriptor);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        final OauthAccountManager.ActionCallback refresh = new OauthAccountManager.ActionCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(RequestResult result) {
                adapter.clear();
                for (PlatformEntry platform : manager.getPlatforms()) {
                    adapter.add(OauthHelper.SHARE_MEDIA.convertToEmun(platform.platformName).displayName
                            + (platform.authorized ? " 已绑定" : " 未绑定"));
                }
            }
        };
        manager.addListener(new OauthAccountManager.StateListener() {
            @Override
            public void onStateChanged(OauthAccountManager.SyncState state) {
                refresh.onComplete(null);
            }
        });
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                manager.togglePlatform(manager.getPlatforms().get(position), refresh);
            }
        });
        refresh.onComplete(null);
        // The rows keep the activity's dark text, so the dialog gets its light background.
        new AlertDialog.Builder(context).setTitle("分享账号管理").setView(list).setInverseBackgroundForced(true).show();
        manager.fetchUserInfo();
    }
}
