/*
 * Sends and receives a payload-free "status changed" notice through Android broadcasts.
 * sendStatusChanged broadcasts an intent with the fixed action. A receiver registered with the
 * filter from initIntentFilter then calls its observer's statusChanged. Sends reach only receivers
 * already registered with a context using that filter.
 */
package com.fenretix.global.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/*
 * 爆款状态信息接收器
 */
public class BaokuanStatusChangeReceiver extends BroadcastReceiver {

	
	/*爆款状态变更的Action*/
	public static final String BAOKUANSTATUS_CHANGED_ACTION = "com.fenretix.global.baokuanstatus.changed";

	
	StatusChangedResponseObserver observer;
	public BaokuanStatusChangeReceiver(StatusChangedResponseObserver observer){
		this.observer  = observer;
	}
	
	/**
	 * 初始化广播接收器的过滤器
	 * 
	 * @return
	 */
	public IntentFilter initIntentFilter() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(BAOKUANSTATUS_CHANGED_ACTION);	
		return myIntentFilter;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(BAOKUANSTATUS_CHANGED_ACTION)) {
			if(observer!=null){
				observer.statusChanged();
			}
		}
	}
	
	/**
	 * Clearing the observer turns later broadcasts into no-ops, but the receiver stays registered
	 * until it is unregistered elsewhere.
	 */
	public void removeObserver(){
		this.observer=null;
	}
	
	/**
	 * 通知爆款状态发生了变化
	 * 
	 * @param mContext
	 */
	public static void sendStatusChanged(Context mContext) {
		Intent intent = new Intent();
		intent.setAction(BAOKUANSTATUS_CHANGED_ACTION);
		mContext.sendBroadcast(intent);			
	}
	
	
	public interface StatusChangedResponseObserver{
		public void statusChanged();
	}

}
