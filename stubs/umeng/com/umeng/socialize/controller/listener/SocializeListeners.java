// Stand-in for the share SDK's SocializeListeners (not served by any registry): the listener types its tasks call.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SNStatus;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.bean.UFriend;
import com.umeng.socialize.controller.OauthHelper;
import com.umeng.socialize.exception.SocializeException;

import java.util.List;

public class SocializeListeners {

    public static abstract class LoginListener {
        public abstract void loginFailed(int errorCode);

        public abstract void loginSuccessed(OauthHelper.SHARE_MEDIA platform, boolean isFirstLogin);
    }

    public interface SocializeClientListener {
        void onStart();

        void onComplete(int status, SocializeEntity entity);
    }

    public interface OauthCallbackListener {
        void onComplete(Bundle value, OauthHelper.SHARE_MEDIA platform);

        void onError(SocializeException e, OauthHelper.SHARE_MEDIA platform);
    }

    public interface FetchUserListener {
        void onStart();

        void onComplete(int status, SocializeUser user);
    }

    public interface FetchFriendsListener {
        void onStart();

        void onComplete(int status, List<UFriend> friends);
    }

    public interface SnsPostListener {
        void onStart();

        void onComplete(OauthHelper.SHARE_MEDIA platform, int status, SocializeEntity entity);
    }

    public interface MulSnsPostListener {
        void onStart();

        void onComplete(SNStatus status, int stCode, SocializeEntity entity);
    }

    public interface DirectShareListener {
        void onOauthComplete(String uid, OauthHelper.SHARE_MEDIA platform);

        void onAuthenticated(OauthHelper.SHARE_MEDIA platform);
    }
}
