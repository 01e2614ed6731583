/*
 * Shows news items under four category tabs built in code, loading the full list once and then
 * paging it locally five items at a time. A background thread (started in onCreate or onRefresh)
 * gets the news from NewsService, online or from sdPath/visionmagazine/news.json when offline, and
 * posts it to handler. On the main thread, handler calls reloadItems, which splits the list into
 * per-category lists in allItemsMap and copies the first page of each into itemsMap. The adapter
 * shows itemsMap for the current type, and loadMore appends the next page from allItemsMap to it.
 * The field type selects the key into all four maps, and each tab click swaps the adapter to its
 * category and restores the saved scroll position.
 */
package com.seltaro.visionmagazine.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltaro.visionmagazine.R;
import com.seltaro.visionmagazine.common.tool.FileTool;
import com.seltaro.visionmagazine.common.tool.NetTool;
import com.seltaro.visionmagazine.common.tool.SystemTool;
import com.seltaro.visionmagazine.common.ui.pull2refresh.XListView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsActivity extends Activity implements XListView.IXListViewListener {
	
	/**
	 * The four tab labels; the selected one gets top_nav_select_background and white text, the
	 * others black text.
	 */
	private TextView txtAll, txtShouGong, txtChuangYi, txtYiShu;
	private XListView mListView;
	private NewsAdapter mAdapter;
	private Handler mHandler;
	private static int refreshCount = 0;
	// 全部内容的map
	private HashMap<String, ArrayList<News>> allItemsMap = new HashMap<String, ArrayList<News>>();
	// 显示内容的map
	private HashMap<String, ArrayList<News>> itemsMap = new HashMap<String, ArrayList<News>>();
	// 位置的map
	private HashMap<String, Integer> positionsMap = new HashMap<String, Integer>();
	// 每一类的展示页数
	private HashMap<String, Integer> pageCountsMap = new HashMap<String, Integer>();
	// 加载时的开始
	private int start = 0;
	// 每次加载多少数据
	private int PER_ITEMS_COUNT = 5;
	// 总共多少次加载
	private int total = 0;
	// 当前类别
	private String type;
	/**
	 * Keys shared by allItemsMap, itemsMap, positionsMap and pageCountsMap, so each category has
	 * one entry in every map.
	 */
	final String ALL_TYPE = "all";
	final String SHOUGONG_TYPE = "shougong";
	final String CHUANGYI_TYPE = "chuangyi";
	final String YISHU_TYPE = "yishu";
	final String ALL_TOTAL_COUNT = "ALL_TOTAL_COUNT";
	final String SHOUGONG_TOTAL_COUNT = "SHOUGONG_TOTAL_COUNT";
	final String CHUANGYI_TOTAL_COUNT = "CHUANGYI_TOTAL_COUNT";
	final String YISHU_TOTAL_COUNT = "YISHU_TOTAL_COUNT";
	private Dialog mProgressDialog;
	/**
	 * Values of Message.what that the loading threads send to handler.
	 */
	private static final int SUCCESS_GET_DATAS = 0;
	private static final int FAILURE_GET_DATAS = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first loaded page is shown for the all category, which matches the tab drawn as
		// selected below.
		type = "all";
		// All four keys must exist in every map before any tab click or message arrives. Later
		// code calls get(type) without null checks, and it unboxes positionsMap and pageCountsMap
		// values to int.
		allItemsMap.put(ALL_TYPE, new ArrayList<News>());
		allItemsMap.put(SHOUGONG_TYPE, new ArrayList<News>());
		allItemsMap.put(CHUANGYI_TYPE, new ArrayList<News>());
		allItemsMap.put(YISHU_TYPE, new ArrayList<News>());
		itemsMap.put(ALL_TYPE, new ArrayList<News>());
		itemsMap.put(SHOUGONG_TYPE, new ArrayList<News>());
		itemsMap.put(CHUANGYI_TYPE, new ArrayList<News>());
		itemsMap.put(YISHU_TYPE, new ArrayList<News>());
		// 开始positionsMap全为0
		positionsMap.put(ALL_TYPE, 0);
		positionsMap.put(SHOUGONG_TYPE, 0);
		positionsMap.put(CHUANGYI_TYPE, 0);
		positionsMap.put(YISHU_TYPE, 0);
		// 展示页数为1
		pageCountsMap.put(ALL_TYPE, 1);
		pageCountsMap.put(SHOUGONG_TYPE, 1);
		pageCountsMap.put(CHUANGYI_TYPE, 1);
		pageCountsMap.put(YISHU_TYPE, 1);
		// Each tab is set to a quarter of this width; for example, 1080 pixels gives 270-pixel
		// tabs.
		int screenWidth = SystemTool.getScreenWidth(this);
		// Ids are set by hand so the RIGHT_OF and BELOW rules below can refer to sibling views;
		// the list is placed below ALL_BUTTON_ID.
		int ALL_BUTTON_ID = 1;
		int SHOUGONG_BUTTON_ID = 2;
		int CHUANGYI_BUTTON_ID = 3;
		int YISHU_BUTTON_ID = 4;
		int BUTTON_LAYOUT_ID = 5;
		int BUTTON_TEXT_SIZE = 20;

		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundResource(R.drawable.background_color);
		RelativeLayout mainLayout = new RelativeLayout(this);
		mainLayout.setId(BUTTON_LAYOUT_ID);
		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams buttonLayoutParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// 初始化“所有”
		txtAll = new TextView(this);
		txtAll.setId(ALL_BUTTON_ID);
		txtAll.setText("所有");
		txtAll.setTextSize(BUTTON_TEXT_SIZE);
		txtAll.setTextColor(Color.WHITE);
		txtAll.setBackgroundResource(R.drawable.top_nav_select_background);
		txtAll.setGravity(android.view.Gravity.CENTER);
		// The four tab listeners differ only in the type they set and which tab they highlight.
		txtAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = ALL_TYPE;
				txtAll.setBackgroundResource(R.drawable.top_nav_select_background);
				txtShouGong.setBackgroundResource(R.drawable.top_nav_separate_background);
				txtChuangYi.setBackgroundResource(R.drawable.top_nav_separate_background);
				txtYiShu.setBackgroundResource(R.drawable.top_nav_background);

				txtAll.setTextColor(Color.WHITE);
				txtShouGong.setTextColor(Color.BLACK);
				txtChuangYi.setTextColor(Color.BLACK);
				txtYiShu.setTextColor(Color.BLACK);
				// A category with nothing to show turns off pull-to-load and empties the list.
				if (itemsMap == null || itemsMap.get(type) == null
						|| itemsMap.get(type).size() <= 0) {
					mListView.setPullLoadEnable(false);
					mListView.setAdapter(null);
				} else {
					mListView.setPullLoadEnable(true);
					// A new adapter is built over the category's itemsMap list and stored in
					// mAdapter, so onLoadMore notifies the adapter that is on screen.
					mAdapter = new NewsAdapter(NewsActivity.this,
							itemsMap.get(type));
					mListView.setAdapter(mAdapter);
					// This restores the first visible position that the scroll listener saved when
					// this category last stopped scrolling; it is 0 after a reload.
					int position = positionsMap.get(type);
					mListView.setSelection(position);
				}
			}
		});
		buttonLayoutParams1.width = screenWidth / 4;
		buttonLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonLayoutParams1.addRule(RelativeLayout.ALIGN_LEFT, -1);
		mainLayout.addView(txtAll, buttonLayoutParams1);

		//初始化手工
		RelativeLayout.LayoutParams buttonLayoutParams2 = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txtShouGong = new TextView(this);
		txtShouGong.setId(SHOUGONG_BUTTON_ID);
		txtShouGong.setText("手工");
		txtShouGong.setTextSize(BUTTON_TEXT_SIZE);
		txtShouGong.setTextColor(Color.BLACK);
		txtShouGong.setBackgroundResource(R.drawable.top_nav_separate_background);
		txtShouGong.setGravity(android.view.Gravity.CENTER);
		txtShouGong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = SHOUGONG_TYPE;
				txtAll.setBackgroundResource(R.drawable.top_nav_separate_background);
				txtShouGong.setBackgroundResource(R.drawable.top_nav_select_background);
				txtChuangYi.setBackgroundResource(R.drawable.top_nav_separate_background);
				txtYiShu.setBackgroundResource(R.drawable.top_nav_background);
				
				txtAll.setTextColor(Color.BLACK);
				txtShouGong.setTextColor(Color.WHITE);
				txtChuangYi.setTextColor(Color.BLACK);
				txtYiShu.setTextColor(Color.BLACK);
				if (itemsMap == null || itemsMap.get(type) == null
						|| itemsMap.get(type).size() <= 0) {
					mListView.setPullLoadEnable(false);
					mListView.setAdapter(null);
				} else {
					mListView.setPullLoadEnable(true);
					mAdapter = new NewsAdapter(NewsActivity.this,
							itemsMap.get(type));
					mListView.setAdapter(mAdapter);
					int position = positionsMap.get(type);
					mListView.setSelection(position);
				}
			}
		});
		buttonLayoutParams2.width = screenWidth / 4;
		buttonLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Each tab is chained to the right of the previous one, so the four tabs fill the width in
		// a row.
		buttonLayoutParams2.addRule(RelativeLayout.RIGHT_OF, ALL_BUTTON_ID);
		mainLayout.addView(txtShouGong, buttonLayoutParams2);

		//初始化创意
		RelativeLayout.LayoutParams buttonLayoutParams3 = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txtChuangYi = new TextView(this);
		txtChuangYi.setId(CHUANGYI_BUTTON_ID);
		txtChuangYi.setText("创意");
		txtChuangYi.setTextSize(BUTTON_TEXT_SIZE);
		txtChuangYi.setTextColor(Color.BLACK);
		txtChuangYi.setBackgroundResource(R.drawable.top_nav_separate_background);
		txtChuangYi.setGravity(android.view.Gravity.CENTER);
		txtChuangYi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = CHUANGYI_TYPE;
				txtAll.setBackgroundResource(R.drawable.top_nav_separate_background);
				txtShouGong.setBackgroundResource(R.drawable.top_nav_separate_background);
				txtChuangYi.setBackgroundResource(R.drawable.top_nav_select_background);
				txtYiShu.setBackgroundResource(R.drawable.top_nav_background);
				
				txtAll.setTextColor(Color.BLACK);
				txtShouGong.setTextColor(Color.BLACK);
				txtChuangYi.setTextColor(Color.WHITE);
				txtYiShu.setTextColor(Color.BLACK);

				if (itemsMap == null || itemsMap.get(type) == null
						|| itemsMap.get(type).size() <= 0) {
					mListView.setPullLoadEnable(false);
					mListView.setAdapter(null);
				} else {
					mListView.setPullLoadEnable(true);
					mAdapter = new NewsAdapter(NewsActivity.this,
							itemsMap.get(type));
					mListView.setAdapter(mAdapter);
					int position = positionsMap.get(type);
					mListView.setSelection(position);
				}
			}
		});
		buttonLayoutParams3.width = screenWidth / 4;
		buttonLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonLayoutParams3.addRule(RelativeLayout.RIGHT_OF, SHOUGONG_BUTTON_ID);
		mainLayout.addView(txtChuangYi, buttonLayoutParams3);
		
		//初始化艺术
		RelativeLayout.LayoutParams buttonLayoutParams4 = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txtYiShu = new TextView(this);
		txtYiShu.setId(YISHU_BUTTON_ID);
		txtYiShu.setText("艺术");
		txtYiShu.setTextSize(BUTTON_TEXT_SIZE);
		txtYiShu.setTextColor(Color.BLACK);
		txtYiShu.setBackgroundResource(R.drawable.top_nav_background);
		txtYiShu.setGravity(android.view.Gravity.CENTER);
		txtYiShu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = YISHU_TYPE;
				txtAll.setBackgroundResource(R.drawable.top_nav_separate_background);
				txtShouGong.setBackgroundResource(R.drawable.top_nav_separate_background);
				txtChuangYi.setBackgroundResource(R.drawable.top_nav_separate_background);
				txtYiShu.setBackgroundResource(R.drawable.top_nav_select_background);
				
				txtAll.setTextColor(Color.BLACK);
				txtShouGong.setTextColor(Color.BLACK);
				txtChuangYi.setTextColor(Color.BLACK);
				txtYiShu.setTextColor(Color.WHITE);

				if (itemsMap == null || itemsMap.get(type) == null
						|| itemsMap.get(type).size() <= 0) {
					mListView.setPullLoadEnable(false);
					mListView.setAdapter(null);
				} else {
					mListView.setPullLoadEnable(true);
					mAdapter = new NewsAdapter(NewsActivity.this,
							itemsMap.get(type));
					mListView.setAdapter(mAdapter);
					int position = positionsMap.get(type);
					mListView.setSelection(position);
				}
			}
		});
		buttonLayoutParams4.width = screenWidth / 4;
		buttonLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonLayoutParams4.addRule(RelativeLayout.RIGHT_OF, CHUANGYI_BUTTON_ID);
		mainLayout.addView(txtYiShu, buttonLayoutParams4);

		// 初始化列表布局
		RelativeLayout.LayoutParams listViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pull-to-load starts disabled and is turned on only once a non-empty list has been placed
		// in an adapter.
		mListView = new XListView(NewsActivity.this);
		mListView.setFadingEdgeLength(0);
		mListView.setDividerHeight(0);
		mListView.setDivider(getResources().getDrawable(R.drawable.background_color));
		mListView.setPullLoadEnable(false);
		mListView.setItemsCanFocus(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(NewsActivity.this,
						NewsDetailActivity.class);
				// The clicked position is shifted down by one before it is passed on; for example,
				// position 1 becomes index 0.
				intent.putExtra("currentIndex", position-1);
				// The detail screen gets the full category list from allItemsMap, not just the
				// loaded pages in itemsMap, so it can reach items that have not been paged in yet.
				ArrayList<News> list = allItemsMap.get(type);
				intent.putParcelableArrayListExtra("newsList", list);
				startActivity(intent);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The position is recorded only when scrolling stops, under whatever category is
				// current at that moment.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int position = mListView.getFirstVisiblePosition();
					positionsMap.put(type, position);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// Lets the list call this activity's onRefresh and onLoadMore.
		mListView.setXListViewListener(this);
		mHandler = new Handler();

		listViewLayoutParams
				.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		listViewLayoutParams.addRule(RelativeLayout.BELOW, ALL_BUTTON_ID);
		mainLayout.addView(mListView, listViewLayoutParams);
		layout.addView(mainLayout, mainLayoutParams);
		setContentView(layout);

		// The dialog stays up until handler cancels it at the end of handleMessage; cancelling
		// runs this listener, which hides it.
		mProgressDialog = new Dialog(this, R.style.progress_dialog_theme);
		mProgressDialog.setContentView(R.layout.custom_progress);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mProgressDialog.hide();
			}
		});
		mProgressDialog.show();
		// Loading runs off the main thread, and every outcome is sent to handler so the views are
		// changed only on the main thread.
		new Thread() {
			public void run() {
				NewsService newsService = new NewsService();
				List<News> list = null;
				// 如果没有网络
				if (NetTool.isExistNetwork(NewsActivity.this) == false) {
					// 查找sd卡中的文件
					String sdPath = FileTool.getSDPath();
					if (!"".equals(sdPath)) {
						String fileName = sdPath + "/visionmagazine/"
								+ "news.json";
						if (FileTool.isExistFile(fileName)) {
							FileInputStream fis = FileTool
									.readInputStreamFromSdcardFile(fileName);
							try {
								list = newsService.jsonParserWithLocal(fis);
								Message message = new Message();
								if (list != null && list.size() != 0) {
									message.what = SUCCESS_GET_DATAS;
								} else {
									message.what = FAILURE_GET_DATAS;
								}
								message.obj = list;
								handler.sendMessage(message);
							} catch (Exception e) {
								Message message = new Message();
								message.what = FAILURE_GET_DATAS;
								handler.sendMessage(message);
							}
						} else {
							Message message = new Message();
							message.what = FAILURE_GET_DATAS;
							handler.sendMessage(message);
						}
					} else {
						Message message = new Message();
						message.what = FAILURE_GET_DATAS;
						handler.sendMessage(message);
					}
				} else {
					try {
						// Online, an exception is only printed, which leaves list null and leads
						// to a failure message. Here an empty but non-null list still counts as
						// success.
						list = newsService.getAllNews();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message message = new Message();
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
	 * 重新加载时同时更新“所有”、“手工”、“创意”、“艺术”中展现的内容
	 * 
	 * @param totalList
	 */
	private void reloadItems(List<News> totalList) {
		// 如果为空，直接返回
		if (totalList == null || totalList.size() == 0) {
			return;
		}
		// The lists are cleared and refilled in place, so the maps keep the same ArrayList
		// objects, and any adapter built on one of them sees the new contents.
		ArrayList<News> allList = allItemsMap.get(ALL_TYPE);
		ArrayList<News> shougongList = allItemsMap.get(SHOUGONG_TYPE);
		ArrayList<News> chuangyiList = allItemsMap.get(CHUANGYI_TYPE);
		ArrayList<News> yishuList = allItemsMap.get(YISHU_TYPE);
		allList.clear();
		shougongList.clear();
		chuangyiList.clear();
		yishuList.clear();

		ArrayList<News> allItems = itemsMap.get(ALL_TYPE);
		ArrayList<News> shougongItems = itemsMap.get(SHOUGONG_TYPE);
		ArrayList<News> chuangyiItems = itemsMap.get(CHUANGYI_TYPE);
		ArrayList<News> yishuItems = itemsMap.get(YISHU_TYPE);
		allItems.clear();
		shougongItems.clear();
		chuangyiItems.clear();
		yishuItems.clear();

		// Saved scroll positions and page counts go back to the start, so paging for every
		// category begins again at page 1.
		positionsMap.put(ALL_TYPE, 0);
		positionsMap.put(SHOUGONG_TYPE, 0);
		positionsMap.put(CHUANGYI_TYPE, 0);
		positionsMap.put(YISHU_TYPE, 0);

		pageCountsMap.put(ALL_TYPE, 1);
		pageCountsMap.put(SHOUGONG_TYPE, 1);
		pageCountsMap.put(CHUANGYI_TYPE, 1);
		pageCountsMap.put(YISHU_TYPE, 1);

		// The all list gets every item. Only types "1", "2" and "3" are copied into a category, so
		// an item with any other type appears only under all.
		allList.addAll(totalList);
		for (News news : totalList) {
			if ("1".equals(news.getType())) {
				shougongList.add(news);
			} else if ("2".equals(news.getType())) {
				chuangyiList.add(news);
			} else if ("3".equals(news.getType())) {
				yishuList.add(news);
			}
		}
		// 全部内容
		total = (allList.size() % PER_ITEMS_COUNT == 0) ? allList.size()
				/ PER_ITEMS_COUNT : allList.size() / PER_ITEMS_COUNT + 1;
		// The shown list starts with at most one page; for example, 3 items copy subList(0, 3),
		// and 12 items copy subList(0, 5).
		if (allList.size() >= PER_ITEMS_COUNT) {
			allItems.addAll(allList.subList(0, PER_ITEMS_COUNT));
		} else {
			allItems.addAll(allList.subList(0, allList.size()));
		}

		// 手工内容
		total = (shougongList.size() % PER_ITEMS_COUNT == 0) ? shougongList
				.size() / PER_ITEMS_COUNT : shougongList.size()
				/ PER_ITEMS_COUNT + 1;
		if (shougongList.size() >= PER_ITEMS_COUNT) {
			shougongItems.addAll(shougongList.subList(0, PER_ITEMS_COUNT));
		} else {
			shougongItems.addAll(shougongList.subList(0, shougongList.size()));
		}
		
		// 创意内容
		total = (chuangyiList.size() % PER_ITEMS_COUNT == 0) ? chuangyiList
				.size() / PER_ITEMS_COUNT : chuangyiList.size()
				/ PER_ITEMS_COUNT + 1;
		if (chuangyiList.size() >= PER_ITEMS_COUNT) {
			chuangyiItems.addAll(chuangyiList.subList(0, PER_ITEMS_COUNT));
		} else {
			chuangyiItems.addAll(chuangyiList.subList(0, chuangyiList.size()));
		}
		
		// 艺术内容
		total = (yishuList.size() % PER_ITEMS_COUNT == 0) ? yishuList.size()
				/ PER_ITEMS_COUNT : yishuList.size() / PER_ITEMS_COUNT + 1;
		if (yishuList.size() >= PER_ITEMS_COUNT) {
			yishuItems.addAll(yishuList.subList(0, PER_ITEMS_COUNT));
		} else {
			yishuItems.addAll(yishuList.subList(0, yishuList.size()));
		}
	}

	/**
	 * Ends both the pull-to-refresh and load-more states and sets the refresh time label. It runs
	 * at the start of every handler message, after each load-more, and when a refresh finds no
	 * network.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * Without a network, a refresh only shows a toast and keeps the current data; it does not read
	 * the cached file.
	 */
	@Override
	public void onRefresh() {
		if (NetTool.isExistNetwork(NewsActivity.this) == false) {
			onLoad();
			Toast.makeText(NewsActivity.this, "没有网络!",
					Toast.LENGTH_SHORT).show();
		} else {
			mProgressDialog.show();
			// Pull-to-load stays off while reloading; handler turns it back on when the new list
			// is not empty.
			mListView.setPullLoadEnable(false);
			new Thread() {
				public void run() {
					start = (++refreshCount);
					// Both branches hand the list to the handler, which applies it on the main
					// thread.
					NewsService newsService = new NewsService();
					List<News> list = new ArrayList<News>();
					// The network is checked again inside the thread, so this cached-file branch
					// runs only if the connection drops after the check in onRefresh.
					if (NetTool.isExistNetwork(NewsActivity.this) == false) {
						// 查找sd卡中的文件
						String sdPath = FileTool.getSDPath();
						if (!"".equals(sdPath)) {
							String fileName = sdPath + "/visionmagazine/"
									+ "news.json";
							if (FileTool.isExistFile(fileName)) {
								FileInputStream fis = FileTool
										.readInputStreamFromSdcardFile(fileName);
								try {
									list = newsService.jsonParserWithLocal(fis);
									Message message = new Message();
									// Unlike the same branch in onCreate, an empty parsed list
									// here counts as success.
									message.what = list == null ? FAILURE_GET_DATAS : SUCCESS_GET_DATAS;
									message.obj = list;
									handler.sendMessage(message);
								} catch (Exception e) {
									Message message = new Message();
									message.what = FAILURE_GET_DATAS;
									handler.sendMessage(message);
								}
							} else {
								Message message = new Message();
								message.what = FAILURE_GET_DATAS;
								handler.sendMessage(message);
							}
						} else {
							Message message = new Message();
							message.what = FAILURE_GET_DATAS;
							handler.sendMessage(message);
						}
					} else {
						try {
							list = newsService.getAllNews();
						} catch (Exception e) {
							// On an exception only the failure message is sent.
							Message message = new Message();
							message.what = FAILURE_GET_DATAS;
							handler.sendMessage(message);
							return;
						}
						Message message = new Message();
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
	}

	/**
	 * This appends one more page of the current category from allItemsMap to the shown list. For
	 * example, with 12 items on page 1, 2 * 5 = 10 < 12 copies items 5 to 9 and moves to page 2.
	 * The next call gets 3 * 5 = 15 >= 12, copies items 10 to 11, and disables pull-to-load.
	 */
	private void loadMore() {
		ArrayList<News> tempList = allItemsMap.get(type);
		int currentPage = pageCountsMap.get(type);
		// This branch takes whatever remains and turns loading off. It is also hit exactly when
		// the next page ends the list; for example, 10 items on page 1 copy items 5 to 9.
		if ((currentPage + 1) * PER_ITEMS_COUNT >= tempList.size()) {
			int end = tempList.size();
			// 当前类别不足一页时起点不能超过终点
			int begin = Math.min(currentPage * PER_ITEMS_COUNT, end);
			itemsMap.get(type).addAll(tempList.subList(begin, end));
			mListView.setPullLoadEnable(false);
		} else {
			int begin = currentPage * PER_ITEMS_COUNT;
			int end = (currentPage + 1) * PER_ITEMS_COUNT;
			itemsMap.get(type).addAll(tempList.subList(begin, end));
		}
		// The page count rises even when the last branch added nothing, so later calls stay in the
		// final branch.
		currentPage += 1;
		pageCountsMap.put(type, currentPage);
	}

	@Override
	public void onLoadMore() {
		loadMore();
		// mAdapter is non-null here because every path that enables pull-to-load also assigns it.
		// The notify is needed because loadMore changed the adapter's list in place.
		mAdapter.notifyDataSetChanged();
		onLoad();
	}

	/**
	 * This Handler is created with the activity on the main thread, so handleMessage runs there
	 * and can touch the views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			onLoad();
			if (msg.what == SUCCESS_GET_DATAS) {
				// Every success message carries a non-null list, because each sender checks for
				// null before choosing SUCCESS_GET_DATAS.
				List<News> totalList = (List<News>) msg.obj;
				if(totalList.size()>0){
					mListView.setPullLoadEnable(true);
				}else{
					mListView.setPullLoadEnable(false);
				}
				// When the list is empty, reloadItems returns without clearing, so the previously
				// loaded items stay, and a fresh adapter is built over them.
				reloadItems(totalList);
				ArrayList<News> tempList = itemsMap.get(type);
				mAdapter = new NewsAdapter(NewsActivity.this, tempList);
				mListView.setAdapter(mAdapter);
			} else if (msg.what == FAILURE_GET_DATAS) {
				// After any failure, including a failed online fetch, the cached file is read
				// again here on the main thread, whatever the network state.
				String filePath = FileTool.getSDPath() + "/visionmagazine/news.json";
				if(FileTool.isExistFile(filePath)){
					try{
						InputStream is = FileTool.readInputStreamFromSdcardFile(filePath);
						if(is != null){
							NewsService newsService = new NewsService();
							List<News> totalList = newsService.jsonParserWithLocal(is);
							// A null parse result throws at size() and goes to the catch below,
							// which disables loading and shows the same no-data toast.
							if(totalList.size()>0){
								mListView.setPullLoadEnable(true);
								reloadItems(totalList);
								ArrayList<News> tempList = itemsMap.get(type);
								mAdapter = new NewsAdapter(NewsActivity.this, tempList);
								mListView.setAdapter(mAdapter);
							}else{
								mListView.setPullLoadEnable(false);
								Toast.makeText(NewsActivity.this, "没有数据!", Toast.LENGTH_SHORT).show();
							}
						} else{
							mListView.setPullLoadEnable(false);
							Toast.makeText(NewsActivity.this, "没有数据!", Toast.LENGTH_SHORT).show();
						}
					}catch(Exception e){
						mListView.setPullLoadEnable(false);
						Toast.makeText(NewsActivity.this, "没有数据!", Toast.LENGTH_SHORT).show();
					}
				}else{
					mListView.setPullLoadEnable(false);
					Toast.makeText(NewsActivity.this, "没有数据!", Toast.LENGTH_SHORT).show();
				}
			}
			// This runs for every message, success or failure, so each load ends with the dialog
			// closed.
			mProgressDialog.cancel();
		};
	};
}
