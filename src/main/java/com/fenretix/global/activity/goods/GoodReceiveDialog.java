/*
 * Builds a quantity picker for an ordinary item: the layout is inflated once in the constructor
 * and shown as a full-width window by showPopWindow. The minus and plus buttons and a text watcher
 * keep the count at 1 or more, with the plus button stopping at 1000. Confirm re-reads the field
 * and passes the number to the registered CallBackInterface, leaving the dialog open for the
 * caller or the close button to dismiss.
 */
package com.fenretix.global.activity.goods;

import android.app.Dialog;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenretix.global.R;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.utils.DisplayMetricsUtils;
import com.fenretix.global.utils.ShowUtils;
import com.fenretix.global.utils.Utils;

public class GoodReceiveDialog implements View.OnClickListener {

	View view;
	private LayoutInflater layoutInflater = null;
	/**
	 * Reassigned from the field before each use, so its initial 1 is never read.
	 */
	private int receiveTackCount = 1;
	Dialog dialog = null;
	CallBackInterface callBackInterface = null;
	private BaseActivity mContext;

	private View ok_tv;
	private View minus_btn;
	private View plus_btn;
	private EditText count_et;

	public GoodReceiveDialog(BaseActivity mContext) {
		this.mContext = mContext;
		layoutInflater = LayoutInflater.from(mContext);
		initView();
	}

	public View getView() {
		return view;
	}

	private void initView() {
		if (view == null) {
			view = layoutInflater.inflate(R.layout.receive_good_dialog, null);

			view.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShowUtils.hideSoftInput(mContext);
					// Re-parses the field on confirm; 0 or less only shows a toast, and a positive
					// count is dropped when no callback has been set.
					receiveTackCount = Utils.parseStringToInt(count_et.getEditableText().toString().trim());
					if (receiveTackCount <= 0) {
						ShowUtils.showToast(mContext, R.string.least_receive_one_str);
					} else if (callBackInterface != null) {
						callBackInterface.callBack(receiveTackCount);
					}
				}
			});
			ok_tv = view.findViewById(R.id.ok_tv);
			minus_btn = view.findViewById(R.id.minus_btn);
			plus_btn = view.findViewById(R.id.plus_btn);
			count_et = (EditText) view.findViewById(R.id.count_et);
			minus_btn.setOnClickListener(this);
			plus_btn.setOnClickListener(this);
			view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();

				}
			});
			count_et.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// 第一位不能为0
					if (s.toString().matches("^0\\d*")) {
						// Removes one leading zero, so "012" becomes "12"; the deletion makes
						// Android run this watcher again on the new text.
						s.delete(0, 1);
					}
					receiveTackCount = Utils.parseStringToInt(count_et.getEditableText().toString().trim());
					// A value parsed as 0 is reset to "1" with the cursor at the end; the reset
					// re-enters the watcher, which then finds 1 and stops.
					if (receiveTackCount == 0) {
						count_et.setText("1");
						Spannable spanText = count_et.getText();
						Selection.setSelection(spanText, spanText.length());
						ShowUtils.showToast(mContext, R.string.least_receive_one_str);
					}
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.minus_btn:
			int count_minus = Utils.parseStringToInt(count_et.getEditableText().toString().trim());
			// Decrements only from 2 upward, so the count never drops below 1 through this button.
			if (count_minus >= 2) {
				count_et.setText(String.valueOf(--count_minus));
			}
			break;

		case R.id.plus_btn:
			int count_incre = Utils.parseStringToInt(count_et.getEditableText().toString().trim());
			// Fixed cap for this button: 999 becomes 1000, 1000 stays; typed values are not
			// compared with it.
			if (count_incre < 1000) {
				count_et.setText(String.valueOf(++count_incre));
			}
			break;
		}
		// setText puts the cursor at the start, so it is moved back to the end.
		Spannable spanText = count_et.getText();
		Selection.setSelection(spanText, spanText.length());
	}

	public void showPopWindow(View v) {
		// Created and sized only on the first call; later calls just show the same dialog.
		if (dialog == null) {
			dialog = new Dialog(mContext, R.style.receive_good_Dialog_style);
			dialog.addContentView(getView(), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			final Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.task_filter_style);
			WindowManager.LayoutParams wl = window.getAttributes();
			DisplayMetrics metric = new DisplayMetrics();
			mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);

			// 180 dp in pixels plus 4 for the height, the display width for the width, and the
			// display height as y.
			int height = (int) (DisplayMetricsUtils.dp2px(180) + 4);
			wl.height = height;
			wl.width = mContext.getWindowManager().getDefaultDisplay().getWidth();
			wl.x = 0;
			wl.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
			dialog.onWindowAttributesChanged(wl);
			dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
		}
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null)
			dialog.dismiss();
	}

	public void setCallBackInterface(CallBackInterface callBackInterface) {
		this.callBackInterface = callBackInterface;
	}

	public interface CallBackInterface {
		void callBack(int count);
	}
}
