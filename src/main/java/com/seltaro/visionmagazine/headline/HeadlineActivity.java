/*
 * Shows a swipeable gallery of headline pages, each with a header, an image, a date, text and a
 * share button. onCreate shows a progress dialog and starts a background thread. When online, the
 * thread fetches the headlines from the service; when offline, it parses a cached vision.json from
 * external storage. It posts the list to the handler as SUCCESS_GET_DATAS or FAILURE_GET_DATAS.
 * The handler builds the FlingGallery once and installs an adapter that creates a GalleryViewItem
 * per position; on failure it tries the cached file itself or shows a toast. Touch events reach
 * the gallery only after it exists.
 */
package com.seltaro.visionmagazine.headline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.seltaro.visionmagazine.R;
import com.seltaro.visionmagazine.common.tool.ButtonTool;
import com.seltaro.visionmagazine.common.tool.FileTool;
import com.seltaro.visionmagazine.common.tool.NetTool;
import com.seltaro.visionmagazine.common.tool.SystemTool;
import com.seltaro.visionmagazine.common.ui.FlingGallery;
import com.seltaro.visionmagazine.common.ui.PopupMenu;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 视觉精选
 */
public class HeadlineActivity extends Activity {
	/**
	 * Shown in onCreate and cancelled at the end of every handled message; its cancel listener
	 * only hides it, so the same dialog object stays reusable.
	 */
	private Dialog mProgressDialog;
	
	/**
	 * Message codes sent by the loading thread; on failure, msg.obj is either null or not read at
	 * all.
	 */
	private static final int SUCCESS_GET_DATAS = 0;
   	private static final int FAILURE_GET_DATAS = -1;
   	
   	/**
   	 * Passed to setIsGalleryCircular, so as it stands the gallery stops at the first and last
   	 * pages instead of wrapping.
   	 */
   	private final static boolean isCirculateShow = false; //画廊是否循环播放
   	
   	
   	/**
   	 * Sized to the current list on each delivery and filled lazily by getView; a slot is
   	 * overwritten every time its position is rebuilt.
   	 */
   	private GalleryViewItem [] galleryViewItemArray;
   	private ImageLoader imageLoader;
	private DisplayImageOptions options;
   	
    private FlingGallery flingGallery;
      
