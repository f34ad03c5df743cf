/*
 * Shows the signed-in member's delivery addresses, reloaded from the server on every resume and
 * drawn by an inner BaseAdapter. mAddresses and mChecked are parallel lists that updateUI rebuilds
 * together and getView reads by position. Tapping a row's radio button makes that address the
 * default locally and on the server, and when the screen was opened with wherefrom "ORDERPAY" it
 * returns that address id to the caller. A long press asks to confirm deletion, a tap opens the
 * edit screen with the Address, and the new-address row opens the add screen.
 */
package com.fenretix.global.activity.address;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.bean.Address;
import com.fenretix.global.bean.AddressRequest;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.utils.ShowUtils;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.views.TitleBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址列表
 *
 */
public class AddressListActivity extends BaseActivity {

	private ListView mAddressListView;
	private AddressAdapter addressAdapter;
	private RelativeLayout rlNewAddress;
	/**
	 * Cleared and refilled in place so the adapter keeps reading the same list object.
	 */
	private ArrayList<Address> mAddresses = new ArrayList<Address>();
	/**
	 * Id of the default address, set by updateUI and by a radio click and returned to the
	 * order-payment caller; it stays empty until some address is marked default, and a reload with
	 * no default keeps the previous value.
	 */
	private String mDefaultAddress = "";
	/**
	 * Null until the first successful load; getView reads it by the same position as mAddresses,
	 * so both must have equal length.
	 */
	private List<Boolean> mChecked = null;
	private final int DEFAULT_ADDRESS = 100;
	private ArrayList<HashMap<String, Object>> mlistInfo;
	/**
	 * Overwritten in initData with the logged-in member's id, which every list and delete request
	 * uses.
	 */
	private String mstrMemberId = "00000000000";
	private boolean mbFromOrderPay = false;

