/*
 * Shows the More tab: an app version label and three lists, each backed by an anonymous
 * BaseAdapter over fixed labels. A row's position decides which action its click calls:
 * manageAccount, shareContent, shareContentByEmail, feedback or clearCache. manageAccount,
 * shareContentByEmail and feedback first check NetTool.isExistNetwork and show a toast instead
 * when there is no connection; shareContent and clearCache skip that check. clearCache works on
 * the same ImageLoader singleton that MainActivity initialises.
 */
package com.seltaro.visionmagazine.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.SocializeController;
import com.seltaro.visionmagazine.R;
import com.seltaro.visionmagazine.common.tool.AppInfoTool;
import com.seltaro.visionmagazine.common.tool.NetTool;
import com.seltaro.visionmagazine.common.tool.WeiboTool;
import com.seltaro.visionmagazine.common.ui.PopupMenu;

import java.util.Arrays;
import java.util.List;

/**
 * More模块UI控制器
 */
public class MoreActivity extends Activity {

	/** 管理账号信息 */
	public void manageAccount() {
		// Without a network connection a toast is shown and the social user center isn't opened.
		if (!NetTool.isExistNetwork(MoreActivity.this)) {
			Toast.makeText(MoreActivity.this, "没有网络，无法管理用户信息!", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		SocializeController.getController("用户管理",
				SocializeController.RequestType.SOCIAL).openUserCenter(
				MoreActivity.this);
	}

	/** 弹出分享菜单 */
	public void shareContent() {
		String content = "Hi!最近怎么样？刚才我发现了一个很有趣的应用'创意画报'，里边的东西很有创意，推荐给你！来~~~点开看看吧！！！";
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.share_logo);

		// The popup gets the logo bitmap, the share text and the download link; its events are
		// bound before it is shown.
		PopupMenu popupMenu = new PopupMenu(MoreActivity.this, bitmap, content,
				WeiboTool.downloadUrl);
		popupMenu.bindEvent(MoreActivity.this);
		popupMenu.show();
	}

	/** 通过电子邮件分享 */
	public void shareContentByEmail() {
		if (!NetTool.isExistNetwork(MoreActivity.this)) {
			Toast.makeText(MoreActivity.this, "没有网络，无法使用此功能!", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		String message = "Hi!"
				+ "<br />"
				+ "最近怎么样？刚才我在iPhone上发现了一个很有趣的应用，名字叫做创意画报，里边的东西很有创意，推荐给你！ "
				+ " <a href='" + WeiboTool.downloadUrl + "'>点击下载</a>"
				+ " <br /><br />"
				+ "我上网查了下，原来这个应用是个叫<a href='http://www.vendor.example'>“示例网”</a>的网站做的，仔细看了下这个网站，发现也很有意思，"
				+ "估计你也会喜欢吧！！！ "
				+ " 来~~~点开看看吧！！！ "
				+ "  <a href='http://www.vendor.example'>示例网(www.vendor.example)</a>";
		// Hands the message to any app that handles ACTION_SEND, chosen by the user through the
		// chooser; subject and body go in extras, and the recipient is left empty.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本

		intent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Hi!最近怎么样？推荐你个好东西...");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(intent, "选择邮件客户端"));
	}

	/** 反馈到开发者网站 */
	public void feedback() {
		if (!NetTool.isExistNetwork(MoreActivity.this)) {
			Toast.makeText(MoreActivity.this, "没有网络，无法使用此功能!", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// FeedbackActivity doesn't check the network itself, so the check happens here before it
		// is opened.
		Intent intent = new Intent(MoreActivity.this, FeedbackActivity.class);
		startActivity(intent);
	}

	/** 清除图片缓存 */
	public void clearCache() {
		// Clears both the memory cache and the disc cache of the loader singleton configured in
		// MainActivity, then reports success without checking any result.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();

		Toast.makeText(MoreActivity.this, "清除成功!", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		// 版本
		TextView versionTextView = (TextView) findViewById(R.id.more_appversion);
		versionTextView.setText("版本:" + AppInfoTool.versionName);

		// 账号管理
		ListView manageListView = (ListView) findViewById(R.id.more_manage_list);
		BaseAdapter manageListViewAdapter = new BaseAdapter() {
			// The list holds one fixed label, so getView always takes the single-row layout
			// branch.
			private List<String> datas = Arrays.asList("分享账号管理");

			@Override
			public int getCount() {
				return datas.size();
			}

			@Override
			public Object getItem(int position) {
				return datas.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The row layout depends on position so the rows form a grouped block: the first
				// row gets the top layout, the last the bottom, others the middle, and a list of
				// one gets the single layout. convertView isn't reused, so each call inflates a
				// new row.
				View view = null;
				if (datas.size() > 1) {
					if (position == 0) {
						view = View.inflate(MoreActivity.this,
								R.layout.list_item_top, null);
					} else if (position == datas.size() - 1) {
						view = View.inflate(MoreActivity.this,
								R.layout.list_item_bottom, null);
					} else {
						view = View.inflate(MoreActivity.this,
								R.layout.list_item_middle, null);
					}
				} else {
					view = View.inflate(MoreActivity.this,
							R.layout.list_item_single, null);
				}

				TextView accountTextView = (TextView) view
						.findViewById(R.id.title);
				accountTextView.setText(datas.get(position));

				// Every row of this list opens account management.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						manageAccount();
					}
				});

				return view;
			}
		};
		manageListView.setAdapter(manageListViewAdapter);

		// 分享
		ListView shareListView = (ListView) findViewById(R.id.more_function_list);
		BaseAdapter shareListViewAdapter = new BaseAdapter() {
			private List<String> datas = Arrays.asList("分享创意画报!",
					"用邮件分享给好友!");

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = null;
				// The position is copied to a final local so the click listener can read it; its
				// value picks the action and must match the order of datas.
				final int pos = position;
				// There is no single-row branch here: with two labels, position 0 gets the top
				// layout and 1 the bottom, so the middle layout isn't reached.
				if (position == 0) {
					view = View.inflate(MoreActivity.this,
							R.layout.list_item_top, null);
				} else if (position == datas.size() - 1) {
					view = View.inflate(MoreActivity.this,
							R.layout.list_item_bottom, null);
				} else {
					view = View.inflate(MoreActivity.this,
							R.layout.list_item_middle, null);
				}
				TextView shareTextView = (TextView) view
						.findViewById(R.id.title);
				shareTextView.setText(datas.get(position));
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pos == 0) {
							shareContent();
						} else if (pos == 1) {
							shareContentByEmail();
						}
					}
				});
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				String content = datas.get(position);
				return content;
			}

