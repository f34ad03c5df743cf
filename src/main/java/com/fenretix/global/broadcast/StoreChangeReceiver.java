/*
 * Broadcasts a changed StoreItem and delivers it to an observer. sendStoreChanged attaches the
 * item as the "data" extra under a fixed action. A receiver registered with initIntentFilter's
 * filter casts that extra back to StoreItem and calls storeChanged. A null observer drops the
 * broadcast.
 */
package com.fenretix.global.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenretix.global.model.StoreItem;

/*
 * 店铺信息接收器
 */
public class StoreChangeReceiver extends BroadcastReceiver {

	
	/*店铺信息变更的Action*/
	public static final String STORE_CHANGED_ACTION = "com.fenretix.global.store.changed";

	
	StoreChangedResponseObserver observer;
	public StoreChangeReceiver(StoreChangedResponseObserver observer){
		this.observer  = observer;
	}
	
	/**
	 * 初始化广播接收器的过滤器
	 * 
	 * @return
	 */
	public IntentFilter initIntentFilter() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(STORE_CHANGED_ACTION);	
		return myIntentFilter;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(STORE_CHANGED_ACTION)) {
			if(observer!=null){
				// The extra is read as a Serializable and cast. If it is absent, the observer
				// receives null.
				StoreItem item = (StoreItem) intent.getSerializableExtra("data");
				observer.storeChanged(item);
			}			
		}
	}
	
	public void removeObserver(){
		this.observer=null;
	}
	
	/**
	 * 通知店铺信息发生了变化
	 * 
	 * @param mContext
	 * @param item
	 */
	public static void sendStoreChanged(Context mContext,StoreItem item) {
		Intent intent = new Intent();
		intent.setAction(STORE_CHANGED_ACTION);
		intent.putExtra("data", item);
		mContext.sendBroadcast(intent);			
	}
	
	
	public interface StoreChangedResponseObserver{
		public void storeChanged(StoreItem item);
	}

}
