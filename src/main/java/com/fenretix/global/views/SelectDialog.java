/*
 * Dialog listing the return reasons from a string array resource. Tapping a row passes that row's
 * text to the hosting context without dismissing the dialog.
 */
package com.fenretix.global.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenretix.global.R;

/**
 * 退货原因选择（R.array.backreasonname），点一项把文字交给context实现的ReasonSelectDialogListener。
 */
public class SelectDialog extends Dialog {

	public interface ReasonSelectDialogListener {
		void selectDialogitemClick(String text);
	}

	private final ReasonSelectDialogListener mListener;

	public SelectDialog(Context context) {
		super(context, R.style.MyDialog);
		// A context lacking the listener fails here with ClassCastException, before the dialog is
		// shown.
		mListener = (ReasonSelectDialogListener) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reason_picker);
		// Final so the click handler indexes the same array the adapter shows; positions map one
		// to one because the adapter holds exactly these entries.
		final String[] reasons = getContext().getResources().getStringArray(R.array.backreasonname);
		ListView listView = (ListView) findViewById(R.id.reason);
		listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, reasons));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mListener.selectDialogitemClick(reasons[position]);
			}
		});
	}
}
