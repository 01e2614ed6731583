/*
 * Shows one headline's content page in a WebView and lets the user step backwards and forwards
 * through a list of headlines. The list and the starting index come from the launching Intent.
 * currentIndex is the shared state: nextPage and previousPage move it, load the new entry's
 * content URL, and switch the previous/next buttons between their end-of-list and normal images.
 * The progress callback reads currentIndex to show the title. A progress dialog is shown when a
 * page starts and cancelled when it finishes or fails. Sharing loads the current headline's image
 * and opens a PopupMenu, with the bitmap only when loading succeeds.
 */
package com.seltaro.visionmagazine.headline;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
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

public class HeadlineDetailActivity extends Activity {
	private WebView webView;
	/**
	 * Position in headlineList of the headline on screen. The progress callback, shareContent and
	 * both touch listeners read it, so it must stay between 0 and size-1.
	 */
	private int currentIndex;
	private List<Headline> headlineList;
	private ImageButton btnReturn;// 返回按钮
	private ImageButton btnShare;// 分享按钮
	private ImageButton btnPrevious;
	private ImageButton btnNext;
	
	private TextView txtTitle;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Dialog mProgressDialog;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of Back is intercepted, and it finishes the activity. Every other
		// event, including the matching key-up, goes to super.dispatchKeyEvent.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			returnLastLevelWindow();
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	// 返回上一级窗口
	public void returnLastLevelWindow() {
		this.finish();
	}
	
