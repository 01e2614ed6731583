/*
 * Decides what happens after a login made for direct sharing. A failure shows a localized toast. A
 * first login opens the share dialog for the entity, and any later login shares straight to the
 * platform through the controller.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.common.ResourceHelper;
import com.umeng.socialize.common.SocializeUtils;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.view.ShareDialog;

class DirectShareLoginListener extends SocializeListeners.LoginListener {
    private final Context context;
    final SocializeController controller;

    DirectShareLoginListener(SocializeController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void loginFailed(int errorCode) {
        // The message is looked up by its resource name through ResourceHelper, the same way as in
        // the comment login listener.
        String fail = this.context.getResources().getString(
                ResourceHelper.getResourceId(context, ResourceHelper.ResourceType.STRING,
                        "umeng_socialize_tip_loginfailed"));
        Toast.makeText(this.context, fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loginSuccessed(OauthHelper.SHARE_MEDIA platform, boolean isFirstLogin) {
        // A first-time login goes through ShareDialog so the user sees the share content, while a
        // returning user skips the dialog. In that case directShare is called with the logged-in
        // platform and null as its third argument.
        if (isFirstLogin) {
            SocializeUtils.showDialog(new ShareDialog(context,
                            this.controller.entity.descriptor), false);
        } else {
            this.controller.directShare(this.context, platform, null);
        }
    }

}
