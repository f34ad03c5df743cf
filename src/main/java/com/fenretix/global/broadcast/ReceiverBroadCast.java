/*
 * Callback that UIBroadCastReceiver hands every received intent to, unfiltered.
 */
package com.fenretix.global.broadcast;

import android.content.Intent;

public interface ReceiverBroadCast {
	public void handerReceiver(Intent intent);
}
