/*
 * Shows the user's orders as four swipeable pages under a tab strip, and shows a payment result
 * dialog when a pay-result broadcast arrives. Tabs and pages stay in step both ways: a tab tap
 * goes through onIndicatorSelected to setCurrentItem, and a swipe goes through onPageSelected to
 * setTabsDisplay. initViews must run before bindListener and initData, since both use the views it
 * looks up. The local receiver registered in initViews passes the two pay actions on to
 * handerReceiver, which maps them to showPayResult and its lazily built OrderPayDialog.
 */
package com.fenretix.global.activity.order;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.bitmapfun.ImageFetcher;
import com.fenretix.global.R;
import com.fenretix.global.activity.BaseFragmentActivity;
import com.fenretix.global.broadcast.ReceiverBroadCast;
import com.fenretix.global.broadcast.UIBroadCastReceiver;
import com.fenretix.global.views.TitleBarLayout;
import com.fenretix.global.views.TopIndicator;

/**
 * 我的订单
 */
public class OrderActivity extends BaseFragmentActivity implements TopIndicator.OnTopIndicatorListener
	,ReceiverBroadCast
{
	TopIndicator mTopIndicator;
	ViewPager mViewPager;
	protected TitleBarLayout titleBar;
	private LocalBroadcastManager localBroadcastManager = null;
	
	/**
	 * Tab titles (all, awaiting payment, awaiting receipt, returns/exchanges); their count also
	 * sets the number of pages.
	 */
	private static final String[] CONTENT = new String[] { "全部", "待付款", "待收货",
			 "退/换货" };
	/**
	 * Matched to CONTENT by index: each page's fragment receives the comma-separated status list
	 * at its position, so the two arrays must keep the same length and order.
	 */
	private static final String[] STATUS = new String[]{"1,2,3,4,5,6,7,8,9,10,11", "1", "2,10", "4"};
	
	private UIBroadCastReceiver receiver = new UIBroadCastReceiver(this);
	@Override
	public void initViews(Context cxt, View view)
	{
		titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);
		titleBar.setTitle("我的订单");
		titleBar.setLeftText("返回");
		mTopIndicator = (TopIndicator) findViewById(R.id.activity_order_indicator);
        mViewPager = (ViewPager) findViewById(R.id.activity_order_pager);
        
        // The receiver is unregistered in onDestroy().
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		// Only these two actions reach handerReceiver, and the strings must match the ones it
		// compares against; a new action needs both a filter entry and a branch there.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenretix.global.weixin_pay_success");
		filter.addAction("com.fenretix.global.weixin_pay_fail");
		localBroadcastManager.registerReceiver(receiver, filter);
	}

	@Override
	public void bindListener()
	{
		mTopIndicator.setOnTopIndicatorListener(this);
		titleBar.setOnTitleBarLeftClickListener(new TitleBarLayout.OnTitleBarLeftClickListener() {
			
			@Override
			public void onLeftClickListener(View v) {
				onBackPressed();
				
			}
		});
	}

	@Override
	public void initData()
	{
		mImageFetcher = new ImageFetcher(mContext);
		mImageFetcher.addImageCache(this);
		mTopIndicator.addTabView(this, CONTENT);
		// The adapter's constructor registers itself as mViewPager's page listener, so mViewPager
		// must already be set when this runs.
		OrderFragmentAdapter adapter = new OrderFragmentAdapter(
				getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_order;
	}

	/**
	 * As a state adapter it may destroy off-screen fragments and call getItem again later, so
	 * getItem builds a new fragment on each call instead of caching one.
	 */
	class OrderFragmentAdapter extends FragmentStatePagerAdapter
			implements ViewPager.OnPageChangeListener
	{

		public OrderFragmentAdapter(FragmentManager fm)
		{
			super(fm);
			mViewPager.setOnPageChangeListener(this);
		}

		@Override
		public Fragment getItem(int position)
		{
			// Position 3 is the returns/exchanges tab, which gets a TuiFragment with status "4";
			// every other position gets an OrderFragment.
			if (position == 3) {
				return new TuiFragment(STATUS[position]);
			}
			return new OrderFragment(STATUS[position]);
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return CONTENT[position];
		}

		@Override
		public int getCount()
		{
			return CONTENT.length;
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			mTopIndicator.setTabsDisplay(OrderActivity.this, position);
		}

	}

	@Override
	public void onIndicatorSelected(int index)
	{
		mViewPager.setCurrentItem(index);
	}
	
	private OrderPayDialog mOrderPayDialog;
	public void showPayResult(String payresult) {
		
		// The dialog object is built on the first result and reused for later ones.
		if( mOrderPayDialog==null )
		{
			mOrderPayDialog = new OrderPayDialog(new OrderPayDialog.ButtonClickListener() {
				
				@Override
				public void sucessOkClick() {
					// Confirming success leaves the screen through onBackPressed().
					onBackPressed();
				}

				@Override
				public void sucessCancelClick() {
					
				}

				@Override
				public void failOkClick() {
					
				}
				public void failCancelClick() {
					
				}
			});
		}
		// Any value other than "success" or "fail" shows no dialog.
		if( payresult.equals("success") )
		{
			mOrderPayDialog.showSucessDialog(OrderActivity.this);
		}
		else if( payresult.equals("fail") )
		{
			mOrderPayDialog.showFailDialog(OrderActivity.this);
		}
	}
	
	@Override
	public void handerReceiver(Intent intent)
	{
		String action = intent.getAction();
		if (action.equals("com.fenretix.global.weixin_pay_success"))
		{
			showPayResult("success");
			
		}
		else if(action.equals("com.fenretix.global.weixin_pay_fail"))
		{
			showPayResult("fail");
		}
	}
	protected void onDestroy() 
	{
		// The receiver is unregistered before super.onDestroy(), so no pay broadcast is handled by
		// a destroyed activity.
		localBroadcastManager.unregisterReceiver(receiver);
		super.onDestroy();
	};
}
