/*
 * Quantity stepper inflated from widgets_number_control that keeps its count in mNumber and shows
 * it in the center text. Plus and minus both go through changeNumber, which rejects values outside
 * 1 to 99 and notifies the listener, while setNumber only updates the field and the display.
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
 * 数量控件：减号、数量、加号。数量在1到99之间，点加减改变数量并回调。
 */
public class NumberControlEx extends LinearLayout {

	public interface onNumberChanged {
		void onChanged(NumberControlEx instance, long newValue);
	}

	private static final long MAX_NUM = 99;
	private final TextView mNumberText;
	private long mNumber = 1;
	private onNumberChanged mListener;

	public NumberControlEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widgets_number_control, this);
		mNumberText = (TextView) findViewById(R.id.et_number_edit);
		findViewById(R.id.btn_number_sub).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeNumber(mNumber - 1);
			}
		});
		findViewById(R.id.btn_number_add).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeNumber(mNumber + 1);
			}
		});
		setNumber(mNumber);
	}

	/**
	 * Out-of-range steps are dropped silently: at 99, plus computes 100 and returns with no change
	 * and no callback.
	 */
	private void changeNumber(long number) {
		if (number < 1 || number > MAX_NUM) {
			return;
		}
		setNumber(number);
		if (mListener != null) {
			mListener.onChanged(this, number);
		}
	}

	/** 只显示数量，不回调 */
	public void setNumber(long number) {
		// There is no range check here, so a value such as 150 is shown as is; from 150, plus and
		// minus both produce values above 99 and are ignored.
		mNumber = number;
		mNumberText.setText(String.valueOf(number));
	}

	/**
	 * Replaces any earlier listener; only one is kept.
	 */
	public void addNumberChangedListener(onNumberChanged listener) {
		mListener = listener;
	}
}
