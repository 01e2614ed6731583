/*
 * Shows one designer's content page in a WebView and lets the user step forward and back through
 * the designer list passed in the launching Intent. currentIndex is the shared cursor: nextPage
 * and previousPage move it, load the new entry's content URL, and swap the arrow buttons between
 * their normal and end-of-list images. The WebView clients show the progress dialog and the load
 * percentage in the title while each page loads. The share button loads the current designer's
 * image through the universal image loader and then opens a PopupMenu with that bitmap, or with
 * none if loading fails or is cancelled.
 */
package com.seltaro.visionmagazine.designer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class DesignerDetailActivity extends Activity {
	/**
	 * 设计师数据列表
	 */
	private List<Designer> designerList;
	
	/**
	 * 当前位置
	 */
	private int currentIndex;
	
	/**
	 * 返回上一层
	 */
	private ImageButton btnReturn;
	
	/**
	 * 分享按钮
	 */
	private ImageButton btnShare;
	
	/**
	 * title
	 */
	private TextView txtTitle;
	
	/**
	 * HTML网页
	 */
	private WebView webView;
	
	/**
	 * 上一个
	 */
	private ImageButton btnPrevious;
	
	/**
	 * 下一个
	 */
	private ImageButton btnNext;
	
	/**
	 * 进度条对话框
	 */
	private Dialog mProgressDialog;
	
	/**
	 * 定义ImageLoader
	 */
	private ImageLoader imageLoader;
	
	/**
	 * ImageLoader配置
	 */
	private DisplayImageOptions options;
	
	public void returnLastLevelWindow(){
		finish();
	}
	
	public void shareContent(){
		// Does nothing when ButtonTool reports a fast double click.
		if (!ButtonTool.isFastDoubleClick()) {
			final Designer designer = designerList.get(currentIndex);
			String imageUrl = designer.getImage_url().trim();
			
			// indexOf returning 0 means the URL starts with this prefix; replace then rewrites
			// every occurrence of it in the string.
			if (imageUrl.indexOf("http://www") == 0) {
				imageUrl = imageUrl.replace("http://www", "http://cache");
			}
			
			// The popup is built only in the load callbacks, so it appears after the image attempt
			// ends; failure and cancellation pass a null bitmap but still share the text and link.
			imageLoader.loadImage(imageUrl, options, new ImageLoadingListener() {
				public void onLoadingStarted(String imageUri, View view) {}
				
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					PopupMenu popupMenu = new PopupMenu(DesignerDetailActivity.this, 
							null, designer.getContent(), designer.getUrl());
					popupMenu.bindEvent(DesignerDetailActivity.this);
					popupMenu.show();
				}
				
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					PopupMenu popupMenu = new PopupMenu(DesignerDetailActivity.this, 
							bitmap, designer.getContent(), designer.getUrl());
					popupMenu.bindEvent(DesignerDetailActivity.this);
					popupMenu.show();
				}
				
				public void onLoadingCancelled(String imageUri, View view) {
					PopupMenu popupMenu = new PopupMenu(DesignerDetailActivity.this, null,
							designer.getContent(), designer.getUrl());
					popupMenu.bindEvent(DesignerDetailActivity.this);
					popupMenu.show();
				}
			});
		}
	}
	
	public void nextPage(){
		// A negative index is clamped to 0 without loading any page.
		if (currentIndex < 0) {
			currentIndex = 0;
		} else if (currentIndex >= designerList.size() - 1) {
			currentIndex = designerList.size() - 1;
			btnNext.setBackgroundResource(R.drawable.last_button);
			
			String message = "已经是最后一页了!";
			SystemTool.showTip(this, message, 2);
		} else {
			// Example with 4 designers: index 2 becomes 3, the last one, so the next button takes
			// its end image before the page loads.
			currentIndex++;
			if (currentIndex == designerList.size()-1) {
				btnNext.setBackgroundResource(R.drawable.last_button);
			}else {
				btnNext.setBackgroundResource(R.drawable.next_button);
			}
			
			Designer designer = designerList.get(currentIndex);
			
			String url = designer.getContenturl();
			webView.loadUrl(url);
		}
		
		// Any index other than 0 restores the normal previous image, undoing a first-page image
		// set earlier.
		if (currentIndex != 0) {
			btnPrevious.setBackgroundResource(R.drawable.previous_button);
		}
	}
	
	public void previousPage(){
		// Mirror of nextPage: at index 0 only the tip is shown, and an index past the end is
		// pulled back without loading.
		if (currentIndex <= 0) {
			currentIndex = 0;
			btnPrevious.setBackgroundResource(R.drawable.first_button);
			
			String message = "已经是第一页了!";
			SystemTool.showTip(this, message, 2);
		} else if (currentIndex > designerList.size() - 1) {
			currentIndex = designerList.size() - 1;
		} else {
			// Example: index 1 becomes 0, so the previous button takes its first-page image before
			// the page loads.
			currentIndex--;
			if (currentIndex == 0) {
				btnPrevious.setBackgroundResource(R.drawable.first_button);
			}else {
				btnPrevious.setBackgroundResource(R.drawable.previous_button);
			}
			
			Designer designer = designerList.get(currentIndex);
			
			String url = designer.getContenturl();
			webView.loadUrl(url);
		}
		
		// Any index other than the last restores the normal next image.
		if (currentIndex != designerList.size()-1) {
			btnNext.setBackgroundResource(R.drawable.next_button);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.headline_detail);
		Intent intent = getIntent();
		
		// The list and index come from the extras set by DesignerActivity; get below needs the
		// index to fall inside the list.
		designerList = intent.getParcelableArrayListExtra("designerList");
		currentIndex = intent.getIntExtra("currentIndex", 0);
		
		imageLoader = ImageLoader.getInstance();
		// Shows default_image while loading or for an empty URI, caches in memory and on disc, and
		// decodes with integer subsampling and RGB_565 to keep bitmaps small.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_image)
		.showImageForEmptyUri(R.drawable.default_image)
		.cacheInMemory()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		//初始化对话框
		mProgressDialog = new Dialog(this, R.style.progress_dialog_theme);
		mProgressDialog.setContentView(R.layout.custom_progress);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mProgressDialog.hide();
			}
		});
		
		final Designer headline = designerList.get(currentIndex);
		
		txtTitle = (TextView) findViewById(R.id.headline_detail_title);
		
		int screenWidth = SystemTool.getScreenWidth(this);
		webView = (WebView) findViewById(R.id.headline_detail_webview);
		ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
		// Width is set to 80% of the screen before the first load; a 1080-pixel screen gives 864.
		layoutParams.width = (int) (screenWidth * 0.8);
		WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when stale, so a page viewed before
        // can reopen without network.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        
		webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reads currentIndex when loading reaches 100, so the title follows next/previous
                // navigation rather than the first designer.
                if (newProgress == 100) {
                    txtTitle.setText(designerList.get(currentIndex).getTitle());
                } else {
                    txtTitle.setText("已经加载了%" + newProgress + "...");
                }
            }
        });
		
		//监听Url
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				// Error and finish both cancel the dialog, whose cancel listener only hides it, so
				// onPageStarted can show it again for the next page.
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
		//加载网页
        webView.loadUrl(headline.getContenturl());
		
		btnReturn = (ImageButton)findViewById(R.id.headline_detail_return_button);
		ButtonTool.setButtonFocusChanged(btnReturn);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				returnLastLevelWindow();
			}
		});
		
		btnShare = (ImageButton)findViewById(R.id.headline_detail_share_button);
		ButtonTool.setButtonFocusChanged(btnShare);
		btnShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareContent();
			}
		});
		
		btnPrevious = (ImageButton)findViewById(R.id.headline_detail_previous_button);
		// Initial arrow images reflect where the tapped index sits in the list.
		if (currentIndex == 0) {
			btnPrevious.setBackgroundResource(R.drawable.first_button);
		}else {
			btnPrevious.setBackgroundResource(R.drawable.previous_button);
		}
		btnPrevious.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				previousPage();
			}
		});
		// While pressed the button briefly takes the first-page image and reverts on release; at
		// index 0 it is left alone. Returning false lets the click listener still get the tap.
		btnPrevious.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (currentIndex == 0) {
					return false;
				}else {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundResource(R.drawable.first_button);
					}else if (event.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundResource(R.drawable.previous_button);
					}
				}
				return false;
			}
		});
		
		btnNext = (ImageButton)findViewById(R.id.headline_detail_next_button);
		if (currentIndex == designerList.size()-1) {
			btnNext.setBackgroundResource(R.drawable.last_button);
		}else {
			btnNext.setBackgroundResource(R.drawable.next_button);
		}
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nextPage();
			}
		});
		// Same press feedback for next, skipped at the last index.
		btnNext.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (currentIndex == designerList.size()-1) {
					return false;
				}else {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundResource(R.drawable.last_button);
					}else if (event.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundResource(R.drawable.next_button);
					}
				}
				return false;
			}
		});
	}
	
}
