/*
 * Builds and shows three dialogs from one shared layout: a contact call, a logout confirmation and
 * a wrong-password notice. Each button press is reported to the single listener passed to the
 * constructor. Each show method creates a fresh Dialog, stores it in its field, wires the buttons
 * to notify the listener and then dismiss, and shows it. dismiss() closes whichever of the stored
 * dialogs exist.
 */
package com.fenretix.global.activity.person;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretix.global.R;

public class PersonDialogs {
	/**
	 * Each field holds only the most recently shown dialog of its kind, because every show call
	 * replaces it; dismiss() cannot reach an earlier instance.
	 */
	private Dialog contactDialog = null;
	private Dialog logoutDialog = null;
	private Dialog errorPWDialog = null;
	private TextView contactCancelBtn, contactConfirmBtn, logoutConfirmBtn,
			logoutCancelBtn,errorPWConfirmBtn;
	private Context mContext = null;

	/**
	 * May be null: every button handler checks it before calling, so the dialogs still close
	 * without a listener.
	 */
	PersonDialogButtonClickListener buttonClickListener = null;

	public PersonDialogs(PersonDialogButtonClickListener buttonClickListener){
		setPersonDialogButtonClickListener(buttonClickListener);
	}
	
	/**
	 * 展示联系客服电话对话框
	 * 
	 */
	public void showContactDialog(Context mContext) {
		this.mContext = mContext;
		// A new dialog and view are built on each call, so calling this twice without closing the
		// first leaves two dialogs stacked.
		contactDialog = new Dialog(mContext, R.style.BankListDialog);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.contactdialog_layout, null);
		contactCancelBtn = (TextView) view.findViewById(R.id.contact_dialog_no);
		contactConfirmBtn = (TextView) view
				.findViewById(R.id.contact_dialog_yes);
		contactConfirmBtn.setText("呼叫");
		TextView contact_dialog_title = (TextView) view
				.findViewById(R.id.contact_dialog_title);
		contact_dialog_title.setText(mContext.getString(R.string.tel_str1));
		contactDialog.setContentView(view);
		// A tap outside does not close it; the buttons are the path that reaches the listener.
		contactDialog.setCanceledOnTouchOutside(false);
		contactCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so its code sees the dialog still open.
				if(buttonClickListener!=null){
					buttonClickListener.cantactCancelClick();
				}
				contactDialog.dismiss();
			}
		});
		contactConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(buttonClickListener!=null){
					buttonClickListener.cantactConfirmClick();
				}
				contactDialog.dismiss();
			}
		});
		contactDialog.show();
	}

	/**
	 * 展示退出登录对话框
	 * 
	 */
	public void showLogoutDialog(Context mContext) {
		this.mContext = mContext;
		logoutDialog = new Dialog(mContext, R.style.BankListDialog);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.contactdialog_layout, null);
		logoutCancelBtn = (TextView) view.findViewById(R.id.contact_dialog_no);
		logoutConfirmBtn = (TextView) view
				.findViewById(R.id.contact_dialog_yes);
		logoutConfirmBtn.setText("确定");
		TextView contact_dialog_title = (TextView) view
				.findViewById(R.id.contact_dialog_title);
		contact_dialog_title.setText("确定退出登录？");
		logoutDialog.setContentView(view);
		logoutDialog.setCanceledOnTouchOutside(false);
		logoutCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(buttonClickListener!=null){
					buttonClickListener.logoutCancelClick();
				}
				logoutDialog.dismiss();
			}
		});
		logoutConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(buttonClickListener!=null){
					buttonClickListener.logoutConfirmClick();
				}
				logoutDialog.dismiss();
			}
		});
		logoutDialog.show();
	}

	/**
	 * 展示密码输入错误对话框
	 * 
	 */
	public void showErrorPWDialog(Context mContext) {
		this.mContext = mContext;
		errorPWDialog = new Dialog(mContext, R.style.BankListDialog);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.contactdialog_layout, null);
		// This dialog hides the two-button row and makes the single confirm button, the title and
		// the message visible, so it offers one way out.
		LinearLayout layout_both_button = (LinearLayout) view
				.findViewById(R.id.layout_both_button);
		layout_both_button.setVisibility(View.GONE);
		errorPWConfirmBtn = (TextView) view
				.findViewById(R.id.contact_dialog_yessingle);
		errorPWConfirmBtn.setVisibility(View.VISIBLE);
		errorPWConfirmBtn.setText("确定");
		TextView contact_dialog_title = (TextView) view
				.findViewById(R.id.contact_dialog_title);
		contact_dialog_title.setVisibility(View.VISIBLE);
		contact_dialog_title.setText("友情提示");
		TextView contact_dialog_content = (TextView) view
				.findViewById(R.id.contact_dialog_content);
		contact_dialog_content.setVisibility(View.VISIBLE);
		contact_dialog_content.setText("您输入的账号或密码不正确\n请核对后重新输入");
		contact_dialog_content.setGravity(Gravity.CENTER_HORIZONTAL);
		errorPWDialog.setContentView(view);
		errorPWDialog.setCanceledOnTouchOutside(false);
		errorPWConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(buttonClickListener!=null){
					buttonClickListener.errorPWConfirmClick();
				}
				errorPWDialog.dismiss();
			}
		});
		errorPWDialog.show();
	}

	private void setPersonDialogButtonClickListener(PersonDialogButtonClickListener buttonClickListener){
		this.buttonClickListener = buttonClickListener;
	}
	
	/**
	 * One callback per button across the three dialogs; the wrong-password dialog has only a
	 * confirm callback because it shows one button.
	 */
	public interface PersonDialogButtonClickListener {

		public void cantactCancelClick();

		public void cantactConfirmClick();

		public void logoutCancelClick();

		public void logoutConfirmClick();
		
		public void errorPWConfirmClick();

	}

	/**
	 * The null checks skip any kind never shown, so this may be called before any dialog has
	 * appeared.
	 */
	public void dismiss() {
		if (contactDialog != null) {
			contactDialog.dismiss();
		}
		if (logoutDialog != null) {
			logoutDialog.dismiss();
		}
		if(errorPWDialog!=null){
			errorPWDialog.dismiss();
		}
	}
}
