/*
 * Shows the goods of one category in a pull-to-refresh list, taking the category id and name from
 * the launching Intent. Each load runs on a background thread that calls CatalogContentService and
 * posts a Message to a main-thread handler: handler replaces the whole list on first load and on
 * refresh, and bottomHandler appends a page for load-more. Both handlers stop the list indicators
 * and close the shared progress dialog. Load-more is enabled when the count carried by the last
 * goods exceeds the items held, and tapping an item opens GoodsDetailActivity.
 */
package com.seltaro.visionmagazine.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.seltaro.visionmagazine.R;
import com.seltaro.visionmagazine.common.tool.ConstTool;
import com.seltaro.visionmagazine.common.tool.NetTool;
import com.seltaro.visionmagazine.common.ui.pull2refresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class CatalogContentActivity extends Activity implements XListView.IXListViewListener
{
    
    /**
     * The worker thread reports FAILURE only when the service call threw and left the list null,
     * and SUCCESS otherwise, even for an empty list.
     */
    private static final int SUCCESS_GET_DATAS = 0; //成功获取数据
    private static final int FAILURE_GET_DATAS = -1; //获取数据失败
    
    private ImageButton btnReturn; //返回按钮

    private String catalogId;//对应的catalogId
    
    /**
     * This list is shared with the adapter. The handlers change it in place on the main thread and
     * then notify the adapter.
     */
    private ArrayList<Goods> items = new ArrayList<Goods>(); // XListView的数据源
    
    private GoodsAdapter mAdapter; // XListView的数据适配器
    
    private XListView mListView;
    
    private Handler mHandler;
    /**
     * It is static, so the count survives across instances of this activity within the process.
     * onRefresh increments it and copies it into start.
     */
    private static int refreshCount = 0; // 下拉刷新的次数
    
    private int start = 0;//图片下拉刷新的页数
    
    private String catalogName;//对应的catalog名字
    
    private TextView txtTitle;//上面对应的标题

    private Dialog mProgressDialog;//加载进度条
    
    /**
     * Handles load-more results by appending the new page to items instead of replacing them.
     * Load-more is turned off once the total count reported by the last goods is no larger than
     * the number of items held. For example, a count of 25 with 25 items held disables it.
     */
    private Handler bottomHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // 查询完毕之后停止刷新
            onLoad();
            if (msg.what == SUCCESS_GET_DATAS)
            {
                @SuppressWarnings("unchecked")
                List<Goods> list = (List<Goods>) msg.obj;
                items.addAll(list);
                Goods lastGoods = items.get(items.size()-1);
                if(Integer.parseInt(lastGoods.getCount()) <= items.size()){
                    mListView.setPullLoadEnable(false);
                }
                mAdapter.notifyDataSetChanged();
            }
            else if (msg.what == FAILURE_GET_DATAS)
            {
                Toast.makeText(CatalogContentActivity.this, "数据加载失败!", Toast.LENGTH_SHORT).show();
            }
            mProgressDialog.cancel();
        }
    };
    
    //获取某个Catalog下的所有goods
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // 查询完毕之后停止刷新
            onLoad();
            // A successful result replaces items entirely and binds a new adapter. Load-more is
            // enabled only if the count from the last goods exceeds what arrived: a count of 25
            // with 10 goods received turns it on, while a count of 10 with 10 received leaves it
            // unchanged.
            if (msg.what == SUCCESS_GET_DATAS)
            {
                @SuppressWarnings("unchecked")
                List<Goods> totalList = (List<Goods>) msg.obj;
                items.clear();
                items.addAll(totalList);
                mAdapter = new GoodsAdapter(CatalogContentActivity.this, items);
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                // An empty category produces an empty list, and the last element can be read only
                // when at least one goods is present.
                if(items.size() > 0){
                    Goods lastGoods = items.get(items.size()-1);
                    if(Integer.parseInt(lastGoods.getCount()) > items.size()){
                        mListView.setPullLoadEnable(true);
                    }
                }
            }
            else if (msg.what == FAILURE_GET_DATAS)
            {
                Toast.makeText(CatalogContentActivity.this, "数据加载失败!", Toast.LENGTH_SHORT).show();
            }
            // The dialog is closed for both outcomes here; its cancel listener also calls hide.
            mProgressDialog.cancel();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catalog);
        
        Intent intent = getIntent();
        // catalogId goes into every request the worker threads build, and catalogName becomes the
        // title.
        catalogId = intent.getStringExtra("catalogId");
        catalogName = intent.getStringExtra("catalogName");
        
        btnReturn = (ImageButton) findViewById(R.id.catalog_return_button);
        btnReturn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        txtTitle = (TextView) findViewById(R.id.catalog_title);
        txtTitle.setText(catalogName);
        
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setFadingEdgeLength(0);
        mListView.setDividerHeight(0);
        mListView.setDivider(getResources().getDrawable(R.drawable.background_color));
        mListView.setPullLoadEnable(false); // 有更多商品时由handler打开
        mListView.setItemsCanFocus(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // List positions are offset by one from items, so position 1 maps to items[0]. The
                // chosen Goods is passed to the detail screen as a Parcelable extra.
                Goods goods = items.get(position-1);
                Intent intent = new Intent(CatalogContentActivity.this, GoodsDetailActivity.class);
                intent.putExtra("goods", goods);
                CatalogContentActivity.this.startActivity(intent);
            }
        });
        // This activity receives the list's onRefresh and onLoadMore callbacks.
        mListView.setXListViewListener(this);
        mHandler = new Handler();
        mProgressDialog = new Dialog(this, R.style.progress_dialog_theme);
        mProgressDialog.setContentView(R.layout.custom_progress);
        // When the user cancels, the dialog only hides; the running thread still posts its result
        // to the handler.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog)
            {
                mProgressDialog.hide();
            }
        });
        // The first load must run after the list, adapter host and dialog exist, because the
        // worker's handler uses all of them.
        reloadTop();
    }
    
    /**
     * 初次加载网络数据
     */
    @SuppressLint("ShowToast")
    private void reloadTop()
    {
        // Without a network no thread starts, and the list stays empty apart from the toast.
        if (NetTool.isExistNetwork(this))
        {
            mProgressDialog.show();
            new Thread()
            {
                @Override
                public void run()
                {
                    CatalogContentService catalogContentService = new CatalogContentService();
                    List<Goods> list = null;
                    // Requests the category's goods by cateid; the result goes to handler, which
                    // replaces the list.
                    String urlString = "http://www.shop.example/index.php?app=shopping&act=phone_getgcategorygoods&phone=1&status=up&cateid=" + catalogId;
                    try
                    {
                        list = catalogContentService.getAllCatalogContents(urlString);
                    }
                    catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                    Message message = new Message();
                    // The service returns an empty list for a non-200 response and leaves list
                    // null only when it threw, so FAILURE means an exception, not an empty
                    // category.
                    if (list == null)
                    {
                        message.what = FAILURE_GET_DATAS;
                    }
                    else
                    {
                        message.what = SUCCESS_GET_DATAS;
                    }
                    message.obj = list;
                    handler.sendMessage(message);
                }
            }.start();
        }
        else
        {
            if(mProgressDialog.isShowing()){
                mProgressDialog.cancel();
            }
            Toast.makeText(this, "没有网络,无法查看类别信息!", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Called from both handlers and from the no-network refresh path so that the pull header and
     * footer stop spinning; the refresh label is set to the "just now" text.
     */
    private void onLoad()
    {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }
    
    @Override
    public void onRefresh()
    {
        // 有网络连接的情况下
        if (NetTool.isExistNetwork(this))
        {
            mProgressDialog.show();
            new Thread()
            {
                @Override
                public void run()
                {
                    // start and refreshCount are written here on the worker thread. The request is
                    // the same one the first load makes, so a refresh reloads the whole category.
                    start = ++refreshCount;
                    CatalogContentService catalogContentService = new CatalogContentService();
                    List<Goods> list = null;
                    String urlString = "http://www.shop.example/index.php?app=shopping&act=phone_getgcategorygoods&phone=1&status=up&cateid=" + catalogId;
                    try
                    {
                        list = catalogContentService.getAllCatalogContents(urlString);
                    }
                    catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                    Message message = new Message();
                    if (list == null)
                    {
                        message.what = FAILURE_GET_DATAS;
                    }
                    else
                    {
                        message.what = SUCCESS_GET_DATAS;
                    }
                    message.obj = list;
                    handler.sendMessage(message);
                }
            }.start();
            
        }
        else
        // 无网络连接的情况下
        {
            // No thread will stop the pull indicator on this path, so it is stopped here.
            onLoad();
            Toast.makeText(this, "没有网络,无法刷新!", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void loadMore()
    {
        mProgressDialog.show();
        // The last goods is captured before the worker starts, so the thread never reads items
        // while a handler may be changing it. Its goods id becomes the paging cursor.
        final Goods lastGoods = items.get(items.size()-1); // 在主线程取最后一个商品
        new Thread()
        {
            @Override
            public void run()
            {
                CatalogContentService catalogContentService = new CatalogContentService();
                List<Goods> list = null;
                StringBuilder urlString = new StringBuilder();
                StringBuilder suffixString = new StringBuilder();
                // The next-page query carries the category, the last held goods id as a cursor and
                // ConstTool.PER_PAGE_GOODS_COUNT as the page size; trim drops surrounding
                // whitespace from the stored id.
                suffixString.append("&cateid=").append(catalogId)
                .append("&status=down")
                .append("&goods_id=").append(lastGoods.getGoodsid().trim())
                .append("&pagenum=").append(ConstTool.PER_PAGE_GOODS_COUNT);
                urlString.append("http://www.shop.example/index.php?app=shopping&act=phone_getgcategorygoods&phone=1").append(suffixString);
                try
                {
                    list = catalogContentService.getAllCatalogContents(urlString.toString());
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
                Message message = new Message();
                if (list == null)
                {
                    message.what = FAILURE_GET_DATAS;
                }
                else
                {
                    message.what = SUCCESS_GET_DATAS;
                }
                message.obj = list;
                // Results go to bottomHandler so that they are appended to items.
                bottomHandler.sendMessage(message);
            }
        }.start();
    }
    
    @Override
    public void onLoadMore()
    {
        // Unlike onRefresh, no network check is made before loading more.
        loadMore();
    }
    
}
