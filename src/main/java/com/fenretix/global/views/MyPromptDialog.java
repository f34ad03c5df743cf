/*
 * Wraps a Dialog built from prompt_dialog and exposes setters for its icon, title, message and two
 * buttons. The constructor looks up the views once and wires both buttons and the cancel event to
 * one ClickListener, read at click time so it can be set or replaced later. Callers configure
 * texts and the button mode, then call showDialog.
 */
package com.fenretix.global.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenretix.global.R;

/**
 * 提示框：图标、标题、内容和确定/取消按钮。点任一按钮先关闭再回调，返回键关闭时回调backKeyClick。
 */
public class MyPromptDialog {

	public interface ClickListener {
		void confirmButtonClick(View view);

		void cancelButtonClick(View view);

		void backKeyClick(DialogInterface dialog);
	}

	private final Dialog mDialog;
	private final ImageView mIcon;
	private final TextView mTitle;
	private final TextView mMsg;
	private final TextView mConfirm;
	private final TextView mCancel;
	private ClickListener mClickListener;

	public MyPromptDialog(Context context) {
		mDialog = new Dialog(context, R.style.MyDialog);
		mDialog.setContentView(R.layout.prompt_dialog);
		mIcon = (ImageView) mDialog.findViewById(R.id.conform_head_icon);
		mTitle = (TextView) mDialog.findViewById(R.id.title);
		mMsg = (TextView) mDialog.findViewById(R.id.dialog_msg);
		mConfirm = (TextView) mDialog.findViewById(R.id.btn_confirm);
		mCancel = (TextView) mDialog.findViewById(R.id.btn_cancel);
		// Dismissing first means the dialog is already closed when the listener runs.
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				if (mClickListener != null) {
					mClickListener.confirmButtonClick(v);
				}
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				if (mClickListener != null) {
					mClickListener.cancelButtonClick(v);
				}
			}
		});
		// Only a cancel, such as the back key, reaches this; the buttons call dismiss, which does
		// not fire the cancel listener.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mClickListener != null) {
					mClickListener.backKeyClick(dialog);
				}
			}
		});
	}

	/** 1：只显示确定，2：只显示取消，3：两个都显示 */
	public void setButtonVisiableModel(int model) {
		// Bit flags: bit 0 controls confirm and bit 1 cancel, so 3 (0b11) shows both, 0 hides both
		// and higher bits are ignored.
		mConfirm.setVisibility((model & 1) != 0 ? View.VISIBLE : View.GONE);
		mCancel.setVisibility((model & 2) != 0 ? View.VISIBLE : View.GONE);
	}

	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	public void SetTitleIcon(int drawableId) {
		// The icon becomes visible once an image is set; nothing in this class hides it again.
		mIcon.setImageResource(drawableId);
		mIcon.setVisibility(View.VISIBLE);
	}

	public void setMsg(String msg) {
		mMsg.setText(msg);
	}

	/** 内容为html文本 */
	public void setWebMsg(String msg) {
		// The message is parsed as HTML, so tags become styled spans rather than literal text.
		mMsg.setText(Html.fromHtml(msg));
	}

	public void setConfirmButtonText(int resId) {
		mConfirm.setText(resId);
	}

	public void setCancelButtonText(int resId) {
		mCancel.setText(resId);
	}

	public void setClickListener(ClickListener listener) {
		mClickListener = listener;
	}

	public void showDialog() {
		mDialog.show();
	}

	public void dismissDialog() {
		mDialog.dismiss();
	}

	/**
	 * Gives callers the underlying Dialog for settings this wrapper does not expose.
	 */
	public Dialog getDialog() {
		return mDialog;
	}
}