	@Override
	public void initViews(Context context, View root) {
		// Any wherefrom other than "ORDERPAY" makes back navigation and row selection just finish
		// without returning a result.
		if (super.getIntent().getStringExtra("wherefrom").equals("ORDERPAY")) {
			mbFromOrderPay = true;
		} else {
			mbFromOrderPay = false;
		}

		titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);
		titleBar.setTitle("收货地址");
		titleBar.setLeftText("返回");
		mAddressListView = (ListView) findViewById(R.id.address_listView);
		rlNewAddress = (RelativeLayout) findViewById(R.id.rlNewAddress);
	}

	@Override
	public int getLayoutId() {
		return R.layout.address_list;
	}

	@Override
	public void bindListener() {
		titleBar.setOnTitleBarLeftClickListener(new TitleBarLayout.OnTitleBarLeftClickListener() {
			
			@Override
			public void onLeftClickListener(View view) {
				// When opened from order payment, leaving always reports the current default id
				// through returnToOrderPay.
				if (mbFromOrderPay) {
					returnToOrderPay(mDefaultAddress);
				}else{
					finish();
				}

			}
		});
		rlNewAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent addIntent = new Intent(AddressListActivity.this,AddAddressActivity.class);
				startActivity(addIntent);
			}
		});
	}

	@Override
	public void initData() {
		//设置适配器
		addressAdapter = new AddressAdapter();
		mAddressListView.setAdapter(addressAdapter);
		mstrMemberId = ZhaiGlobalApplication.getInstance().getUserItem().getMember_id();
		getAddressList(mstrMemberId);
	}
	
	// 访问查询服务器地址，并解析JSON
	private void getAddressList(final String memberId) {
		// The waiting dialog is hidden in the success listener; failures go to the inherited
		// mErrorListener.
		showWaitingDialog();
		// The body holds a single key, e.g. {"requestData": "{\"member_id\":\"...\"}"}.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("member_id", memberId);
		JSONObject paramsJO = Utils.mapToJSONObject(params);
		params.clear();
		params.put("requestData", paramsJO.toString());

		AddressRequest request = new AddressRequest(Request.Method.POST, ServerUrl.URL_GET_ADDRESS_LIST,
				AddressRequest.AddressData.class, 
				new Response.Listener<AddressRequest.AddressData>() {

					@Override
					public void onResponse(Request<?> request,AddressRequest.AddressData response) {	
						// result is JSON array text; clearing before addAll replaces the list
						// rather than appending to it.
						String strresult = response.result;
						mAddresses.clear();
						mAddresses.addAll(stringToAddressObj(strresult));
						updateUI();
						hideWaitingDialog();

					}
				},
				mErrorListener);
		request.addParams(params);
		sendRequest(request);
	}

	// 初始化界面
	protected void updateUI() {
		// Rebuilds mChecked with one flag per address, true where is_default equals "1". Example:
		// values "0","1","0" give [false, true, false] and set mDefaultAddress to the second id;
		// if several are "1", the last one wins.
		if (mAddresses!=null) {
			mChecked = new ArrayList<Boolean>();
			int size = mAddresses.size();
			for (int i = 0; i < size; i++) {
				Address address = mAddresses.get(i);
				if (address.getIs_default().equals("1")) {
					mChecked.add(true);
					mDefaultAddress = address.getAddressId();
				} else {
					mChecked.add(false);
				}
			}

			//设置适配器
			UpdateListView();
		}

	}

	private void UpdateListView() {
		// Adapter and both listeners are set again on each refresh, after mChecked is rebuilt.
		mAddressListView.setAdapter(addressAdapter);
		addressAdapter.notifyDataSetChanged();
		//长按弹出是否删除的对话框
		mAddressListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				// A long press is consumed (returns true), so the ordinary click below does not
				// also fire.
				final Address address = mAddresses.get(position);	
				showDeletDialog(address);
				return true;
			}
		});
		mAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Opens the edit screen with the Address as a Serializable extra under "address";
				// onResume reloads the list on return.
				final Address address = mAddresses.get(position);
				Intent editIntent = new Intent(AddressListActivity.this,UpdateAddressActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("address", address);
				editIntent.putExtras(bundle);
				startActivity(editIntent);
			}
		});
	}

	/**
	 * Maps server keys to fields, e.g. "tel" to telephone, "area" to district, "addr" to detail,
	 * and always leaves the card number empty. getString throws on a missing key, and the catch
	 * then returns only the entries parsed before the bad one; unparseable text gives an empty
	 * list.
	 */
	public ArrayList<Address> stringToAddressObj(String strAddress) {		
		ArrayList<Address> addresses= new ArrayList<Address>();
		JSONArray array;
	
		try {
			array = new JSONArray(strAddress);
			int size = array.length();	
			for (int i = 0; i < size; i++) {
				JSONObject object = (JSONObject) array.get(i);
				Address address = new Address();
				address.setAddressId(object.getString("id"));
				address.setName(object.getString("name"));
				address.setTelephone(object.getString("tel"));
				address.setCardNO("");
				address.setProvince(object.getString("province"));
				address.setCity(object.getString("city"));
				address.setDistrict(object.getString("area"));
				address.setProvince_code(object.getString("province_code"));
				address.setCity_code(object.getString("city_code"));
				address.setDistrict_code(object.getString("area_code"));
				address.setAddress_detail(object.getString("addr"));
				address.setMember_id(object.getString("member_id"));
				address.setIs_default(object.getString("is_default"));
				addresses.add(address);		
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    return addresses;		
	}

	
	/**
	 * The body sends mstrMemberId and the address id; on success it shows the server message and
	 * reloads the list.
	 */
	private void toDeleteAddress(final String strmember_id,final String strAddid) {
		showWaitingDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("member_id", mstrMemberId);
		params.put("id", strAddid);
		JSONObject paramsJO = Utils.mapToJSONObject(params);
		params.clear();
		params.put("requestData", paramsJO.toString());
		AddressRequest request = new AddressRequest(Request.Method.POST, ServerUrl.URL_DELETE_ADDRESS,
				AddressRequest.AddressData.class, new Response.Listener<AddressRequest.AddressData>() {

			@Override
			public void onResponse(Request<?> request,
					AddressRequest.AddressData response) {
				String strresult = response.getMsg();
				hideWaitingDialog();
				// Reloading after the server confirms keeps mAddresses and mChecked in step with
				// the server.
				getAddressList(mstrMemberId);
				ShowUtils.showToast(strresult);
			}
		}, mErrorListener);
		request.addParams(params);
		sendRequest(request);
	}
	
	/**
	 * Sends the whole address with is_default forced to "1"; no reload follows, since the caller
	 * has already updated both local lists.
	 */
	private void toUpdateAddress(Address address){

		showWaitingDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("member_id", address.getMember_id().trim());
		params.put("name", address.getName());
		params.put("tel", address.getTelephone());
		params.put("cardNO", address.getCardNO());	
		params.put("province", address.getProvince());
		params.put("city", address.getCity());
		params.put("area", address.getDistrict());
		params.put("province_code", address.getProvince_code());
		params.put("city_code", address.getCity_code());
		params.put("area_code", address.getDistrict_code());
		params.put("addr", address.getAddress_detail());
		params.put("is_default", "1");
		params.put("id", address.getAddressId());
		JSONObject paramsJO = Utils.mapToJSONObject(params);
		params.clear();
		params.put("requestData", paramsJO.toString());
		
		AddressRequest request = new AddressRequest(Request.Method.POST, ServerUrl.URL_UPDATE_ADDRESS,
				AddressRequest.AddressData.class, new Response.Listener<AddressRequest.AddressData>() {

			@Override
			public void onResponse(Request<?> request,
					AddressRequest.AddressData response) {
				String strresult = response.getMsg();
				hideWaitingDialog();
				ShowUtils.showToast(strresult);
			}
		}, mErrorListener);
		request.addParams(params);
		sendRequest(request);		

	}
	
	private void showDeletDialog(final Address address){
		// Touching outside does not close it, so the user must pick cancel or confirm.
		final Dialog deleteDialog = new Dialog(AddressListActivity.this, R.style.BankListDialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.contactdialog_layout, null);
		TextView deleteCancelBtn = (TextView) view.findViewById(R.id.contact_dialog_no);
		TextView deleteConfirmBtn = (TextView)view.findViewById(R.id.contact_dialog_yes);
		deleteConfirmBtn.setText("确定");
		TextView deleteTitel = (TextView)view.findViewById(R.id.contact_dialog_title);
		deleteTitel.setText("确定删除这个收货地址吗？");
		deleteDialog.setContentView(view);
		deleteDialog.setCanceledOnTouchOutside(false);
		deleteCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
		
			}
		});
		deleteConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击确定后在网络上删除数据
				String strMember_id = address.getMember_id();		//获取选中项的用户信息
				String strAddress_id = address.getAddressId();	
				// Deletion runs asynchronously, so the reload below may come back before it
				// finishes; the delete success path reloads again.
				toDeleteAddress(strMember_id,strAddress_id);
				getAddressList(mstrMemberId);
				deleteDialog.dismiss();

			}
		});		
		deleteDialog.show();
	}
	

	private class AddressAdapter extends BaseAdapter{
		private int index = -1;
		private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
		
		@Override
		public int getCount() {
			return mAddresses.size();
		}

		@Override
		public Address getItem(int position) {
			return mAddresses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		
			ViewHolder holder;
			// Position indexes both mAddresses and mChecked.
			final Address address = mAddresses.get(position);
			// Rows are inflated once and reused through the ViewHolder kept in the view's tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.address_item_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Needs mChecked already built by updateUI for this position.
			holder.rdbtnSelect.setChecked(mChecked.get(position));
			holder.tvName.setText(address.getName());
			holder.tvPhone.setText(address.getTelephone());
			holder.tvIdentity.setText(address.getCardNO());
			holder.tvAddress.setText(address.getProvince()+address.getCity()+address.getDistrict()+address.getAddress_detail());
			// 点击选中按钮事件
			holder.rdbtnSelect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Marks only the clicked row true with is_default "1" and every other row
					// false with "-1". Example: three rows, click the second, giving [false, true,
					// false].
					for(int i=0; i<mChecked.size(); i++) {
						if(i == position) {
							mChecked.set(i, true);
							mAddresses.get(i).setIs_default("1");
						} else {
							mChecked.set(i, false);
							mAddresses.get(i).setIs_default("-1");
						}
					}
					//点击更新数据  
					toUpdateAddress(mAddresses.get(position));	
					
					// 重新设置按钮
					mAddressListView.setAdapter(addressAdapter);
					// Redraws every row so the other radio buttons show unchecked.
					addressAdapter.notifyDataSetChanged();
					mDefaultAddress = address.getAddressId();//确定被选择的地址
					// From order payment the chosen id is returned immediately and the screen
					// closes.
					if (mbFromOrderPay) {
						returnToOrderPay(mDefaultAddress);
					}
				}
			});
			
			return convertView;
		}

		class ViewHolder {
			RadioButton rdbtnSelect;
			TextView tvName;
			TextView tvPhone;
			TextView tvIdentity;
			TextView tvAddress;
			RelativeLayout lvUserInfo;

			public ViewHolder(View view) {
				rdbtnSelect = (RadioButton) view
						.findViewById(R.id.rdbtnSelect);
				tvName = (TextView) view.findViewById(R.id.tvName);
				tvPhone = (TextView) view.findViewById(R.id.tvPhone);
				tvIdentity = (TextView) view.findViewById(R.id.tvIdentity);
				tvAddress = (TextView) view.findViewById(R.id.tvAddress);
				lvUserInfo = (RelativeLayout) view.findViewById(R.id.lvUserInfo);

			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Same rule as the title bar's left button.
		if (mbFromOrderPay) {
			returnToOrderPay(mDefaultAddress);
		} else {
			finish();
		}
	}
	
	/**
	 * The caller receives result code 100 with the id under "AddressId", which is empty when no
	 * default is known.
	 */
	private void returnToOrderPay(String strId){
		Intent intent = new Intent();
		intent.putExtra("AddressId",strId);
		setResult(DEFAULT_ADDRESS, intent);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume shows addresses added or edited on the add and edit screens.
		getAddressList(mstrMemberId);
	}
	
	/**
	 * applyDimension multiplies by the screen density and the cast truncates: 10 dp at density 1.5
	 * gives 15 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
