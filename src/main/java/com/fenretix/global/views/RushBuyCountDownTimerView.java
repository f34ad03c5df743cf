/*
 * Countdown shown as six single digits for hours, minutes and seconds, driven by a Handler bound
 * to the constructing thread. setTime loads the remaining seconds and redraws; start schedules the
 * tick. The tick decrements once per second, redraws and reschedules itself until zero, then
 * broadcasts the status change.
 */
package com.fenretix.global.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretix.global.R;
import com.fenretix.global.broadcast.BaokuanStatusChangeReceiver;

/**
 * 抢购倒计时 时:分:秒，start()后每秒减一，到0停止并通知爆款状态变化；负的时间按0显示。
 */
public class RushBuyCountDownTimerView extends LinearLayout {
	private final TextView[] mDigits = new TextView[6];
	private final Handler mHandler = new Handler();
	private long mSeconds;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// The guard makes a tick at zero a no-op, so start after setTime(0, 0, 0) sends no
			// broadcast.
			if (mSeconds > 0) {
				mSeconds--;
				show();
				if (mSeconds > 0) {
					mHandler.postDelayed(this, 1000);
				} else {
					// 本场到点，爆款状态随之变化
					BaokuanStatusChangeReceiver.sendStatusChanged(getContext());
				}
			}
		}
	};

	public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_countdowntimer, this);
		int[] ids = { R.id.tv_hour_decade, R.id.tv_hour_unit, R.id.tv_min_decade, R.id.tv_min_unit,
				R.id.tv_sec_decade, R.id.tv_sec_unit };
		for (int i = 0; i < ids.length; i++) {
			mDigits[i] = (TextView) findViewById(ids[i]);
		}
	}

	public void setTime(int hour, int minute, int second) {
		// Hours are widened to long before multiplying; a negative total such as -1 h + 30 min =
		// -1800 clamps to 0.
		mSeconds = Math.max(0, hour * 3600L + minute * 60 + second);
		show();
	}

	public void start() {
		// Removing any pending tick first keeps repeated start calls from running two chains that
		// would count down twice per second.
		mHandler.removeCallbacks(mTick);
		mHandler.postDelayed(mTick, 1000);
	}

	private void show() {
		// 3725 s splits into 1 h, 2 min and 5 s and shows 01:02:05; hours above 99 put a
		// multi-digit tens value in the first digit.
		long[] parts = { mSeconds / 3600, mSeconds % 3600 / 60, mSeconds % 60 };
		for (int i = 0; i < 3; i++) {
			mDigits[2 * i].setText(String.valueOf(parts[i] / 10));
			mDigits[2 * i + 1].setText(String.valueOf(parts[i] % 10));
		}
	}
}
