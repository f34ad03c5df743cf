/*
 * Runs the bottom tab bar of the main screen, swapping the home, category and cart fragments in
 * and out of one container and keeping a cart-count badge current. Tab taps go through onClick,
 * which moves the selected state and calls switchContent, and switchContent takes an instance from
 * a soft-reference cache or builds a new one. The badge is set by the static setGouwucheCount,
 * which is fed both by the cart broadcast receiver and by the DataService callback that onResume
 * triggers. The "wode" tab opens the host activity's sliding menu instead of switching content.
 */
package com.fenretix.global.activity.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseFragment;
import com.fenretix.global.activity.classify.ClassifyFragment;
import com.fenretix.global.activity.shoppingcart.ShoppingCartFragment;
import com.fenretix.global.activity.shouye.ShouyeFragment;
import com.fenretix.global.bean.Product;
import com.fenretix.global.broadcast.ShoppingCarNumChangeReceiver;
import com.fenretix.global.database.DataService;
import com.fenretix.global.utils.LogX;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainFragment extends BaseFragment implements View.OnClickListener,DataService.CartNumCallback {

	private ShouyeFragment shouYeFragment;
	private ClassifyFragment classifyFragment;
	private ShoppingCartFragment shoppingCartFragment;

	/**
	 * Keyed by simple class name. Soft references let the garbage collector drop tabs that are off
	 * screen, after which getFragment builds a fresh instance.
	 */
	private Map<String, SoftReference<Fragment>> fragmentCache = new HashMap<String, SoftReference<Fragment>>();

	private TextView bottom_shouye_tv;
	private TextView bottom_gouwuche_tv;
	private TextView bottom_wode_tv;
	private TextView bottom_class_tv;
	/**
	 * Static so that the static setGouwucheCount can reach them. They point at the views of the
	 * most recently initialized instance.
	 */
	public static TextView gouwuche_tv;
	public static View gouwucheView;

	/**
	 * Must be set through the setter before the "wode" tab is tapped, because onClick uses it
	 * without a null check.
	 */
	private MainFragmentActivity mainFragmentActivity = null;

	ZhaiGlobalApplication zhaiGlobalApplication = null;

	private ShoppingCarNumChangeReceiver receiver = null;
	
	private DataService mDataService;

	public void setMainFragmentActivity(MainFragmentActivity mainFragmentActivity) {
		this.mainFragmentActivity = mainFragmentActivity;
	}

	@Override
	public void initViews(Context context, View root) {

		zhaiGlobalApplication = ZhaiGlobalApplication.getInstance();
		mDataService = new DataService(getActivity());
		bottom_shouye_tv = (TextView) root.findViewById(R.id.bottom_shouye_tv);
		bottom_gouwuche_tv = (TextView) root.findViewById(R.id.bottom_gouwuche_tv);
		bottom_wode_tv = (TextView) root.findViewById(R.id.bottom_wode_tv);
		bottom_class_tv = (TextView) root.findViewById(R.id.bottom_class_tv);

		// 首页
		shouYeFragment = new ShouyeFragment();
		
		// 分类
		classifyFragment = new ClassifyFragment();
		
		 // 购物车
		shoppingCartFragment = new ShoppingCartFragment();
		 
		// Shows the home tab first. This instance is never put into fragmentCache, so the first
		// tap on the home tab replaces it with a new ShouyeFragment.
		getFragmentManager().beginTransaction().add(R.id.realtabcontent, shouYeFragment).commit();

		mRoot.findViewById(R.id.bottom_shouye_layout).setSelected(true);

		gouwucheView = root.findViewById(R.id.bottom_gouwuche_layout);
		gouwuche_tv = (TextView) root.findViewById(R.id.bottom_gouwuche_count_tv);

		receiver = new ShoppingCarNumChangeReceiver(
				new ShoppingCarNumChangeReceiver.NumChangedResponseObserver() {
					@Override
					public void numChanged(int num) {
						setGouwucheCount(num);
						LogX.getInstance().e("test", "shouyeFragment收到receive---" + num);
					}
				});

		// Cart-count broadcasts update the badge while this receiver is registered on the
		// fragment's context, until onDestroy.
		mContext.registerReceiver(receiver, receiver.initIntentFilter());
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in initViews, so broadcasts stop reaching this fragment once
		// it is destroyed.
		mContext.unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void bindListener() {
		mRoot.findViewById(R.id.bottom_shouye_layout).setOnClickListener(this);
		mRoot.findViewById(R.id.bottom_gouwuche_layout).setOnClickListener(this);
		mRoot.findViewById(R.id.bottom_wode_layout).setOnClickListener(this);
		mRoot.findViewById(R.id.bottom_class_layout).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.main_fragment_layout;
	}

	/**
	 * Returns the cached fragment if its soft reference still holds it; otherwise it creates one
	 * by reflection, which needs a public no-argument constructor. If creation throws, the stack
	 * trace is printed, a reference to null is cached, and null is returned.
	 */
	private Fragment getFragment(Class<? extends Fragment> clz) {
		SoftReference<Fragment> softReference = fragmentCache.get(clz.getSimpleName());
		Fragment newFragment = null;
		if (softReference != null) {
			newFragment = softReference.get();
		}
		if (newFragment == null) {
			try {
				newFragment = clz.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			fragmentCache.put(clz.getSimpleName(), new SoftReference<Fragment>(newFragment));
		}
		return newFragment;
	}

	public void switchContent(Class<? extends Fragment> clz) {
		Fragment newFragment = getFragment(clz);
		// A null fragment leaves the current tab on screen. Otherwise replace removes whatever
		// occupies realtabcontent before adding the new one.
		if (newFragment != null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.realtabcontent, newFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_shouye_layout:
			// Clearing all four labels first leaves only the tapped tab highlighted.
			clearSelectd();
			bottom_shouye_tv.setSelected(true);
			switchContent(ShouyeFragment.class);
			break;
		case R.id.bottom_class_layout:
			clearSelectd();
			bottom_class_tv.setSelected(true);
			switchContent(ClassifyFragment.class);
			break;
		case R.id.bottom_gouwuche_layout:
			clearSelectd();
			bottom_gouwuche_tv.setSelected(true);
			switchContent(ShoppingCartFragment.class);
			break;
		case R.id.bottom_wode_layout:
			// This branch changes neither the content nor the selected label; it only opens or
			// closes the sliding menu.
			mainFragmentActivity.getSlidingMenu().toggle();
			break;
		}
	}

	private void clearSelectd() {
		bottom_shouye_tv.setSelected(false);
		bottom_gouwuche_tv.setSelected(false);
		bottom_wode_tv.setSelected(false);
		bottom_class_tv.setSelected(false);
	}

	/**
	 * Works on the views set in initViews, which must have run first. A count of 3 shows the badge
	 * with "3", while 0 or any negative count hides the badge's parent container.
	 */
	public static void setGouwucheCount(int count) {
		if (count <= 0) {
			((View) gouwuche_tv.getParent()).setVisibility(View.GONE);
		}else{
			((View) gouwuche_tv.getParent()).setVisibility(View.VISIBLE);
			gouwuche_tv.setText(String.valueOf(count));
		}
	}

	@Override
	public void getCartNum(int num, ArrayList<Product> list) {
		// The count is stored in the application object as well, so other screens can read it
		// without another query.
		ZhaiGlobalApplication.getInstance().setmCartNum(num);
		setGouwucheCount(num);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Queries the cart total each time the fragment resumes; the result comes back through
		// getCartNum.
		mDataService.getCartSum(this);
		hideWaitingDialog();
	}
}
