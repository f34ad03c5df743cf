/*
 * Adapts the pulltorefresh base class to a second API made of two enable switches and a two-method
 * listener. Each switch change is mapped onto the base Mode. The listener is wrapped so that its
 * callbacks receive this adapter instead of the base view. Both completion calls end the same
 * single refresh state.
 */
package com.fenretix.global.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 另一套下拉刷新接口（下拉刷新 + 上拉加载开关），用views.pulltorefresh的实现完成。
 */
public abstract class PullToRefreshBase<T extends View> extends com.fenretix.global.views.pulltorefresh.PullToRefreshBase<T> {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The field initializers have run by this point, so the default switches (refresh on, load
		// off) are applied before any setter is called.
		updateMode();
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
		updateMode();
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
		updateMode();
	}

	private void updateMode() {
		// Refresh and load both on gives BOTH, refresh only gives PULL_FROM_START, load only gives
		// PULL_FROM_END, and neither gives DISABLED; the defaults map to PULL_FROM_START.
		setMode(mPullRefreshEnabled ? (mPullLoadEnabled ? Mode.BOTH : Mode.PULL_FROM_START)
				: (mPullLoadEnabled ? Mode.PULL_FROM_END : Mode.DISABLED));
	}

	public void setOnRefreshListener(final OnRefreshListener<T> listener) {
		setOnRefreshListener(new OnRefreshListener2<T>() {
			@Override
			public void onPullDownToRefresh(com.fenretix.global.views.pulltorefresh.PullToRefreshBase<T> refreshView) {
				// Passes the outer object rather than the base-typed refreshView, so listeners see
				// the refresh-package type.
				listener.onPullDownToRefresh(PullToRefreshBase.this);
			}

			@Override
			public void onPullUpToRefresh(com.fenretix.global.views.pulltorefresh.PullToRefreshBase<T> refreshView) {
				listener.onPullUpToRefresh(PullToRefreshBase.this);
			}
		});
	}

	public void onPullDownRefreshComplete() {
		onRefreshComplete();
	}

	public void onPullUpRefreshComplete() {
		onRefreshComplete();
	}

	/** delayMillis后显示下拉刷新的头部并调用onPullDownToRefresh（头部直接显示，smoothScroll不起作用） */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setRefreshing();
			}
		}, delayMillis);
	}
}
