/*
 * Lets a signed-in user pick one of six feedback types, write a message and an optional contact,
 * and post them to the server. initViews puts the six type views into mTypeList and marks the
 * first one as selected. onClick moves that highlight and keeps miCurrentType in step with it.
 * submitFeedback checks the fields, wraps them in one JSON string and sends them; the screen
 * closes only when the reply code is 1. Both the title bar's right action and the submit button
 * call submitFeedback.
 */
package com.fenretix.global.activity.person;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.bean.AddressRequest;
import com.fenretix.global.bean.HelpRequest;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.utils.ShowUtils;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.views.TitleBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

	protected TitleBarLayout titleBar;

	private Button btnSubmit;
	private TextView tvType1, tvType2, tvType3, tvType4, tvType5, tvType6;
	// 1-based index of the selected feedback type in mTypeList
	private int miCurrentType = 1;
	private EditText etFeedback, etContact;

	/**
	 * Order matters: position i holds the view for type i+1, so onClick finds the current
	 * highlight at miCurrentType - 1.
	 */
	private ArrayList<TextView> mTypeList = new ArrayList<TextView>();

	@Override
	public void initViews(Context context, View root) {
		titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);
		titleBar.setTitle("帮助与反馈");
		titleBar.setLeftText("返回");

		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		tvType1 = (TextView) findViewById(R.id.tvType1);
		tvType2 = (TextView) findViewById(R.id.tvType2);
		tvType3 = (TextView) findViewById(R.id.tvType3);
		tvType4 = (TextView) findViewById(R.id.tvType4);
		tvType5 = (TextView) findViewById(R.id.tvType5);
		tvType6 = (TextView) findViewById(R.id.tvType6);

		tvType1.setOnClickListener(this);
		tvType2.setOnClickListener(this);
		tvType3.setOnClickListener(this);
		tvType4.setOnClickListener(this);
		tvType5.setOnClickListener(this);
		tvType6.setOnClickListener(this);

		mTypeList.add(tvType1);
		mTypeList.add(tvType2);
		mTypeList.add(tvType3);
		mTypeList.add(tvType4);
		mTypeList.add(tvType5);
		mTypeList.add(tvType6);

		// Styles type 1 as selected to agree with the starting value miCurrentType = 1; if these
		// disagree, the first click resets the wrong view.
		tvType1.setBackgroundDrawable(getResources().getDrawable(R.drawable.help_type_select));
		tvType1.setTextColor(getResources().getColor(R.color.white));

		etFeedback = (EditText) findViewById(R.id.etFeedback);
		etContact = (EditText) findViewById(R.id.etContact);
	}

	@Override
	public void bindListener() {
		titleBar.setOnTitleBarLeftClickListener(new TitleBarLayout.OnTitleBarLeftClickListener() {
			@Override
			public void onLeftClickListener(View v) {
				onBackPressed();
			}
		});

		titleBar.setOnTitleBarRightClickListener(new TitleBarLayout.OnTitleBarRightClickListener() {
			@Override
			public void onRightClickListener(View v) {
				submitFeedback();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitFeedback();
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.help;
	}

	@Override
	public void onClick(View v) {

		// Clears the old highlight before the switch sets the new one, so exactly one type looks
		// selected. Clicking the type that is already selected clears it and then restores it.
		// Only the six type views use this listener, so one case always runs.
		TextView oldTv = mTypeList.get(miCurrentType - 1);
		oldTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.help_type_unselect));
		oldTv.setTextColor(getResources().getColor(R.color.help_type_unselect_text));

		switch (v.getId()) {
			case R.id.tvType1: {
				tvType1.setBackgroundDrawable(getResources().getDrawable(R.drawable.help_type_select));
				tvType1.setTextColor(getResources().getColor(R.color.white));
				miCurrentType = 1;
				break;
			}
			case R.id.tvType2: {
				tvType2.setBackgroundDrawable(getResources().getDrawable(R.drawable.help_type_select));
				tvType2.setTextColor(getResources().getColor(R.color.white));
				miCurrentType = 2;
				break;
			}
			case R.id.tvType3: {
				tvType3.setBackgroundDrawable(getResources().getDrawable(R.drawable.help_type_select));
				tvType3.setTextColor(getResources().getColor(R.color.white));
				miCurrentType = 3;
				break;
			}
			case R.id.tvType4: {
				tvType4.setBackgroundDrawable(getResources().getDrawable(R.drawable.help_type_select));
				tvType4.setTextColor(getResources().getColor(R.color.white));
				miCurrentType = 4;
				break;
			}
			case R.id.tvType5: {
				tvType5.setBackgroundDrawable(getResources().getDrawable(R.drawable.help_type_select));
				tvType5.setTextColor(getResources().getColor(R.color.white));
				miCurrentType = 5;
				break;
			}
			case R.id.tvType6: {
				tvType6.setBackgroundDrawable(getResources().getDrawable(R.drawable.help_type_select));
				tvType6.setTextColor(getResources().getColor(R.color.white));
				miCurrentType = 6;
				break;
			}
			default:
				break;
		}
	}

	protected void submitFeedback() {

		// Both fields are trimmed, so a message of only spaces counts as empty and is rejected.
		String strMessage = etFeedback.getText().toString().trim();
		String strContact = etContact.getText().toString().trim();
		if (TextUtils.isEmpty(strMessage)) {
			ShowUtils.showToast("请填写您的建议");
		} else if (!isMobileNONew(strContact) && !checkEmail(strContact)) {
			ShowUtils.showToast("您输入的手机号格式不对");
		} else {
			// The waiting dialog is hidden in the success listener; failures go to the inherited
			// mErrorListener.
			showWaitingDialog();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("memberId", ZhaiGlobalApplication.getInstance().getUserItem().getMember_id());
			params.put("message", strMessage);
			params.put("feedType", miCurrentType + "");
			params.put("contactWay", strContact);

			// The four fields become a JSON object. The same map is then cleared and reused to
			// carry one entry, requestData, which holds that JSON as text, e.g.
			// requestData={"message":"...","feedType":"3",...}.
			JSONObject paramsJO = Utils.mapToJSONObject(params);
			params.clear();
			params.put("requestData", paramsJO.toString());
			HelpRequest request = new HelpRequest(Request.Method.POST, ServerUrl.URL_HELP, AddressRequest.AddressData.class,
					new Response.Listener<HelpRequest.HelpData>() {

						@Override
						public void onResponse(Request<?> request, HelpRequest.HelpData response) {
							hideWaitingDialog();
							// Only code 1 counts as success and closes the screen; any other code
							// keeps the form filled so it can be sent again.
							if (response.getCode() == 1) {
								ShowUtils.showToast("感谢您的建议");
								finish();
							} else {
								ShowUtils.showToast("提交失败，请稍后再试");
							}
						}
					}, mErrorListener);
			request.addParams(params);
			sendRequest(request);
		}
	}

	/**
	 * Returns true for empty input so that a blank contact is allowed. Otherwise the whole string
	 * must match the pattern, and any exception while matching gives false.
	 */
	private boolean checkEmail(String email) {
		boolean flag = true;
		if (TextUtils.isEmpty(email)) {
			flag = true;
		} else {
			flag = false;
			try {
				// Local part: runs of letters or digits, each optionally followed by one character
				// from the class [-|.], ending on a letter or digit. Domain: one or more labels
				// that end in a dot, then at least two letters.
				String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
				Pattern regex = Pattern.compile(check);
				Matcher matcher = regex.matcher(email);
				flag = matcher.matches();
			} catch (Exception e) {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Returns false if any of the listed ASCII or full-width punctuation marks appears anywhere in
	 * the text, since find matches at any position.
	 */
	private boolean checkString(String content) {
		String regEx = "[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？%]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(content);
		return !m.find();
	}

	/**
	 * As in checkEmail, empty input returns true. Otherwise the whole string must be 1, then 3, 5
	 * or 8, then nine more digits: eleven digits in all.
	 */
	private boolean isMobileNONew(String mobiles) {
		String telRegex = "[1][358]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return true;
		else
			return mobiles.matches(telRegex);
	}
}
