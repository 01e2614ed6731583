/*
 * Shows one goods' web page and offers a share menu. The Goods arrives as a Parcelable Intent
 * extra and is used by the title, the page load and sharing. A progress dialog opened in onCreate
 * is closed by the WebViewClient when the page finishes or fails. Meanwhile the WebChromeClient
 * shows the load percentage in the title until it reaches 100, then shows the goods name. Sharing
 * first loads the goods image through ImageLoader, then opens PopupMenu with the bitmap, or with
 * null if loading fails or is cancelled.
 */
package com.seltaro.visionmagazine.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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

public class GoodsDetailActivity extends Activity
{
    
    private ImageButton btnReturn, btnShare;
    
    private TextView txtTitle;
    
    private WebView webView; //用于显示内容
    
    private Goods goods;
    
    private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
    
    private ImageLoader imageLoader;// 图片加载器
    
    /**
     * Shown during the page load; cancelling it only hides it, and the WebView keeps loading.
     */
    private Dialog mProgressDialog;
    
    /**
     * 落实界面功能,当点击左上角的按钮返回上一层
     */
    public void returnLastLevelWindow()
    {
        finish();
    }
    
    /**
     * 点击分享按钮,弹出显示分享的内容
     */
    public void shareContent()
    {
        // 点击过快的话,不响应
        if (!ButtonTool.isFastDoubleClick())
        {
            // 获取分享用的图片并传递
            String imageUrl = goods.getGoodsimage().trim();
            // indexOf equal to 0 limits the rewrite to addresses that start with the www prefix;
            // replace then swaps every occurrence of that prefix for the cache form.
            if(imageUrl.indexOf("http://www") == 0){
                imageUrl = imageUrl.replace("http://www", "http://cache");
            }
            // The popup opens only from these callbacks, so each share waits for the image
            // attempt. The finished, failed and cancelled callbacks all show the same menu, and
            // only the finished one passes a bitmap.
            imageLoader.loadImage(imageUrl, options, new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String imageUri, View view)
                {
                }
                
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {
                    PopupMenu popupMenu = new PopupMenu(GoodsDetailActivity.this, null, goods.getGoodsname(), goods.getUrl());
                    popupMenu.bindEvent(GoodsDetailActivity.this);
                    popupMenu.show();
                }
                
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
                {
                    PopupMenu popupMenu = new PopupMenu(GoodsDetailActivity.this, bitmap, goods.getGoodsname(), goods.getUrl());
                    popupMenu.bindEvent(GoodsDetailActivity.this);
                    popupMenu.show();
                }
                
                @Override
                public void onLoadingCancelled(String imageUri, View view)
                {
                    PopupMenu popupMenu = new PopupMenu(GoodsDetailActivity.this, null, goods.getGoodsname(), goods.getUrl());
                    popupMenu.bindEvent(GoodsDetailActivity.this);
                    popupMenu.show();
                }
            });
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail);
        
        Intent intent = getIntent();
        // Read first because onProgressChanged, loadUrl and shareContent all dereference goods.
        goods = intent.getParcelableExtra("goods");

        // 初始化ImageLoader
        imageLoader = ImageLoader.getInstance();
        // The default drawable is shown while loading and for an empty URI. Memory and disc
        // caching let a repeated share reuse the image, and RGB_565 with IN_SAMPLE_INT keeps
        // decoded bitmaps small.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image).cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
        
        // 下载显示的进度条
        mProgressDialog = new Dialog(this, R.style.progress_dialog_theme);
        mProgressDialog.setContentView(R.layout.custom_progress);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                mProgressDialog.hide();
            }
        });
        // Shown before the WebView is set up so that it covers the whole page load.
        mProgressDialog.show();
        
        // 调整标题控件的宽度 (占屏幕总宽度的70%)
        int screenWidth = SystemTool.getScreenWidth(this);
        txtTitle = (TextView) findViewById(R.id.headline_detail_title);
        ViewGroup.LayoutParams lp = txtTitle.getLayoutParams();
        // Changes the width on the existing LayoutParams object. For example, a screen 1080 pixels
        // wide gives (int)(1080 * 0.7) = 756.
        lp.width = (int) ((screenWidth) * 0.7);
        
        // 从网络获取内容显示在webView上
        webView = (WebView) findViewById(R.id.headline_detail_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        
        // 不使用缓存,并以概览模式适配屏幕宽度
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        
        // 在标题上显示加载进度
        webView.setWebChromeClient(new WebChromeClient()
        {
            
            // 当 WebView 进度改变时更新窗口进度
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                // At 100 the title switches back to the goods name; below that it shows the
                // loading text with the number, so 40 shows "%40".
                if (newProgress == 100)
                {
                    txtTitle.setText(goods.getGoodsname());
                }
                else
                {
                    txtTitle.setText("已经加载了%" + newProgress + "...");
                }
            }
        });
        
        // 页面加载结束或出错时关闭进度条
        webView.setWebViewClient(new WebViewClient()
        {
            // 加载出错时的回调函数
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Either callback may arrive first, and after one cancels the dialog the check
                // turns the other into a no-op.
                if (mProgressDialog.isShowing())
                {
                    mProgressDialog.cancel();
                }
            }
            
            // WebView完成加载页面的回调函数
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                if (mProgressDialog.isShowing())
                {
                    mProgressDialog.cancel();
                }
            }
            
            // WebView开始加载页面时的回调函数
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
            }
            
        });
        // The goods page is loaded directly from its url field.
        webView.loadUrl(goods.getUrl());
        
        btnReturn = (ImageButton) findViewById(R.id.headline_detail_return_button);
        ButtonTool.setButtonFocusChanged(btnReturn);
        btnReturn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                returnLastLevelWindow();
            }
        });
        
        // 设置分享按钮点击弹出分享菜单
        btnShare = (ImageButton) findViewById(R.id.headline_detail_share_button);
        ButtonTool.setButtonFocusChanged(btnShare);
        // Clicks go through shareContent, which ignores taps that ButtonTool reports as a fast
        // double click.
        btnShare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                shareContent();
            }
        });
        
    }
    
}
