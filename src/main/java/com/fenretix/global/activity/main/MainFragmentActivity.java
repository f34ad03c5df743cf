/*
 * Home screen: a sliding menu holding a person-info fragment and a main fragment with tabs.
 * initViews builds the shared image fetcher before adding the fragments. initData starts the
 * background service when no one is logged in but a user is saved. skipToMainFragmentActivity
 * brings an existing instance to the front, and onNewIntent then switches to the first tab by
 * clicking its view.
 */
package com.fenretix.global.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.bitmapfun.ImageFetcher;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseFragmentActivity;
import com.fenretix.global.activity.ZhaiGlobalService;
import com.fenretix.global.activity.person.PersonInfoFragment;
import com.fenretix.global.utils.shareprefence.UserShareedpreference;
import com.fenretix.global.views.SlidingMenu;

/**
 * 启动界面：内容是MainFragment（底部标签），侧边菜单是PersonInfoFragment。
 */
public class MainFragmentActivity extends BaseFragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	public void initViews(Context context, View parentView) {
		// 各Fragment的initData要用图片加载器，须先建好
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		slidingMenu = (SlidingMenu) findViewById(R.id.id_menu);
		MainFragment mainFragment = new MainFragment();
		mainFragment.setMainFragmentActivity(this);
		// Both fragments are added in one transaction, each into its own container.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_contain1, new PersonInfoFragment())
				.add(R.id.fragment_contain2, mainFragment).commit();
	}

	@Override
	public void bindListener() {
	}

	@Override
	public void initData() {
		// 有保存的账号时自动登录
		if (!ZhaiGlobalApplication.isLogin && UserShareedpreference.getUser(this) != null) {
			Intent intent = new Intent(this, ZhaiGlobalService.class);
			intent.setAction(String.valueOf(65538));
			startService(intent);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.main_activity;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 回到首页标签
		findViewById(R.id.bottom_shouye_layout).performClick();
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/**
	 * 回到首页：关闭其上的界面，复用已有的本界面。
	 */
	public static void skipToMainFragmentActivity(Context context) {
		Intent intent = new Intent(context, MainFragmentActivity.class);
		// CLEAR_TOP closes screens above an existing instance, and SINGLE_TOP makes that instance
		// receive onNewIntent instead of being recreated.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an activity needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
