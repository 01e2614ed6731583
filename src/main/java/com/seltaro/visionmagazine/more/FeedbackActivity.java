/*
 * Lets the user send feedback text and an optional contact as a URL-encoded POST, together with a
 * pipe-separated summary of app and device details. onCreate must run before sendMessage, since it
 * assigns the edit fields and the progress dialog that sendMessage uses. sendMessage shows the
 * dialog and posts on a background thread. Back on the UI thread it cancels the dialog, toasts the
 * result and finishes through returnLastLevelWindow, which the return button also calls.
 */
package com.seltaro.visionmagazine.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.seltaro.visionmagazine.R;
import com.seltaro.visionmagazine.common.tool.AppInfoTool;
import com.seltaro.visionmagazine.common.tool.ButtonTool;
import com.seltaro.visionmagazine.common.tool.SystemTool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 意见反馈 UI控制类
 */
public class FeedbackActivity extends Activity {

	private ImageButton btnReturn;

	private ImageButton btnSend;

	private EditText contentEdit;

	private EditText contactEdit;

	/**
	 * Shown while the request runs; cancelling it, whether by the user or after the request,
	 * triggers the cancel listener set in onCreate, which hides it.
	 */
	private Dialog mProgressDialog;

	/** 提交意见反馈 */
	public void sendMessage() {
		String contentString = contentEdit.getText().toString().trim();
		String contactString = contactEdit.getText().toString().trim();

		// Only the trimmed content is required: a blank or whitespace-only message shows a toast
		// and sends nothing, while the contact may be empty.
		if ("".equals(contentString)) {
			Toast.makeText(this, "请输入反馈信息!", 2).show();
		} else {
			mProgressDialog.show();
			// 屏幕宽度、高度
			int screenWidth = SystemTool.getScreenWidth(this);
			int screenHeight = SystemTool.getScreenHeight(this);

			// 手机

			String androidVersion = Build.VERSION.RELEASE;
			String phoneBrand = Build.MANUFACTURER;
			String phoneVersion = Build.MODEL;
			String appVersion = AppInfoTool.versionName;
			String appName = AppInfoTool.appName;

			// Device summary sent as the detail field, built from label:value pairs joined with
			// '|' with no separator after the last, e.g. App Name:X|App Version:1.2|...|Screen
			// Height:1920.
			StringBuilder contentStringBuilder = new StringBuilder();
			contentStringBuilder.append("App Name:").append(appName)
					.append("|");
			contentStringBuilder.append("App Version:").append(appVersion)
					.append("|");
			contentStringBuilder.append("Phone Name:").append(phoneVersion)
					.append("|");
			contentStringBuilder.append("Manufacture Name:")
					.append(phoneBrand).append("|");
			contentStringBuilder.append("Android Version:")
					.append(androidVersion).append("|");
			contentStringBuilder.append("Screen Width:").append(screenWidth)
					.append("|");
			contentStringBuilder.append("Screen Height:").append(screenHeight);

			String url = "http://www.vendor.example/index.php?app=phonezixun&act=feedback";
			final HttpPost httpPost = new HttpPost(url);

			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Name and version are joined by one space, e.g. name X and version 1.2 give "X 1.2".
			params.add(new BasicNameValuePair("application", appName + " "
					+ appVersion));// 应用名和版本号
			params.add(new BasicNameValuePair("store_id", ""));
			params.add(new BasicNameValuePair("msg", contentString));// 反馈内容
			params.add(new BasicNameValuePair("contact", contactString));// 联系方式
			params.add(new BasicNameValuePair("detail", contentStringBuilder
					.toString()));

			// The form is sent off the main thread, which must not wait on the network; the result
			// is shown back on the main thread.
			new Thread() {
				@Override
				public void run() {
					// Starts as the failure text and only a 200 status changes it, so any other
					// status, or any exception while encoding or sending, ends as failure.
					String result = "发送失败";
					try {
						httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpResponse httpResponse = httpClient.execute(httpPost);

						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							// The body is read and discarded; success depends only on the status
							// code.
							EntityUtils.toString(httpResponse.getEntity());
							result = "发送成功";
						}
					} catch (Exception e) {
					}
					final String text = result;
					// Dismissing the dialog, showing the toast and finishing touch the UI, so they
					// run on the UI thread; the screen closes after success and failure alike.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mProgressDialog.cancel();
							Toast.makeText(FeedbackActivity.this, text, Toast.LENGTH_SHORT).show();
							returnLastLevelWindow();
						}
					});
				}
			}.start();
		}
	}

	/** 返回上一级Activity */
	public void returnLastLevelWindow() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		// Return Button
		btnReturn = (ImageButton) findViewById(R.id.feedback_return_button);
		ButtonTool.setButtonFocusChanged(btnReturn);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnLastLevelWindow();
			}
		});

		// Send Button
		btnSend = (ImageButton) findViewById(R.id.feedback_send_button);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
		ButtonTool.setButtonFocusChanged(btnSend);

		// EditText
		contentEdit = (EditText) findViewById(R.id.feedback_content);
		contactEdit = (EditText) findViewById(R.id.feedback_contact);

		// 屏幕高度
		int screenHeight = SystemTool.getScreenHeight(this);

		// 反馈内容的高度为屏幕高度的0.2
		ViewGroup.LayoutParams params = contentEdit.getLayoutParams();
		// The content box is sized to a fifth of the screen height, e.g. 1920 px gives 384 px, by
		// changing the view's existing layout params before its first layout.
		params.height = (int) (screenHeight * 0.2);

		// Progress Dialog
		mProgressDialog = new Dialog(this, R.style.progress_dialog_theme);
		mProgressDialog.setContentView(R.layout.custom_progress);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mProgressDialog.hide();
			}
		});
	}
}
