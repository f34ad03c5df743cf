/*
 * Draws one dot per page in a horizontal row, with the current page opaque white and the rest half
 * transparent. ViewFlow pushes the index and count through setCurrent, which re-measures only when
 * the count changes and always redraws.
 */
package com.fenretix.global.views.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow的圆点指示器：每个广告一个点，当前页为白色实心，其余为半透明。
 */
public class CircleFlowIndicator extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private int mCurrent;
	private int mCount = 1;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * getResources().getDisplayMetrics().density;
	}

	void setCurrent(int current, int count) {
		mCurrent = current;
		if (count != mCount) {
			mCount = count;
			requestLayout();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes a slot four radii wide. At density 2 the radius is 8 px, so 5 dots need
		// 160 px plus padding.
		int width = (int) (mCount * mRadius * 4) + getPaddingLeft() + getPaddingRight();
		int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = (getWidth() - mCount * mRadius * 4) / 2;
		for (int i = 0; i < mCount; i++) {
			mPaint.setColor(i == mCurrent ? Color.WHITE : 0x80FFFFFF);
			// Dot i sits two radii into its slot, so i=1 is centred at left+6r. If mCurrent is
			// outside 0..count-1, no dot is drawn white.
			canvas.drawCircle(left + mRadius * (4 * i + 2), getHeight() / 2f, mRadius, mPaint);
		}
	}
}
