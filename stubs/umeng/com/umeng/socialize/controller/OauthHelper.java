// Stand-in for the share SDK's OauthHelper (not served by any registry): the platforms and their authorizations in SharedPreferences.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps each platform's token, uid and usid; a platform is authorized while it has a usid.
 */
public class OauthHelper {

    public static enum SHARE_MEDIA {
        SINA("新浪微博"), TENCENT("腾讯微博"), RENREN("人人网"), QZONE("QQ空间"), DOUBAN("豆瓣网");

        /** The name the share grid shows. */
        public final String displayName;

        SHARE_MEDIA(String displayName) {
            this.displayName = displayName;
        }

        /** The wire name: sina, tencent, renren, qzone, douban. */
        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }

        /** The platform of a wire name, null for an unknown one. */
        public static SHARE_MEDIA convertToEmun(String name) {
            for (SHARE_MEDIA platform : values()) {
                if (platform.toString().equals(name)) {
                    return platform;
                }
            }
            return null;
        }
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
    }

    public static void saveAccessToken(Context context, SHARE_MEDIA platform, String key, String secret) {
        preferences(context).edit().putString(platform + "_key", key).putString(platform + "_secret", secret).commit();
    }

    public static void removeToken(Context context, SHARE_MEDIA platform) {
        preferences(context).edit().remove(platform + "_key").remove(platform + "_secret").commit();
    }

    public static void saveUid(Context context, SHARE_MEDIA platform, String uid) {
        preferences(context).edit().putString(platform + "_uid", uid).commit();
    }

    /** The platform user id of the last sign-in, null before the first one. */
    public static String getPlatformId(Context context, SHARE_MEDIA platform) {
        return preferences(context).getString(platform + "_uid", null);
    }

    public static void saveUsid(Context context, SHARE_MEDIA platform, String usid) {
        preferences(context).edit().putString(platform + "_usid", usid).commit();
    }

    /** Drops the token and the usid; the uid stays as the mark of an earlier sign-in. */
    public static void removeOauth(Context context, SHARE_MEDIA platform) {
        removeToken(context, platform);
        preferences(context).edit().remove(platform + "_usid").commit();
    }

    public static boolean isAuthorized(Context context, SHARE_MEDIA platform) {
        return preferences(context).contains(platform + "_usid");
    }

    /** The usid of each authorized platform. */
    public static Map<SHARE_MEDIA, String> getUsidMap(Context context) {
        Map<SHARE_MEDIA, String> usids = new HashMap<SHARE_MEDIA, String>();
        for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
            if (isAuthorized(context, platform)) {
                usids.put(platform, preferences(context).getString(platform + "_usid", null));
            }
        }
        return usids;
    }
}