			@Override
			public int getCount() {
				return datas.size();
			}
		};
		shareListView.setAdapter(shareListViewAdapter);

		ListView systemOperationListView = (ListView) findViewById(R.id.more_system_list);
		final BaseAdapter systemOperationListViewAdapter = new BaseAdapter() {
			// The labels follow the order the click handler expects: 0 opens feedback and 1 clears
			// the image cache.
			private List<String> datas = Arrays.asList("意见反馈", "清除图片缓存");

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = null;
				final int pos = position;
				// Same layout choice as the share list; with two rows the middle branch isn't
				// reached.
				if (position == 0) {
					view = View.inflate(MoreActivity.this,
							R.layout.list_item_top, null);
				} else if (position == datas.size() - 1) {
					view = View.inflate(MoreActivity.this,
							R.layout.list_item_bottom, null);
				} else {
					view = View.inflate(MoreActivity.this,
							R.layout.list_item_middle, null);
				}
				TextView feedbackTextView = (TextView) view
						.findViewById(R.id.title);
				feedbackTextView.setText(datas.get(position));
				// Each click goes to feedback, which checks the network first, or to clearCache,
				// which doesn't.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pos == 0) {
							feedback();
						} else if (pos == 1) {
							clearCache();
						}
					}
				});
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				String content = datas.get(position);
				return content;
			}

			@Override
			public int getCount() {
				return datas.size();
			}
		};
		systemOperationListView.setAdapter(systemOperationListViewAdapter);
	}
}
