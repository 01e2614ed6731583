/*
 * Reacts to the outcome of a login started for commenting: a failure shows a short localized
 * toast, and a success opens CommentActivity for the controller's current entity. The context
 * passed in is used both to look up resources and to start the activity.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.socialize.common.ResourceHelper;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.view.CommentActivity;

class CommentLoginListener extends SocializeListeners.LoginListener {
    private final Context context;
    final SocializeController controller;

    CommentLoginListener(SocializeController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void loginFailed(int errorCode) {
        // The message is found by its resource name at runtime through ResourceHelper rather than
        // through a generated constant.
        String fail = context.getResources().getString(
                ResourceHelper.getResourceId(context, ResourceHelper.ResourceType.STRING,
                        "umeng_socialize_tip_loginfailed"));
        Toast.makeText(context, fail, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void loginSuccessed(OauthHelper.SHARE_MEDIA platform, boolean isFirstLogin) {
        Intent i = new Intent(context, CommentActivity.class);
        // CommentActivity receives the entity descriptor under the "dc" extra key, so the activity
        // must read that same key.
        i.putExtra("dc",
                this.controller.entity.descriptor);
        context.startActivity(i);
    }

}
