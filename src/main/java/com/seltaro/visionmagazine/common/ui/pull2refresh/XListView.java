/*
 * A ListView with a pull-down header that starts a refresh and a footer that starts loading more.
 * onTouchEvent turns finger movement into header height or footer pull distance, shrunk by
 * OFFSET_RADIO, and on release decides whether to call onRefresh or onLoadMore; the list then
 * stays in the loading state until stopRefresh or stopLoadMore is called. The list registers
 * itself as its own scroll listener to track the item count and forwards scroll events to any
 * listener the user sets.
 */
package com.seltaro.visionmagazine.common.ui.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltaro.visionmagazine.R;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 列表前有且只有一个header(未下拉时高度为0)，所以数据的position要减1。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private static final int STATE_NORMAL = 0; // 普通状态
	private static final int STATE_READY = 1; // 松开即可刷新/加载
	private static final int STATE_LOADING = 2; // 正在刷新/加载

	private static final float OFFSET_RADIO = 1.8f; // 手指移动距离与header/footer变化距离之比
	private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉超过该距离(像素)松开后加载更多

	private float mLastY = -1; // 上次触摸的Y坐标，-1表示没有
	private int mTotalItemCount; // 列表项总数(含header和footer)，由滚动事件更新
	private OnScrollListener mScrollListener; // 使用者设置的滚动监听
	private IXListViewListener mListViewListener;

	// header: 通过负的上边距只露出底部的一部分
	private LinearLayout mHeaderView;
	private View mHeaderArrow;
	private View mHeaderProgressBar;
	private TextView mHeaderHintTextView;
	private TextView mHeaderTimeView;
	private int mHeaderHeight; // header内容的高度
	private int mHeaderVisibleHeight = 0; // header当前露出的高度
	/**
	 * Starts at -1 so the first setHeaderState call, with STATE_NORMAL, is not skipped as
	 * unchanged.
	 */
	private int mHeaderState = -1;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// footer: 第一次setAdapter时加入，只在允许上拉加载时显示(由updateFooter按下面的状态更新)
	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mIsFooterAdded = false;
	private int mFooterPullHeight = 0; // 在底部上拉的距离
	/**
	 * Also -1 at first so the first updateFooter call applies its state to the controls.
	 */
	private int mFooterState = -1;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Registered through super because this class's own setOnScrollListener only stores the
		// user's listener.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = new LinearLayout(context);
		inflater.inflate(R.layout.xlistview_header, mHeaderView);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintTextView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Measuring with 0 specs (unspecified) gives the header's natural height before layout;
		// the negative padding in setHeaderVisibleHeight depends on this value.
		mHeaderView.measure(0, 0);
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		setHeaderState(STATE_NORMAL);
		setHeaderVisibleHeight(0);
		// Added as not selectable, so the header can't be selected or clicked as an item; it takes
		// position 0.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		updateFooter();
		// 点击footer加载更多
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// footer只加一次(setAdapter会被多次调用)
		if (!mIsFooterAdded) {
			mIsFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/**
	 * 是否允许上拉加载更多(不允许时隐藏footer)
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
		}
		updateFooter();
	}

	/**
	 * 停止刷新，收起header(没有在刷新时什么也不做)
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			setHeaderVisibleHeight(0);
		}
	}

	/**
	 * 停止加载更多(没有在加载时什么也不做)
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			updateFooter();
		}
	}

	/**
	 * 设置上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * 使用者的滚动监听由本列表转发，列表自己仍然收到滚动事件
	 */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If the down was not seen here, for example because a child took it, the first event
		// seeds the last Y so the first move gives a delta of 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header follows the finger while the list is at its top and the header is already
			// showing or the finger moves down; moving up then shrinks it again.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderVisibleHeight > 0 || deltaY > 0)) {
				// 在顶部下拉: 露出header
				setHeaderVisibleHeight(mHeaderVisibleHeight + (int) (deltaY / OFFSET_RADIO));
				// With a header height of 60, a single 126 px downward move shows 70 px, which
				// passes 60 and switches to the ready hint; during a refresh the loading state is
				// kept.
				if (!mPullRefreshing) {
					setHeaderState(mHeaderVisibleHeight > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				}
				// Keeps the list pinned to the header while it grows, so the pull does not also
				// scroll the items.
				setSelection(0);
			} else if (mEnablePullLoad && mTotalItemCount > 0 && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterPullHeight > 0 || deltaY < 0)) {
				// 在底部上拉(列表还没有内容时没有底部)
				mFooterPullHeight = Math.max(0, mFooterPullHeight - (int) (deltaY / OFFSET_RADIO));
				// The footer is on screen when the last visible position is the last item; the
				// pull distance grows as the finger moves up (negative delta) and is clamped at 0,
				// so one 108 px upward move adds 60, past the 50 needed for the ready hint.
				updateFooter();
			}
			break;
		default: // 松开或取消
			// Up, cancel and any other action end the gesture; clearing the last Y makes the next
			// gesture start fresh.
			mLastY = -1;
			if (mHeaderVisibleHeight > 0) {
				// A refresh starts only when the header was pulled past its full content height
				// and no refresh is running.
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderVisibleHeight > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// 刷新中停在header内容高度，否则收起(onRefresh里可能已经stopRefresh)
				setHeaderVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			if (mFooterPullHeight > 0) {
				// Decided before the distance is reset; the footer is first put back to normal,
				// then startLoadMore switches it to loading.
				boolean loadMore = mFooterPullHeight > PULL_LOAD_MORE_DELTA;
				mFooterPullHeight = 0;
				updateFooter();
				if (loadMore) {
					startLoadMore();
				}
			}
			break;
		}
		// The list's own handling still runs, so items keep scrolling and clicks keep working
		// alongside the pull logic.
		return super.onTouchEvent(ev);
	}

	/**
	 * 允许上拉加载且没有在加载时，开始加载更多
	 */
	private void startLoadMore() {
		// Guards both the footer tap and the release path, so onLoadMore is called once per load
		// until stopLoadMore or setPullLoadEnable(true) clears the flag.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			updateFooter();
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	/**
	 * header露出的高度: 上边距为负时header内容只露出底部
	 */
	private void setHeaderVisibleHeight(int height) {
		mHeaderVisibleHeight = Math.max(0, height);
		// Negative top padding hides part of the header: with a content height of 60, a visible
		// height of 0 gives -60 (hidden), 20 gives -40, and 90 gives +30, adding space above the
		// content.
		mHeaderView.setPadding(0, mHeaderVisibleHeight - mHeaderHeight, 0, 0);
	}

	private void setHeaderState(int state) {
		if (state == mHeaderState) {
			return;
		}
		mHeaderState = state;
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_NORMAL) {
			mHeaderHintTextView.setText(R.string.xlistview_header_hint_normal);
		} else if (state == STATE_READY) {
			mHeaderHintTextView.setText(R.string.xlistview_header_hint_ready);
		} else {
			mHeaderHintTextView.setText(R.string.xlistview_header_hint_loading);
		}
	}

	/**
	 * 按是否允许上拉加载、是否在加载、上拉距离更新footer(状态不变时不改动控件)
	 */
	private void updateFooter() {
		mFooterContent.setVisibility(mEnablePullLoad ? View.VISIBLE : View.GONE);
		if (mPullLoading) {
			setFooterState(STATE_LOADING);
		} else {
			setFooterState(mFooterPullHeight > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
	}

	private void setFooterState(int state) {
		if (state == mFooterState) {
			return;
		}
		mFooterState = state;
		mFooterProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHintView.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHintView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	/**
	 * 下拉刷新、上拉加载更多的回调
	 */
	public static interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
