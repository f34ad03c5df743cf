/*
 * Broadcasts a shopping-cart count and passes it to an observer. sendNumChanged puts the count in
 * the "data" extra under a fixed action. A receiver registered with the filter from
 * initIntentFilter reads the count back and calls numChanged with it. After removeObserver,
 * received broadcasts are ignored.
 */
package com.fenretix.global.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/*
 * 购物车数量变化接收器
 */
public class ShoppingCarNumChangeReceiver extends BroadcastReceiver {

	
	/*购物车数量变更的Action*/
	public static final String SHOPPINGCARNUM_CHANGED_ACTION = "com.fenretix.global.shoppingCarNum.changed";

	
	NumChangedResponseObserver observer;
	public ShoppingCarNumChangeReceiver(NumChangedResponseObserver observer){
		this.observer  = observer;
	}
	
	/**
	 * 初始化广播接收器的过滤器
	 * 
	 * @return
	 */
	public IntentFilter initIntentFilter() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(SHOPPINGCARNUM_CHANGED_ACTION);	
		return myIntentFilter;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(SHOPPINGCARNUM_CHANGED_ACTION)) {
			if(observer!=null){
				// The key "data" must match sendNumChanged. If the extra is missing, num is 0.
				int num = intent.getIntExtra("data", 0);
				observer.numChanged(num);
			}
		}
	}
	
	public void removeObserver(){
		this.observer=null;
	}
	
	/**
	 * 通知购物车数量发生了变化
	 * 
	 * @param mContext
	 * @param num
	 */
	public static void sendNumChanged(Context mContext,int num) {
		Intent intent = new Intent();
		intent.setAction(SHOPPINGCARNUM_CHANGED_ACTION);
		// The count is stored as an int extra so getIntExtra on the receiving side can read it. A
		// value put under another type would be read back as the default 0.
		intent.putExtra("data", num);
		mContext.sendBroadcast(intent);			
	}
	
	
	public interface NumChangedResponseObserver{
		public void numChanged(int num);
	}

}
