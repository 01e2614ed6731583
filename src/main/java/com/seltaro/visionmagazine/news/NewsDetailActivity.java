/*
 * Shows one news item from a list passed in the launching intent inside a WebView, and lets the
 * user step to the previous or next item, share the current one or close the screen. onCreate
 * reads the list and starting index, configures the WebView and wires the four buttons. nextPage
 * and previousPage then move the shared currentIndex and reload the WebView, while shareContent
 * loads the item's image before opening a share popup. The WebView callbacks drive a progress
 * dialog and a title that shows the load percentage until loading reaches 100, and the previous
 * and next buttons swap their backgrounds to show whether the current item is the first or last.
 */
package com.seltaro.visionmagazine.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.seltaro.visionmagazine.R;
import com.seltaro.visionmagazine.common.tool.ButtonTool;
import com.seltaro.visionmagazine.common.tool.SystemTool;
import com.seltaro.visionmagazine.common.ui.PopupMenu;

import java.util.List;

public class NewsDetailActivity extends Activity {
	
	private ImageButton btnReturn;
	private ImageButton btnShare;
	private ImageButton btnPrevious;
	private ImageButton btnNext;
	private TextView txtTitle;
	private WebView webView;

//	 加载图片核心类
	private ImageLoader imageLoader;
	// 加载图片参数对象
	private DisplayImageOptions options;
	
	/**
	 * Items received from the intent; currentIndex points into this list and is read by the
	 * navigation methods, the touch listeners and the progress callback.
	 */
	private List<News> newsList;
	private int currentIndex;
	/**
	 * Shown when a page starts loading and cancelled when it finishes or fails.
	 */
	private Dialog mProgressDialog;
	
	/**
	 * 返回上一个页面
	 */
	public void returnLastLevelWindow() {
		finish();
	}
	
