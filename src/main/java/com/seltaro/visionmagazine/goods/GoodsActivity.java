/*
 * Shows a four-tab goods browser: three tabs list goods fetched from a server, and the fourth
 * lists catalogs. onCreate builds every view in code and starts the first load through reloadTop.
 * Loads run on background threads. Each thread posts a Message tagged with the tab that was
 * current when the load was asked for: first pages and refreshes go to handler, which replaces a
 * list, and further pages go to bottomHandler, which appends. Both handlers share type, itemsMap,
 * positionsMap and catalogItems with the click listeners, and whether more pages exist is decided
 * by comparing the count parsed from the last goods with the list size.
 */
package com.seltaro.visionmagazine.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltaro.visionmagazine.R;
import com.seltaro.visionmagazine.common.tool.ConstTool;
import com.seltaro.visionmagazine.common.tool.FileTool;
import com.seltaro.visionmagazine.common.tool.NetTool;
import com.seltaro.visionmagazine.common.tool.SystemTool;
import com.seltaro.visionmagazine.common.ui.pull2refresh.XListView;
import com.seltaro.visionmagazine.common.ui.pull2refresh.XListView.IXListViewListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is registered as the XListView's listener, so the list calls back into onRefresh
 * and onLoadMore.
 */
public class GoodsActivity extends Activity implements IXListViewListener {
	/**
	 * One dialog is reused for every network load; it is shown before a thread starts and
	 * cancelled by the handlers once a result arrives.
	 */
	private Dialog mProgressDialog;
	private XListView mListView;
	private GoodsAdapter mAdapter;

	/**
	 * Stays empty until the first catalog fetch or cache read succeeds, and the catalog tab uses
	 * that emptiness to decide whether to fetch.
	 */
	private ArrayList<Catalog> catalogItems = new ArrayList<Catalog>();
	private CatalogAdapter catalogAdapter;

	private TextView txtNew;
	private TextView txtHot;
	private TextView txtPrice;
	private TextView txtCatalog;

	/**
	 * Key of the tab on screen; every load copies it when it is requested, and the handlers
	 * compare their message tag against it.
	 */
	private String type;
	/**
	 * Handlers clear and refill these lists in place rather than swapping them, so a list held by
	 * a live adapter sees new pages.
	 */
	private HashMap<String, ArrayList<Goods>> itemsMap = new HashMap<String, ArrayList<Goods>>();
	/**
	 * First visible row per tab, written by the scroll listener and read back when a goods tab is
	 * selected again.
	 */
	private HashMap<String, Integer> positionsMap = new HashMap<String, Integer>();

	/**
	 * These strings key both maps and tag each Message's data bundle; they are always compared
	 * with equals.
	 */
	private String NEW_TYPE = "NEW_TYPE";
	private String HOT_TYPE = "HOT_TYPE";
	private String PRICE_TYPE = "PRICE_TYPE";
	private String CATALOG_TYPE = "CATALOG_TYPE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the three goods tabs get a list and a saved position; the catalog tab keeps its
		// rows in catalogItems instead.
		itemsMap.put(NEW_TYPE, new ArrayList<Goods>());
		itemsMap.put(HOT_TYPE, new ArrayList<Goods>());
		itemsMap.put(PRICE_TYPE, new ArrayList<Goods>());

		positionsMap.put(NEW_TYPE, 0);
		positionsMap.put(HOT_TYPE, 0);
		positionsMap.put(PRICE_TYPE, 0);

		// NEW starts selected, and the reloadTop call at the end of onCreate loads it.
		type = NEW_TYPE;

		int screenWidth = SystemTool.getScreenWidth(this);

		// The IDs exist only so the RIGHT_OF and BELOW rules below can chain the tabs left to
		// right as NEW, HOT, PRICE, CATALOG and put the list under them.
		int NEW_BUTTON_ID = 1;
		int HOT_BUTTON_ID = 2;
		int PRICE_BUTTON_ID = 3;
		int CATALOG_BUTTON_ID = 4;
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

