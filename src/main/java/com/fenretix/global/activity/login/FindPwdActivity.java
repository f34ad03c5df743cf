/*
 * Screen for resetting a password using a phone number, a verification code and a new password.
 * initViews installs one shared TextWatcher that enables the submit button only while all three
 * fields have text, and onClick routes the two action buttons. The code button validates the
 * number and calls getPhoneCode; the submit button validates all three fields and calls findPwd.
 * Both post a JSON payload through getDataFromServer behind a waiting dialog. A successful reply
 * starts a 60-second countdown: MyTimerTask ticks on the Timer thread and hands each value to
 * timeHandler, which updates the code button on the UI thread and enables it again at zero.
 */
package com.fenretix.global.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenretix.global.R;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.net.http.QBDataModel;
import com.fenretix.global.utils.CheckUtil;
import com.fenretix.global.utils.ShowUtils;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.views.TitleBarLayout;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText name_ed, security_code_ed, pwd_ed;
	private TextView error_message_tv;
	private ImageView pwd_visiable;
	private TextView get_security_code_TV;
	private TextView login_bt;
	private TextView to_login_bt;

	private TextWatcher textWatcher;

	/**
	 * Tracks which mode changPwdVisiable set last. It starts true, so the first toggle switches
	 * the field to hidden password input.
	 */
	private boolean isPwdVisiable = true;

	@Override
	public void initViews(Context context, View view) {
		titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);
		titleBar.setTitle("找回密码");
		titleBar.setLeftAction(TitleBarLayout.LeftAction.BACK);

		name_ed = (EditText) findViewById(R.id.name_ed);
		security_code_ed = (EditText) findViewById(R.id.security_code_ed);
		pwd_ed = (EditText) findViewById(R.id.password_ed);
		get_security_code_TV = (TextView) findViewById(R.id.get_security_code_TV);
		login_bt = (TextView) findViewById(R.id.login_bt);
		error_message_tv = (TextView) findViewById(R.id.error_message_tv);
		pwd_visiable = (ImageView) findViewById(R.id.pwd_visiable);
		to_login_bt = (TextView) findViewById(R.id.to_login_bt);
		
		

		// Starts disabled; the watcher below enables it once every field has text.
		login_bt.setEnabled(false);

		textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Checks raw lengths, so whitespace-only input still enables the button; onClick
				// trims the text and rejects empty values itself.
				if (name_ed.getText().toString().length() > 0
						&& security_code_ed.getText().toString().length() > 0
						&& pwd_ed.getText().toString().length() > 0) {
					login_bt.setEnabled(true);
				} else {
					login_bt.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};

		// One watcher instance is shared by all three fields, so a change in any one of them
		// checks all three again.
		name_ed.addTextChangedListener(textWatcher);
		security_code_ed.addTextChangedListener(textWatcher);
		pwd_ed.addTextChangedListener(textWatcher);
	}

	@Override
	public void bindListener() {
		titleBar
				.setOnTitleBarLeftClickListener(new TitleBarLayout.OnTitleBarLeftClickListener() {
					@Override
					public void onLeftClickListener(View v) {
						onBackPressed();
					}
				});
		get_security_code_TV.setOnClickListener(this);
		login_bt.setOnClickListener(this);
		findViewById(R.id.pwd_visiable_layout).setOnClickListener(this);
		to_login_bt.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.find_pwd;
	}

	public static void skipToFindPwdActivity(Context context) {
		Intent intent = new Intent(context, FindPwdActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_security_code_TV:
			ShowUtils.hideSoftInput(this);
			String tel_no_str = name_ed.getText().toString().trim();
			// Nothing is sent unless CheckUtil.isMobileNO accepts the trimmed number; a rejection
			// only shows a toast.
			if (!CheckUtil.isMobileNO(tel_no_str)) {
				ShowUtils.showToast(mContext, R.string.tel_no_format_err_str);
				return;
			}
			getPhoneCode(tel_no_str);

			break;

		case R.id.pwd_visiable_layout:
			changPwdVisiable();
			break;

		case R.id.login_bt:
			ShowUtils.hideSoftInput(this);
			String tel_no_str2 = name_ed.getText().toString().trim();
			// Validation runs number, then code, then password. The first failure shows its toast
			// and returns without sending a request.
			if (!CheckUtil.isMobileNO(tel_no_str2)) {
				ShowUtils.showToast(mContext, R.string.tel_no_format_err_str);
				return;
			}

			String securityCode = security_code_ed.getText().toString().trim();
			if (TextUtils.isEmpty(securityCode)) {
				ShowUtils.showToast(mContext, "手机验证码不能为空");
				return;
			}

			String pwd = pwd_ed.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				ShowUtils.showToast(mContext, "密码不能为空");
				return;
			}

			findPwd(tel_no_str2, securityCode, pwd);
			break;
			
		case R.id.to_login_bt:
			finish();
			break;
		default:
			break;
		}
	}

	private void changPwdVisiable() {
		if (isPwdVisiable) {
			isPwdVisiable = false;
			// The two modes differ only in the password variation flag, and each branch swaps the
			// eye icon to match.
			pwd_ed.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			pwd_visiable.setImageResource(R.drawable.pwd_disvisiable);
		} else {
			isPwdVisiable = true;
			pwd_ed.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			pwd_visiable.setImageResource(R.drawable.pwd_visiable);
		}

		// 设置光标位置
		Spannable spanText = pwd_ed.getText();
		Selection.setSelection(spanText, spanText.length());

	}

	private void getPhoneCode(String phoneName) {
		showWaitingDialog();
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("member_id", phoneName);

		// The map is turned into JSON, then cleared and reused, so the request carries a single
		// requestData field holding that JSON text.
		JSONObject paramsJO = Utils.mapToJSONObject(params);
		params.clear();
		params.put("requestData", paramsJO.toString());
		getDataFromServer(Request.Method.POST, ServerUrl.URL_GET_PHONE_CODE,
				params, QBDataModel.class,
				new Response.Listener<QBDataModel>() {
					@Override
					public void onResponse(Request<?> request,
							QBDataModel dataitem) {
						// On success the code button is locked and a fresh countdown starts; on
						// failure it stays clickable. The server message is shown either way.
						if (dataitem.isSuccess()) {
							get_security_code_TV.setEnabled(false);
							// A cancelled java.util.Timer refuses new tasks, so the old timer is
							// cancelled and replaced before scheduling. The new task runs with no
							// initial delay and a 1000 ms period.
							timer.cancel();
							timer = new Timer();
							timer.schedule(new MyTimerTask(), 0, 1000);
						}else{
							get_security_code_TV.setEnabled(true);
						}
						ShowUtils.showToast(mContext, dataitem.getMsg());
						hideWaitingDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request,
							VolleyError error) {
						hideWaitingDialog();
						// An errorCode of -14 shows a fixed connect-to-network message. Any other
						// error shows its own message in error_message_tv rather than in a toast.
						if (error.errorCode == -14) {
							error_message_tv.setText("没有网络，请连接网络。");
							error_message_tv.setVisibility(View.VISIBLE);
						} else {
							error_message_tv.setText(error.getMessage());
							error_message_tv.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	private void findPwd(String phoneName, String securityCode, String pwd) {
		showWaitingDialog();
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("member_id", phoneName);
		params.put("code", securityCode);
		// Number, code and new password are wrapped into requestData the same way getPhoneCode
		// wraps the number.
		params.put("pwd", pwd);

		JSONObject paramsJO = Utils.mapToJSONObject(params);
		params.clear();
		params.put("requestData", paramsJO.toString());
		getDataFromServer(Request.Method.POST, ServerUrl.URL_FIND_PWD, params,
				QBDataModel.class,
				new Response.Listener<QBDataModel>() {
					@Override
					public void onResponse(Request<?> request,
							QBDataModel dataitem) {
						if (dataitem.isSuccess()) {
							get_security_code_TV.setEnabled(false);
							timer.cancel();
							timer = new Timer();
							timer.schedule(new MyTimerTask(), 0, 1000);
						}else{
							get_security_code_TV.setEnabled(true);
						}
						SucessActivity.skipToSucessActivityFromFindPwd(mContext);
						hideWaitingDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request,
							VolleyError error) {
						hideWaitingDialog();
						if (error.errorCode == -14) {
							error_message_tv.setText("没有网络，请连接网络。");
							error_message_tv.setVisibility(View.VISIBLE);
						} else {
							error_message_tv.setText(error.getMessage());
							error_message_tv.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * This timer is replaced rather than reused each time a countdown starts. onDestroy cancels
	 * whichever instance is current, so the timer thread stops scheduling ticks once the screen is
	 * destroyed.
	 */
	private Timer timer = new Timer();

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Counts down from count to 0, one value per run. With the default of 60 and a 1000 ms period,
	 * that is 61 messages over about a minute (60, 59, …, 0). Runs after 0 do nothing.
	 */
	class MyTimerTask extends TimerTask {

		int count = 60;

		public MyTimerTask() {
			super();
		}

		public MyTimerTask(int count) {
			super();
			this.count = count;
		}

		@Override
		public void run() {
			if (count >= 0) {
				// run executes on the Timer's own thread, so the value is passed as a message
				// instead of touching views here.
				Message message = new Message();
				message.what = COUNT_SECOND;
				message.arg1 = count;
				timeHandler.sendMessage(message);

				count--;
			}
		}
	}

	private final int COUNT_SECOND = 1000;
	/**
	 * This handler is created in a field initializer, so it binds to the looper of the main thread
	 * that constructs the activity, where the views may be updated.
	 */
	Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == COUNT_SECOND) {
				// Each tick shows the remaining seconds through the get_again_str format string.
				get_security_code_TV.setText(getString(R.string.get_again_str,
						msg.arg1));
				// At 0 the timer is cancelled, the original label is restored and the button is
				// enabled for another request.
				if (msg.arg1 == 0) {
					timer.cancel();
					get_security_code_TV
							.setText(getString(R.string.get_security_code_str));
					get_security_code_TV.setEnabled(true);
				}
			}
		}
	};

}
