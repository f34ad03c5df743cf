/*
 * Reuses the add-address form to edit an existing address passed as a Serializable extra under
 * "address". initViews prefills the fields and sets mCodes so that fill preselects the stored
 * province, city and district. save adds the address id and posts to the update URL, and a
 * confirmation dialog posts a delete through the same send, which closes the screen on success.
 */
package com.fenretix.global.activity.address;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenretix.global.R;
import com.fenretix.global.bean.Address;
import com.fenretix.global.net.ServerUrl;

import java.util.HashMap;

/**
 * 编辑收货地址
 */
public class UpdateAddressActivity extends AddAddressActivity {

	private Address mAddress;

	@Override
	public int getLayoutId() {
		return R.layout.address_update;
	}

	@Override
	public void initViews(Context context, View root) {
		// The parent's view lookups run first, so the fields below are set before they are filled.
		super.initViews(context, root);
		titleBar.setTitle("编辑收货地址");
		// A missing extra leaves this null and the next line throws.
		mAddress = (Address) getIntent().getSerializableExtra("address");
		etName.setText(mAddress.getName());
		etPhone.setText(mAddress.getTelephone());
		etIdentity.setText(mAddress.getCardNO());
		etDetailAddress.setText(mAddress.getAddress_detail());
		// Only "1" ticks the box, matching the "1" / "-1" values the parent sends.
		ckDefaultAddress.setChecked("1".equals(mAddress.getIs_default()));
		// fill reads mCodes, so it has to be set before the spinners are filled for the stored
		// regions to be selected.
		mCodes = new String[] { mAddress.getProvince_code(), mAddress.getCity_code(), mAddress.getDistrict_code() };
	}

	@Override
	public void bindListener() {
		super.bindListener();
		findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeletDialog();
			}
		});
	}

	@Override
	protected void save(HashMap<String, String> params) {
		// The id joins the map before send turns it into requestData.
		params.put("id", mAddress.getAddressId());
		send(ServerUrl.URL_UPDATE_ADDRESS, params);
	}

	private void showDeletDialog() {
		final Dialog deleteDialog = new Dialog(this, R.style.BankListDialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.contactdialog_layout, null);
		TextView deleteConfirmBtn = (TextView) view.findViewById(R.id.contact_dialog_yes);
		deleteConfirmBtn.setText("确定");
		((TextView) view.findViewById(R.id.contact_dialog_title)).setText("确定删除这个收货地址吗？");
		deleteDialog.setContentView(view);
		// Touching outside does not close the dialog, so one of its two buttons has to be pressed.
		deleteDialog.setCanceledOnTouchOutside(false);
		view.findViewById(R.id.contact_dialog_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
		deleteConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
				HashMap<String, String> params = new HashMap<String, String>();
				// Uses the member id stored in the address itself, not the logged-in user's.
				params.put("member_id", mAddress.getMember_id());
				params.put("id", mAddress.getAddressId());
				send(ServerUrl.URL_DELETE_ADDRESS, params);
			}
		});
		deleteDialog.show();
	}
}
