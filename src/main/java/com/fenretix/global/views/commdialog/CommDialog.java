/*
 * Builds a text-only dialog from commdialog_layout with a title, a message, optional
 * confirm-button text, and either two buttons or one. The constructors store arguments that
 * onCreate applies to the views. Each tap dismisses the dialog and then calls CommDialogListener,
 * which only the first constructor takes from the context.
 */
package com.fenretix.global.views.commdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretix.global.R;

/**
 * Description: 自定义对话框
 * 
 * 
 */

public class CommDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private String title;
	private String content;
	private String btntext;
	private int type;
	private int contentGravity;
	private CommDialogListener commDialogListener;
	private TextView titleTextView;
	private TextView contenTextView;
	private Button cancel, ok,singleOk;
	private LinearLayout button_container_two;
	private int color;

	/**
	 * The context must implement CommDialogListener, since it is cast here.
	 */
	public CommDialog(Context context, String title, String content, String btntext, int type, int contentGravity) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.title = title;
		this.content = content;
		this.btntext = btntext;
		this.type = type;
		this.commDialogListener = (CommDialogListener) context;
		this.contentGravity = contentGravity;
	}

	/**
	 * Leaves the listener null, so every button only dismisses.
	 */
	public CommDialog(Context context,int type,
		 String title, String content, String btntext, int contentGravity) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.title = title;
		this.content = content;
		this.btntext = btntext;
		this.type = type;
		this.contentGravity = contentGravity;
		
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commdialog_layout);						
		
		titleTextView = (TextView) findViewById(R.id.comm_dialog_title);
		// title must be non-null. An empty title is hidden with GONE.
		if (title.equals("")) {
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setText(title);
			titleTextView.getPaint().setFakeBoldText(true);
		}
		
		contenTextView = (TextView) findViewById(R.id.comm_dialog_content);
		// Content is always set, so an empty string leaves a blank but visible text view.
		contenTextView.setText(content);			
		contenTextView.setGravity(contentGravity);
		
		button_container_two = (LinearLayout) findViewById(R.id.button_container_up);
		
		cancel = (Button) findViewById(R.id.comm_dialog_no);
		cancel.setOnClickListener(this);
		
		ok = (Button) findViewById(R.id.comm_dialog_yes);
		if (btntext != null && btntext.length() > 0) {
			ok.setText(btntext);
		}
		ok.setOnClickListener(this);
		singleOk = (Button)findViewById(R.id.comm_dialog_yessingle);
		singleOk.setOnClickListener(this);
		
		// 1 selects the two-button row and 2 the single button. Other values leave the layout
		// defaults.
		switch (type) {
		case 1:
			singleOk.setVisibility(View.GONE);
			button_container_two.setVisibility(View.VISIBLE);
			break;
		case 2:
			button_container_two.setVisibility(View.GONE);
			singleOk.setVisibility(View.VISIBLE);
			break;		
		}
		
		
	}

	@Override
	public void onClick(View v) {
		// dismiss() runs before the matching listener call in every branch.
		switch (v.getId()) {
		case R.id.comm_dialog_no: // 取消
			dismiss();
			if (commDialogListener != null) {
				commDialogListener.clickCancel();
			}
			break;
		case R.id.comm_dialog_yes: // 确定
			dismiss();
			if (commDialogListener != null) {
				commDialogListener.clickOk();
			}
			break;
		case R.id.comm_dialog_yessingle:
			dismiss();
			if (commDialogListener != null) {
				commDialogListener.singleOk();
			}
			break;
		}
	}

}
