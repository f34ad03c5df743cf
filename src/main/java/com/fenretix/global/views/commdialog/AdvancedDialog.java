/*
 * Builds a styled dialog from advdialog_layout with a title, a message, optional confirm-button
 * text and a success or failure icon picked by imagetype. The constructors only store arguments.
 * onCreate looks up and configures the views when the dialog is first created. Each button tap
 * dismisses the dialog and then forwards to AdvancedDialogListener, whose instance comes from the
 * context only with the first constructor.
 */
package com.fenretix.global.views.commdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretix.global.R;

/**
 * Description: 自定义对话框
 * 
 * 
 */

public class AdvancedDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private String title;
	private String content;
	private String btntext;
	private int type;
	private int imagetype;
	private int contentGravity;
	private AdvancedDialogListener advDialogListener;
	private TextView titleTextView;
	private TextView contenTextView;
	private Button cancel, ok,singleOk;
	private LinearLayout button_container_two;
	private ImageView adv_dialog_image;
	private int color;

	/**
	 * Casts the context to AdvancedDialogListener, so the context must implement it or
	 * construction throws ClassCastException.
	 */
	public AdvancedDialog(Context context, int imagetype,
			String title, String content, String btntext, int type, int contentGravity) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.imagetype = imagetype;
		this.title = title;
		this.content = content;
		this.btntext = btntext;
		this.type = type;
		this.advDialogListener = (AdvancedDialogListener) context;
		this.contentGravity = contentGravity;
	}

	/**
	 * Same arguments with type moved before the strings, but no listener is set, so taps only
	 * dismiss.
	 */
	public AdvancedDialog(Context context, int imagetype,int type,
		 String title, String content, String btntext, int contentGravity) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.imagetype = imagetype;
		this.title = title;
		this.content = content;
		this.btntext = btntext;
		this.type = type;
		this.contentGravity = contentGravity;
		
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advdialog_layout);						
		adv_dialog_image = (ImageView) findViewById(R.id.adv_dialog_image);	
		titleTextView = (TextView) findViewById(R.id.adv_dialog_title);
		// title must be non-null. An empty title is removed with GONE and takes no space, while
		// empty content below uses INVISIBLE and keeps its space.
		if (title.equals("")) {
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setText(title);
			titleTextView.getPaint().setFakeBoldText(true);
		}
		
		contenTextView = (TextView) findViewById(R.id.adv_dialog_content);
		if (content.equals("")) {
			contenTextView.setVisibility(View.INVISIBLE);
		} else {
			contenTextView.setText(content);			
		}
		contenTextView.setGravity(contentGravity);
		
		button_container_two = (LinearLayout) findViewById(R.id.button_container_up);
		
		cancel = (Button) findViewById(R.id.adv_dialog_no);
		cancel.setOnClickListener(this);
		
		ok = (Button) findViewById(R.id.adv_dialog_yes);
		// A null or empty btntext keeps the layout's own label.
		if (btntext != null && btntext.length() > 0) {
			ok.setText(btntext);
		}
		ok.setOnClickListener(this);
		singleOk = (Button)findViewById(R.id.adv_dialog_yessingle);
		singleOk.setOnClickListener(this);
		
		// type 1 shows the two-button row and type 2 the single confirm button. Any other value
		// keeps the layout's default visibility.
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
		
		// imagetype 1 gives a green title and the success image, and 2 gives a red title and the
		// failure image. Other values change neither.
		switch (imagetype) {
		case 1:
			titleTextView.setTextColor(context.getResources().getColor(R.color.light_green));
			adv_dialog_image.setBackgroundResource(R.drawable.dialog_success);
			break;
		case 2:
			titleTextView.setTextColor(context.getResources().getColor(R.color.red));
			adv_dialog_image.setBackgroundResource(R.drawable.dialog_failure);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Dismisses before each callback, so the listener runs after the dialog has begun closing.
		switch (v.getId()) {
		case R.id.adv_dialog_no: // 取消
			dismiss();
			if (advDialogListener != null) {
				advDialogListener.clickCancel();
			}
			break;
		case R.id.adv_dialog_yes: // 确定
			dismiss();
			if (advDialogListener != null) {
				advDialogListener.clickOk();
			}
			break;
		case R.id.adv_dialog_yessingle:
			dismiss();
			if (advDialogListener != null) {
				advDialogListener.singleOk();
			}
			break;
		}
	}

}
