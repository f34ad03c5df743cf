/*
 * Horizontal tab bar that inflates one TextView per title, splits the width equally and reports
 * taps by index. Highlighting is separate: a tap only notifies the listener, and setTabsDisplay
 * must be called to move the red color.
 */
package com.fenretix.global.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretix.global.R;

/**
 * 顶部标签栏：addTabView按标题加标签，点标签回调其序号，setTabsDisplay把选中的标签标红。
 */
public class TopIndicator extends LinearLayout {

	public interface OnTopIndicatorListener {
		void onIndicatorSelected(int index);
	}

	private OnTopIndicatorListener mListener;

	public TopIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTopIndicatorListener(OnTopIndicatorListener listener) {
		mListener = listener;
	}

	public void addTabView(Context context, String[] titles) {
		for (int i = 0; i < titles.length; i++) {
			TextView tab = (TextView) LayoutInflater.from(context).inflate(R.layout.top_indicator_item, this, false);
			tab.setText(titles[i]);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onIndicatorSelected(index);
					}
				}
			});
			// Width 0 with weight 1 divides the bar evenly; four titles each get a quarter.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// The first tab starts red; calling addTabView again appends tabs and re-highlights index
		// 0 among all of them.
		setTabsDisplay(context, 0);
	}

	public void setTabsDisplay(Context context, int index) {
		// Every child is taken to be a tab TextView; an index outside the range leaves all tabs
		// black.
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(context.getResources().getColor(i == index ? R.color.red : R.color.black));
		}
	}
}
