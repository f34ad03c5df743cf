/*
 * Side-menu fragment that shows the current store, the user's id and points, and sends menu taps
 * to other screens or to PersonDialogs. initViews fills placeholder labels, catches up on a login
 * already in place, and registers the fragment as observer on the login and store-change
 * receivers; onDestroy removes them again. It also asks ZhaiGlobalService for store data.
 * onLoginSuccess and storeChanged rewrite the labels, and onLoginSuccess chains a points request.
 * Most actions toggle the sliding menu of the host cast to MainFragmentActivity, so the fragment
 * must live inside that activity.
 */
package com.fenretix.global.activity.person;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseFragment;
import com.fenretix.global.activity.ZhaiGlobalService;
import com.fenretix.global.activity.address.AddressListActivity;
import com.fenretix.global.activity.login.LoginActivity;
import com.fenretix.global.activity.login.LoginResponseReceiver;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.activity.order.OrderActivity;
import com.fenretix.global.broadcast.StoreChangeReceiver;
import com.fenretix.global.model.StoreItem;
import com.fenretix.global.model.UserItem;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.utils.MapUtil;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.utils.shareprefence.UserShareedpreference;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 个人信息侧边菜单
 */
public class PersonInfoFragment extends BaseFragment implements View.OnClickListener,
		LoginResponseReceiver.LoginResponseObserver, StoreChangeReceiver.StoreChangedResponseObserver {
	private TextView login_btn, name_tv, add_tv, userid_tv, userpoint_tv;
	private LoginResponseReceiver receiver;
	private StoreChangeReceiver storeChangeReceiver;
	ZhaiGlobalApplication zhaiGlobalApplication = null;
	/**
	 * Created with the fragment, but its callbacks run only after a dialog is shown from onClick.
	 * By then initViews has set zhaiGlobalApplication and the labels that logoutConfirmClick
	 * writes.
	 */
	PersonDialogs dialog = new PersonDialogs(
			new PersonDialogs.PersonDialogButtonClickListener() {

				@Override
				public void cantactCancelClick() {
					MainFragmentActivity activity = ((MainFragmentActivity) getActivity());
					activity.getSlidingMenu().toggle();
				}

				@Override
				public void cantactConfirmClick() {
					// ACTION_CALL places the call directly instead of opening the dialer, which on
					// Android needs the CALL_PHONE permission.
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + getString(R.string.tel_str)));
					startActivity(callIntent);
					MainFragmentActivity activity = ((MainFragmentActivity) getActivity());
					activity.getSlidingMenu().toggle();

				}

				@Override
				public void logoutCancelClick() {
					MainFragmentActivity activity = ((MainFragmentActivity) getActivity());
					activity.getSlidingMenu().toggle();
				}

				@Override
				public void logoutConfirmClick() {
					// Clears the in-memory user and login flag, and blanks only the password in
					// the saved user so the rest of the stored record stays. The labels then go
					// back to the same defaults initViews sets.
					zhaiGlobalApplication.setUserItem(null);
					ZhaiGlobalApplication.isLogin = false;
					UserItem userItem = UserShareedpreference
							.getUser(PersonInfoFragment.this.mContext);
					userItem.setPassword("");
					UserShareedpreference.saveUser(
							PersonInfoFragment.this.mContext, userItem);
                    login_btn.setText("登录");
                    userid_tv.setText("手机号");
                    userpoint_tv.setText("积分：0");
					MainFragmentActivity activity = ((MainFragmentActivity) getActivity());
					activity.getSlidingMenu().toggle();
				}

				// This fragment never shows the wrong-password dialog, so nothing happens here.
				@Override
				public void errorPWConfirmClick() {

				}

			});

	@Override
	public void initViews(Context context, View root) {
		zhaiGlobalApplication = ZhaiGlobalApplication.getInstance();
		zhaiGlobalApplication.getMapUtil();
		MapUtil.getCurrentCity();
		root.findViewById(R.id.item1).setOnClickListener(this);
		root.findViewById(R.id.item2).setOnClickListener(this);
		root.findViewById(R.id.item3).setOnClickListener(this);
		root.findViewById(R.id.item4).setOnClickListener(this);
		root.findViewById(R.id.item5).setOnClickListener(this);
		login_btn = (TextView) root.findViewById(R.id.login_btn);
		name_tv = (TextView) root.findViewById(R.id.name_tv);
		add_tv = (TextView) root.findViewById(R.id.add_tv);
		// The placeholder store text stays until storeChanged supplies the real store.
		name_tv.setText("样板街便利店");
		add_tv.setText("样板市样板区样板路1号");
		userid_tv = (TextView) root.findViewById(R.id.userid_tv);
		userpoint_tv = (TextView) root.findViewById(R.id.userpoint_tv);
		userid_tv.setText("手机号");
		userpoint_tv.setText("积分：0");
		// Must come after the labels are looked up, because onLoginSuccess writes to them; it
		// covers a login already in place when the menu is built.
		if (ZhaiGlobalApplication.isLogin) onLoginSuccess();
		receiver = new LoginResponseReceiver(this);
		getActivity()
				.registerReceiver(receiver, receiver.initIntentFilter());
		storeChangeReceiver = new StoreChangeReceiver(this);
		getActivity().registerReceiver(storeChangeReceiver,
				storeChangeReceiver.initIntentFilter());

		getStoreInfo();
	}

	@Override
	public void onDestroy() {
		// The null checks cover the case where initViews never ran.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		if (storeChangeReceiver != null) {
			getActivity().unregisterReceiver(storeChangeReceiver);
		}
		super.onDestroy();
	}

	@Override
	public int getLayoutId() {
		return R.layout.person_info;
	}

	@Override
	public void bindListener() {
		login_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item1: {
			MainFragmentActivity activity = ((MainFragmentActivity) getActivity());
			activity.getSlidingMenu().toggle();
		}
			break;
		case R.id.item2: {
			// Items 2, 3 and 5 open their screen and close the menu only when Utils.isLogin
			// returns false; otherwise the tap does nothing.
			if (!Utils.isLogin(getActivity())) {
				Intent orderIntent = new Intent(mContext, OrderActivity.class);
				startActivity(orderIntent);
				MainFragmentActivity activity = ((MainFragmentActivity) getActivity());
				activity.getSlidingMenu().toggle();
			}
		}
			break;
		case R.id.item3: {
			if (!Utils.isLogin(getActivity())) {
				Intent addressIntent = new Intent(mContext,
						AddressListActivity.class);
				addressIntent.putExtra("wherefrom", "Person");
				startActivity(addressIntent);
				MainFragmentActivity activity = ((MainFragmentActivity) getActivity());
				activity.getSlidingMenu().toggle();
			}
		}
			break;
		// Unlike the other items, the menu is not toggled here; the contact dialog's buttons do
		// that.
		case R.id.item4:
			dialog.showContactDialog(mContext);
			break;
		case R.id.item5: {
			if (!Utils.isLogin(getActivity())) {
				Intent helpIntent = new Intent(mContext, HelpActivity.class);
				startActivity(helpIntent);
				MainFragmentActivity activity = ((MainFragmentActivity) getActivity());
				activity.getSlidingMenu().toggle();
			}
		}
			break;
		case R.id.login_btn:
			// The same button acts as logout or login depending on the global isLogin flag,
			// matching the text set in onLoginSuccess and logoutConfirmClick.
			if (ZhaiGlobalApplication.isLogin)
				dialog.showLogoutDialog(mContext);
			else {
				LoginActivity.skipToLoginActivity(mContext);
				MainFragmentActivity activity = ((MainFragmentActivity) getActivity());
				activity.getSlidingMenu().toggle();
			}
			break;
		}
	}

	@Override
	public void onLoginSuccess() {
		login_btn.setText("退出登录");
		// Needs the application to hold the user item already; getUserPoint reads the same member
		// id.
		userid_tv.setText(zhaiGlobalApplication.getUserItem().getMember_id());
		//获取用户积分
		getUserPoint();
	}

	@Override
	public void onLoginFail() {

	}

	@Override
	public void storeChanged(StoreItem storeItem) {
		name_tv.setText(storeItem.getStore_name());
		add_tv.setText(storeItem.getStore_address());
		zhaiGlobalApplication.setStore_code(storeItem.getStore_code());
	}

	/**
	 * 向服务器获取当前位置中门店信息
	 */
	private void getStoreInfo() {
		Intent intent = new Intent(ZhaiGlobalApplication.getInstance(),
				ZhaiGlobalService.class);
		// The action is 65537 as decimal text. This method does not touch the store labels, which
		// change only in storeChanged.
		intent.setAction(String.valueOf(65537));
		ZhaiGlobalApplication.getInstance().startService(intent);
	}

	/**
	 * 向服务器获取该用户积分
	 */
	private void getUserPoint() {
		// Same wrapping as the feedback request: the member id goes into a JSON object, which is
		// sent as the single requestData entry.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("member_id", zhaiGlobalApplication.getUserItem().getMember_id());
		JSONObject paramsJO = Utils
				.mapToJSONObject(params);
		params.clear();
		params.put("requestData", paramsJO.toString());
		getDataFromServer(Request.Method.POST, ServerUrl.URL_GETPOINTS, params,
				UserItem.class, new Response.Listener<UserItem>() {

					@Override
					public void onResponse(Request<?> request, UserItem response) {
						// A null response leaves the points label as it was, e.g. still "积分：0"
						// from initViews.
						if (response!=null) {
							userpoint_tv.setText("积分："+ response.getMemberPoints());
						}
					}
				}, mErrorListener);
	}
}