	/**
	 * 分享
	 */
	public void shareContent() {
		// 防止用户连点两次
		if (!ButtonTool.isFastDoubleClick()) {
			// The item is captured when the click is handled, so a page change while the image
			// loads does not alter what is shared.
			final News news = newsList.get(currentIndex);

			// 兼容http://www跟http://cache，将http://www替换成http://cache
			String imageUrl = news.getImage().trim();
			// indexOf returning 0 means the URL starts with the www form; only then is that prefix
			// replaced with the cache form.
			if (imageUrl.indexOf("http://www") == 0) {
				imageUrl = imageUrl.replace("http://www", "http://cache");
			}
			// Every outcome of the image load opens the same popup: a completed load passes the
			// bitmap, while a failed or cancelled one passes null, so sharing still goes ahead
			// without an image.
			imageLoader.loadImage(imageUrl, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							PopupMenu popupMenu = new PopupMenu(NewsDetailActivity.this,
									null, news.getContent(), news.getUrl());
							popupMenu.bindEvent(NewsDetailActivity.this);
							popupMenu.show();
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
							PopupMenu popupMenu = new PopupMenu(NewsDetailActivity.this,
									bitmap, news.getContent(), news.getUrl());
							popupMenu.bindEvent(NewsDetailActivity.this);
							popupMenu.show();
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							PopupMenu popupMenu = new PopupMenu(NewsDetailActivity.this,
									null, news.getContent(), news.getUrl());
							popupMenu.bindEvent(NewsDetailActivity.this);
							popupMenu.show();
						}
					});

		}
	}
	
	/**
	 * 查看下一页
	 */
	public void nextPage(){
		//当小于0时，就返回第一个
		if(currentIndex < 0){
			currentIndex = 0;
		}else if(currentIndex >= (newsList.size()-1)){
			currentIndex = newsList.size() - 1;
			btnNext.setBackgroundResource(R.drawable.last_button);
			String msg = "已经是最后一页了!";
			SystemTool.showTip(this, msg, 2);
		}else{
			currentIndex = currentIndex + 1;
			// After moving, the button switches to the last-page image if the new index is the
			// final one, e.g. moving from 3 to 4 of 5 items.
			if(currentIndex == newsList.size()-1){
				btnNext.setBackgroundResource(R.drawable.last_button);
			}else{
				btnNext.setBackgroundResource(R.drawable.next_button);
			}
			News news = newsList.get(currentIndex);
			String url = news.getContenturl();
			webView.loadUrl(url);
		}
		// Any position other than index 0 restores the previous button's normal image.
		if(currentIndex != 0){
			btnPrevious.setBackgroundResource(R.drawable.previous_button);
		}
	}
	
	/**
	 * 查看上一页
	 */
	public void previousPage(){
		// At index 0 or below, the index stays 0, the first-page image and a tip are shown, and
		// nothing is reloaded.
		if(currentIndex <= 0){
			currentIndex = 0;
			btnPrevious.setBackgroundResource(R.drawable.first_button);
			String msg = "已经是第一页了!";
			SystemTool.showTip(this, msg, 2);
		}else if(currentIndex > newsList.size() -1){
			currentIndex = newsList.size() - 1;
		}else{
			currentIndex = currentIndex - 1;
			if(currentIndex == 0){
				btnPrevious.setBackgroundResource(R.drawable.first_button);
			}else{
				btnPrevious.setBackgroundResource(R.drawable.previous_button);
			}
			News news = newsList.get(currentIndex);
			String url = news.getContenturl();
			webView.loadUrl(url);
		}
		// Unless now on the last item, the next button returns to its normal image.
		if(currentIndex != newsList.size()-1){
			btnNext.setBackgroundResource(R.drawable.next_button);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.headline_detail);
		
		Intent intent = getIntent();
		
		// The index defaults to 0 when absent, and the list must hold an item at that index
		// because it is read below.
		newsList = intent.getParcelableArrayListExtra("newsList");
		currentIndex = intent.getIntExtra("currentIndex", 0);
		
		imageLoader = ImageLoader.getInstance();
		// Images use a default drawable while loading and for empty URIs, are cached in memory and
		// on disk, and are decoded subsampled as RGB_565 to save memory.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image)
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		mProgressDialog = new Dialog(this, R.style.progress_dialog_theme);
		mProgressDialog.setContentView(R.layout.custom_progress);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling only hides the dialog, so the same instance can be shown again when
				// the next page starts.
				mProgressDialog.hide();
			}
		});
		
		final News news = newsList.get(currentIndex);
		
		//初始化Title
		this.txtTitle = (TextView) findViewById(R.id.headline_detail_title);
		
		//展示新闻内容
		webView = (WebView) findViewById(R.id.headline_detail_webview);
		WebSettings webSettings = this.webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Cached content is used whenever present, even if stale; the network is used only when
		// nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The title shows progress text until 100, then the title of the current item,
				// read from currentIndex at that moment.
				if(newProgress == 100){
					txtTitle.setText(newsList.get(currentIndex).getTitle());
				}else{
					txtTitle.setText("已经加载了%" + newProgress + "...");
				}
			}
		});
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mProgressDialog.cancel();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressDialog.cancel();
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgressDialog.show();
			}
		});
		
		webView.loadUrl(news.getContenturl());
		
		//初始化返回按钮
		btnReturn = (ImageButton) findViewById(R.id.headline_detail_return_button);
		ButtonTool.setButtonFocusChanged(btnReturn);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				returnLastLevelWindow();
			}
		});
		
		//初始化分享按钮
		btnShare = (ImageButton) findViewById(R.id.headline_detail_share_button);
		ButtonTool.setButtonFocusChanged(btnShare);
		btnShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareContent();
			}
		});
		
		btnPrevious = (ImageButton) findViewById(R.id.headline_detail_previous_button);
		// The initial backgrounds reflect whether the starting item is the first or the last.
		if(currentIndex == 0){
			btnPrevious.setBackgroundResource(R.drawable.first_button);
		}else{
			btnPrevious.setBackgroundResource(R.drawable.previous_button);
		}
		btnPrevious.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				previousPage();
			}
		});
		btnPrevious.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(currentIndex != 0){
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						v.setBackgroundResource(R.drawable.first_button);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						v.setBackgroundResource(R.drawable.previous_button);
					}
				}
				// Returning false leaves the event unconsumed, so the click listener still runs
				// after the background change.
				return false;
			}
		});
		
		btnNext = (ImageButton) findViewById(R.id.headline_detail_next_button);
		if(currentIndex == newsList.size()-1){
			btnNext.setBackgroundResource(R.drawable.last_button);
		}else{
			btnNext.setBackgroundResource(R.drawable.next_button);
		}
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nextPage();
			}
		});
		btnNext.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(currentIndex != newsList.size() -1){
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						v.setBackgroundResource(R.drawable.last_button);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						v.setBackgroundResource(R.drawable.next_button);
					}
				}
				return false;
			}
		});
	}
}
