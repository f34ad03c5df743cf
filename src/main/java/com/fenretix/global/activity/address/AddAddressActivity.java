/*
 * Form for a new shipping address. initData loads province, city and district rows from a raw text
 * resource and fills the province spinner; each selection then fills the next level through
 * onItemSelected, so mProvinces, mCitys and mAreas stay in step with the three spinners. save
 * checks the fields, gathers the names and codes of the selected regions and hands the map to the
 * overridable save(params), which the edit subclass redirects. send wraps the map as a single JSON
 * requestData field, and its success handler closes the screen.
 */
package com.fenretix.global.activity.address;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.bean.AddressRequest;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.utils.CheckUtil;
import com.fenretix.global.utils.ShowUtils;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.views.TitleBarLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 新增收货地址
 */
public class AddAddressActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

	/**
	 * Protected so the edit subclass can prefill them.
	 */
	protected EditText etName, etPhone, etIdentity, etDetailAddress;
	protected CheckBox ckDefaultAddress;
	private Spinner spinner1, spinner2, spinner3;
	private Button btnSave;

	/** R.raw.city 的每一行: {编码, 名称}; 省编码以0000结尾, 市以00结尾, 其余为区 */
	private List<String[]> mAllCitys = new ArrayList<String[]>();
	private List<String[]> mProvinces, mCitys, mAreas;
	/** 需要预先选中的省、市、区编码 */
	protected String[] mCodes = new String[3];

	@Override
	public int getLayoutId() {
		return R.layout.address_add;
	}

	@Override
	public void initViews(Context context, View root) {
		titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);
		titleBar.setTitle("新增收货地址");
		titleBar.setLeftText("返回");
		etName = (EditText) findViewById(R.id.etName);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etIdentity = (EditText) findViewById(R.id.etIdentity);
		etDetailAddress = (EditText) findViewById(R.id.etDetailAddress);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner3 = (Spinner) findViewById(R.id.spinner3);
		ckDefaultAddress = (CheckBox) findViewById(R.id.ckDefaultAddress);
		btnSave = (Button) findViewById(R.id.btnSave);
	}

	@Override
	public void bindListener() {
		titleBar.setOnTitleBarLeftClickListener(new TitleBarLayout.OnTitleBarLeftClickListener() {
			@Override
			public void onLeftClickListener(View view) {
				finish();
			}
		});
		spinner1.setOnItemSelectedListener(this);
		spinner2.setOnItemSelectedListener(this);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	public void initData() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.city), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Splits on single spaces; a line with any other number of parts, such as a name
				// containing a space, is skipped.
				String[] city = line.trim().split(" ");
				if (city.length == 2) {
					mAllCitys.add(city);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An empty prefix matches every code, so this lists all province-level rows.
		fill(spinner1, "", 0);
	}

	// 省变化时列出该省的市, 市变化时列出该市的区
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == spinner1) {
			// A province's first two digits prefix its cities; for example "110000" gives "11",
			// which matches a city code such as "110100".
			fill(spinner2, mProvinces.get(position)[0].substring(0, 2), 1);
		} else {
			// The first four digits of a city code prefix its districts; "110100" gives "1101",
			// matching "110101".
			fill(spinner3, mCitys.get(position)[0].substring(0, 4), 2);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * 把编码以prefix开头的第level级地区填入spinner, 并选中mCodes[level]
	 */
	private void fill(Spinner spinner, String prefix, int level) {
		List<String[]> list = new ArrayList<String[]>();
		List<String> names = new ArrayList<String>();
		int selection = 0;
		for (String[] city : mAllCitys) {
			String code = city[0];
			// "0000" must be tested first because any code ending in "0000" also ends in "00".
			int cityLevel = code.endsWith("0000") ? 0 : code.endsWith("00") ? 1 : 2;
			if (cityLevel == level && code.startsWith(prefix)) {
				// If no code matches, selection stays 0 and the first entry is chosen.
				if (code.equals(mCodes[level])) {
					selection = list.size();
				}
				list.add(city);
				names.add(city[1]);
			}
		}
		// 先记下列表: 选中时onItemSelected就要用它
		if (level == 0) {
			mProvinces = list;
		} else if (level == 1) {
			mCitys = list;
		} else {
			mAreas = list;
		}
		spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.address_city_item, R.id.textViewName, names));
		// Selecting a province or city fires onItemSelected, which refills the next spinner, so
		// one call at level 0 cascades to all three levels.
		spinner.setSelection(selection);
	}

	private void save() {
		String name = etName.getText().toString().trim();
		String tel = etPhone.getText().toString().trim();
		String addr = etDetailAddress.getText().toString().trim();
		// The phone number is checked separately below; the ID number is not checked.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(addr)) {
			ShowUtils.showToast("请填写收货人和详细地址");
			return;
		}
		if (!CheckUtil.isMobileNO(tel)) {
			ShowUtils.showToast(mContext, R.string.tel_no_format_err_str);
			return;
		}
		// Reads the lists by spinner position, so each level needs at least one entry; with none
		// the position is -1 and get throws.
		String[] province = mProvinces.get(spinner1.getSelectedItemPosition());
		String[] city = mCitys.get(spinner2.getSelectedItemPosition());
		String[] area = mAreas.get(spinner3.getSelectedItemPosition());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("member_id", ZhaiGlobalApplication.getInstance().getUserItem().getMember_id());
		params.put("name", name);
		params.put("tel", tel);
		params.put("cardNO", etIdentity.getText().toString().trim());
		params.put("province", province[1]);
		params.put("city", city[1]);
		params.put("area", area[1]);
		params.put("province_code", province[0]);
		params.put("city_code", city[0]);
		params.put("area_code", area[0]);
		params.put("addr", addr);
		// "1" marks the default address and "-1" any other.
		params.put("is_default", ckDefaultAddress.isChecked() ? "1" : "-1");
		save(params);
	}

	/**
	 * Hook that the edit subclass overrides to add the id and change the URL.
	 */
	protected void save(HashMap<String, String> params) {
		send(ServerUrl.URL_ADD_ADDRESS, params);
	}

	/**
	 * 提交地址请求, 成功后提示并关闭页面
	 */
	protected void send(String url, HashMap<String, String> params) {
		showWaitingDialog();
		// The map is turned into JSON first, then cleared and reused to carry only requestData, so
		// the caller's map is changed.
		JSONObject paramsJO = Utils.mapToJSONObject(params);
		params.clear();
		params.put("requestData", paramsJO.toString());
		AddressRequest request = new AddressRequest(Request.Method.POST, url,
				AddressRequest.AddressData.class, new Response.Listener<AddressRequest.AddressData>() {

			@Override
			public void onResponse(Request<?> request, AddressRequest.AddressData response) {
				// Success shows the server's message and closes the screen; errors go to the
				// shared mErrorListener.
				hideWaitingDialog();
				ShowUtils.showToast(response.getMsg());
				finish();
			}
		}, mErrorListener);
		request.addParams(params);
		sendRequest(request);
	}
}
