/*
 * Fetches the current user's profile on a worker thread. When the config enables user-info sync,
 * it also brings the locally stored platform authorizations and the saved login type into line
 * with what the server reports. The result goes to an optional listener as 200 and the user, or
 * -102 and null. Sync errors are logged and never discard a fetched user; only a
 * SocializeException from the fetch itself does.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Iterator;
import java.util.Map;

class FetchUserTask extends AsyncTask<Void, Void, SocializeUser> {
    private final Context context;
    private final SocializeListeners.FetchUserListener listener;
    private final InitGuardedEntityController entityController;
    final SocializeController controller;

    FetchUserTask(SocializeController controller, SocializeListeners.FetchUserListener userListener,
            InitGuardedEntityController entityController, Context context) {
        this.controller = controller;
        this.listener = userListener;
        this.entityController = entityController;
        this.context = context;
    }

    protected SocializeUser fetchUser(Void... params) {
        SocializeUser result = null;
        try {
            result = entityController.getUserInfo(context);

            // Null means there is no user to sync, which is also the case when the entity could
            // not be initialized.
            if (result == null) {
                return result;
            }

            // This try keeps a failure anywhere in the sync from turning a successfully fetched
            // user into a -102 result.
            try {
                if (!this.controller.getConfig().isSyncUserInfo()) {
                    return result;
                }

                if (result.accounts != null) {
                    // The map starts with every locally authorized platform. Each platform the
                    // server reports with a usid is crossed off, so what remains at the end is
                    // known only locally.
                    Map<OauthHelper.SHARE_MEDIA, String> authedPlatformMap = OauthHelper.getUsidMap(context);

                    Iterator<SnsAccount> it = result.accounts.iterator();
                    while (it.hasNext()) {
                        SnsAccount account = it.next();

                        // A per-account try: one bad account is logged and the loop moves on to
                        // the rest.
                        try {
                            // Accounts without a usid are neither saved nor crossed off, so their
                            // platform can still be removed below.
                            if (!TextUtils.isEmpty(account.getUsid())) {

                                OauthHelper.SHARE_MEDIA platform = OauthHelper.SHARE_MEDIA.convertToEmun(account.getPlatform());

                                // An existing local authorization is kept as it is; only a missing
                                // one is filled in from the server's usid.
                                if (!OauthHelper.isAuthorized(context, platform)) {
                                    OauthHelper.saveUsid(context, platform, account.getUsid());
                                }

                                if (authedPlatformMap.containsKey(platform)) {
                                    authedPlatformMap.remove(platform);
                                }
                            }
                        } catch (Exception e) {
                            Log.w(SocializeController.TAG, "Sync user center failed..", e);
                        }
                    }

                    // Example: the local map holds platforms A and B, and the server reports an
                    // account with a usid only for A. A is crossed off, so B's local authorization
                    // is removed.
                    if (authedPlatformMap.size() > 0) {
                        for (OauthHelper.SHARE_MEDIA p : authedPlatformMap.keySet()) {
                            // drop local authorizations the server no longer reports
                            OauthHelper.removeOauth(context, p);
                        }
                    }
                }

                // sync login platform
                if (result.loginAccount != null) {
                    OauthHelper.SHARE_MEDIA loginAccountPlatform =
                            OauthHelper.SHARE_MEDIA.convertToEmun(result.loginAccount.getPlatform());

                    // The login type is written only when none is stored yet or when it differs
                    // from the platform of the server's login account; an equal value is left
                    // untouched.
                    boolean loginTypeChanged = false;
                    if (LoginTypeHelper.hasLoginType(context)) {
                        OauthHelper.SHARE_MEDIA existLoginType = LoginTypeHelper.getLoginType(context);
                        if (loginAccountPlatform != existLoginType) {
                            loginTypeChanged = true;
                        }
                    } else {
                        loginTypeChanged = true;
                    }

                    if (loginTypeChanged) {
                        LoginTypeHelper.saveLoginType(context, loginAccountPlatform);
                    }
                }
            } catch (Exception e) {
                Log.w(SocializeController.TAG, "Sync user center failed..", e);
            }

        } catch (SocializeException e) {
            // A failing fetch ends as null, so the listener receives -102.
            Log.e(SocializeController.TAG, e.toString());
            result = null;
        }
        return result;
    }

    protected void notifyUser(SocializeUser result) {
        super.onPostExecute(result);
        if (listener != null) {
            if (result != null) {
                listener.onComplete(200, result);
            } else {
                listener.onComplete(-102, null);
            }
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
    protected SocializeUser doInBackground(Void... params) {
        return fetchUser(params);
    }

    @Override
    protected void onPostExecute(SocializeUser result) {
        notifyUser(result);
    }

}