	public void shareContent(){
		// The whole share flow is skipped when ButtonTool.isFastDoubleClick() returns true.
		if (!ButtonTool.isFastDoubleClick()) {
			// The headline is captured here and declared final so the asynchronous listener shares
			// this entry even if the page changes before the image arrives.
			final Headline headline = headlineList.get(currentIndex);
			String imageUrl = headline.getImage().trim();
			// When the trimmed URL begins with the www prefix, it is rewritten to the cache
			// prefix. String.replace rewrites every occurrence of that prefix, not only the first.
			if(imageUrl.indexOf("http://www")==0)
			{
				imageUrl = imageUrl.replace("http://www", "http://cache");
			}
			//分享内容中的图片
			imageLoader.loadImage(imageUrl,options,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {					
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					PopupMenu popupMenu=new PopupMenu(HeadlineDetailActivity.this,
							null,headline.getContent(), headline.getUrl());
					popupMenu.bindEvent(HeadlineDetailActivity.this);
					popupMenu.show();					
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {											
					PopupMenu popupMenu=new PopupMenu(HeadlineDetailActivity.this,
							loadedImage,headline.getContent(), headline.getUrl());
					popupMenu.bindEvent(HeadlineDetailActivity.this);
					popupMenu.show();					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {	
					PopupMenu popupMenu=new PopupMenu(HeadlineDetailActivity.this,
							null,headline.getContent(), headline.getUrl());
					popupMenu.bindEvent(HeadlineDetailActivity.this);
					popupMenu.show();					
				}
			});
		}
	}
	
	public void nextPage(){				
		// There are three cases. A negative index is clamped to 0 without loading a page. An index
		// at or past the last entry is clamped to the last entry, shows the last-page tip and
		// reloads nothing. Otherwise the index advances and that entry loads. Example: with 5
		// headlines and index 3, the index becomes 4, which equals size-1, so the next button
		// switches to its last image and entry 4 loads.
		if(currentIndex<0)
		{
			currentIndex=0;
		}else if(currentIndex>=headlineList.size()-1){
			currentIndex=headlineList.size()-1;
			btnNext.setBackgroundResource(R.drawable.last_button);
			String string="已经是最后一页了!";
			SystemTool.showTip(HeadlineDetailActivity.this,string,2);
		}else{
			currentIndex++;
			if(currentIndex == headlineList.size()-1)
			{
				btnNext.setBackgroundResource(R.drawable.last_button);
			}else{
				btnNext.setBackgroundResource(R.drawable.next_button);
			}
			
			Headline headline=headlineList.get(currentIndex);
			String url=headline.getContenturl();
			webView.loadUrl(url);
		}
		
		// After any move off the first entry, the previous button gets its normal image back.
		if(currentIndex != 0)
		{
			btnPrevious.setBackgroundResource(R.drawable.previous_button);
		}
	}
	
	public void previousPage()
	{			
		// This mirrors nextPage. Example: index 1 becomes 0, the previous button shows its first
		// image and entry 0 loads. With more than one headline, index 0 is not size-1, so the next
		// button is reset to its normal image below.
		if(currentIndex<=0)
		{
			currentIndex=0;
			btnPrevious.setBackgroundResource(R.drawable.first_button);
			String string="已经是第一页了!";
			SystemTool.showTip(HeadlineDetailActivity.this,string,2);
		}
		else if(currentIndex>headlineList.size()-1)
		{
			currentIndex=headlineList.size()-1;				
		}
		else
		{				
			currentIndex--;
			if(currentIndex == 0)
			{
				btnPrevious.setBackgroundResource(R.drawable.first_button);
			}else{
				btnPrevious.setBackgroundResource(R.drawable.previous_button);
			}
			Headline headline=headlineList.get(currentIndex);
			String url=headline.getContenturl();
			webView.loadUrl(url);
		}		
		
		if(currentIndex != headlineList.size()-1)
		{
			btnNext.setBackgroundResource(R.drawable.next_button);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.headline_detail);

		Intent intent = this.getIntent();
		// currentIndex defaults to 0 when the extra is absent. The list must be non-null and the
		// index in range, because onCreate calls get on it below.
		headlineList = intent.getParcelableArrayListExtra("headlineList");
		currentIndex = intent.getIntExtra("currentIndex", 0);
		imageLoader = ImageLoader.getInstance();			
		// These options serve shareContent's image load: a default image while loading or for an
		// empty URI, memory and disc caching, and RGB_565 bitmaps.
		options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_image)
            .showImageForEmptyUri(R.drawable.default_image)
            .cacheInMemory()
            .cacheOnDisc()
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();	
		mProgressDialog=new Dialog(this,R.style.progress_dialog_theme);
		mProgressDialog.setContentView(R.layout.custom_progress);		
		mProgressDialog.setCancelable(true);
		// When the user cancels the dialog, for example with Back, it is hidden.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				mProgressDialog.hide();
			}
		});
		
		final Headline headline=headlineList.get(currentIndex);
		txtTitle=(TextView)findViewById(R.id.headline_detail_title);
		webView = (WebView) findViewById(R.id.headline_detail_webview);		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存，没有缓存时再从网络加载 				
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置网页在加载时的布局
		webView.setWebChromeClient(new WebChromeClient(){					
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// At 100 the title shows the current headline's title. Below that it shows the
				// loading progress as a percentage.
				if(progress==100)
					txtTitle.setText(headlineList.get(currentIndex).getTitle());
				else				
					txtTitle.setText("已经加载了"+"%"+progress+"...");
			}
		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mProgressDialog.cancel();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressDialog.cancel();
			}
			@Override
			public void onPageStarted(WebView view, String url,Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgressDialog.show();
			}
		});
		// The first page loads here. btnNext and btnPrevious are only assigned further down, and
		// nextPage and previousPage depend on them.
		webView.loadUrl(headline.getContenturl());		
		
		btnReturn = (ImageButton)findViewById(R.id.headline_detail_return_button);
		ButtonTool.setButtonFocusChanged(btnReturn);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnLastLevelWindow();
			}
		});
		
		btnShare=(ImageButton)findViewById(R.id.headline_detail_share_button);
		ButtonTool.setButtonFocusChanged(btnShare);
		btnShare.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				shareContent();
			}
		});
		
		btnPrevious=(ImageButton)findViewById(R.id.headline_detail_previous_button);
		// The previous button's starting image depends on whether the starting index is the first
		// entry.
		if(currentIndex == 0)
		{
			btnPrevious.setBackgroundResource(R.drawable.first_button);
		}else{
			btnPrevious.setBackgroundResource(R.drawable.previous_button);
		}
		btnPrevious.setOnClickListener(new View.OnClickListener(){		
			@Override
			public void onClick(View v) {
				previousPage();				
			}
		});
		// Away from the first entry, pressing shows the first image and releasing restores the
		// previous image. Returning false lets the click listener still run previousPage.
		btnPrevious.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(currentIndex != 0)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN){
		            	v.setBackgroundResource(R.drawable.first_button);
		            }else if(event.getAction() == MotionEvent.ACTION_UP){
		            	v.setBackgroundResource(R.drawable.previous_button);
		            }
				}
				return false;
			}		
		});		
		
		btnNext=(ImageButton)findViewById(R.id.headline_detail_next_button);
		// Example: a list of one headline at index 0 starts with both buttons showing their end
		// images.
		if(currentIndex == headlineList.size()-1)
		{
			btnNext.setBackgroundResource(R.drawable.last_button);
		}else{
			btnNext.setBackgroundResource(R.drawable.next_button);
		}
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPage();
			}
		});
		// This mirrors the previous button's touch handling for the last entry, and returning
		// false keeps nextPage firing on click.
		btnNext.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(currentIndex != (headlineList.size()-1))
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN){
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
