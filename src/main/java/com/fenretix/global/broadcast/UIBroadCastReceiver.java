/*
 * Forwards every broadcast it receives, whatever the action, to the ReceiverBroadCast given at
 * construction. Filtering is left to whoever registers it.
 */
package com.fenretix.global.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UIBroadCastReceiver extends BroadcastReceiver {
	
	private ReceiverBroadCast receiver ;
	
	public  UIBroadCastReceiver(ReceiverBroadCast receiver){
		this.receiver = receiver ;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		receiver.handerReceiver(intent);
	}

}
