/*
 * Dialog for the result of a return or exchange submission; its icon and texts are chosen by
 * whether the result string equals "0". Its button always closes the dialog and calls back into
 * the hosting context only on success.
 */
package com.fenretix.global.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenretix.global.R;

/**
 * 退换货提交结果："0"为成功，点按钮后回调btnClick；其余为失败，点按钮只关闭。context须实现ResultDialogListener。
 */
public class ResultDialog extends Dialog {

	public interface ResultDialogListener {
		void btnClick();
	}

	private final ResultDialogListener mListener;
	private final boolean mSuccess;

	public ResultDialog(Context context, String result) {
		super(context, R.style.MyDialog);
		// A context that does not implement ResultDialogListener makes this cast throw
		// ClassCastException at construction.
		mListener = (ResultDialogListener) context;
		// Comparing from the literal means a null result does not throw and simply counts as
		// failure.
		mSuccess = "0".equals(result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_submit_yes);
		findViewById(R.id.result_dialog_img).setBackgroundResource(mSuccess ? R.drawable.dialog_success : R.drawable.dialog_failure);
		((TextView) findViewById(R.id.result_dialog_title)).setText(mSuccess ? "提交成功" : "提交失败");
		((TextView) findViewById(R.id.result_dialog_reason)).setText(mSuccess ? "我们会尽快处理您的申请" : "网络或服务器异常，请稍后重试");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mSuccess) {
					mListener.btnClick();
				}
			}
		});
	}
}
