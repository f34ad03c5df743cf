/*
 * Runs a two-step phone registration screen. Step 1 takes a phone number and an SMS code, with a
 * button that requests the code and then counts down 60 seconds. Verifying the code switches to
 * step 2, where the password is entered twice. Setting the password saves the user, starts a login
 * with no observer, and opens the success screen. The step field decides which layout is shown,
 * what login_bt submits and what Back does. Every request posts its fields as a JSON string under
 * requestData.
 */
package com.fenretix.global.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenretix.global.R;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.model.UserItem;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.net.http.QBDataModel;
import com.fenretix.global.net.http.QBStringDataModel;
import com.fenretix.global.utils.CheckUtil;
import com.fenretix.global.utils.ShowUtils;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.utils.shareprefence.UserShareedpreference;
import com.fenretix.global.views.TitleBarLayout;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 用户注册页
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Only one of these is visible at a time, and initLayout switches them according to step.
	 */
	private View step1_layout;
	private View step2_layout;

	private EditText name_ed;
	private EditText pwd_ed1;
	private EditText pwd_ed2;
	
	private EditText security_code_ed;


	/**
	 * 用户获取短信验证码按钮
	 */
	private TextView get_security_code_TV;
	private TextView login_bt;
	
	/**
	 * Holds 1 for phone verification and 2 for setting the password.
	 */
	private int step = 1;
	
	/**
	 * error_message_tv1 shows step-1 request errors, and error_message_tv2 shows step-2 errors.
	 */
	private TextView error_message_tv1;
	private TextView error_message_tv2;
	
	private TextView to_login_bt;
	

	@Override
	public void initViews(Context mContext, View convertView) {
		titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);

		titleBar.setTitle("手机验证");
		titleBar.setLeftAction(TitleBarLayout.LeftAction.BACK);
		step1_layout = findViewById(R.id.step1_layout);
		step2_layout = findViewById(R.id.step2_layout);
		

		name_ed = (EditText) findViewById(R.id.name_ed);
		pwd_ed1 = (EditText) findViewById(R.id.pwd_et1);
		pwd_ed2 = (EditText) findViewById(R.id.pwd_et2);
		
		
		security_code_ed = (EditText) findViewById(R.id.security_code_ed);
		get_security_code_TV = (TextView) findViewById(R.id.get_security_code_TV);
		login_bt = (TextView) findViewById(R.id.login_bt);
		error_message_tv1 = (TextView)findViewById(R.id.error_message_tv1);
		error_message_tv2 = (TextView)findViewById(R.id.error_message_tv2);
		to_login_bt = (TextView)findViewById(R.id.to_login_bt);
		
		// Starts disabled and is enabled by the text watchers once the required fields have
		// content.
		login_bt.setEnabled(false);
		name_ed.addTextChangedListener(mTextWatcher);
		security_code_ed.addTextChangedListener(mTextWatcher);

	}

	/**
	 * Enables the button only when both phone and code are non-blank after trimming; for example,
	 * a code of "  " leaves it disabled.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (name_ed.getText().toString().trim().length() > 0 && security_code_ed.getText().toString().trim().length() > 0) {
				login_bt.setEnabled(true);
			} else {
				login_bt.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void bindListener() {
		titleBar.setOnTitleBarLeftClickListener(new TitleBarLayout.OnTitleBarLeftClickListener() {
			@Override
			public void onLeftClickListener(View view) {
				onBackPressed();
			}
		});
		get_security_code_TV.setOnClickListener(this);
		// These watchers run alongside mTextWatcher on the same fields, so each edit also hides
		// the step-1 error.
		security_code_ed.addTextChangedListener(new SecuryTextWatch());
		name_ed.addTextChangedListener(new SecuryTextWatch());
		pwd_ed1.addTextChangedListener(new PwdTextWatch());
		pwd_ed2.addTextChangedListener(new PwdTextWatch());

		login_bt.setOnClickListener(this);
		to_login_bt.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.register;
	}

	public static void skipToRegisterActivity(Context context) {
		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		ShowUtils.hideSoftInput(this);
		switch (v.getId()) {

			case R.id.get_security_code_TV:
				ShowUtils.hideSoftInput(this);
				String tel_no_str1 = name_ed.getText().toString().trim();
				// A number that fails the mobile-number check only shows a toast, and no request
				// is sent.
				if (CheckUtil.isMobileNO(tel_no_str1)) {
					getPhoneCode(tel_no_str1);
				} else {
					ShowUtils.showToast(mContext, R.string.tel_no_format_err_str);
					break;
				}
				break;

			case R.id.login_bt:
				String tel_no_str = name_ed.getText().toString().trim();
				String securityCode = security_code_ed.getText().toString().trim();
				// Step 1 needs a valid phone number and a non-empty code before calling register.
				// Step 2 needs both passwords non-empty and equal after trimming, so "abc" and
				// "abc " are accepted as matching.
				if (step == 1) {
					if (CheckUtil.isMobileNO(tel_no_str)) {

						if (TextUtils.isEmpty(securityCode)) {
							ShowUtils.showToast(mContext, "手机验证码不能为空");
							break;
						}

					} else {
						ShowUtils.showToast(mContext, R.string.tel_no_format_err_str);
						break;
					}

					register(tel_no_str, securityCode);
					
				} else {
					String pwd1 = pwd_ed1.getText().toString().trim();
					String pwd2 = pwd_ed2.getText().toString().trim();
					if (TextUtils.isEmpty(pwd1)) {
						ShowUtils.showToast(mContext, "密码不能为空");
						break;
					}
					if (TextUtils.isEmpty(pwd2)) {
						ShowUtils.showToast(mContext, "确认密码不能为空");
						break;
					}
					if (!pwd1.equals(pwd2)) {
						ShowUtils.showToast(mContext, "密码不一致");
						break;
					}
					// The phone number still comes from name_ed, which keeps its step-1 value
					// while that layout is hidden.
					register_set_pwd(tel_no_str, pwd1);
				}
				break;

			case R.id.to_login_bt:
				finish();
				break;


		}

	}
	
	@Override
	public void onBackPressed() {
		// In step 2, Back returns to step 1 instead of leaving the screen. The fields keep their
		// contents.
		if (step == 2) {
			step = 1;
			initLayout();
		} else {
			super.onBackPressed();
		}
	}
	
	private void initLayout() {
		if ( step == 1) {
			step1_layout.setVisibility(View.VISIBLE);
			step2_layout.setVisibility(View.GONE);
			titleBar.setTitle("手机验证");
		} else {
			step1_layout.setVisibility(View.GONE);
			step2_layout.setVisibility(View.VISIBLE);
			// The button stays disabled until a password field changes while both are non-empty,
			// even if they already hold text from an earlier visit.
			login_bt.setEnabled(false);
			titleBar.setTitle("设置密码");
		}
	
	}
	
	
	
	private void getPhoneCode(String phoneName) {
		showWaitingDialog();
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("member_id", phoneName);
		JSONObject paramsJO = Utils.mapToJSONObject(params);
		params.clear();
		params.put("requestData", paramsJO.toString());
		getDataFromServer(Request.Method.POST, ServerUrl.URL_GET_PHONE_CODE, params, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
			@Override
			public void onResponse(Request<?> request, QBStringDataModel object) {
				// A new Timer replaces the cancelled one, because a cancelled java.util.Timer
				// cannot schedule tasks again.
				if (object.isSuccess()) {
					get_security_code_TV.setEnabled(false);
					timer.cancel();
					timer = new Timer();
					timer.schedule(new MyTimerTask(), 0, COUNT_SECOND);
				} else  {
					get_security_code_TV.setEnabled(true);
				}
				// The server's message is shown whether or not the request succeeded.
				ShowUtils.showToast(mContext, object.getMsg());
				hideWaitingDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(Request<?> request, VolleyError error) {
				hideWaitingDialog();
				// Error code -14 gets a fixed prompt to connect to the network. Other errors show
				// their own message.
				if (error.errorCode == -14) {
					error_message_tv1.setText("没有网络，请连接网络。");
					error_message_tv1.setVisibility(View.VISIBLE);
				} else {
					error_message_tv1.setText(error.getMessage());
					error_message_tv1.setVisibility(View.VISIBLE);
				}
			}
		});

	}


	private Timer timer = new Timer();
	/**
	 * Serves as both the timer period in milliseconds and the message what that the handler
	 * matches.
	 */
	private final int COUNT_SECOND = 1000;

	/**
	 * The handler is created with the activity, so it runs on the activity's thread. That lets the
	 * timer thread update views through it.
	 */
	Handler timeHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
				case COUNT_SECOND:
					get_security_code_TV.setText(getString(R.string.get_again_str, msg.arg1));
					// When the count reaches zero, the timer stops and the button gets back its
					// original text and clickable state.
					if (msg.arg1 == 0) {
						timer.cancel();
						get_security_code_TV.setText(R.string.get_security_code_str);
						get_security_code_TV.setEnabled(true);
					}
					break;
			}
		}
	};

	/**
	 * run sends the current count and then decrements it. With the 1000 ms period, messages carry
	 * 60, 59, ... 0, which is 61 messages, the last about 60 seconds after the start. Once count
	 * is -1, run sends nothing more.
	 */
	class MyTimerTask extends java.util.TimerTask {
		int count = 60;

		public MyTimerTask() {
		}

		public MyTimerTask(int second) {
			count = second;
		}

		public void run() {
			if (count >= 0) {
				Message message = new Message();
				message.what = COUNT_SECOND;
				message.arg1 = count;
				timeHandler.sendMessage(message);
				--count;
			}
		}
	}
	
	
	/**
	 * Verifies the SMS code. Any response that reaches the success listener moves the screen to
	 * step 2, while errors keep it on step 1.
	 */
	private void register(String phoneName, String securityCode) {
		
		showWaitingDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("member_id", phoneName);
		params.put("code", securityCode);
		JSONObject paramsJO = Utils.mapToJSONObject(params);
		params.clear();
		params.put("requestData", paramsJO.toString());

		getDataFromServer(Request.Method.POST, ServerUrl.URL_REGISTER, params, QBDataModel.class, new Response.Listener<QBDataModel>() {

			@Override
			public void onResponse(Request<?> request, QBDataModel object) {
					step = 2;
					initLayout();

				hideWaitingDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(Request<?> request, VolleyError error) {
				hideWaitingDialog();
				if (error.errorCode == -14) {
					error_message_tv1.setText("没有网络，请连接网络。");
					error_message_tv1.setVisibility(View.VISIBLE);
				} else {
					error_message_tv1.setText(error.getMessage());
					error_message_tv1.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * pwd and confirm_pwd carry the same value, since onClick has already required the two entries
	 * to match.
	 */
	private void register_set_pwd(final String phoneName, final String pwd) {

		showWaitingDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("member_id", phoneName);
		params.put("pwd", pwd);
		params.put("confirm_pwd", pwd);
		params.put("source", "999");
		JSONObject paramsJO = Utils.mapToJSONObject(params);
		params.clear();
		params.put("requestData", paramsJO.toString());

		getDataFromServer(Request.Method.POST, ServerUrl.URL_REGISTER_SET_PWD, params, QBDataModel.class, new Response.Listener<QBDataModel>() {

			@Override
			public void onResponse(Request<?> request, QBDataModel object) {

				UserItem userItem =new UserItem();
				userItem.setName(phoneName);
				userItem.setPassword(pwd);
				// The user is saved before logging in. The login gets a null observer, so its
				// outcome reaches the app only through LoginManager's saving and broadcast. The
				// success screen opens without waiting for that outcome.
				UserShareedpreference.saveUser(mContext, userItem);
				LoginManager.getInstance().loginServer(userItem, null);
				SucessActivity.skipToSucessActivityFromRegister(mContext);
				hideWaitingDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(Request<?> request, VolleyError error) {
				hideWaitingDialog();
				if (error.errorCode == -14) {
					error_message_tv2.setText("没有网络，请连接网络。");
					error_message_tv2.setVisibility(View.VISIBLE);
				} else {
					error_message_tv2.setText(error.getMessage());
					error_message_tv2.setVisibility(View.VISIBLE);
				}
			}
		});

	}
	
	
	class SecuryTextWatch implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			error_message_tv1.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Hides the step-2 error and enables the button when both password fields are non-empty. The
	 * check uses untrimmed length, so spaces alone enable the button, although onClick trims
	 * before validating.
	 */
	class PwdTextWatch implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			error_message_tv2.setVisibility(View.INVISIBLE);
			if (pwd_ed1.getText().toString().length() > 0 && pwd_ed2.getText().toString().length() > 0) {
				login_bt.setEnabled(true);
			} else {
				login_bt.setEnabled(false);
			}
		}
	}

}
