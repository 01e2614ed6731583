// Stand-in for the share SDK's ShareDialog (not served by any registry): a plain dialog to edit the share text and share it.
package com.umeng.socialize.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.umeng.socialize.controller.SocializeController;

public class ShareDialog extends Dialog {

	/** 分享 posts the text to the platform of the controller's last directShare. */
	public ShareDialog(final Context context, String descriptor) {
		super(context);
		setTitle("分享");
		final SocializeController controller = SocializeController.getController(descriptor,
				SocializeController.RequestType.SOCIAL);
		final EditText text = new EditText(context);
		text.setText(controller.getShareContent());
		Button share = new Button(context);
		share.setText("分享");
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.setShareContent(text.getText().toString());
				controller.postShare(context);
				dismiss();
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(text);
		layout.addView(share);
		setContentView(layout);
	}
}
