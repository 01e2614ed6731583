// Stand-in for the share SDK's LoginTypeHelper (not served by any registry): the login platform in SharedPreferences.
package com.umeng.socialize.controller;

import android.content.Context;

class LoginTypeHelper {

    static boolean hasLoginType(Context context) {
        return OauthHelper.preferences(context).contains("login_type");
    }

    static OauthHelper.SHARE_MEDIA getLoginType(Context context) {
        return OauthHelper.SHARE_MEDIA.convertToEmun(OauthHelper.preferences(context).getString("login_type", null));
    }

    static void saveLoginType(Context context, OauthHelper.SHARE_MEDIA platform) {
        OauthHelper.preferences(context).edit().putString("login_type", platform.toString()).commit();
    }
}
