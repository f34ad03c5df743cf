/*
 * A horizontal pager that keeps at most three adapter views as children: the selected page and its
 * neighbours, rebuilt on every selection. During a drag the whole group scrolls by the finger
 * offset. On release it either moves one page or snaps back, and a release within the touch slop
 * counts as a click. A main-thread Handler advances one page per tick while auto flow is on, and
 * the indicator mirrors the position modulo the real ad count.
 */
package com.fenretix.global.views.viewflow;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * 横向翻页的广告栏：每次只摆当前位置及其左右各一页，横向拖过四分之一宽度翻页，轻点回调点击；
 * startAutoFlowTimer()后每隔timeSpan翻到下一页。
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface OnViewFlowClickListener {
		void onClick(View view, int position);
	}

	/** 手指在ViewFlow上按下时为true，抬起时清除（LayersLayout据此把横向拖动交给ViewFlow） */
	public static boolean onTouch = false;

	private Adapter mAdapter;
	private int mCurrent;
	private int mFirst;
	/**
	 * Divisor for the indicator position. setDateCount keeps it at least 1, so the modulo never
	 * divides by zero.
	 */
	private int mDateCount = 1;
	private boolean mCanScroll = true;
	private long mTimeSpan = 5000;
	private boolean mAutoFlow;
	private boolean mDragging;
	private float mDownX;
	private final int mTouchSlop;
	private final Handler mHandler = new Handler();
	private CircleFlowIndicator mIndicator;
	private OnViewFlowClickListener mClickListener;

	private final Runnable mFlowRunnable = new Runnable() {
		@Override
		public void run() {
			// A tick that lands during a drag is skipped, but the timer is still rescheduled. At
			// the last adapter position, setSelection clamps, so the page stays put.
			if (!mDragging) {
				setSelection(mCurrent + 1);
			}
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		setSelection(mCurrent);
	}

	@Override
	public View getSelectedView() {
		// Children start at adapter position mFirst, so the selected child sits at index mCurrent
		// - mFirst. For example, at position 0 there is no left neighbour and the index is 0.
		return getChildAt(mCurrent - mFirst);
	}

	/** 显示position（限定在adapter范围内）及其左右两页 */
	@Override
	public void setSelection(int position) {
		if (mAdapter == null) {
			mCurrent = position;
			return;
		}
		int count = mAdapter.getCount();
		// With an empty adapter, count-1 is -1, so mCurrent becomes 0 and the loop below adds no
		// views.
		mCurrent = Math.max(0, Math.min(position, count - 1));
		ArrayList<View> recycled = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			recycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		mFirst = Math.max(0, mCurrent - 1);
		for (int p = mFirst; p <= Math.min(count - 1, mCurrent + 1); p++) {
			// Old children are collected before they are removed and then offered in order to
			// getView as convertView, so up to three views are reused.
			View child = mAdapter.getView(p, recycled.isEmpty() ? null : recycled.remove(0), this);
			LayoutParams lp = child.getLayoutParams();
			addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
		}
		scrollTo(0, 0);
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			// For example, position 7 with 3 real ads lights dot 1.
			mIndicator.setCurrent(mCurrent % mDateCount, mDateCount);
		}
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setCurrent(mCurrent % mDateCount, mDateCount);
	}

	public void setCanScroll(boolean canScroll) {
		mCanScroll = canScroll;
	}

	public boolean isCanScroll() {
		return mCanScroll;
	}

	/** 真实的广告数（adapter的数量可能是循环用的极大值），指示器按它画点 */
	public void setDateCount(int count) {
		mDateCount = Math.max(1, count);
		if (mIndicator != null) {
			mIndicator.setCurrent(mCurrent % mDateCount, mDateCount);
		}
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing the runnable first leaves only one pending tick, even when this is called
		// repeatedly.
		mHandler.removeCallbacks(mFlowRunnable);
		mHandler.postDelayed(mFlowRunnable, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		mHandler.removeCallbacks(mFlowRunnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mFlowRunnable);
	}

	public void setOnViewFlowClickListener(OnViewFlowClickListener listener) {
		mClickListener = listener;
	}

	/** 把当前页及其位置交给点击监听 */
	public void onItemClick() {
		View view = getSelectedView();
		if (mClickListener != null && view != null) {
			mClickListener.onClick(view, mCurrent);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouch = true;
			mDownX = x;
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// A drag starts only after the finger moves past the touch slop. The parent is then
			// asked not to intercept the rest of the gesture.
			if (mCanScroll && !mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				// The offset is the distance from the down point, so moving the finger left gives
				// a positive scrollX and reveals the next page.
				scrollTo((int) (mDownX - x), 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
			onTouch = false;
			if (mDragging) {
				int dx = getScrollX();
				// Moving more than a quarter of the width changes the page. On a 360 px view, dx
				// 100 (over 90) goes to the next page, while dx -80 snaps back.
				if (Math.abs(dx) > getWidth() / 4) {
					setSelection(mCurrent + (dx > 0 ? 1 : -1));
				} else {
					scrollTo(0, 0);
				}
				mDragging = false;
			} else if (Math.abs(x - mDownX) <= mTouchSlop) {
				onItemClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// 被LayersLayout截走横向拖动时也会先收到CANCEL，之后的事件由它转交过来，所以这里不清onTouch
			mDragging = false;
			scrollTo(0, 0);
			return true;
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children sit one width apart, relative to the selection. With mCurrent 5 and mFirst
			// 4, the three children go at -width, 0 and +width.
			int left = (mFirst + i - mCurrent) * width;
			child.layout(left, 0, left + width, child.getMeasuredHeight());
		}
	}
}
