/*
 * ScrollView that reports each scroll change to one listener as reaching the bottom, reaching the
 * top or scrolling in between. The child used for the bottom test is cached only when getView is
 * called, so no callback fires before that call.
 */
package com.fenretix.global.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动时回调：到顶onTop，到底onBottom，其余onScroll。需先调用getView()取得内容View。
 */
public class LazyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onTop();

		void onScroll();

		void onBottom();
	}

	private View view;
	private OnScrollListener onScrollListener;

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void getView() {
		view = getChildAt(0);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null || view == null) {
			return;
		}
		// Bottom is checked first: with a view height of 800 and content of 600, t = 0 gives 0 +
		// 800 ≥ 600, so onBottom fires instead of onTop.
		if (t + getHeight() >= view.getMeasuredHeight()) {
			onScrollListener.onBottom();
		} else if (t == 0) {
			onScrollListener.onTop();
		} else {
			onScrollListener.onScroll();
		}
	}
}
