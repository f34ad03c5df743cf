/*
 * Progress dialog in the MyDialog style whose content is replaced by the loading_dialog layout
 * when it is created.
 */
package com.fenretix.global.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.fenretix.global.R;

/**
 * 等待框，内容为loading_dialog。
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context, R.style.MyDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate, so it replaces the default progress layout built there.
		setContentView(R.layout.loading_dialog);
	}
}
