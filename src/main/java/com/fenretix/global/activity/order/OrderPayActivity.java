/*
 * Order confirmation screen. initData reads the products and order type from the intent, then
 * requests the shipping address and the grouped product list; each address reply triggers the
 * freight and tax request, whose reply fills the price rows. If the products fall into more than
 * one trade group and the screen was not opened from the split-order page, it hands the groups to
 * that page and closes. The buy button creates the order once, then fetches a pay number and pays
 * through PayMethod; later presses reuse mOrderId. Pay outcomes arrive through the PayResult
 * callbacks or local broadcasts and open a dialog that decides where to go next.
 */
package com.fenretix.global.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.activity.address.AddressListActivity;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.activity.shoppingcart.CartChaiDanActivity;
import com.fenretix.global.bean.AddressRequest;
import com.fenretix.global.bean.ExpressDutyRequest;
import com.fenretix.global.bean.OrderRequest;
import com.fenretix.global.bean.Product;
import com.fenretix.global.bean.ProductsRequest;
import com.fenretix.global.broadcast.ReceiverBroadCast;
import com.fenretix.global.broadcast.UIBroadCastReceiver;
import com.fenretix.global.config.GlobalAction.PayType;
import com.fenretix.global.database.DataService;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.net.http.ParseRequest;
import com.fenretix.global.utils.ShowUtils;
import com.fenretix.global.utils.StringToBean;
import com.fenretix.global.views.TitleBarLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单：收货地址、商品、支付方式、运费税费与合计；提交后下单，再去支付
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener, PayMethod.PayResult,
		ReceiverBroadCast {
	/**
	 * Each product's product_click_num holds its quantity as a string.
	 */
	private ArrayList<Product> mProducts;
	private String mType;
	/**
	 * Taken from the first product alone and sent with every request.
	 */
	private String mStoreId;
	/**
	 * Null when the member has no address; a null value put into a JSONObject removes the key, so
	 * address_id is then left out of the request.
	 */
	private String mAddressId;
	/**
	 * Null until createOrder succeeds; after that the buy button pays this order again instead of
	 * creating a new one.
	 */
	private String mOrderId;
	private boolean mOverseas;
	/**
	 * Payment type used when the dialog is never opened.
	 */
	private PayType mPayType = PayType.ALIPAY;
	private PayMethod mPayMethod;
	private View mAddressLayout;
	private TextView mNoAddress, mName, mPhone, mAddress, mPayMethodText;
	private TextView mProductsPrice, mExpress, mExpressPrivilege, mDuty, mDutyPrivilege, mTotal;
	private EditText mCardId;
	private CheckBox mNotice;
	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * Forwards the two pay broadcasts to handerReceiver; registered in initViews and unregistered
	 * in onDestroy.
	 */
	private UIBroadCastReceiver receiver = new UIBroadCastReceiver(this);

	/**
	 * 等待结果：下单后拆单页随之关闭
	 */
	public static void skipToOrderPayActivity(Activity activity, ArrayList<Product> products, String type) {
		// 从拆单页来的商品已分好组，不再拆单
		activity.startActivityForResult(intent(activity, products, type)
				.putExtra("fromChaiDan", activity instanceof CartChaiDanActivity), 0);
	}

	/**
	 * Sets no fromChaiDan extra, so getProducts treats it as false.
	 */
	public static void skipToOrderPayActivityNoResult(Context context, ArrayList<Product> products, String type) {
		context.startActivity(intent(context, products, type));
	}

	private static Intent intent(Context context, ArrayList<Product> products, String type) {
		Intent intent = new Intent(context, OrderPayActivity.class);
		intent.putParcelableArrayListExtra("products", products);
		intent.putExtra("type", type);
		return intent;
	}

	@Override
	public void initViews(Context context, View root) {
		titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);
		titleBar.setTitle("确认订单");
		titleBar.setLeftText("返回");
		mAddressLayout = findViewById(R.id.address_layout2);
		mNoAddress = (TextView) findViewById(R.id.tvNoAddress);
		mName = (TextView) findViewById(R.id.tvName2);
		mPhone = (TextView) findViewById(R.id.tvPhone2);
		mAddress = (TextView) findViewById(R.id.tvAddress2);
		mCardId = (EditText) findViewById(R.id.etCardId);
		mPayMethodText = (TextView) findViewById(R.id.payMethod);
		mProductsPrice = (TextView) findViewById(R.id.tvProductsPrice);
		mExpress = (TextView) findViewById(R.id.express_tv);
		mExpressPrivilege = (TextView) findViewById(R.id.express_privilege_tv);
		mDuty = (TextView) findViewById(R.id.duties_tv);
		mDutyPrivilege = (TextView) findViewById(R.id.duties_privilege_tv);
		mTotal = (TextView) findViewById(R.id.total_money_tv);
		mNotice = (CheckBox) findViewById(R.id.cktNotice);
		// 微信支付的结果以本地广播送达
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenretix.global.weixin_pay_success");
		filter.addAction("com.fenretix.global.weixin_pay_fail");
		mLocalBroadcastManager.registerReceiver(receiver, filter);
	}

	@Override
	public void bindListener() {
		findViewById(R.id.address_layout1).setOnClickListener(this);
		findViewById(R.id.layout_products).setOnClickListener(this);
		findViewById(R.id.layout_paymethod).setOnClickListener(this);
		findViewById(R.id.tvOrderNotice).setOnClickListener(this);
		findViewById(R.id.buy_btn).setOnClickListener(this);
		titleBar.setOnTitleBarLeftClickListener(new TitleBarLayout.OnTitleBarLeftClickListener() {
			@Override
			public void onLeftClickListener(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		mProducts = getIntent().getParcelableArrayListExtra("products");
		mType = getIntent().getStringExtra("type");
		// Requires a non-empty product list.
		mStoreId = mProducts.get(0).getStore_code();
		int count = 0;
		for (Product product : mProducts) {
			// A quantity that is not a plain integer throws NumberFormatException. Quantities 2
			// and 3 give a count of 5.
			count += Integer.parseInt(product.getProduct_click_num());
			// 海外商品（类型3、4）需要收货人身份证号
			mOverseas |= "3".equals(product.getProduct_type()) || "4".equals(product.getProduct_type());
		}
		((TextView) findViewById(R.id.tvProductsNum)).setText("共" + count + "件");
		findViewById(R.id.cardId_layout).setVisibility(mOverseas ? View.VISIBLE : View.GONE);
		// An empty id asks for the member's default address.
		getAddress("");
		getProducts();
	}

	@Override
	public int getLayoutId() {
		return R.layout.order_pay_layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_layout1:
			Intent intent = new Intent(this, AddressListActivity.class);
			intent.putExtra("wherefrom", "ORDERPAY");
			// The result is matched by result code 100 in onActivityResult, not by this request
			// code.
			startActivityForResult(intent, 0);
			break;
		case R.id.layout_products:
			OrderPayGoodsListActivity.skipToOrderPayGoodsListActivity(this, mProducts);
			break;
		case R.id.layout_paymethod:
			showPayDialog();
			break;
		case R.id.tvOrderNotice:
			startActivity(new Intent(this, OrderNoticeActivity.class));
			break;
		case R.id.buy_btn:
			// Checks run in order: ID number for overseas goods, then the notice box, then whether
			// an order already exists.
			if (mOverseas && mCardId.getText().toString().trim().length() == 0) {
				ShowUtils.showToast("购买海外商品需填写收货人身份证号");
			} else if (!mNotice.isChecked()) {
				ShowUtils.showToast("请先阅读并同意《购买须知》");
			} else if (mOrderId != null) {
				getPayNo(); // 已下单，再付同一单
			} else {
				createOrder();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 地址列表以结果码100返回默认地址的id，可能为""
		if (resultCode == 100) {
			getAddress(data.getStringExtra("AddressId"));
		}
	}

	/**
	 * 取收货地址（id为""时取会员的默认地址），然后算运费税费
	 */
	private void getAddress(String id) {
		AddressRequest request = new AddressRequest(Request.Method.POST, ServerUrl.URL_SELECT_ONE_ADDRESS,
				AddressRequest.AddressData.class, new Response.Listener<AddressRequest.AddressData>() {
					@Override
					public void onResponse(Request<?> request, AddressRequest.AddressData response) {
						try {
							// A result that is not a JSON object, or lacks a field, counts as no
							// address; fields set before the failure stay but the layout is
							// hidden.
							JSONObject address = new JSONObject(response.result);
							mName.setText(address.getString("name"));
							mPhone.setText(address.getString("tel"));
							mAddress.setText(address.getString("province") + address.getString("city")
									+ address.getString("area") + address.getString("addr"));
							mCardId.setText(address.optString("cardNO"));
							mAddressId = address.getString("id");
						} catch (JSONException e) {
							// 会员还没有收货地址
							mAddressId = null;
						}
						mAddressLayout.setVisibility(mAddressId == null ? View.GONE : View.VISIBLE);
						mNoAddress.setVisibility(mAddressId == null ? View.VISIBLE : View.GONE);
						// Runs after every address reply, so picking another address recalculates
						// freight and tax.
						getExpressDuty();
					}
				}, mErrorListener);
		send(request, "member_id", memberId(), "id", id);
	}

	/**
	 * 取提交订单页的商品：缩略图，以及按贸易类型的分组（result1..result5）
	 */
	private void getProducts() {
		ProductsRequest request = new ProductsRequest(Request.Method.POST, ServerUrl.URL_GET_PRODUCT_TOORDER,
				ProductsRequest.ProductData.class, new Response.Listener<ProductsRequest.ProductData>() {
					@Override
					public void onResponse(Request<?> request, ProductsRequest.ProductData response) {
						ArrayList<Product> goods = StringToBean.stringToOrderProducts(response.result);
						LinearLayout images = (LinearLayout) findViewById(R.id.product_pay_layout);
						// A null list from the parser adds no thumbnails.
						for (int i = 0; goods != null && i < goods.size(); i++) {
							View item = getLayoutInflater().inflate(R.layout.order_pay_products_item_layout, images, false);
							ZhaiGlobalApplication.mBitmapUtils.display((ImageView) item.findViewById(R.id.product_image),
									goods.get(i).getProduct_img());
							images.addView(item);
						}
						String[] results = { response.result1, response.result2, response.result3, response.result4,
								response.result5 };
						ArrayList<ArrayList<Product>> groups = new ArrayList<ArrayList<Product>>();
						int filled = 0;
						// filled counts the non-empty groups; if only result1 and result3 hold
						// products, filled is 2 and the screen redirects to splitting.
						for (String result : results) {
							groups.add(group(result));
							filled += groups.get(groups.size() - 1).isEmpty() ? 0 : 1;
						}
						// 商品分属多个组时先去拆单，拆单页结算时再回到这里
						if (filled > 1 && !getIntent().getBooleanExtra("fromChaiDan", false)) {
							CartChaiDanActivity.skipToCartChaiDanActivity(mContext, groups.get(0), groups.get(1),
									groups.get(2), groups.get(3), groups.get(4));
							finish();
						}
					}
				}, mErrorListener);
		send(request, "store_id", mStoreId, "product_info", productInfo());
	}

	/**
	 * 一个分组（商品数组，空组为""）里的sku_id对应的本单商品
	 */
	private ArrayList<Product> group(String result) {
		ArrayList<Product> list = new ArrayList<Product>();
		try {
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				for (Product product : mProducts) {
					if (product.getSku_id().equals(array.getJSONObject(i).getString("sku_id"))) {
						list.add(product);
					}
				}
			}
		} catch (JSONException e) {
			// 空组
		}
		return list;
	}

	private void getExpressDuty() {
		ExpressDutyRequest request = new ExpressDutyRequest(Request.Method.POST, ServerUrl.URL_GET_EXPRESS_DUTY,
				ExpressDutyRequest.ExpressDutyData.class, new Response.Listener<ExpressDutyRequest.ExpressDutyData>() {
					@Override
					public void onResponse(Request<?> request, ExpressDutyRequest.ExpressDutyData response) {
						try {
							JSONObject money = new JSONObject(response.result);
							mProductsPrice.setText("￥" + money.getString("goods_money"));
							mExpress.setText("￥" + money.getString("freight_money"));
							mExpressPrivilege.setText("-￥" + money.getString("fav_freight_money"));
							mDuty.setText("￥" + money.getString("taxation_money"));
							mDutyPrivilege.setText("-￥" + money.getString("fav_taxation_money"));
							mTotal.setText("￥" + money.getString("paid_money"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, mErrorListener);
		// address_id is omitted when it is null.
		send(request, "member_id", memberId(), "store_id", mStoreId, "address_id", mAddressId, "order_type", mType,
				"product_info", productInfo());
	}

	private void createOrder() {
		showWaitingDialog();
		OrderRequest request = new OrderRequest(Request.Method.POST, ServerUrl.URL_CREATEORDER,
				OrderRequest.OrderData.class, new Response.Listener<OrderRequest.OrderData>() {
					@Override
					public void onResponse(Request<?> request, OrderRequest.OrderData response) {
						hideWaitingDialog();
						try {
							// If order_id is missing the handler returns with mOrderId still null,
							// so the next press creates a new order.
							mOrderId = new JSONObject(response.result).getString("order_id");
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						// 已下单的商品移出购物车
						ArrayList<String> skus = new ArrayList<String>();
						for (Product product : mProducts) {
							skus.add(product.getSku_id());
						}
						new DataService(mContext).delFromCart(skus, ZhaiGlobalApplication.getInstance());
						// RESULT_OK is set as soon as the order exists, before any payment.
						setResult(RESULT_OK);
						getPayNo();
					}
				}, mErrorListener);
		// pay_type goes in lower case here, e.g. "alipay", while getPayNo sends the enum name as
		// it is.
		send(request, "member_id", memberId(), "store_id", mStoreId, "address_id", mAddressId, "id_card",
				mCardId.getText().toString().trim(), "pay_type", mPayType.name().toLowerCase(), "order_type", mType,
				"product_info", productInfo());
	}

	/**
	 * 获取支付契约号，然后支付
	 */
	private void getPayNo() {
		showWaitingDialog();
		OrderRequest request = new OrderRequest(Request.Method.POST, ServerUrl.ORDER_PAYNO_URL,
				OrderRequest.OrderData.class, new Response.Listener<OrderRequest.OrderData>() {
					@Override
					public void onResponse(Request<?> request, OrderRequest.OrderData response) {
						hideWaitingDialog();
						try {
							// Created on first use and reused for later attempts.
							if (mPayMethod == null) {
								mPayMethod = new PayMethod(OrderPayActivity.this);
							}
							// 契约号包在[]里
							JSONObject json = new JSONObject(response.data.replace("[", "").replace("]", "").trim());
							mPayMethod.doPay(mPayType, json.getString("pNo"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, mErrorListener);
		send(request, "order_id", mOrderId, "member_id", memberId(), "pay_type", mPayType.name());
	}

	/**
	 * 以requestData={...}发送，参数依次为键、值
	 */
	private void send(ParseRequest request, Object... keyValues) {
		JSONObject json = new JSONObject();
		try {
			// Reads the arguments as key, value pairs; an odd count throws
			// ArrayIndexOutOfBoundsException and a key that is not a String throws
			// ClassCastException.
			for (int i = 0; i < keyValues.length; i += 2) {
				json.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("requestData", json.toString());
		request.addParams(params);
		sendRequest(request);
	}

	private JSONArray productInfo() {
		JSONArray array = new JSONArray();
		for (Product product : mProducts) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("sku_id", product.getSku_id());
			// Quantity and price go out as the strings stored on each product.
			item.put("num", product.getProduct_click_num());
			item.put("price", product.getPrice());
			item.put("product_name", product.getProuct_name());
			array.put(new JSONObject(item));
		}
		return array;
	}

	private String memberId() {
		return ZhaiGlobalApplication.getInstance().getUserItem().getMember_id();
	}

	private void showPayDialog() {
		final Dialog dialog = new Dialog(this, R.style.BankListDialog);
		View view = getLayoutInflater().inflate(R.layout.select_pay_dialog, null);
		// Only this radio is read on submit; anything else counts as WXPAY.
		final RadioButton alipay = (RadioButton) view.findViewById(R.id.pay_model_zhifubao_radio);
		((RadioButton) view.findViewById(mPayType == PayType.ALIPAY ? R.id.pay_model_zhifubao_radio
				: R.id.pay_model_weixin_radio)).setChecked(true);
		view.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type changes only on submit; closing the dialog any other way keeps the
				// earlier choice.
				mPayType = alipay.isChecked() ? PayType.ALIPAY : PayType.WXPAY;
				mPayMethodText.setText(alipay.isChecked() ? "支付宝" : "微信支付");
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	public void handerReceiver(Intent intent) {
		// Only two actions are registered, so any action but the success one is handled as
		// failure.
		if (intent.getAction().equals("com.fenretix.global.weixin_pay_success")) {
			paySuccess();
		} else {
			payFail();
		}
	}

	@Override
	public void paySuccess() {
		mPayDialog.showSucessDialog(this);
	}

	@Override
	public void payFail() {
		mPayDialog.showFailDialog(this);
	}

	/**
	 * Created during field initialization; mContext and mOrderId are read only when a button is
	 * pressed.
	 */
	private OrderPayDialog mPayDialog = new OrderPayDialog(new OrderPayDialog.ButtonClickListener() {
		@Override
		public void sucessOkClick() {
			// After success this returns to the home screen, which closes screens stacked above
			// it.
			MainFragmentActivity.skipToMainFragmentActivity(mContext);
			finish();
		}

		@Override
		public void sucessCancelClick() {
			startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("orderNo", mOrderId));
			finish();
		}

		@Override
		public void failOkClick() {
			// Retries payment for the same order without creating a new one.
			getPayNo();
		}

		@Override
		public void failCancelClick() {
			// 订单已生成，留在待付款
			finish();
		}
	});

	@Override
	protected void onDestroy() {
		// Matches the registration in initViews.
		mLocalBroadcastManager.unregisterReceiver(receiver);
		super.onDestroy();
	}
}
