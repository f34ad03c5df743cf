/*
 * Builds a quantity picker for a limited item, inflated once in the constructor and shown later as
 * a full-width window by showPopWindow. The minus and plus buttons and a text watcher keep the
 * count field at 1 or more, and the plus button also stops at the purchase limit passed in. The
 * confirm button re-reads the field and hands the number to the registered
 * BaokuanCallBackInterface. Closing the dialog is left to the caller or the close button, and
 * dismiss only acts once showPopWindow has built it.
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
import android.widget.TextView;

import com.fenretix.global.R;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.utils.DisplayMetricsUtils;
import com.fenretix.global.utils.ShowUtils;
import com.fenretix.global.utils.Utils;

public class BaokuanReceiveDialog implements View.OnClickListener {

	View view;
	private LayoutInflater layoutInflater = null;
	/**
	 * Both strings go into the banner as given; strMaxPurchNum must also parse as an int, since
	 * the plus button calls Integer.parseInt on it.
	 */
	private String strInventory = "";
	private String strMaxPurchNum = "";
	/**
	 * Overwritten from the field before every read, so its starting 1 is never used.
	 */
	private int receiveTackCount = 1;
	Dialog dialog = null;
	BaokuanCallBackInterface callBackInterface = null;
	private BaseActivity mContext;

	private View ok_tv;
	private View minus_btn;
	private View plus_btn;
	private EditText count_et;
	private TextView tvBuyNum;

	public BaokuanReceiveDialog(BaseActivity mContext, String strInventory, String strMaxPurchNum) {
		this.mContext = mContext;
		this.strInventory = strInventory;
		this.strMaxPurchNum = strMaxPurchNum;
		layoutInflater = LayoutInflater.from(mContext);
		initView();
	}

	public View getView() {
		return view;
	}

	private void initView() {
		if (view == null) {
			view = layoutInflater.inflate(R.layout.receive_baokuan_dialog, null);

			view.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShowUtils.hideSoftInput(mContext);
					// Hides the keyboard and re-parses the field rather than relying on
					// receiveTackCount, so the number on screen is what gets confirmed.
					receiveTackCount = Utils.parseStringToInt(count_et.getEditableText().toString().trim());
					// A count of 0 or below is refused with a toast; a positive count reaches the
					// callback only if one was set, and the dialog stays open either way.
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
			tvBuyNum = (TextView) view.findViewById(R.id.buy_num_tv);
			// Banner reads "only N left, limit M", with the two constructor strings inserted
			// unchanged.
			tvBuyNum.setText("仅剩" + strInventory + "件，"
					+ "限购" + strMaxPurchNum + "件");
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
						// Strips one leading zero, so "07" becomes "7"; the edit makes Android
						// call this watcher again on the shorter text.
						s.delete(0, 1);
					}
					receiveTackCount = Utils.parseStringToInt(count_et.getEditableText().toString().trim());
					// A parsed 0 is replaced with "1" and the cursor is moved to the end; setText
					// re-enters the watcher, which then sees 1 and leaves it.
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
			// The floor is 1: from "3" this writes "2", from "1" it does nothing.
			if (count_minus >= 2) {
				count_et.setText(String.valueOf(--count_minus));
			}
			break;

		case R.id.plus_btn:
		{
			
			int iMaxCount = Integer.parseInt(strMaxPurchNum);
			int count_incre = Utils.parseStringToInt(count_et.getEditableText().toString().trim());
			// With a limit of "5", 4 becomes 5 and 5 stays; the limit is checked only here, not
			// against typed digits.
			if (count_incre < iMaxCount) {
				count_et.setText(String.valueOf(++count_incre));
			}
			break;
		}
		}
		// setText leaves the cursor at the start, so after either button it is moved back to the
		// end.
		Spannable spanText = count_et.getText();
		Selection.setSelection(spanText, spanText.length());
	}

	public void showPopWindow(View v) {
		// The Dialog is built and sized only on the first call; later calls show the same instance
		// again.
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

			// Height is 200 dp in pixels plus 4, width is the full display width, and y is the
			// display height.
			int height = (int) (DisplayMetricsUtils.dp2px(200) + 4);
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
		// Does nothing before the first showPopWindow, because the dialog does not exist yet.
		if (dialog != null)
			dialog.dismiss();
	}

	public void setBaokuanCallBackInterface(BaokuanCallBackInterface callBackInterface) {
		this.callBackInterface = callBackInterface;
	}

	public interface BaokuanCallBackInterface {
		void callBack(int count);
	}
}