		txtNew = new TextView(this);
		txtNew.setId(NEW_BUTTON_ID);
		txtNew.setText("新品");
		txtNew.setTextSize(BUTTON_TEXT_SIZE);
		txtNew.setTextColor(Color.WHITE);
		txtNew.setBackgroundResource(R.drawable.top_nav_select_background);
		txtNew.setGravity(Gravity.CENTER);
		// A goods-tab click restyles the four tabs, then either fetches the tab or recomputes
		// load-more from its cached list, then rebinds the list and restores the saved row. The
		// HOT and PRICE listeners repeat these steps with their own key.
		txtNew.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type = NEW_TYPE;
				txtNew.setBackgroundResource(R.drawable.top_nav_select_background);
				txtHot.setBackgroundResource(R.drawable.top_nav_separate_background);
				txtPrice.setBackgroundResource(R.drawable.top_nav_separate_background);
				txtCatalog.setBackgroundResource(R.drawable.top_nav_background);
				txtNew.setTextColor(Color.WHITE);
				txtHot.setTextColor(Color.BLACK);
				txtPrice.setTextColor(Color.BLACK);
				txtCatalog.setTextColor(Color.BLACK);
				// An empty list means the tab was never loaded or its last load failed, so it is
				// fetched again; until the handler answers, the adapter below shows the empty
				// list.
				if (itemsMap.get(type).size() == 0) {
					reloadTop();
				} else {
					ArrayList<Goods> itemsList = itemsMap.get(type);
					Goods lastGoods = itemsList.get(itemsList.size() - 1);
					// Load-more stays on while the count parsed from the last goods exceeds what
					// is loaded: a count of 45 with 20 items enables it, and 45 items disable it.
					// A non-numeric count throws NumberFormatException here.
					if (Integer.parseInt(lastGoods.getCount()) > itemsList.size()) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
				}
				// The adapter wraps this tab's own list, and setSelection returns to the row saved
				// by the scroll listener, for example row 12 if scrolling last stopped there.
				mAdapter = new GoodsAdapter(GoodsActivity.this, itemsMap.get(type));
				mListView.setAdapter(mAdapter);
				int position = positionsMap.get(type);
				mListView.setSelection(position);
			}
		});
		// Each tab takes a quarter of the screen width, e.g. 270 px on a 1080 px wide screen.
		buttonLayoutParams1.width = screenWidth / 4;
		buttonLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonLayoutParams1.addRule(RelativeLayout.ALIGN_LEFT, -1);
		mainLayout.addView(txtNew, buttonLayoutParams1);

		RelativeLayout.LayoutParams buttonLayoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		txtHot = new TextView(this);
		txtHot.setId(HOT_BUTTON_ID);
		txtHot.setText("热卖");
		txtHot.setTextSize(BUTTON_TEXT_SIZE);
		txtHot.setTextColor(Color.BLACK);
		txtHot.setBackgroundResource(R.drawable.top_nav_separate_background);
		txtHot.setGravity(Gravity.CENTER);
		txtHot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type = HOT_TYPE;
				txtNew.setBackgroundResource(R.drawable.top_nav_separate_background);
				txtHot.setBackgroundResource(R.drawable.top_nav_select_background);
				txtPrice.setBackgroundResource(R.drawable.top_nav_separate_background);
				txtCatalog.setBackgroundResource(R.drawable.top_nav_background);
				txtNew.setTextColor(Color.BLACK);
				txtHot.setTextColor(Color.WHITE);
				txtPrice.setTextColor(Color.BLACK);
				txtCatalog.setTextColor(Color.BLACK);
				if (itemsMap.get(type).size() == 0) {
					reloadTop();
				} else {
					ArrayList<Goods> itemsList = itemsMap.get(type);
					Goods lastGoods = itemsList.get(itemsList.size() - 1);
					if (Integer.parseInt(lastGoods.getCount()) > itemsList.size()) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
				}
				mAdapter = new GoodsAdapter(GoodsActivity.this, itemsMap.get(type));
				mListView.setAdapter(mAdapter);
				int position = positionsMap.get(type);
				mListView.setSelection(position);
			}
		});
		buttonLayoutParams2.width = screenWidth / 4;
		buttonLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonLayoutParams2.addRule(RelativeLayout.RIGHT_OF, NEW_BUTTON_ID);
		mainLayout.addView(txtHot, buttonLayoutParams2);

		RelativeLayout.LayoutParams buttonLayoutParams3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		txtPrice = new TextView(this);
		txtPrice.setId(PRICE_BUTTON_ID);
		txtPrice.setText("特价");
		txtPrice.setTextSize(BUTTON_TEXT_SIZE);
		txtPrice.setTextColor(Color.BLACK);
		txtPrice.setBackgroundResource(R.drawable.top_nav_separate_background);
		txtPrice.setGravity(Gravity.CENTER);
		txtPrice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type = PRICE_TYPE;
				txtNew.setBackgroundResource(R.drawable.top_nav_separate_background);
				txtHot.setBackgroundResource(R.drawable.top_nav_separate_background);
				txtPrice.setBackgroundResource(R.drawable.top_nav_select_background);
				txtCatalog.setBackgroundResource(R.drawable.top_nav_background);
				txtNew.setTextColor(Color.BLACK);
				txtHot.setTextColor(Color.BLACK);
				txtPrice.setTextColor(Color.WHITE);
				txtCatalog.setTextColor(Color.BLACK);
				if (itemsMap.get(type).size() == 0) {
					reloadTop();
				} else {
					ArrayList<Goods> itemsList = itemsMap.get(type);
					Goods lastGoods = itemsList.get(itemsList.size() - 1);
					if (Integer.parseInt(lastGoods.getCount()) > itemsList.size()) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
				}
				mAdapter = new GoodsAdapter(GoodsActivity.this, itemsMap.get(type));
				mListView.setAdapter(mAdapter);
				int position = positionsMap.get(type);
				mListView.setSelection(position);
			}
		});
		buttonLayoutParams3.width = screenWidth / 4;
		buttonLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonLayoutParams3.addRule(RelativeLayout.RIGHT_OF, HOT_BUTTON_ID);
		mainLayout.addView(txtPrice, buttonLayoutParams3);

		RelativeLayout.LayoutParams buttonLayoutParams4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		txtCatalog = new TextView(this);
		txtCatalog.setId(CATALOG_BUTTON_ID);
		txtCatalog.setText("类别");
		txtCatalog.setTextSize(BUTTON_TEXT_SIZE);
		txtCatalog.setTextColor(Color.BLACK);
		txtCatalog.setBackgroundResource(R.drawable.top_nav_background);
		txtCatalog.setGravity(Gravity.CENTER);
		// The catalog tab has no paging, so load-more is turned off. The first visit fetches
		// catalogs on a thread, and later visits rebind the catalogItems already held.
		txtCatalog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type = CATALOG_TYPE;
				txtNew.setBackgroundResource(R.drawable.top_nav_separate_background);
				txtHot.setBackgroundResource(R.drawable.top_nav_separate_background);
				txtPrice.setBackgroundResource(R.drawable.top_nav_separate_background);
				txtCatalog.setBackgroundResource(R.drawable.top_nav_select_background);
				txtNew.setTextColor(Color.BLACK);
				txtHot.setTextColor(Color.BLACK);
				txtPrice.setTextColor(Color.BLACK);
				txtCatalog.setTextColor(Color.WHITE);
				mListView.setPullLoadEnable(false);
				if (catalogItems.size() == 0) {
					mProgressDialog.show();
					new Thread() {
						@Override
						public void run() {
							GoodsService goodsService = new GoodsService();

							List<Catalog> list = null;
							try {
								// Any exception leaves list null, which becomes a FAILURE message,
								// and the handler then falls back to the catalog file on the SD
								// card.
								list = goodsService.getAllCatalogs();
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
							// The tag is fixed to CATALOG_TYPE, matching type as set at the top of
							// this click.
							message.getData().putString("type", CATALOG_TYPE);
							handler.sendMessage(message);
						}
					}.start();
				} else {
					catalogAdapter = new CatalogAdapter(GoodsActivity.this, catalogItems);
					mListView.setAdapter(catalogAdapter);
				}
			}
		});
		buttonLayoutParams4.width = screenWidth / 4;
		buttonLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonLayoutParams4.addRule(RelativeLayout.RIGHT_OF, PRICE_BUTTON_ID);
		mainLayout.addView(txtCatalog, buttonLayoutParams4);

		RelativeLayout.LayoutParams listViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mListView = new XListView(this);
		mListView.setFadingEdgeLength(0);
		mListView.setDividerHeight(0);
		mListView.setDivider(getResources().getDrawable(R.drawable.background_color));
		// Pull-up and pull-down start enabled; the tab logic and handlers turn load-more on and
		// off afterwards.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setItemsCanFocus(false);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click target depends on the tab: a catalog row opens its catalog's contents,
				// and a goods row opens that goods' detail screen.
				if (CATALOG_TYPE.equals(type)) {
					if (catalogItems.size() > 0) {
						Intent catalogContentIntent = new Intent(GoodsActivity.this,
								CatalogContentActivity.class);
						// Row positions run one ahead of the data lists, so row 1 opens
						// catalogItems.get(0); the goods branch below uses the same offset.
						Catalog catalog = catalogItems.get(position - 1);
						catalogContentIntent.putExtra("catalogId", catalog.getCateid());
						catalogContentIntent.putExtra("catalogName", catalog.getCatename());
						startActivity(catalogContentIntent);
					}
				} else {
					Goods goods = itemsMap.get(type).get(position - 1);
					Intent goodsIntent = new Intent(GoodsActivity.this, GoodsDetailActivity.class);
					// putExtra only accepts the object whole because Goods is Serializable or
					// Parcelable, and the detail screen receives it under the key "goods".
					goodsIntent.putExtra("goods", goods);
					startActivity(goodsIntent);
				}

			}
		});
		mListView.setOnScrollListener(new OnScrollListener() {

			// Remembers the first visible row per tab so switching back restores it
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Saving only when scrolling goes idle records where a fling ends; the row is
				// stored under the current type, including CATALOG_TYPE, which no tab switch reads
				// back.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int position = mListView.getFirstVisiblePosition();
					positionsMap.put(type, position);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});
		mListView.setXListViewListener(this);
		listViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		listViewLayoutParams.addRule(RelativeLayout.BELOW, NEW_BUTTON_ID);
		mainLayout.addView(mListView, listViewLayoutParams);

		layout.addView(mainLayout, mainLayoutParams);
		setContentView(layout);

		// The dialog is created before reloadTop, which shows it, and the tab clicks can only fire
		// after onCreate returns.
		mProgressDialog = new Dialog(this, R.style.progress_dialog_theme);
		mProgressDialog.setContentView(R.layout.custom_progress);
		mProgressDialog.setCancelable(true);
		// Backing out only hides the dialog; the load thread keeps running and its message still
		// reaches a handler, which cancels the dialog.
		mProgressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mProgressDialog.hide();
			}
		});
		reloadTop();
	}

	/**
	 * Fetches the first page of the current goods tab and hands it to handler to replace that
	 * tab's list. Without a network it turns load-more off, closes any open dialog and shows a
	 * toast. Its callers are onCreate and the three goods-tab clicks when their list is empty.
	 */
	private void reloadTop() {

		if (NetTool.isExistNetwork(this)) {
			mProgressDialog.show();
			// The tab is taken when the load is asked for, and its result is marked with it.
			final String requestType = type;
			new Thread() {
				@Override
				public void run() {
					GoodsService goodsService = new GoodsService();

					List<Goods> list = null;

					// reloadTop runs only with a goods tab selected, so one of the three branches
					// below always sets the URL.
					String urlString = "";
					if (NEW_TYPE.equals(requestType)) {
						urlString = "http://www.shop-feed.example/index.php?app=shopping&act=newgoods&phone=1&status=up";
					} else if (HOT_TYPE.equals(requestType)) {
						urlString = "http://www.shop-feed.example/index.php?app=shopping&act=ranking&phone=1&status=up";
					} else if (PRICE_TYPE.equals(requestType)) {
						urlString = "http://www.shop-feed.example/index.php?app=shopping&act=groupidea&phone=1&status=up";
					}

					try {
						list = goodsService.getAllGoods(urlString);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// handler was created on the main thread when the activity was built, so
					// posting to it moves the result back to the UI thread.
					Message message = new Message();
					if (list == null) {
						message.what = FAILURE_GET_DATAS;
					} else {
						message.what = SUCCESS_GET_DATAS;
					}
					message.obj = list;
					message.getData().putString("type", requestType);
					handler.sendMessage(message);
				}
			}.start();
		} else {
			mListView.setPullLoadEnable(false);
			if (mProgressDialog.isShowing()) {
				mProgressDialog.cancel();				
			}
			Toast.makeText(GoodsActivity.this, "没有网络,无法查看商品信息!",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Ends both pull animations and sets the refresh-time label; each handler calls it first for
	 * every message, including ones it then drops.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * Values placed in Message.what by every load thread; a null result list is the only thing
	 * that makes a load count as failed.
	 */
	private static final int SUCCESS_GET_DATAS = 0;
	private static final int FAILURE_GET_DATAS = -1;

	/**
	 * This handler takes results from reloadTop, onRefresh and the first catalog fetch. It
	 * replaces the list of the current tab. A result for a tab the user has left meanwhile is
	 * dropped: that tab keeps its list, and an empty one loads again when the tab is chosen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onLoad();
			// Even a dropped result cancels the dialog, so a load for a tab the user left cannot
			// keep it open.
			if (!type.equals(msg.getData().getString("type"))) {
				mProgressDialog.cancel();
				return;
			}
			if (msg.what == SUCCESS_GET_DATAS) {
				if (CATALOG_TYPE.equals(type)) {
					// Only catalog loads tag their message CATALOG_TYPE, and they put a
					// List<Catalog> in obj, so this unchecked cast matches.
					List<Catalog> catalogList = (List<Catalog>) msg.obj;
					catalogItems.clear();
					catalogItems.addAll(catalogList);
					catalogAdapter = new CatalogAdapter(GoodsActivity.this, catalogItems);
					mListView.setAdapter(catalogAdapter);
					catalogAdapter.notifyDataSetChanged();
				} else {
					List<Goods> totalList = (List<Goods>) msg.obj;
					ArrayList<Goods> itemsList = itemsMap.get(type);
					itemsList.clear();
					itemsList.addAll(totalList);
					mAdapter = new GoodsAdapter(GoodsActivity.this, itemsList);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					// Applies the same load-more rule as the tab clicks; an empty result turns it
					// off, since there is no last goods to read a count from.
					if (itemsList.size() > 0) {
						Goods lastGoods = itemsList.get(itemsList.size() - 1);
						if (Integer.parseInt(lastGoods.getCount()) > itemsList.size()) {
							mListView.setPullLoadEnable(true);
						} else {
							mListView.setPullLoadEnable(false);
						}
					} else {
						mListView.setPullLoadEnable(false);
					}
				}
			} else if (msg.what == FAILURE_GET_DATAS) {
				if (CATALOG_TYPE.equals(type)) {
					// Fall back to the catalog cached on the SD card
					String filePath = FileTool.getSDPath() + "/visionmagazine/" + "catalog.json";
					if (FileTool.isExistFile(filePath)) {
						try {
							InputStream inputStream = FileTool.readInputStreamFromSdcardFile(filePath);
							if (inputStream != null) {
								GoodsService goodsService = new GoodsService();
								List<Catalog> catalogList = goodsService.catalogJsonParserWithLocal(inputStream);
								catalogItems.clear();
								catalogItems.addAll(catalogList);
								catalogAdapter = new CatalogAdapter(GoodsActivity.this, catalogItems);
								mListView.setAdapter(catalogAdapter);
								catalogAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(GoodsActivity.this, "没有数据!", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(GoodsActivity.this, "没有数据!", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(GoodsActivity.this, "没有数据!", Toast.LENGTH_SHORT).show();
					}
				} else {
					// On failure the tab's list is left empty, the list is rebound and load-more
					// ends up off, so the next click on that tab fetches again through the
					// empty-list check.
					List<Goods> totalList = new ArrayList<Goods>();
					ArrayList<Goods> itemsList = itemsMap.get(type);
					itemsList.clear();
					itemsList.addAll(totalList);
					mAdapter = new GoodsAdapter(GoodsActivity.this, itemsList);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					if (itemsList.size() > 0) {
						Goods lastGoods = itemsList.get(itemsList.size() - 1);
						if (Integer.parseInt(lastGoods.getCount()) > itemsList.size()) {
							mListView.setPullLoadEnable(true);
						}
					} else {
						mListView.setPullLoadEnable(false);
					}
					mListView.setPullLoadEnable(false);
					Toast.makeText(GoodsActivity.this, "数据加载失败!", Toast.LENGTH_SHORT).show();
				}
			}
			// Reached for both SUCCESS and FAILURE, so the dialog closes after every handled
			// result.
			mProgressDialog.cancel();
		}
	};

	/**
	 * Results from loadMore are appended to the current tab's list rather than replacing it. The
	 * existing adapter is then notified instead of being rebuilt, so the scroll position is kept.
	 * A page for a tab the user has left meanwhile is dropped.
	 */
	private Handler bottomHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onLoad();
			if (!type.equals(msg.getData().getString("type"))) {
				mProgressDialog.cancel();
				return;
			}
			if (msg.what == SUCCESS_GET_DATAS) {
				// A page is appended only onto a list that already holds its first page; otherwise
				// the handler returns here.
				ArrayList<Goods> itemsList = itemsMap.get(type);
				if (itemsList.size() == 0) {
					return;
				}
				List<Goods> list = (List<Goods>) msg.obj;
				itemsList.addAll(list);
				// Paging stops once the loaded size reaches the count: with a count of 45, 40
				// items plus a page of 5 gives 45, which turns load-more off.
				Goods lastGoods = itemsList.get(itemsList.size() - 1);
				if (Integer.parseInt(lastGoods.getCount()) <= itemsList.size()) {
					mListView.setPullLoadEnable(false);
				}
				mAdapter.notifyDataSetChanged();
			} else if (msg.what == FAILURE_GET_DATAS) {

			}
			mProgressDialog.cancel();
		}
	};

	@Override
	public void onRefresh() {
		if (NetTool.isExistNetwork(this)) {
			mProgressDialog.show();
			final String requestType = type;
			new Thread() {
				@Override
				public void run() {
					// For the catalog tab a refresh fetches catalogs, and a failure falls back to
					// the SD-card cache as on the first visit.
					if (CATALOG_TYPE.equals(requestType)) {
						GoodsService goodsService = new GoodsService();

						List<Catalog> list = null;
						try {
							list = goodsService.getAllCatalogs();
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
						message.getData().putString("type", requestType);
						handler.sendMessage(message);
					} else {
						GoodsService goodsService = new GoodsService();

						List<Goods> list = null;
						String urlString = "";
						// These are the same first-page URLs as in reloadTop, so a refresh returns
						// the tab to its first page and drops any appended pages.
						if (NEW_TYPE.equals(requestType)) {
							urlString = "http://www.shop-feed.example/index.php?app=shopping&act=newgoods&phone=1&status=up";
						} else if (HOT_TYPE.equals(requestType)) {
							urlString = "http://www.shop-feed.example/index.php?app=shopping&act=ranking&phone=1&status=up";
						} else if (PRICE_TYPE.equals(requestType)) {
							urlString = "http://www.shop-feed.example/index.php?app=shopping&act=groupidea&phone=1&status=up";
						}

						try {
							list = goodsService.getAllGoods(urlString);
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
						message.getData().putString("type", requestType);
						handler.sendMessage(message);
					}
				}
			}.start();
		} else {
			onLoad();
			Toast.makeText(GoodsActivity.this, "没有网络,无法刷新!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	/**
	 * Requests the page after the last loaded goods of the current tab and sends it to
	 * bottomHandler. If the tab's list is empty it returns without starting a thread.
	 */
	private void loadMore() {
		mProgressDialog.show();
		// The tab and its last goods are read here on the main thread, when the page is asked for.
		final String requestType = type;
		ArrayList<Goods> itemList = itemsMap.get(type);
		if (itemList.size() == 0) {
			return;
		}
		final Goods lastGoods = itemList.get(itemList.size() - 1);
		new Thread() {
			@Override
			public void run() {
				GoodsService goodsService = new GoodsService();

				List<Goods> list = null;
				// The URL is the tab's base URL, then "&phone=1", then the suffix: a last goods id
				// of " 123 " yields "&status=down&goods_id=123&pagenum=" followed by
				// PER_PAGE_GOODS_COUNT.
				StringBuilder urlString = new StringBuilder();
				StringBuilder suffixString = new StringBuilder();

				// Next page starts after the last loaded goods id
				suffixString.append("&status=down");
				suffixString.append("&goods_id=");
				suffixString.append(lastGoods.getGoodsid().trim());
				suffixString.append("&pagenum=");
				suffixString.append(ConstTool.PER_PAGE_GOODS_COUNT);
				if (NEW_TYPE.equals(requestType)) {
					urlString.append("http://www.shop-feed.example/index.php?app=shopping&act=newgoods");
					urlString.append("&phone=1");
					urlString.append(suffixString);
				} else if (HOT_TYPE.equals(requestType)) {
					urlString.append("http://www.shop-feed.example/index.php?app=shopping&act=ranking");
					urlString.append("&phone=1");
					urlString.append(suffixString);
				} else if (PRICE_TYPE.equals(requestType)) {
					urlString.append("http://www.shop-feed.example/index.php?app=shopping&act=groupidea");
					urlString.append("&phone=1");
					urlString.append(suffixString);
				}

				try {
					list = goodsService.getAllGoods(urlString.toString());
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
				message.getData().putString("type", requestType);
				// Posting to bottomHandler rather than handler is what makes this page append to
				// the list instead of replacing it.
				bottomHandler.sendMessage(message);
			}
		}.start();
	}
}
