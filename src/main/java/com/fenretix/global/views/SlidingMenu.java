/*
 * HorizontalScrollView that splits its single wrapper child into a side menu and a content pane by
 * sizing them on each measure. scrollX 0 means open and scrollX equal to menuWidth means closed.
 * Layout snaps to the isOpen state, a finger release snaps to the nearer state and toggle animates
 * between them. A ViewFlow registered with setView keeps the gestures that start on it while it
 * can scroll.
 */
package com.fenretix.global.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.fenretix.global.R;
import com.fenretix.global.views.viewflow.ViewFlow;

/**
 * 侧滑菜单：唯一的子布局里左边是菜单，右边是内容。菜单宽度为本控件宽度减去rightPadding，
 * 内容与本控件等宽，开始时菜单收起。
 */
public class SlidingMenu extends HorizontalScrollView {
	private int menuRightPadding;
	private int menuWidth;
	private boolean isOpen = false;
	private ViewFlow viewFlow;
	private boolean onViewFlow = false;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		menuRightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding, 0);
		a.recycle();
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The wrapper's first two children are taken as menu and content; their widths are written
		// into layout params before super measures them, so a width of 1080 with rightPadding 200
		// gives an 880 px menu.
		ViewGroup wrapper = (ViewGroup) getChildAt(0);
		menuWidth = width - menuRightPadding;
		wrapper.getChildAt(0).getLayoutParams().width = menuWidth;
		wrapper.getChildAt(1).getLayoutParams().width = width;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Snapping only when bounds change keeps later layout passes from jumping over a smooth
		// scroll in progress.
		if (changed) {
			scrollTo(isOpen ? 0 : menuWidth, 0);
		}
	}

	/**
	 * 按下点落在可滑动的轮播图上时，这一次触摸不拦截，横向滑动交给轮播图。
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Decided once per gesture on DOWN and reused for the following events, so a slide
			// that starts on the carousel stays with it until the next DOWN.
			onViewFlow = viewFlow != null && viewFlow.isCanScroll() && isOnView(viewFlow, ev);
		}
		return !onViewFlow && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With menuWidth 880, releasing at scrollX 400 (below 440) opens the menu and releasing at
		// 500 closes it.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// 松手时菜单露出超过一半则打开，否则收起
			if (getScrollX() < menuWidth / 2) {
				openMenu();
			} else {
				closeMenu();
			}
			// Consuming UP skips the default fling, so the snap scroll is the only motion.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isOnView(View view, MotionEvent ev) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Raw screen coordinates are compared against the view's on-screen rectangle, so the test
		// works however deeply the ViewFlow is nested.
		return view.isShown() && ev.getRawX() >= location[0] && ev.getRawX() < location[0] + view.getWidth()
				&& ev.getRawY() >= location[1] && ev.getRawY() < location[1] + view.getHeight();
	}

	public void setView(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
	}

	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	private void openMenu() {
		smoothScrollTo(0, 0);
		// isOpen changes immediately, while the scroll is still animating.
		isOpen = true;
	}

	private void closeMenu() {
		smoothScrollTo(menuWidth, 0);
		isOpen = false;
	}
}
