/*
 * Shows a dialog holding a grid of nine share targets for one text, one link and an optional
 * bitmap, and carries out the target the user taps. The four-argument constructor stores these
 * inputs, sets up the window and the social share controller, and then calls initGrid to fill the
 * grid from griditem. bindEvent then attaches the click handler, and it relies on gridview, which
 * only that constructor assigns. On each tap the link is turned into a short URL and merged with
 * the text through WeiboTool. Five targets post that text through the share controller after a
 * network check; the others copy it, hand it to an email or SMS app, or save the bitmap to the
 * gallery.
 */
package com.seltaro.visionmagazine.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.umeng.socialize.bean.ShareImage;
import com.umeng.socialize.controller.OauthHelper.SHARE_MEDIA;
import com.umeng.socialize.controller.SocializeController;
import com.umeng.socialize.controller.SocializeController.RequestType;
import com.seltaro.visionmagazine.R;
import com.seltaro.visionmagazine.common.tool.NetTool;
import com.seltaro.visionmagazine.common.tool.WeiboTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PopupMenu extends Dialog {
	/**
	 * These values are grid positions: the switch in bindEvent compares them with the tapped
	 * position, so they must stay in the same order as the items added to griditem.
	 */
	public static final int SINA_WEIBO = 0; //新浪微博
    public static final int QQ_WEIBO = 1; //腾讯微博
    public static final int RENREN = 2; //人人网
    public static final int QZONE = 3;//QQ空间
    public static final int DOUBAN = 4; //豆瓣网
    public static final int EMAIL = 5; //邮件
    public static final int SAVE_PICTURE = 6; //保存为图片
    public static final int COPY_CONTENT = 7; //复制内容
    public static final int MMS = 8; //短信分享
    public static final int MORE_INFO = 9; //更多信息
    /**
     * Each entry is {drawable id, string id}, and its index in this list is its position in the
     * grid, so each constructor adds the entries in the order of the constants above.
     */
    private List<int[]> griditem = new ArrayList<int[]>();
	private GridView gridview;
	private Dialog mProgressDialog; 
	private Context mContext;
	private SocializeController socializeController;
	private com.umeng.socialize.controller.listener.SocializeListeners.DirectShareListener directShareListener;
	
	private String shareContent;
	private String shareUrl;
	private ShareImage shareImg;
	private Bitmap shareImage;
					
	/**
	 * Fills only the item list and the context; it does not set a layout or call initGrid, so
	 * gridview stays null.
	 */
	public PopupMenu(Context context, int theme) {
		super(context, theme);
		griditem.add(new int[] {R.drawable.popup_menu_item_sinaweibo,R.string.popup_menu_item_sinaweibo});
        griditem.add(new int[] {R.drawable.popup_menu_item_qqweibo,R.string.popup_menu_item_qqweibo});
        griditem.add(new int[] {R.drawable.popup_menu_item_renren,R.string.popup_menu_item_renren});
        griditem.add(new int[] {R.drawable.popup_menu_item_qzone,R.string.popup_menu_item_qzone});
        griditem.add(new int[] {R.drawable.popup_menu_item_douban,R.string.popup_menu_item_douban});
        griditem.add(new int[] {R.drawable.popup_menu_item_email,R.string.popup_menu_item_email});
        griditem.add(new int[] {R.drawable.popup_menu_item_savepicture,R.string.popup_menu_item_savepicture});
        griditem.add(new int[] {R.drawable.popup_menu_item_copycontent,R.string.popup_menu_item_copycontent});
        griditem.add(new int[] {R.drawable.popup_menu_item_mms,R.string.popup_menu_item_mms});
		mContext = context;
	}
	
    public PopupMenu(Context context, Bitmap bitmap, String shareContent, String shareUrl) {
        super(context);
        griditem.add(new int[] {R.drawable.popup_menu_item_sinaweibo,R.string.popup_menu_item_sinaweibo});
        griditem.add(new int[] {R.drawable.popup_menu_item_qqweibo,R.string.popup_menu_item_qqweibo});
        griditem.add(new int[] {R.drawable.popup_menu_item_renren,R.string.popup_menu_item_renren});
        griditem.add(new int[] {R.drawable.popup_menu_item_qzone,R.string.popup_menu_item_qzone});
        griditem.add(new int[] {R.drawable.popup_menu_item_douban,R.string.popup_menu_item_douban});
        griditem.add(new int[] {R.drawable.popup_menu_item_email,R.string.popup_menu_item_email});
        griditem.add(new int[] {R.drawable.popup_menu_item_savepicture,R.string.popup_menu_item_savepicture});
        griditem.add(new int[] {R.drawable.popup_menu_item_copycontent,R.string.popup_menu_item_copycontent});
        griditem.add(new int[] {R.drawable.popup_menu_item_mms,R.string.popup_menu_item_mms});
    	// Android requires requestWindowFeature to come before setContentView, and findViewById in
    	// initGrid needs the layout set here first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.popup_menu);
        setCanceledOnTouchOutside(true);
        
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);     	
     	
    	mContext = context;
    	shareImage = bitmap; 
    	this.shareContent = shareContent;
    	this.shareUrl = shareUrl;
    	// With no bitmap shareImg stays null, so the SAVE_PICTURE tap shows its empty-image toast
    	// and the share cases skip setShareImage.
    	if (shareImage!=null) shareImg = new ShareImage(mContext, shareImage);
    	
    	socializeController = SocializeController.getController("分享", RequestType.SOCIAL);
    	socializeController.setShareImage(shareImg);
    	
    	directShareListener = new com.umeng.socialize.controller.listener.SocializeListeners.DirectShareListener() {  
			
			@Override
			public void onOauthComplete(String access_token,SHARE_MEDIA plat) {
				if(!TextUtils.isEmpty(access_token));
			}
			
			@Override
			public void onAuthenticated(SHARE_MEDIA platform) {
				
			}
		};
        // Runs last because it needs the content view set above and mContext assigned.
        initGrid();

    }



    
    
    /**
     * Like the themed constructor, it fills the item list and context but builds no grid, so
     * bindEvent needs gridview from elsewhere.
     */
    public PopupMenu(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
		griditem.add(new int[] {R.drawable.popup_menu_item_sinaweibo,R.string.popup_menu_item_sinaweibo});
        griditem.add(new int[] {R.drawable.popup_menu_item_qqweibo,R.string.popup_menu_item_qqweibo});
        griditem.add(new int[] {R.drawable.popup_menu_item_renren,R.string.popup_menu_item_renren});
        griditem.add(new int[] {R.drawable.popup_menu_item_qzone,R.string.popup_menu_item_qzone});
        griditem.add(new int[] {R.drawable.popup_menu_item_douban,R.string.popup_menu_item_douban});
        griditem.add(new int[] {R.drawable.popup_menu_item_email,R.string.popup_menu_item_email});
        griditem.add(new int[] {R.drawable.popup_menu_item_savepicture,R.string.popup_menu_item_savepicture});
        griditem.add(new int[] {R.drawable.popup_menu_item_copycontent,R.string.popup_menu_item_copycontent});
        griditem.add(new int[] {R.drawable.popup_menu_item_mms,R.string.popup_menu_item_mms});
		mContext = context;
    }
	    
    /**
     * Turns each {drawable, string} pair into a map keyed "image" and "title", resolving the
     * string id to text, and binds the maps to the grid.
     */
    private void initGrid(){          
        List<Map<String, Object>> items = new ArrayList<Map<String,Object>>();
        Iterator<int[]> iterator = griditem.iterator();		
        while(iterator.hasNext()) {  	
        	int[] object = iterator.next();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", object[0]);  
			map.put("title", getContext().getString(object[1]));
			items.add(map); 
		}
        // The from-keys and to-ids pair up by index: "title" fills item_text and "image" fills
        // item_image, so these keys must match the ones put into each map above.
        SimpleAdapter adapter = new SimpleAdapter(getContext(), items, R.layout.popup_menu_item, new String[]{"title","image"}, new int[] {R.id.item_text, R.id.item_image});
		gridview = (GridView) findViewById(R.id.mygridview);
		gridview.setAdapter(adapter);
		// Builds a cancellable progress dialog that only hides itself when cancelled.
		mProgressDialog = new Dialog(mContext,R.style.progress_dialog_theme);
		mProgressDialog.setContentView(R.layout.custom_progress);
		mProgressDialog.setCancelable(true); 
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {  
            @Override  
            public void onCancel(DialogInterface dialog) {  
               mProgressDialog.hide();  
            }  
        });
    }
	
	/**
	 * Records the activity as the owner and installs the tap handler; call it after the
	 * four-argument constructor, since it uses gridview.
	 */
	public void bindEvent(final Activity activity) {
		this.setOwnerActivity(activity);		
	
		
		gridview.setOnItemClickListener( new OnItemClickListener() {
             public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
            	// The same combined text is built on every tap, before the switch, and is used by
            	// copy, email, SMS and the five platform shares.
            	String shortUrl = new WeiboTool().getShortUrlFromLongUrl(shareUrl);
            	final String weiboContent = WeiboTool.getWeiboContent(shareContent,shortUrl);
            	
            	switch (position) {
				// Position 6 saves the stored bitmap; a null bitmap ends the tap with a toast
				// before any save is tried.
				case SAVE_PICTURE:
	            	if (shareImage==null) {
	            		Toast.makeText(mContext, "图片为空，保存图片失败!", Toast.LENGTH_SHORT).show();
	            		return;
	            	}
	            	Date date = new Date();
	            	// The image title is the current time in milliseconds as text, so a time of
	            	// 1234 gives the title "1234" and each save gets a fresh name.
	            	savePicture(shareImage, date.getTime()+"");
					break;
				case COPY_CONTENT:
					copyContent(weiboContent);
					break;
				case EMAIL:
					String emailTitle = "Hi!推荐你个东西!!挺有意识的...";
					String emailContent = weiboContent;
					sendEmail(emailTitle, emailContent);
					break;
					
				// On no network the break leaves the switch with only a toast, so nothing is
				// handed to the controller.
				case SINA_WEIBO:
					if(!NetTool.isExistNetwork(mContext)){
						Toast.makeText(mContext, "没有网络，无法分享！", Toast.LENGTH_SHORT).show();
						break;
					}
					// Content and image are set on the controller just before each share, so the
					// post carries this tap's text.
					socializeController.setShareContent(weiboContent);
                    if (shareImg!=null) socializeController.setShareImage(shareImg);
                    socializeController.directShare(mContext, SHARE_MEDIA.SINA, directShareListener);
					break;
				case QQ_WEIBO:
					if(!NetTool.isExistNetwork(mContext)){
						Toast.makeText(mContext, "没有网络，无法分享！", Toast.LENGTH_SHORT).show();
						break;
					}
					socializeController.setShareContent(weiboContent);
                    if (shareImg!=null) socializeController.setShareImage(shareImg);
                    socializeController.directShare(mContext, SHARE_MEDIA.TENCENT, directShareListener);
					break;
				case DOUBAN:
					if(!NetTool.isExistNetwork(mContext)){
						Toast.makeText(mContext, "没有网络，无法分享！", Toast.LENGTH_SHORT).show();
						break;
					}
					socializeController.setShareContent(weiboContent);
                    if (shareImg!=null) socializeController.setShareImage(shareImg);
                    socializeController.directShare(mContext, SHARE_MEDIA.DOUBAN, directShareListener);
					break;
				case QZONE:
					if(!NetTool.isExistNetwork(mContext)){
						Toast.makeText(mContext, "没有网络，无法分享！", Toast.LENGTH_SHORT).show();
						break;
					}
					socializeController.setShareContent(weiboContent);
                    if (shareImg!=null) socializeController.setShareImage(shareImg);
                    socializeController.directShare(mContext, SHARE_MEDIA.QZONE, directShareListener);
					break;
				case RENREN:
					if(!NetTool.isExistNetwork(mContext)){
						Toast.makeText(mContext, "没有网络，无法分享！", Toast.LENGTH_SHORT).show();
						break;
					}
					socializeController.setShareContent(weiboContent);
                    if (shareImg!=null) socializeController.setShareImage(shareImg);
                    socializeController.directShare(mContext, SHARE_MEDIA.RENREN, directShareListener);
					break;
				// Position 8 hands the text to an SMS app rather than the share controller, so it
				// needs no network check.
				case MMS:
					sendMMS(weiboContent);
					break;
				}
            }
        });  
	}	

	public void sendMMS(String mmsContent){
		// The "smsto:" URI carries no number, so the user picks the recipient in the messaging app
		// while sms_body prefills the text.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", mmsContent);
		mContext.startActivity(intent);
	}
	public void copyContent(String copyContent){
		try{
			// Any error here, including a NullPointerException from a null copyContent at trim, is
			// caught and shown as the failure toast.
			ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(copyContent.trim());
			Toast.makeText(mContext, "复制成功!", Toast.LENGTH_SHORT).show();
		}catch(Exception exception){
			Toast.makeText(mContext, "复制失败!", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void sendEmail(String emailTitle,String emailContent) {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
			emailIntent.setType("text/plain"); 
			String emailReciver = ""; 
			String emailSubject = emailTitle;
			String emailBody = emailContent;
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver); 
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject); 
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody); 
			// Wrapping the intent in a chooser makes the user pick an email client on each send
			// rather than falling back to a remembered default.
			mContext.startActivity(Intent.createChooser(emailIntent, "选择邮件客户端")); 
	}
	
	/**
	 * A null bitmap does nothing and shows no toast. Any error during insert or broadcast, or an
	 * insert that saved nothing, shows the failure toast instead of crashing.
	 */
	public void savePicture(Bitmap bitmap,String fileName){
		if (bitmap!=null) {
			try {
				if (MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, fileName, "") == null) {
					throw new Exception("insertImage saved nothing");
				}
				// Asks the media scanner to rescan external storage so the gallery shows the new
				// image (media-mounted is a broadcast only the system may send).
				mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
				Toast.makeText(mContext, "保存成功!", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "亲，图片保存失败了!", Toast.LENGTH_SHORT).show();
			}
		}
	}	



}
