/*
 * Builds the app's main screen as an ActivityGroup whose TabHost shows five tabs, each running its
 * own child activity through the local activity manager. onCreate first initialises the shared
 * ImageLoader singleton. It then builds each tab from the titles, icons and cls entries at the
 * same index, and finally registers a NetState receiver for connectivity changes, which onDestroy
 * unregisters. Tab selection runs through a custom click listener that reads the tapped
 * indicator's id and repaints every indicator's background. A back press asks whether to exit, and
 * confirming kills the process.
 */
package com.seltaro.visionmagazine.home;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.seltaro.visionmagazine.R;
import com.seltaro.visionmagazine.common.ui.NetState;
import com.seltaro.visionmagazine.designer.DesignerActivity;
import com.seltaro.visionmagazine.goods.GoodsActivity;
import com.seltaro.visionmagazine.headline.HeadlineActivity;
import com.seltaro.visionmagazine.more.MoreActivity;
import com.seltaro.visionmagazine.news.NewsActivity;

import java.io.File;

/**
 * 程序其中一个窗口，用于承载五个TAB
 */
public class MainActivity extends ActivityGroup {

	/**
	 * Number of tabs built in onCreate and repainted on each tab click; the titles, icons and cls
	 * arrays must each hold at least this many entries, in the same order.
	 */
	private static final int TAB_ITEMS_COUNT = 5;

	private TabHost tabHost;

	/**
	 * Connectivity receiver registered at the end of onCreate and unregistered in onDestroy; both
	 * calls use this same instance.
	 */
	private NetState mNetworkStateReceiver;

	/**
	 * Only the down event of the back key is diverted to the exit dialog and kept from super's
	 * handling; every other key event, including the back release, goes through the default
	 * dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dialog();
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Confirm ends the whole process by killing its own pid rather than finishing activities;
	 * cancel only closes the dialog and leaves the screen as it was.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确定要退出吗？");
		builder.setTitle("提示");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// 初始化网络图片加载器
		File cacheDir = StorageUtils.getOwnCacheDirectory(MainActivity.this,
				"visionmagazine/Cache");
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Decoded bitmaps kept in memory are capped at 480x800, and disc copies are re-saved as
		// JPEG at quality 75. Three download threads run just below normal priority, and downloads
		// time out after 10 s connecting and 20 s reading. The loader must be initialised here
		// before any child tab asks the singleton to load an image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(this, 10000, 20000))
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.enableLogging()
				.build();
		imageLoader.init(config);

		// Tab Host
		tabHost = (TabHost) findViewById(R.id.view_tab_host);
		// Setup with the local activity manager is required before adding tabs whose content is an
		// Intent, because each tab's activity runs inside this group.
		tabHost.setup(this.getLocalActivityManager());

		int[] titles = { R.string.headline_tabitem_title,
				R.string.news_tabitem_title, R.string.designer_tabitem_title,
				R.string.goods_tabitem_title, R.string.more_tabitem_title };
		int[] icons = { R.drawable.tabitem_headline_icon,
				R.drawable.tabitem_news_icon, R.drawable.tabitem_designer_icon,
				R.drawable.tabitem_goods_icon, R.drawable.tabitem_more_icon };
		Class<?>[] cls = { HeadlineActivity.class, NewsActivity.class,
				DesignerActivity.class, GoodsActivity.class,
				MoreActivity.class };
		for (int i = 0; i < TAB_ITEMS_COUNT; i++) {
			LinearLayout indicatorLayout = (LinearLayout) LayoutInflater.from(
					this).inflate(R.layout.tab_item, null);
			ImageView iconImageView = (ImageView) indicatorLayout
					.findViewById(R.id.tabitem_icon);

			iconImageView.setBackgroundResource(icons[i]);

			TextView titleTextView = (TextView) indicatorLayout
					.findViewById(R.id.tabitem_title);
			titleTextView.setText(titles[i]);

			TabHost.TabSpec tabSpec = tabHost.newTabSpec("tab" + i);

			tabSpec.setIndicator(indicatorLayout);

			tabSpec.setContent(new Intent(this, cls[i]));
			tabHost.addTab(tabSpec);
			// The indicator's view id is set to its tab index so the shared click listener below
			// can tell which tab was tapped; tab 0 starts highlighted because it is the initial
			// current tab.
			tabHost.getTabWidget().getChildAt(i).setId(i);
			if (i == 0) {
				tabHost.getTabWidget().getChildAt(i)
						.setBackgroundResource(R.drawable.select_tab_item);
			} else {
				tabHost.getTabWidget().getChildAt(i)
						.setBackgroundResource(R.drawable.tab_bg);
			}
			// This listener replaces the one TabWidget installs on the indicator, so it must
			// select the tab itself and then repaint all backgrounds. For example, tapping the
			// third tab gives id 2: tab 2 becomes current with select_tab_item, and tabs 0, 1, 3
			// and 4 get tab_bg.
			tabHost.getTabWidget().getChildAt(i)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int id = v.getId();
							tabHost.setCurrentTab(id);
							for (int i = 0; i < TAB_ITEMS_COUNT; i++) {
								TabWidget tabWidget = tabHost.getTabWidget();
								if (id == i) {
									tabWidget.getChildAt(i)
											.setBackgroundResource(
													R.drawable.select_tab_item);
								} else {
									tabWidget.getChildAt(i)
											.setBackgroundResource(
													R.drawable.tab_bg);
								}
							}

						}
					});
		}

		// Network State Observer
		this.mNetworkStateReceiver = new NetState();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(this.mNetworkStateReceiver, filter);
	}

	protected void onDestroy() {

		super.onDestroy();
		unregisterReceiver(mNetworkStateReceiver);
	}
}
