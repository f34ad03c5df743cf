/*
 * Shows and hides a single modal progress dialog for one Context; the dialog is created on first
 * show and reused afterwards. A key listener handles the back key: it dismisses the dialog and
 * then tells an optional OnDialogKeyBackListener.
 */
package com.fenretix.global.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class LoadingDialogHelper {
	private OnDialogKeyBackListener mOnDialogKeyBackListener = null;
	private Context mContext = null;
	private ProgressDialog dialogView = null;
	
	public interface OnDialogKeyBackListener{
		public void onKeyBackListener();
	}
	
	private DialogInterface.OnKeyListener mOnkKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			boolean isReturnKey = false;
			// Acts only on key-down, returning true there so the back press is consumed; the
			// matching key-up returns false.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_BACK ) {
					hideWaitingDialog();
					isReturnKey = true;
					if(null != mOnDialogKeyBackListener){
						mOnDialogKeyBackListener.onKeyBackListener();
					}
				}
			}
			return isReturnKey;
		}
	};

	public LoadingDialogHelper(Context context){
		mContext = context;
	}
	
	public void setOnDialogKeyBackListener(OnDialogKeyBackListener listener){
		mOnDialogKeyBackListener = listener;
	}
	
	public void showWaitingDialog() {
		if (null == dialogView) {
			dialogView = new CustomProgressDialog(mContext);
			// Not cancelable, so back does not close the dialog by itself; the key listener does.
			dialogView.setCancelable(false);
		}
		dialogView.setOnKeyListener(mOnkKeyListener);
		if (!dialogView.isShowing()) {
			// Exceptions from show are printed and swallowed, so the caller is never told the
			// dialog failed to appear.
			try {
				dialogView.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void hideWaitingDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if (dialogView != null && dialogView.isShowing())
		{
			try {
				dialogView.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
