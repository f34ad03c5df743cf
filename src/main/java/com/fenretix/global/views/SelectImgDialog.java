/*
 * Dialog offering camera, gallery and cancel, with one click handler routing by view id to the
 * hosting context's listener. Camera and gallery clicks call the listener without dismissing; only
 * the default branch closes the dialog.
 */
package com.fenretix.global.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fenretix.global.R;

/**
 * 拍照/相册/取消。context须实现SelectDialogListener。
 */
public class SelectImgDialog extends Dialog implements View.OnClickListener {

	public interface SelectDialogListener {
		void paiZhao();

		void xiangCe();
	}

	private final SelectDialogListener mListener;

	public SelectImgDialog(Context context) {
		super(context, R.style.TuiXiangCeDialog);
		// A context that does not implement the listener makes this cast throw ClassCastException
		// at construction.
		mListener = (SelectDialogListener) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_imgselect);
		findViewById(R.id.item_imgselect_pz).setOnClickListener(this);
		findViewById(R.id.item_imgselect_xc).setOnClickListener(this);
		findViewById(R.id.item_imgselect_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_imgselect_pz:
			mListener.paiZhao();
			break;
		case R.id.item_imgselect_xc:
			mListener.xiangCe();
			break;
		// Cancel lands here, as would any other id routed to this handler.
		default:
			dismiss();
			break;
		}
	}
}
