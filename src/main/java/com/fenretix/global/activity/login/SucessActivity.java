/*
 * Shows a success page after registration or password recovery, then returns to the main screen.
 * Each static helper puts a fixed title and message into the intent, and initData shows them and
 * starts a Timer that counts down on a background thread. Each tick is posted to timeHandler,
 * which updates the button text on the main thread and, at zero, cancels the timer and leaves. The
 * back arrow, the button and the countdown all end in goToShouye.
 */
package com.fenretix.global.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fenretix.global.R;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.views.TitleBarLayout;

import java.util.Timer;
import java.util.TimerTask;

public class SucessActivity extends BaseActivity {
	
	private TextView content_tv;
	private TextView ok_btn;
	
	/**
	 * Countdown start in seconds: MyTimerTask sends 5, 4, 3, 2, 1, 0, so the page closes about
	 * five seconds after initData runs.
	 */
	private int time_def = 5;
	private Timer timer = new Timer();
	/**
	 * Serves both as the tick period in milliseconds and as the Message.what tag that timeHandler
	 * checks.
	 */
	private final int COUNT_SECOND = 1000;

	@Override
	public void initViews(Context context, View root) {
		
		titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);

		titleBar.setLeftAction(TitleBarLayout.LeftAction.BACK);
		
		content_tv = (TextView) findViewById(R.id.content_tv);
		ok_btn = (TextView) findViewById(R.id.ok_btn);
		
		
	}

	@Override
	public void bindListener() {
		
		titleBar.setOnTitleBarLeftClickListener(new TitleBarLayout.OnTitleBarLeftClickListener() {
			
			@Override
			public void onLeftClickListener(View view) {
				goToShouye();
			}
		});
		
		ok_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToShouye();
			}
		});
		
		
		
	}

	@Override
	public void initData() {
		
		String titleStr = getIntent().getStringExtra("titleStr");
		String contentStr = getIntent().getStringExtra("contentStr");
		
		titleBar.setTitle(titleStr);
		content_tv.setText(contentStr);
		
		timer = new Timer();
		// A delay of 0 makes the first tick, showing 5, arrive at once, and later ticks follow
		// every 1000 ms.
		timer.schedule(new MyTimerTask(time_def), 0, COUNT_SECOND);
		
	}
	
	Handler timeHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == COUNT_SECOND) {
				ok_btn.setText(getString(R.string.back_to_shouye_str, msg.arg1));
				if(msg.arg1 == 0){
					// The timer is cancelled before leaving so that no further ticks are
					// scheduled.
					timer.cancel();
					goToShouye();
				}
			}
		};
	};
	
	private void goToShouye(){
		
		// Calling finish after starting the main screen keeps this page off the back stack, so
		// back does not return here.
		MainFragmentActivity.skipToMainFragmentActivity(mContext);
		finish();
		
	}
	
	@Override	
	protected void onDestroy() {
		// Stops the countdown if the user leaves early, so later ticks stop being scheduled.
		if(timer != null){
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public int getLayoutId() {
		return R.layout.register_sucess;
	}
	
	/**
	 * 此接口只用于注册成功后
	 * @param context
	 */
	public static void skipToSucessActivityFromRegister(Context context){
		Intent intent = new Intent(context, SucessActivity.class);
		intent.putExtra("titleStr", "注册成功");
		intent.putExtra("contentStr", "恭喜您注册成功！");
		context.startActivity(intent);
	}
	
	/**
	 * 此接口只用于找回密码后
	 * @param context
	 */
	public static void skipToSucessActivityFromFindPwd(Context context){
		Intent intent = new Intent(context, SucessActivity.class);
		intent.putExtra("titleStr", "找回密码");
		intent.putExtra("contentStr", "恭喜您找回密码成功！");
		context.startActivity(intent);
	}
	
	
	class MyTimerTask extends TimerTask {

		int count = 60;

		public MyTimerTask() {

		}

		public MyTimerTask(int count) {
			this.count = count;
		}

		@Override
		public void run() {
			// Once count drops below zero, later runs send nothing, but the task stays scheduled
			// until the timer is cancelled.
			if (count >= 0) {
				Message message = new Message();
				message.what = COUNT_SECOND;
				message.arg1 = count;
				timeHandler.sendMessage(message);
				count--;
			}
		}
	}

}
