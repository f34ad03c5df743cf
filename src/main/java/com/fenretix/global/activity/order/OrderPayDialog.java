/*
 * Builds and shows the payment result dialogs, and reports each button press to one
 * ButtonClickListener before dismissing. Both dialogs inflate the same layout; the fail variant
 * changes its title, colour, image and button text. The success dialog counts down on its confirm
 * button: a Timer thread runs MyTimerTask once a second, the task posts the remaining seconds to
 * timeHandler, and at zero the handler clicks confirm itself. showSucessDialog must set mContext
 * and sucessConfirmBtn before starting the timer, since handleMessage reads both.
 */
package com.fenretix.global.activity.order;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenretix.global.R;

import java.util.Timer;
import java.util.TimerTask;

public class OrderPayDialog 
{
	private TextView sucessCancelBtn;
	private TextView sucessConfirmBtn;
	private TextView failCancelBtn;
	private TextView failConfirBtn;
	
	/**
	 * Countdown start in seconds. With 5 the button shows 5, 4, 3, 2, 1, 0, one value per second
	 * from the moment the dialog opens, so the auto-confirm fires about five seconds in.
	 */
	private int	time_def = 5;

	private Dialog paySucessDialog = null;
	private Dialog payFailDialog = null;
	private Context mContext = null;
	/**
	 * A cancelled Timer cannot schedule again, so showSucessDialog replaces it with a new one on
	 * each call.
	 */
	private Timer timer = new Timer();
	/**
	 * Used as the message's what code, not as a duration; the one-second period is the 1000 passed
	 * to schedule.
	 */
	private final int COUNT_SECOND = 1000;
	/**
	 * Built with no Looper argument, so it handles messages on the thread that constructed this
	 * object, and the timer thread's ticks update the button there.
	 */
	Handler timeHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case COUNT_SECOND:
				sucessConfirmBtn.setText(mContext.getString(R.string.dialog_back_to_shouye_str, msg.arg1));
				if (msg.arg1 == 0) {
					timer.cancel();
					// The auto-confirm runs the confirm button's own listener, so sucessOkClick
					// and dismiss happen just as on a real tap.
					sucessConfirmBtn.performClick();
				}
				break;
			}
		}
	};
	class MyTimerTask extends TimerTask {

		/**
		 * This default is used only by the no-argument constructor; showSucessDialog passes
		 * time_def instead.
		 */
		int count = 60;

		public MyTimerTask() {

		}

		public MyTimerTask(int _count) {
			count = _count;
		}

		@Override
		public void run() {

			// Once count drops to -1, further ticks post nothing until the timer is cancelled.
			if (count >= 0) {
				Message message = new Message();
				message.what = COUNT_SECOND;
				message.arg1 = count;
				timeHandler.sendMessage(message);
				--count;
			}
		}
	}
	ButtonClickListener buttonClickListener = null;
	public OrderPayDialog(ButtonClickListener buttonClickListener)
	{
		setButtonClicklistener(buttonClickListener);
	}
	public void showSucessDialog(Context cxt) 
	{
		mContext = cxt;
		// A new Dialog is built on every call, replacing the reference to any earlier one.
		paySucessDialog = new Dialog(cxt, R.style.BankListDialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.order_pay_sucess_dialog, null);
		sucessCancelBtn = (TextView)view.findViewById(R.id.adv_dialog_no);
		sucessCancelBtn.setText(mContext.getString(R.string.dialog_paysuccess_goto_orderdetail));
		sucessConfirmBtn = (TextView)view.findViewById(R.id.adv_dialog_yes);
		((TextView)view.findViewById(R.id.adv_dialog_title)).setText("支付成功");
		paySucessDialog.setContentView(view);
		paySucessDialog.setCanceledOnTouchOutside(false);
		// However the dialog goes (a button, the back key or dismiss()), its countdown stops with it.
		paySucessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				timer.cancel();
			}
		});
		sucessCancelBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(buttonClickListener!=null)
				{
					buttonClickListener.sucessCancelClick();
					// Dismissing the dialog cancels the timer as well.
					timer.cancel();
				}
				paySucessDialog.dismiss();
			}
		});
		sucessConfirmBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(buttonClickListener!=null)
				{
					buttonClickListener.sucessOkClick();
					timer.cancel();
				}
				paySucessDialog.dismiss();
			}
		});
		paySucessDialog.show();
		timer = new Timer();
		// A zero delay shows the first value at once, followed by one tick every 1000 ms.
		timer.schedule(new MyTimerTask(time_def), 0 , 1000);
	}
	public void showFailDialog(Context cxt)
	{
		mContext = cxt;
		payFailDialog = new Dialog(cxt, R.style.BankListDialog);
		// Reuses the success layout; the content text view is made visible only in this variant.
		View view = LayoutInflater.from(mContext).inflate(R.layout.order_pay_sucess_dialog, null);
		failCancelBtn = (TextView)view.findViewById(R.id.adv_dialog_no);
		failConfirBtn = (TextView)view.findViewById(R.id.adv_dialog_yes);
		failConfirBtn.setText("重新支付");
		TextView adv_dialog_title = ((TextView)view.findViewById(R.id.adv_dialog_title));
		adv_dialog_title.setText("提交失败");
		adv_dialog_title.setTextColor(Color.parseColor("#ff4800"));
		TextView tv = ((TextView)view.findViewById(R.id.adv_dialog_content));
		tv.setVisibility(View.VISIBLE);
		//设置图片
		((ImageView)view.findViewById(R.id.adv_dialog_image)).setBackgroundResource(R.drawable.dialog_failure);
		payFailDialog.setContentView(view);
		payFailDialog.setCanceledOnTouchOutside(false);
		failCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				if(buttonClickListener!=null)
				{
					buttonClickListener.failCancelClick();
				}
				payFailDialog.dismiss();
			}
		});
		failConfirBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(buttonClickListener!=null)
				{
					buttonClickListener.failOkClick();
				}
				payFailDialog.dismiss();
			}
		});
		payFailDialog.show();
		
	}
	/**
	 * Implementers must supply all four callbacks; each one runs before its dialog is dismissed.
	 */
	interface ButtonClickListener 
	{
		public void sucessOkClick();
		public void sucessCancelClick();
		public void failOkClick();
		public void failCancelClick();
	}
	
	private void setButtonClicklistener(ButtonClickListener buttonClickListener)
	{
		this.buttonClickListener = buttonClickListener;
	}
	/**
	 * Closes whichever dialogs have been created; dismissing the success one also cancels its
	 * timer through its dismiss listener.
	 */
	public void dismiss()
	{
		if( paySucessDialog!=null )
		{
			paySucessDialog.dismiss();
		}
		if( payFailDialog!=null )
		{
			payFailDialog.dismiss();
		}
	}
}
