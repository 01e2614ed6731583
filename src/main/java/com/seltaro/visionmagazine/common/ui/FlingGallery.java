/*
 * Shows one adapter view at a time and turns pages on horizontal flings. Touches reach one
 * GestureDetector by three routes: the hosting activity forwards them through onGalleryTouchEvent,
 * onInterceptTouchEvent watches events headed for children, and onTouchEvent takes the rest. A
 * fling moves the position and rebuilds the single child, and mFlung, reset on each down, tells
 * the intercept step to take over the rest of a gesture once it has turned a page.
 */
package com.seltaro.visionmagazine.common.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 画廊：一次显示适配器的一页，左右滑动翻页
 */
public class FlingGallery extends FrameLayout {
	private Adapter mAdapter;
	private int mCurrentPosition = 0; // 当前页
	private boolean mIsGalleryCircular = false; // 是否循环翻页
	private boolean mFlung = false; // 本次手势是否已翻页
	private GestureDetector mGestureDetector;

	public FlingGallery(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// 只处理水平方向的滑动：向左滑下一页，向右滑上一页
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				if (velocityX < 0) {
					moveNext();
				} else {
					movePrevious();
				}
				mFlung = true;
				return true;
			}
		});
	}

	public void setIsGalleryCircular(boolean isGalleryCircular) {
		mIsGalleryCircular = isGalleryCircular;
	}

	/**
	 * 设置适配器，从第一页开始显示
	 */
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mCurrentPosition = 0;
		showCurrentPage();
	}

	/**
	 * 由Activity的onTouchEvent传入触摸事件
	 */
	public boolean onGalleryTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * 子控件(图片、分享按钮)上的滑动也翻页；翻页后拦截，子控件收到取消事件而不触发点击
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mFlung = false;
		}
		mGestureDetector.onTouchEvent(event);
		return mFlung;
	}

	/**
	 * 子控件不处理的触摸(文字、空白处)由画廊接收并翻页：在标签页中，Activity的onTouchEvent收不到按下之后的事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN) { // 按下已由onInterceptTouchEvent传入
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	public void movePrevious() {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		if (mCurrentPosition > 0) {
			mCurrentPosition--;
		} else if (mIsGalleryCircular) {
			mCurrentPosition = mAdapter.getCount() - 1;
		} else {
			return;
		}
		showCurrentPage();
	}

	public void moveNext() {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// On the last page, for example position 4 of 5, a circular gallery wraps to 0; otherwise
		// the method returns without redrawing.
		if (mCurrentPosition < mAdapter.getCount() - 1) {
			mCurrentPosition++;
		} else if (mIsGalleryCircular) {
			mCurrentPosition = 0;
		} else {
			return;
		}
		showCurrentPage();
	}

	/**
	 * 显示当前页
	 */
	private void showCurrentPage() {
		removeAllViews();
		if (mAdapter.getCount() > 0) {
			// The adapter is asked for a new view with no convertView each time, so page views are
			// not recycled.
			addView(mAdapter.getView(mCurrentPosition, null, this));
		}
	}
}
