/*
 * Shows one order, loaded from the server by the number in the "orderNo" intent extra, and lets
 * the user act on it: pay, cancel, confirm receipt, view logistics, or pick goods to return.
 * initViews registers a local receiver for three pay actions and builds the list header and
 * footer. initData reads the "from" extra and calls getOrderDetail, whose response Gson parses
 * into mOrderDetail and updateUI renders. Status changes, a finished return screen and pay success
 * all call initData again to reload. The type, mCheckShow and mChecked fields are shared with
 * ItemAdapter to decide when rows show checkboxes and which goods doTui sends.
 */
package com.fenretix.global.activity.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.bean.Good;
import com.fenretix.global.bean.OrderDetail;
import com.fenretix.global.bean.OrderRequest;
import com.fenretix.global.broadcast.ReceiverBroadCast;
import com.fenretix.global.broadcast.UIBroadCastReceiver;
import com.fenretix.global.config.GlobalAction;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.utils.ShowUtils;
import com.fenretix.global.views.TitleBarLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PayMethod reports back through paySuccess and payFail. Pay broadcasts picked up by receiver are
 * handled in handerReceiver.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener,ReceiverBroadCast, PayMethod.PayResult {
	private TextView mStoreName;
	private TextView mOrderNo;
	private TextView mDaTextView;
	private TextView mCustomer;
	private TextView mPhone;
	private TextView mShenfenz;
	private TextView mAddress;
	private TextView mYufei;
	private TextView mGuans;
	private TextView mYhYunfei;
	private TextView mYhGuansui;
	private TextView mStatus;
	private TextView mMoney;
	private Button mCancelBtn;
	private Button mPayBtn;
	private Button mLogisBtn;
	private Button mAcceptBtn;
	private Button mTuiBtn;
	private Button mHuanBtn;
	private Button mSubmit;
	private Button mLogisBtn1;
	private LinearLayout mFinishContainer;
	private LinearLayout mNoPayContainer;
	private LinearLayout mHasPayContainer;
	private LinearLayout mTuiContainer;
	private ListView mListView;
	private View mHeaderView;
	private View mFooterView;
	/**
	 * Set to true by the return button so rows show checkboxes. Cleared when the return screen
	 * comes back with RESULT_OK.
	 */
	private boolean mCheckShow;
	/**
	 * The same instance must be passed to unregisterReceiver in onDestroy, so it is kept as a
	 * field rather than created in initViews.
	 */
	private UIBroadCastReceiver receiver = new UIBroadCastReceiver(
			OrderDetailActivity.this);

	@Override
	public void initViews(Context context, View view) {
		
		// Kept in a field because updateOrderStatus also uses it to send "order_status_change",
		// and onDestroy uses it to unregister.
		mLocalBroadcastManager = LocalBroadcastManager
				.getInstance(OrderDetailActivity.this);

		// These three actions are the only ones handerReceiver tells apart.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.fenretix.global.weixin_pay_success");
		mFilter.addAction("com.fenretix.global.weixin_pay_cancel");
		mFilter.addAction("com.fenretix.global.weixin_pay_fail");

		mLocalBroadcastManager.registerReceiver(receiver, mFilter);
		// The order number is used as order_id for the detail request, status updates, the
		// logistics screen and the return screen.
		mOrderNum = getIntent().getStringExtra("orderNo");
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		titleBar = ((TitleBarLayout) findViewById(R.id.top_bar_view));
		titleBar.setTitle("订单详情");
		titleBar.setLeftText("返回");
		mListView = (ListView) findViewById(R.id.activity_order_detail_list);
		// Both views are list header and footer, not fixed layout parts, so they scroll together
		// with the goods rows.
		mHeaderView = getLayoutInflater().inflate(
				R.layout.item_order_detail_header, null);
		mFooterView = getLayoutInflater().inflate(
				R.layout.item_order_detail_footer, null);
		mStoreName = (TextView) mHeaderView
				.findViewById(R.id.activity_order_detail_storename);
		mOrderNo = (TextView) mHeaderView
				.findViewById(R.id.activity_order_detail_orderno);
		mDaTextView = (TextView) mHeaderView
				.findViewById(R.id.activity_order_detail_orderdate);
		mCustomer = (TextView) mHeaderView
				.findViewById(R.id.activity_order_detail_peoplename);
		mPhone = (TextView) mHeaderView
				.findViewById(R.id.activity_order_detail_phone);
		mShenfenz = (TextView) mHeaderView
				.findViewById(R.id.activity_order_detail_sfz);
		mAddress = (TextView) mHeaderView
				.findViewById(R.id.activity_order_detail_addr);
		mYufei = (TextView) mHeaderView
				.findViewById(R.id.activity_order_detail_yf);
		mGuans = (TextView) mHeaderView
				.findViewById(R.id.activity_order_detail_gs);
		mYhYunfei = (TextView) mHeaderView
				.findViewById(R.id.activity_order_detail_yhyf);
		mYhGuansui = (TextView) mHeaderView
				.findViewById(R.id.activity_order_detail_yhgs);
		mStatus = (TextView) mHeaderView
				.findViewById(R.id.activity_order_detail_status);
		mMoney = (TextView) mHeaderView
				.findViewById(R.id.activity_order_detail_sf);
		mCancelBtn = (Button) mFooterView
				.findViewById(R.id.activity_order_detail_cancelorder);
		mPayBtn = (Button) mFooterView
				.findViewById(R.id.activity_order_detail_payorder);
		mLogisBtn = (Button) mFooterView
				.findViewById(R.id.activity_order_detail_logis);
		mAcceptBtn = (Button) mFooterView
				.findViewById(R.id.item_order_child_confirmsh);
		mLogisBtn1 = (Button) mFooterView
				.findViewById(R.id.activity_order_detail_logis1);
		mTuiBtn = (Button) mFooterView
				.findViewById(R.id.activity_order_detail_th);
		mHuanBtn = (Button) mFooterView
				.findViewById(R.id.activity_order_detail_hh);
		mSubmit = (Button) mFooterView
				.findViewById(R.id.activity_order_detail_submit);
		mNoPayContainer = (LinearLayout) mFooterView
				.findViewById(R.id.activity_order_detail_notpay);
		mHasPayContainer = (LinearLayout) mFooterView
				.findViewById(R.id.activity_order_detail_haspay);
		mFinishContainer = (LinearLayout) mFooterView
				.findViewById(R.id.activity_order_detail_finish);
		mTuiContainer = (LinearLayout) mFooterView
				.findViewById(R.id.activity_order_detail_thhuoing);
		// Both are added here, before updateUI calls setAdapter, because older platform versions
		// reject addHeaderView after an adapter is set.
		mListView.addHeaderView(mHeaderView);
		mListView.addFooterView(mFooterView);
	}

	@Override
	public void bindListener() {
		// Every footer button routes to onClick. This needs the views found in initViews, so it
		// must run after initViews.
		mCancelBtn.setOnClickListener(this);
		mPayBtn.setOnClickListener(this);
		mLogisBtn.setOnClickListener(this);
		mLogisBtn1.setOnClickListener(this);
		mAcceptBtn.setOnClickListener(this);
		mTuiBtn.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		// The title bar's left text acts like the system back key.
		titleBar.setOnTitleBarLeftClickListener(new TitleBarLayout.OnTitleBarLeftClickListener() {

			@Override
			public void onLeftClickListener(View leftButton) {
				OrderDetailActivity.this.onBackPressed();
			}
		});
	}

	@Override
	public void initData() {
		// A missing extra becomes "" so the type.equals calls in updateUI and ItemAdapter never
		// run on null.
		type = getIntent().getStringExtra("from");
		if (type == null) {
			type = "";
		}
		getOrderDetail();
	}

	/**
	 * "tui" puts the screen in return-selection mode: no footer, and checkboxes on every row.
	 */
	private String type;

	private void getOrderDetail() {

		// The waiting dialog is hidden in the success listener, only after updateUI has rendered
		// the result.
		showWaitingDialog();
		OrderRequest request = new OrderRequest(Request.Method.POST,
				ServerUrl.ORDER_DETAIL_URL,
				OrderRequest.OrderData.class,
				new Response.Listener<OrderRequest.OrderData>() {
					@Override
					public void onResponse(Request<?> request,
							OrderRequest.OrderData response) {
						// response.data holds the order as a JSON string. Gson maps its keys onto
						// OrderDetail's fields.
						Gson mGson = new Gson();
						mOrderDetail = mGson.fromJson(response.data,
								OrderDetail.class);
						updateUI(mOrderDetail);
						hideWaitingDialog();
					}
				}, mErrorListener);
		// The body is a single form parameter, "requestData", holding a JSON string such as
		// {"order_id":"123"}. doPay and updateOrderStatus send the same shape.
		JSONObject mJson = new JSONObject();
		try {
			mJson.put("order_id", mOrderNum);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("requestData", mJson.toString());
			request.addParams(params);
			// 繼續執行
			sendRequest(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Goods of the last loaded order. Index i here is index i in mChecked and adapter position i.
	 */
	ArrayList<Good> mAllGoods;
	private OrderDetail mOrderDetail;
	/**
	 * One Boolean per good, all false after each load. It stays null until the first response, and
	 * doTui does nothing while it is null.
	 */
	private List<Boolean> mChecked = null;
	private ItemAdapter mAdapter;

	/**
	 * Fills the header and picks the footer section from the order status. It also resets any
	 * return selection, because every reload runs through here.
	 */
	private void updateUI(OrderDetail mOrderDetail) {
		// Return button and submit button go back to their starting state, since a reload can
		// follow a half-finished selection.
		mTuiBtn.setVisibility(View.VISIBLE);
		mSubmit.setVisibility(View.GONE);
		mStoreName.setText(mOrderDetail.getStore_name());
		mOrderNo.setText("订  单  号    " + mOrderDetail.getOrder_id());
		// add_date is read as a number, truncated to long and taken as milliseconds since the
		// epoch. For example, "1.4E12" becomes 1400000000000.
		Date date = new Date(Double.valueOf(mOrderDetail.getAdd_date())
				.longValue());
		// Formatted in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mDaTextView.setText("成交时间    " + sdf.format(date));
		mCustomer.setText("收货人：" + mOrderDetail.getBuyer_name());
		mPhone.setText(mOrderDetail.getTel());
		mShenfenz.setText("身份证号：" + mOrderDetail.getId_card());
		mAddress.setText("收货地址："
				+ mOrderDetail.getBuyer_province()
				+ mOrderDetail.getBuyer_city()
				+ mOrderDetail.getBuyer_area()
				+ mOrderDetail.getBuyer_addr());
		mYufei.setText("￥" + mOrderDetail.getFreight_money());
		mGuans.setText("￥" + mOrderDetail.getTaxation_money());
		// The discount for mYufei is fixed text, while the one for mGuans comes from the server.
		mYhYunfei.setText("-￥0");
		mYhGuansui.setText("-￥" + mOrderDetail.getFav_taxation_money());
		mStatus.setText(mOrderDetail.getOrder_status_name());
		mMoney.setText("￥" + mOrderDetail.getPaid_money());
		// Only statuses 1, 3, 4 and 10 show a footer section: 1 shows mNoPayContainer, 3
		// mFinishContainer, 4 mTuiContainer and 10 mHasPayContainer. The other listed values hide
		// all four. A value outside 1 to 11 matches no branch and leaves the containers as they
		// were.
		String orderStatus = mOrderDetail.getOrder_status();
		if (type.equals("tui")){
			// In "tui" mode the footer with every action button is dropped, leaving only the
			// header and goods.
			mListView.removeFooterView(mFooterView);
		} else {
			// 根据订单状态切换底部操作区域
			if (orderStatus.equals("1")) {
				mNoPayContainer.setVisibility(View.VISIBLE);
				mHasPayContainer.setVisibility(View.GONE);
				mFinishContainer.setVisibility(View.GONE);
				mTuiContainer.setVisibility(View.GONE);
			}
			else if (orderStatus.equals("2")) {
				mNoPayContainer.setVisibility(View.GONE);
				mHasPayContainer.setVisibility(View.GONE);
				mFinishContainer.setVisibility(View.GONE);
				mTuiContainer.setVisibility(View.GONE);
			}
			else if (orderStatus.equals("3")) {
				mNoPayContainer.setVisibility(View.GONE);
				mHasPayContainer.setVisibility(View.GONE);
				mFinishContainer.setVisibility(View.VISIBLE);
				mTuiContainer.setVisibility(View.GONE);
			}
			else if (orderStatus.equals("4")) {
				mNoPayContainer.setVisibility(View.GONE);
				mHasPayContainer.setVisibility(View.GONE);
				mFinishContainer.setVisibility(View.GONE);
				mTuiContainer.setVisibility(View.VISIBLE);
			}
			else if (orderStatus.equals("5")) {
				mNoPayContainer.setVisibility(View.GONE);
				mHasPayContainer.setVisibility(View.GONE);
				mFinishContainer.setVisibility(View.GONE);
				mTuiContainer.setVisibility(View.GONE);
			}
			else if (orderStatus.equals("6")) {
				mNoPayContainer.setVisibility(View.GONE);
				mHasPayContainer.setVisibility(View.GONE);
				mFinishContainer.setVisibility(View.GONE);
				mTuiContainer.setVisibility(View.GONE);
			}
			else if (orderStatus.equals("7")) {
				mNoPayContainer.setVisibility(View.GONE);
				mHasPayContainer.setVisibility(View.GONE);
				mFinishContainer.setVisibility(View.GONE);
				mTuiContainer.setVisibility(View.GONE);
			}
			else if (orderStatus.equals("8")) {
				mNoPayContainer.setVisibility(View.GONE);
				mHasPayContainer.setVisibility(View.GONE);
				mFinishContainer.setVisibility(View.GONE);
				mTuiContainer.setVisibility(View.GONE);
			}
			else if (orderStatus.equals("9")) {
				mNoPayContainer.setVisibility(View.GONE);
				mHasPayContainer.setVisibility(View.GONE);
				mFinishContainer.setVisibility(View.GONE);
				mTuiContainer.setVisibility(View.GONE);
			}
			else if (orderStatus.equals("10")) {
				mNoPayContainer.setVisibility(View.GONE);
				mHasPayContainer.setVisibility(View.VISIBLE);
				mFinishContainer.setVisibility(View.GONE);
				mTuiContainer.setVisibility(View.GONE);
			}
			else if (orderStatus.equals("11")) {
				mNoPayContainer.setVisibility(View.GONE);
				mHasPayContainer.setVisibility(View.GONE);
				mFinishContainer.setVisibility(View.GONE);
				mTuiContainer.setVisibility(View.GONE);
			}
		}
		// mChecked is rebuilt to match the new goods list. For 3 goods it becomes [false, false,
		// false], so earlier ticks are lost.
		mAllGoods = mOrderDetail.getProduct_list();
		mChecked = new ArrayList<Boolean>();
		int size = mAllGoods.size();
		for (int i = 0; i < size; i++) {
			mChecked.add(false);
		}
		// A fresh adapter replaces the old one on each load instead of updating it.
		mAdapter = new ItemAdapter();
		mAdapter.setData(mAllGoods);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_order_detail;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Cancel goes through a confirmation dialog before any status is sent.
		case R.id.activity_order_detail_cancelorder:
			showCancelDialog();
			break;
		case R.id.activity_order_detail_payorder:
			// Only an "alipay" order starts payment. "wxpay" only shows a toast, and any other pay
			// type, or a tap before the detail loads, does nothing.
			if (mOrderDetail != null) {
				if (mOrderDetail.getPay_type().equals("alipay")) {
					doPay(GlobalAction.PayType.ALIPAY);
				} else if (mOrderDetail.getPay_type().equals("wxpay")) {
					ShowUtils.showToast("手机用户端暂不支持微信支付，请取消订单后，在手机端重新下单。");
				}
			}
			break;
		case R.id.activity_order_detail_logis:
			// Both logistics buttons open the same screen; they sit in different footer sections.
			watchLogistic();
			break;
		case R.id.item_order_child_confirmsh:
			// Receipt also needs confirmation before status "3" is sent.
			showRecevieDialog();
			break;
		case R.id.activity_order_detail_logis1:
			watchLogistic();
			break;
		case R.id.activity_order_detail_th:
			// 退货：显示商品勾选框
			mCheckShow = true;
			// Re-runs getView so every row now shows its checkbox, then swaps the return button
			// for submit.
			mAdapter.notifyDataSetChanged();
			mTuiBtn.setVisibility(View.GONE);
			mSubmit.setVisibility(View.VISIBLE);
			break;
		case R.id.activity_order_detail_submit:
			// Submit turns the ticked rows into a return request.
			doTui();
			break;
		default:
			break;
		}

	}

	/**
	 * Asks the server for a payment number, then hands it to PayMethod. The result comes back
	 * through paySuccess or payFail.
	 */
	private void doPay(final GlobalAction.PayType paytype) {
		showWaitingDialog();
		OrderRequest request = new OrderRequest(Request.Method.POST,
				ServerUrl.ORDER_PAYNO_URL,
				OrderRequest.OrderData.class,
				new Response.Listener<OrderRequest.OrderData>() {
					@Override
					public void onResponse(Request<?> request,
							OrderRequest.OrderData response) {
						hideWaitingDialog();
						try {
							// Created once on first use and reused for later payments.
							if (mPayMethod == null) {
								mPayMethod = new PayMethod(
										OrderDetailActivity.this);
							}
							// All square brackets are stripped so a one-element array such as
							// [{"pNo":"77"}] parses as the object {"pNo":"77"}.
							String result = response.data.replace("[", "")
									.replace("]", "").trim();
							JSONObject mJson = new JSONObject(result);
							mPayMethod.doPay(paytype, mJson.getString("pNo"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, mErrorListener);
		JSONObject mJson = new JSONObject();
		try {
			// Sends the loaded order's id, the logged-in member's id, and the enum name of the pay
			// type, for example "ALIPAY".
			mJson.put("order_id", mOrderDetail.getOrder_id());
			mJson.put("member_id", ZhaiGlobalApplication.getInstance()
					.getUserItem().getMember_id());
			mJson.put("pay_type", paytype.name());
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("requestData", mJson.toString());
			request.addParams(params);
			// 繼續執行
			sendRequest(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects the goods whose mChecked entry is true, in list order. For [false, true, true] that
	 * is goods 1 and 2. An empty selection shows a toast and stops; otherwise TuiActivity starts
	 * with request code 110.
	 */
	private void doTui() {
		// 退货
		if (mChecked != null) {
			mTuiGoods = new ArrayList<Good>();
			for (int i = 0; i < mChecked.size(); i++) {
				Boolean flag = mChecked.get(i);
				if (flag) {
					mTuiGoods.add(mAllGoods.get(i));
				}
			}
			if(mTuiGoods.size() == 0){
				Toast.makeText(this, "请选择需要退货的商品", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.setClass(this, TuiActivity.class);
			// The list goes through the Serializable overload of putExtra, so Good must be
			// serializable for this to work.
			intent.putExtra("tuiorder", mTuiGoods);
			intent.putExtra("orderNo", mOrderNum);
			// Request code 110 is the only one onActivityResult reacts to.
			startActivityForResult(intent, 110);
		}
	}

	ArrayList<Good> mTuiGoods;

	private void watchLogistic() {
		// The detail must be loaded first, because the express number comes from it.
		if (mOrderDetail != null) {
			Intent intent = new Intent();
			intent.setClass(this, LogisticWebActivity.class);
			intent.putExtra("orderNo", mOrderNum);
			intent.putExtra("logisticId", mOrderDetail.getExpress()
					.getExpress_num());
			startActivity(intent);
		}
	}

	/**
	 * Posts a new order status. On success it broadcasts "order_status_change" locally, then
	 * either reloads or closes this screen depending on the status sent.
	 */
	private void updateOrderStatus(final String orderNo,
			final String orderStatus) {
		OrderRequest request = new OrderRequest(Request.Method.POST,
				ServerUrl.CHANGE_ORDER_STATUS_URL,
				OrderRequest.OrderData.class,
				new Response.Listener<OrderRequest.OrderData>() {
					@Override
					public void onResponse(Request<?> request,
							OrderRequest.OrderData response) {
						hideWaitingDialog();
						mLocalBroadcastManager
								.sendBroadcast(new Intent(
										"order_status_change"));
						// Status "3", sent from the receipt dialog, reloads in place. Status "8",
						// sent from the cancel dialog, closes the screen. Other values only
						// broadcast.
						if(orderStatus.equals("3")){
							//收货后刷新
							initData();
						} else if(orderStatus.equals("8")){
							//退出该订单
							OrderDetailActivity.this.finish();
						}
					}

				}, mErrorListener);
		JSONObject mJson = new JSONObject();
		try {
			mJson.put("order_id", orderNo);
			mJson.put("order_status", orderStatus);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("requestData", mJson.toString());
			request.addParams(params);
			// 繼續執行
			sendRequest(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * mPayMethod is created lazily in doPay, and mOrderPayDialog lazily in showPayResult.
	 */
	private PayMethod mPayMethod;
	private String mOrderNum;
	private OrderPayDialog mOrderPayDialog;

	/**
	 * Caches one row's views. It is stored as the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		LinearLayout mCheckContainer;
		CheckBox checkBox;
		ImageView goodImg;
		TextView goodPrice;
		TextView goodName;
		TextView goodNum;
	}

	private LocalBroadcastManager mLocalBroadcastManager = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return (code 110 with RESULT_OK) leaves selection mode and reloads.
		// The reload rebuilds mChecked and the adapter.
		if (resultCode == RESULT_OK && requestCode == 110) {
			// 刷新商品列表
			mCheckShow = false;
			initData();
		}
	}

	/**
	 * Renders goods rows. It reads the outer type, mCheckShow and mChecked, and setData must be
	 * called before the list asks for getCount.
	 */
	private class ItemAdapter extends BaseAdapter {
		private ArrayList<Good> mGoods;

		public void setData(ArrayList<Good> goods) {
			mGoods = goods;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mGoods.size();
		}

		@Override
		public Object getItem(int position) {
			return mGoods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Good good = mGoods.get(position);
			ViewHolder mViewHolder = null;
			// A row is inflated only when there is no recycled view to reuse.
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_order_child_normal, null);
				mViewHolder.mCheckContainer = (LinearLayout) convertView
						.findViewById(R.id.item_cart_checkbox_container);
				mViewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.item_cart_checkbox);
				mViewHolder.goodImg = (ImageView) convertView
						.findViewById(R.id.item_order_child_img);
				mViewHolder.goodPrice = (TextView) convertView
						.findViewById(R.id.item_order_child_price);
				mViewHolder.goodName = (TextView) convertView
						.findViewById(R.id.item_order_child_name);
				mViewHolder.goodNum = (TextView) convertView
						.findViewById(R.id.item_order_child_num);

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// Checkboxes show when the return button was tapped or the screen was opened in "tui"
			// mode. Otherwise the container keeps its current visibility.
			if (mCheckShow || type.equals("tui")) {
				mViewHolder.mCheckContainer.setVisibility(View.VISIBLE);
				// The checked state is restored from mChecked on every bind, because a recycled
				// box may still show another good's state.
				mViewHolder.checkBox.setChecked(mChecked.get(position));
				// Goods whose getProStatus matches any of the three listed values get a disabled
				// box with the check_disable drawable, so they cannot be ticked.
				if(good.getProStatus().equals("待处理")
						||good.getProStatus().equals("已同意")
						||good.getProStatus().equals("已驳回")){
					mViewHolder.checkBox.setEnabled(false);
					mViewHolder.checkBox.setButtonDrawable(R.drawable.check_disable);
				} else {
					// A recycled row may come from a disabled good.
					mViewHolder.checkBox.setEnabled(true);
					mViewHolder.checkBox.setButtonDrawable(R.drawable.checkbox_bg);
				}
				// A new listener is set on each bind, capturing this position, so a recycled box
				// writes to the slot of the good it now shows.
				mViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						mChecked.set(position, cb.isChecked());
					}
				});
			}
			ZhaiGlobalApplication.mBitmapUtils.display(mViewHolder.goodImg,
					good.getProduct_img());
			mViewHolder.goodName.setText(good.getProduct_name());
			mViewHolder.goodPrice.setText("￥" + good.getPrice());
			mViewHolder.goodNum.setText("x" + good.getProduct_num());
			return convertView;
		}
	}

	// 广播相关回调
	@Override
	public void handerReceiver(Intent intent) {
		// On pay success the result dialog shows and the order reloads. Cancel only shows a toast,
		// and failure shows the fail dialog without reloading.
		String action = intent.getAction();
		if (action
				.equals("com.fenretix.global.weixin_pay_success")) {
			showPayResult("success");
			initData();
		} else if (action
				.equals("com.fenretix.global.weixin_pay_cancel")) {
			Toast.makeText(this, "微信支付取消！", Toast.LENGTH_SHORT).show();
		} else if (action
				.equals("com.fenretix.global.weixin_pay_fail")) {
			showPayResult("fail");
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered here so no pay broadcast reaches this activity after it is destroyed.
		mLocalBroadcastManager.unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void paySuccess() {
		// The same outcome as the success broadcast: the result dialog, then a reload.
		showPayResult("success");
		initData();
	}

	@Override
	public void payFail() {
		showPayResult("fail");
	}

	private void showPayResult(String payResult) {

		// The dialog is built once and reused. Only the success OK button acts, going back as the
		// back key would.
		if (mOrderPayDialog == null) {
			mOrderPayDialog = new OrderPayDialog(
					new OrderPayDialog.ButtonClickListener() {
						@Override
						public void sucessOkClick() {
							OrderDetailActivity.this.onBackPressed();
							// 主界面回退
						}

						@Override
						public void sucessCancelClick() {
						}

						@Override
						public void failOkClick() {
						}

						@Override
						public void failCancelClick() {
						}
					});
		}
		// Any string other than "success" or "fail" shows nothing.
		if (payResult.equals("success")) {
			mOrderPayDialog.showSucessDialog(this);
		} else if (payResult.equals("fail")) {
			mOrderPayDialog.showFailDialog(this);
		}

	}
	
	private void showCancelDialog() {
		// Touches outside are ignored, so the user must pick a button. Confirming sends status
		// "8", which closes this screen once the server replies.
		final Dialog deleteDialog = new Dialog(this, R.style.BankListDialog);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.contactdialog_layout, null);
		TextView deleteCancelBtn = (TextView) view
				.findViewById(R.id.contact_dialog_no);
		TextView deleteConfirmBtn = (TextView) view
				.findViewById(R.id.contact_dialog_yes);
		deleteConfirmBtn.setText("确定");
		TextView titleText = (TextView) view
				.findViewById(R.id.contact_dialog_title);
		titleText.setText("确定取消这笔订单吗？");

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
				// 更新订单状态为取消了
				updateOrderStatus(mOrderNum,"8");
				deleteDialog.dismiss();
			}
		});

		deleteDialog.show();
	}
	
	private void showRecevieDialog() {
		// Built the same way as the cancel dialog, but confirming sends status "3", which reloads
		// the order after the server replies.
		final Dialog deleteDialog = new Dialog(this, R.style.BankListDialog);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.contactdialog_layout, null);
		TextView deleteCancelBtn = (TextView) view
				.findViewById(R.id.contact_dialog_no);
		TextView deleteConfirmBtn = (TextView) view
				.findViewById(R.id.contact_dialog_yes);
		deleteConfirmBtn.setText("确定");
		TextView titleText = (TextView) view
				.findViewById(R.id.contact_dialog_title);
		titleText.setText("确定收货？");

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
				// 更新订单状态为已收货
				updateOrderStatus(mOrderNum,"3");
				deleteDialog.dismiss();
			}
		});

		deleteDialog.show();
	}
}
