/*
 * Relays an in-app login-result broadcast to one observer as a success or failure call.
 * sendLoginSucess builds the broadcast with a boolean "success" extra, and a receiver registered
 * with initIntentFilter picks it up.
 */
package com.fenretix.global.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LoginResponseReceiver extends BroadcastReceiver {
	public static final String LOGIN_RESULT = "com.fenretix.global.login.result";

	LoginResponseObserver observer;

	public LoginResponseReceiver(LoginResponseObserver observer) {
		this.observer = observer;
	}

	public IntentFilter initIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(LOGIN_RESULT);
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(LOGIN_RESULT)) {
			if (observer != null) {
				// A broadcast without the extra counts as failure.
				boolean success = intent.getBooleanExtra("success", false);
				if (success) {
					observer.onLoginSuccess();
				} else {
					observer.onLoginFail();
				}
			}
		}
	}


	/**
	 * After this call, broadcasts still arrive but are ignored.
	 */
	public void removeObserver() {
		observer = null;
	}

	public static void sendLoginSucess(Context mContext, boolean isSucess) {
		Intent intent = new Intent();
		intent.setAction(LoginResponseReceiver.LOGIN_RESULT);
		// Restricting the intent to this package keeps delivery within the app.
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("success", isSucess);
		mContext.sendBroadcast(intent);
	}


	public interface LoginResponseObserver {
		public void onLoginSuccess();

		public void onLoginFail();
	}

}
