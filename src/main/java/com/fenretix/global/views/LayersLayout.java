/*
 * Decides, for each touch gesture, whether the ViewFlow or this layout's children get the events.
 * While the static ViewFlow.onTouch flag is set, a mostly horizontal drag is forwarded to
 * viewFlow, and a lift with little horizontal travel counts as a tap on the ViewFlow item. setView
 * must be called before such touches, because both touch methods call viewFlow directly.
 */
package com.fenretix.global.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.fenretix.global.utils.LogX;
import com.fenretix.global.views.viewflow.ViewFlow;

/**
 * 触摸ViewFlow时拦截横向滑动，并把事件交给ViewFlow处理
 */
public class LayersLayout extends LinearLayout {
	private ViewFlow viewFlow;
	boolean onHorizontal = false;
	public boolean onVertical = false;
	/**
	 * Start point of the current gesture, recorded on ACTION_DOWN; both touch methods measure
	 * travel from it.
	 */
	float x = 0f;
	float y = 0f;

	public LayersLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LayersLayout(Context context) {
		super(context);
	}

	public void setView(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Starts true, so a gesture found to be horizontal is intercepted without further checks.
		boolean intercept = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onHorizontal = false;
			onVertical = false;
			x = ev.getX();
			y = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			onHorizontal = false;
			onVertical = false;
			break;
		}
		float lastX = ev.getX();
		float lastY = ev.getY();
		float offsetX = Math.abs(lastX - x);
		float offsetY = Math.abs(lastY - y);
		if(ViewFlow.onTouch){
			// Horizontal means more x travel than y travel and over 10 pixels of x travel. For
			// example, a move from (100, 50) to (115, 52) gives 15 against 2.
			if (viewFlow.isCanScroll() && Math.abs(offsetY) < Math.abs(offsetX) && offsetX > 10) {
				onHorizontal = true;
			}
			if (!onHorizontal) {
				// ACTION_UP cleared onHorizontal above, so an up with under 5 pixels of x travel
				// counts as a click, for example down at x 100 and up at x 103.
				if(ev.getAction() == MotionEvent.ACTION_UP && offsetX < 5){
					viewFlow.onItemClick();
					// Clearing the shared flag ends ViewFlow handling for this gesture.
					ViewFlow.onTouch = false;
					return true;
				}
				intercept = super.onInterceptTouchEvent(ev);
			}
		}else{
			intercept = super.onInterceptTouchEvent(ev);
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float lastX = event.getX();
		float lastY = event.getY();
		float offsetX = Math.abs(lastX - x);
		float offsetY = Math.abs(lastY - y);

		// Up and cancel are always forwarded, even after vertical movement, so viewFlow sees the
		// end of the gesture.
		if (ViewFlow.onTouch && (Math.abs(offsetY) < Math.abs(offsetX) || MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())) {
			LogX.getInstance().e("test", "LayersLayout----onTouchEvent");
			return viewFlow.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
