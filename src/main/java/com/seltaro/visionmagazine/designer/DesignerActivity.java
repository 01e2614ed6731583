/*
 * Shows a pull-to-refresh list of designers and reveals it five rows at a time. onCreate and
 * onRefresh each start a background thread that fetches the full list through DesignerService, or
 * reads the cached designer.json on the SD card when there is no network, and posts the result to
 * handler. The handler, on the UI thread, puts every designer in totalItems and the first page in
 * items, then builds a new adapter over items. onLoadMore later appends further slices of
 * totalItems to items, and tapping a row opens DesignerDetailActivity with the whole totalItems
 * list and the tapped index.
 */
package com.seltaro.visionmagazine.designer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltaro.visionmagazine.R;
import com.seltaro.visionmagazine.common.tool.FileTool;
import com.seltaro.visionmagazine.common.tool.NetTool;
import com.seltaro.visionmagazine.common.ui.pull2refresh.XListView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DesignerActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * 成功获取到数据的handler标志
	 */
	private static final int SUCCESS_GET_DATAS = 0;
	
	/**
	 * 获取数据失败handler标志
	 */
	private static final int FAILURE_GET_DATAS = -1;
	
	/**
	 * 标题TextView
	 */
	private TextView txtTitle;
	
	/**
	 * 列表控件
	 */
	private XListView mListView;
	
	/**
	 * 数据适配器
	 */
	private DesignerAdapter mAdapter;
	
	/**
	 * 总的设计师数据
	 */
	private ArrayList<Designer> totalItems = new ArrayList<Designer>();
	
	/**
	 * 每次交给adapter的设计师数据
	 */
	private ArrayList<Designer> items = new ArrayList<Designer>();
	
	/**
	 * 当前刷新次数
	 */
	private int start = 0;
	
	/**
	 * 每次读取数据量
	 */
	private int PER_ITEMS_COUNT = 5;
	
	/**
	 * 当前页
	 */
	private int currentPage = 0;
	
	/**
	 * 总共多少页
	 */
	private int total = 0;
	
	/**
	 * Static, so it keeps counting refreshes across every instance of this activity for the life
	 * of the process; each refresh thread increments it and copies the value into start.
	 */
	private static int refreshCount = 0;
	
	/**
	 * 进度条对话框
	 */
	private Dialog mProgressDialog;
	
	/**
	 * 消息通信
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Stops the refresh and load-more indicators before anything else, so neither is left
			// running after any reply.
			onLoad();
			
			// 成功获取数据
			if (msg.what == SUCCESS_GET_DATAS){
				// On success obj holds the parsed list; an empty list turns load-more off because
				// there is nothing to page through.
				List<Designer> totalList = (List<Designer>)msg.obj;
				if (totalList.size() == 0) {
					mListView.setPullLoadEnable(false);
				}else {
					mListView.setPullLoadEnable(true);
				}
				
				// A new adapter is built around items on every reply, so a refresh resets the
				// visible rows to the first page.
				reloadItems(totalList);
				mAdapter = new DesignerAdapter(DesignerActivity.this, items);
				mListView.setAdapter(mAdapter);
			}else if (msg.what == FAILURE_GET_DATAS) {// 获取数据失败
				// The failure branch falls back to the JSON cached by DesignerService.writeFile;
				// each dead end (no file, null stream, empty list, parse exception) turns
				// load-more off and shows the no-data toast.
				String filePath = FileTool.getSDPath() + "/visionmagazine/designer.json";
				if (FileTool.isExistFile(filePath)) {
					try {
						InputStream inputStream = FileTool.readInputStreamFromSdcardFile(filePath);
						
						if (inputStream == null) {
							mListView.setPullLoadEnable(false);
							Toast.makeText(DesignerActivity.this, "没有数据!", Toast.LENGTH_SHORT).show();
						}else {
							DesignerService designerService = new DesignerService();
							List<Designer> totalList = designerService.jsonParserWithLocal(inputStream);
							
							if (totalList.size() == 0) {
								mListView.setPullLoadEnable(false);
								Toast.makeText(DesignerActivity.this, "没有数据!", Toast.LENGTH_SHORT).show();
							}else {
								mListView.setPullLoadEnable(true);
								reloadItems(totalList);
								mAdapter = new DesignerAdapter(DesignerActivity.this, items);
								mListView.setAdapter(mAdapter);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListView.setPullLoadEnable(false);
						Toast.makeText(DesignerActivity.this, "没有数据!", Toast.LENGTH_SHORT).show();
					}
				}else {
					mListView.setPullLoadEnable(false);
					Toast.makeText(DesignerActivity.this, "没有数据!", Toast.LENGTH_SHORT).show();
				}
			}
			// 关闭进度条
			mProgressDialog.cancel();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.designer);
		
		txtTitle = (TextView)findViewById(R.id.designer_title);
		
		mListView = (XListView)findViewById(R.id.designer_list);
		mListView.setPullLoadEnable(false); // 有数据后由handler打开
		mListView.setItemsCanFocus(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent intent = new Intent(DesignerActivity.this, DesignerDetailActivity.class);
				// Subtracts one from the row position before using it as the index into
				// totalItems, because the list's row positions run one ahead of the data indexes.
				intent.putExtra("currentIndex", position-1);
				// Hands over all loaded designers, not just the visible page, so the detail screen
				// can step to rows not yet shown here.
				intent.putParcelableArrayListExtra("designerList", totalItems);
				
				startActivity(intent);
			}
		});
		mListView.setXListViewListener(this);
		
		//进度条
		mProgressDialog = new Dialog(this, R.style.progress_dialog_theme);
		mProgressDialog.setContentView(R.layout.custom_progress);
		mProgressDialog.setCancelable(true);
		// Cancelling, including the handler's cancel call, only hides the dialog, so onRefresh can
		// show the same instance again.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mProgressDialog.hide();
			}
		});
		//显示
		mProgressDialog.show();
		
		// Network and file I/O run off the UI thread; each path ends by sending one message to
		// handler, which also closes the progress dialog.
		new Thread() {
			@Override
			public void run() {
				List<Designer> list = null;
				DesignerService designerService = new DesignerService();
				
				if (!NetTool.isExistNetwork(DesignerActivity.this)) {
					String sdcardPath = FileTool.getSDPath();
					
					if (!"".equals(sdcardPath)) {
						String fileName = sdcardPath + "/visionmagazine/designer.json";
						
						if(FileTool.isExistFile(fileName)){
							FileInputStream fis = FileTool.readInputStreamFromSdcardFile(fileName);
							
							try {
								list = designerService.jsonParserWithLocal(fis);
								Message message = new Message();
								if (list == null) {
									message.what = FAILURE_GET_DATAS;
								}else {
									message.what = SUCCESS_GET_DATAS;
								}
								message.obj = list;
								
								handler.sendMessage(message);
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(FAILURE_GET_DATAS);
							}
						}else {
							Message message = new Message();
							message.what = FAILURE_GET_DATAS;
							
							handler.sendMessage(message);
						}
					}else {
						Message message = new Message();
						message.what = FAILURE_GET_DATAS;
						
						handler.sendMessage(message);
					}
					
				}else {
					try {
						// getAllDesigners returns null on a non-200 reply and an exception also
						// leaves list null; both become FAILURE_GET_DATAS, so the handler tries
						// the cache.
						list = designerService.getAllDesigners();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message message = new Message();
					if (list == null) {
						message.what = FAILURE_GET_DATAS;
					}else {
						message.what = SUCCESS_GET_DATAS;
					}
					message.obj = list;
					
					//传输网络数据
					handler.sendMessage(message);
				}
			}
		}.start();
	}
	
	private void reloadItems(List<Designer> totalList){
		items.clear();
		totalItems.clear();
		
		totalItems.addAll(totalList);
		// Ceiling division for the page count: 12 designers give 12/5 = 2 with remainder 2, so
		// total is 3; 10 designers give exactly 2.
		total = totalItems.size() % PER_ITEMS_COUNT == 0 ? totalItems.size()/ PER_ITEMS_COUNT : totalItems.size()/ PER_ITEMS_COUNT +1;
		
		// The first page holds at most PER_ITEMS_COUNT rows and a shorter list is copied whole;
		// currentPage 1 records that one page is now in items.
		if (totalItems.size() >= PER_ITEMS_COUNT) {
			items.addAll(totalItems.subList(0, PER_ITEMS_COUNT));
		}else {
			items.addAll(totalItems.subList(0, totalItems.size()));
		}
		currentPage = 1;
	}
	
	/**
	 * Ends both pull indicators and stamps the refresh time; called at the start of every handler
	 * reply and after each load-more.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	public void onRefresh() {
		// Without network the refresh is refused and the current rows stay; the network is checked
		// again inside the thread in case it drops in between.
		if (!NetTool.isExistNetwork(this)) {
			onLoad();
			Toast.makeText(this, "没有网络!", Toast.LENGTH_SHORT).show();
		}else {
			//显示
			mProgressDialog.show();
			mListView.setPullLoadEnable(true);
			
			new Thread() {
				public void run() {
					start = ++refreshCount;
					
					List<Designer> list = null;
					DesignerService designerService = new DesignerService();
					
					if (!NetTool.isExistNetwork(DesignerActivity.this)) {	// 没有网络了, 只能用本地的了
						String sdcardPath = FileTool.getSDPath();
						
						if (!"".equals(sdcardPath)) {
							String fileName = sdcardPath + "/visionmagazine/designer.json";
							
							if(FileTool.isExistFile(fileName)){
								FileInputStream fis = FileTool.readInputStreamFromSdcardFile(fileName);
								
								try {
									list = designerService.jsonParserWithLocal(fis);
									Message message = new Message();
									message.what = SUCCESS_GET_DATAS;
									message.obj = list;
									
									handler.sendMessage(message);
								} catch (Exception e) {
									Message message = new Message();
									message.what = FAILURE_GET_DATAS;
									
									handler.sendMessage(message);
								}
							}else {
								Message message = new Message();
								message.what = FAILURE_GET_DATAS;
								
								handler.sendMessage(message);
							}
						}else {
							Message message = new Message();
							message.what = FAILURE_GET_DATAS;
							
							handler.sendMessage(message);
						}
						
					}else {		// 有网络
						try {
							list = designerService.getAllDesigners();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Message message = new Message();
						if (list == null) {
							message.what = FAILURE_GET_DATAS;
						}else {
							message.what = SUCCESS_GET_DATAS;
						}
						message.obj = list;
						
						//传输网络数据
						handler.sendMessage(message);
					}
				}
			}.start();
			
		}
	}
	
	private void loadMore(){
		// Example with 12 designers and currentPage 1: 2*5 = 10 < 12, so rows 5 to 9 are added and
		// currentPage becomes 2; on the next call 3*5 = 15 >= 12, so rows 10 and 11 are added and
		// load-more is turned off. Math.min keeps the start inside the list.
		if((currentPage+1) * PER_ITEMS_COUNT >= totalItems.size()){ // 总数据量已不够一个页面存储了
			int start = Math.min(currentPage * PER_ITEMS_COUNT, totalItems.size());
			int end = totalItems.size();
			items.addAll(totalItems.subList(start, end));
			mListView.setPullLoadEnable(false);
			
		}else{
			int start = currentPage * PER_ITEMS_COUNT;
			int end = (currentPage + 1) * PER_ITEMS_COUNT;
			items.addAll(totalItems.subList(start, end));	
		}
		
		currentPage = currentPage + 1;
	}
	
	/**
	 * Runs on the UI thread without I/O since every row is already in totalItems; the adapter
	 * shares items, so notifyDataSetChanged shows the appended rows.
	 */
	public void onLoadMore() {
		loadMore();
		
		mAdapter.notifyDataSetChanged();		
		onLoad();
	}
}