    /**
     * Created while the activity is constructed, so its messages run on that thread and may touch
     * views, unlike the loading thread.
     */
    private Handler handler = new Handler()
    {
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == SUCCESS_GET_DATAS) {
				// Unchecked cast; msg.obj is non-null here because the sender picks SUCCESS only
				// when the list is non-null.
				final List<Headline> tempList = (List<Headline>) msg.obj;
				galleryViewItemArray = new GalleryViewItem[tempList.size()];
				// The gallery and root layout are built only on the first delivery; later
				// deliveries reuse them and just replace the adapter.
				if(flingGallery == null) {
	                flingGallery = new FlingGallery(getApplicationContext());
	                flingGallery.setIsGalleryCircular(isCirculateShow);
	                
	                LinearLayout headlineLayout = new LinearLayout(getApplicationContext());
	                headlineLayout.setOrientation(LinearLayout.VERTICAL);
	                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	                layoutParams.weight = 1;
	                headlineLayout.addView(flingGallery, layoutParams);
	                
	              //将节目列表与根布局一起显示出来
	                setContentView(headlineLayout);
	            }
				// The titles only give the ArrayAdapter its item count; getView below ignores them
				// and the R.layout.headline row.
				String [] titles = new String [tempList.size()];
				for(int i=0; i<tempList.size(); i++) {
					titles[i] = tempList.get(i).getTitle();
				}
				flingGallery.setAdapter(new ArrayAdapter<String>(HeadlineActivity.this, R.layout.headline, 
						titles)
				{
	                @Override
	                public View getView(int position, View convertView, ViewGroup parent)
	                {
	                	// convertView is ignored, so every call builds a fresh page and reloads
	                	// its image through the loader's cache.
	                	galleryViewItemArray[position] = new GalleryViewItem(HeadlineActivity.this, position, tempList);
	                    return galleryViewItemArray[position];
	                }
	            });

			} else if (msg.what == FAILURE_GET_DATAS) {
				// 读取缓存中的json文件
				String filePath = FileTool.getSDPath()+"/visionmagazine/vision.json";

				if (FileTool.isExistFile(filePath)) { // 检测本地的vison.json是否存在

					try {
						InputStream inputStream = FileTool
								.readInputStreamFromSdcardFile(filePath);
						// A null stream ends the branch silently, with no toast, but the dialog is
						// still cancelled below.
						if (inputStream != null) {
							HeadlineService hService = new HeadlineService();
							final List<Headline> tempList = hService
									.jsonParserWithLocal(inputStream);
							// Same layout and adapter setup as the success branch, fed from the
							// local file instead.
							galleryViewItemArray = new GalleryViewItem[tempList.size()];
							if (flingGallery == null) {
								flingGallery = new FlingGallery(
										getApplicationContext());
								flingGallery.setIsGalleryCircular(isCirculateShow);

								LinearLayout headlineLayout = new LinearLayout(
										getApplicationContext());
								headlineLayout
										.setOrientation(LinearLayout.VERTICAL);
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.MATCH_PARENT);
								layoutParams.weight = 1;
								headlineLayout.addView(flingGallery,
										layoutParams);

								// 将节目列表与根布局一起显示出来
								setContentView(headlineLayout);
							}
							String[] titles = new String[tempList.size()];
							for (int i = 0; i < tempList.size(); i++) {
								titles[i] = tempList.get(i).getTitle();
							}
							flingGallery
									.setAdapter(new ArrayAdapter<String>(
											HeadlineActivity.this,
											R.layout.headline, titles) {
										public View getView(int position,
												View convertView,
												ViewGroup parent) {
											galleryViewItemArray[position] = new GalleryViewItem(
													HeadlineActivity.this,
													position, tempList);
											return galleryViewItemArray[position];
										}
									});

						}
					} catch (Exception e) {
						// Any parse or layout exception lands here and is reported to the user as
						// no data.
						e.printStackTrace();
						Toast.makeText(HeadlineActivity.this, "没有数据!",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(HeadlineActivity.this, "没有数据!",
							Toast.LENGTH_SHORT).show();
				}

			}
			
            //取消磨砂dialog
            mProgressDialog.cancel();
		}
    };
    /**
     * Forwards every touch to the gallery so swipes page it; before data arrives the default
     * handling applies.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event)
    {
		// 数据尚未加载时画廊还不存在
		if (flingGallery == null) {
			return super.onTouchEvent(event);
		}
		return flingGallery.onGalleryTouchEvent(event);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	
    	// Options for every page image: the default image while loading and for empty URIs,
    	// caching in memory and on disc, subsampled decoding, and RGB_565 at 2 bytes per pixel
    	// instead of 4 for ARGB_8888.
    	imageLoader = ImageLoader.getInstance();		
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片缩放方式
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
    	mProgressDialog = new Dialog(this, R.style.progress_dialog_theme); 
        mProgressDialog.setContentView(R.layout.custom_progress); 
        // Cancelable, so the back key cancels it, and the listener then hides it.
        mProgressDialog.setCancelable(true); 
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mProgressDialog.hide();
			}
        	
        });
    	
        //显示磨砂dialog
        mProgressDialog.show();
    	

    	// Loading runs off the main thread; results go back only through the handler.
    	new Thread()
        {
    		public void run() {
    			HeadlineService hService = new HeadlineService();	    			
   			 	
    			List<Headline> list = null;//声明JSON解析后的list
    			
    			//读取数据
				if (!NetTool.isExistNetwork(HeadlineActivity.this))//判断是否有网络存在
				{
					mProgressDialog.cancel();
					String sdpath = FileTool.getSDPath();
					// An empty storage path skips the cache and reports failure.
					if (!"".equals(sdpath)) {
						String filepath = sdpath+ "/visionmagazine/vision.json";
						if (FileTool.isExistFile(filepath)) {

							FileInputStream is = FileTool.readInputStreamFromSdcardFile(filepath);
							try {
								// A null parse result becomes FAILURE_GET_DATAS, and the handler
								// then retries the same file before toasting.
								list = hService.jsonParserWithLocal(is);
								final Message message = new Message();
								if (list == null) {
									message.what = FAILURE_GET_DATAS;
								} else {
									message.what = SUCCESS_GET_DATAS;
								}

								// obj is set even when null; the failure branch never reads it.
								message.obj = list;
								handler.sendMessage(message);
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(FAILURE_GET_DATAS);
							}
						} else {
							// No cache: the handler toasts "没有数据!" on the main thread.
							handler.sendEmptyMessage(FAILURE_GET_DATAS);
						}
					} else {
						handler.sendEmptyMessage(FAILURE_GET_DATAS);
					}


				} else {
					try {
						// Exceptions are swallowed, so list stays null and the failure path falls
						// back to the cached file.
						list = hService.getAllHeadlines();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					final Message message = new Message();

					if (list == null) {
						message.what = FAILURE_GET_DATAS;
					} else {
						message.what = SUCCESS_GET_DATAS;
					}
					message.obj = list;
					handler.sendMessage(message);
				}
    		};
		}.start();
    }
  
    /**
     * Does nothing until the first successful message has created the gallery; next below behaves
     * the same.
     */
    public void previous()
    {
        if(flingGallery != null)
           flingGallery.movePrevious();
    }
      
    public void next()
    {
        if(flingGallery != null)
           flingGallery.moveNext();
    }
    
    
  
    /**
     * One gallery page, built entirely in the constructor from list.get(index).
     */
    private class GalleryViewItem extends TableLayout
    {
        
        private ImageView imgView;
        private TextView txtDate;
        private TextView txtContent;
        private ImageButton btnShare;
        /**
         * The list and index are shared with the click listeners, which read them when tapped, not
         * when built.
         */
        private List<Headline> list;
        private int index;
        
        /**
         * Builds an empty page: list stays null and initController is not called.
         */
        public GalleryViewItem(Context context)
        {
            super(context);
        }
        
        public GalleryViewItem(Context context, int index, List<Headline> list)
        {
            super(context);
            this.index = index;
            this.list = list;
            initController(context);
        }
        
        /**
         * 初始化界面
         * @param context
         */
        private void initController(Context context)
        {
            // Fractions of screen height for the header, image, date row and text; on a 1920 px
            // screen they give 281, 886, 114 and 432 px after int truncation.
            double flagHight = 0.14673913043478262;
            double imageHight = 0.46195652173913043;
            double dateHight = 0.059782608695652176;
            double contentHight = 0.225;
            
            // An int passed to TextView.setTextSize is read as scaled pixels (sp).
            int txtFontSize = 18;
            int txtDateFontColor = Color.rgb(119, 119, 119);
            int txtContentFontColor = Color.rgb(61, 61, 61);
        	
            // Throws if index is outside the list; the adapter passes positions from 0 up to the
            // list size minus one.
            Headline headLine = this.list.get(this.index);
            String content = headLine.getContent();
            
            this.setOrientation(LinearLayout.VERTICAL);
            this.setBackgroundColor(Color.WHITE);
            
            
            HeadlineActivity headLineActivity = HeadlineActivity.this;
            int screenWidth = SystemTool.getScreenWidth(headLineActivity);
            int screenHeight = SystemTool.getScreenHeight(headLineActivity);
            
            RelativeLayout rootLayout = new RelativeLayout(context);
            rootLayout.setBackgroundResource(R.drawable.while_color);
            
            RelativeLayout.LayoutParams flagImgParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView imgFlag = new ImageView(context);
            // Ids 1 to 5 only have to be distinct within rootLayout, because the RelativeLayout
            // BELOW and ALIGN rules locate siblings by id.
            imgFlag.setId(1);
            imgFlag.setBackgroundResource(R.drawable.headline_header);
            imgFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);
           
            flagImgParams.width = screenWidth;
            flagImgParams.height = (int) (screenHeight*flagHight);
            flagImgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            flagImgParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            rootLayout.addView(imgFlag, flagImgParams);
            
            
            btnShare = new ImageButton(context);
            ButtonTool.setButtonFocusChanged(btnShare);
            btnShare.setId(2);
            btnShare.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// A second tap in quick succession is dropped, so only one popup opens.
					if (ButtonTool.isFastDoubleClick()) {
						return;
					}
					Headline head = list.get(index);
					Bitmap bitmap = null;
					// Until the loader sets a bitmap, getDrawable can be null or not a
					// BitmapDrawable; the exception is swallowed and PopupMenu receives a null
					// bitmap.
					try {
						BitmapDrawable drawable = (BitmapDrawable)imgView.getDrawable();
						bitmap = drawable.getBitmap();
					} catch (Exception e) {
						
					}
					
					PopupMenu popupMenu = new PopupMenu(HeadlineActivity.this,bitmap,head.getContent(),head.getUrl());
					popupMenu.bindEvent(HeadlineActivity.this);
					popupMenu.show();
				}
            });
            
            btnShare.setBackgroundResource(R.drawable.headline_share_button);
            RelativeLayout.LayoutParams btnShareLp = new RelativeLayout.LayoutParams(
            		LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            // For ALIGN_PARENT_RIGHT, RelativeLayout only checks that the subject is non-zero, so
            // id 1 acts as TRUE.
            btnShareLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,imgFlag.getId());//靠父布局右侧
            btnShareLp.addRule(RelativeLayout.ALIGN_TOP,imgFlag.getId());//与顶部图片的上边缘对齐
            // The button sits a third of the header height from its top, e.g. 281 / 3 = 93 px, and
            // 1/18 of the width from the right, e.g. 1080 / 18 = 60 px.
            btnShareLp.topMargin = flagImgParams.height/3;
            btnShareLp.rightMargin = screenWidth/18;
            rootLayout.addView(btnShare, btnShareLp);
            
            
            RelativeLayout.LayoutParams focusImgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The MATCH_PARENT width passed to the constructor is overridden by the exact screen
            // width.
            focusImgParams.width = screenWidth;
            focusImgParams.height = (int) (screenHeight*imageHight);
            focusImgParams.addRule(RelativeLayout.BELOW,imgFlag.getId());
            imgView = new ImageView(context);
            imgView.setId(3);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            
            // Tapping the image opens the detail screen on this page's headline with the whole
            // list.
            imgView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(HeadlineActivity.this,HeadlineDetailActivity.class);
					
					// The cast needs the list to be an ArrayList whose Headline items are
					// Parcelable, or the tap throws.
					intent.putParcelableArrayListExtra("headlineList",(ArrayList<? extends Parcelable>) list);
					intent.putExtra("currentIndex", index);
					startActivity(intent);
				}
            	
            });
            
			String imgUrl = headLine.getImage().trim();
            if(imgUrl.indexOf("http://www")==0){
            	imgUrl = imgUrl.replace("http://www", "http://cache");
            }
            // This background shows behind the image view until the loader puts a bitmap on top of
            // it.
            imgView.setBackgroundResource(R.drawable.default_image);// 不加载时显示的背景图片
            rootLayout.addView(imgView, focusImgParams);
            
            // Loads asynchronously with the shared options; the view is already in the layout, so
            // the result appears in place.
            imageLoader.displayImage(imgUrl, imgView, options);
            
            RelativeLayout.LayoutParams headlineDateParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            headlineDateParams.width = screenWidth;
            headlineDateParams.height = (int) (screenHeight*dateHight);
            headlineDateParams.addRule(RelativeLayout.BELOW,imgView.getId());
            txtDate = new TextView(context);
            txtDate.setId(4);
            txtDate.setText(headLine.getDate());
            // Left padding of 7% of the width, e.g. 1080 * 0.07 = 75 px, which lines the date up
            // with the text margin below.
            txtDate.setPadding((int)(screenWidth*0.07), 0, 0, 0);
            txtDate.setTextSize(txtFontSize);
            // Bottom gravity keeps the date on the lower edge of its row, against the line
            // background.
            txtDate.setGravity(Gravity.BOTTOM);
            txtDate.setTextColor(txtDateFontColor);
            txtDate.setBackgroundResource(R.drawable.headline_line);
            rootLayout.addView(txtDate, headlineDateParams);
            
            
            RelativeLayout.LayoutParams headlineContentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Horizontal margins of 7% of the width and vertical margins of 1% of the height, e.g.
            // 75 px and 19 px on a 1080 by 1920 screen.
            headlineContentParams.setMargins((int)(screenWidth*0.07), (int)(screenHeight*0.01), (int)(screenWidth*0.07), (int)(screenHeight*0.01));
            headlineContentParams.width = screenWidth;
            headlineContentParams.height = (int) (screenHeight*contentHight);
            headlineContentParams.addRule(RelativeLayout.BELOW,txtDate.getId());
            txtContent = new TextView(context);
            txtContent.setId(5);
            txtContent.setText(content);
            
            txtContent.setTextSize(txtFontSize);
            txtContent.setTextColor(txtContentFontColor);
            
            rootLayout.addView(txtContent, headlineContentParams);
            // The relative layout is the only child of this TableLayout, so it fills the page
            // vertically.
            this.addView(rootLayout);
            
        }
    }
   
}
