/*
 * Shows the shopping cart and runs checkout from it. On every resume the activity asks its
 * DataService for the stored cart, passing itself as the CartNumCallback; getCartNum records each
 * SKU's quantity in maps and posts the SKUs, grouped by store, to the server. The reply is split
 * by trade type into mProductsMap (all items), mPayProductsMap (items ticked for payment) and
 * mTradeTypes (one list row per type), and mEditMap keeps each group's edit counter.
 * CartGoodsAdapter draws the rows, and its check boxes, quantity controls and delete icons change
 * those maps. Checkout copies one group's ticked items into mPayProducts, checks stock on the
 * server, then opens the order payment screen; leaving the screen writes the remaining items back
 * to the cart store.
 */
package com.fenretix.global.activity.shoppingcart;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.activity.order.OrderPayActivity;
import com.fenretix.global.bean.CheckProductStockNumRequest;
import com.fenretix.global.bean.Product;
import com.fenretix.global.bean.ProductsRequest;
import com.fenretix.global.bean.TradeType;
import com.fenretix.global.database.DataService;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.utils.ShowUtils;
import com.fenretix.global.utils.StringToBean;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.views.NumberControlEx;
import com.fenretix.global.views.TitleBarLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 购物车
 */
public class ShoppingCartActivity extends BaseActivity implements DataService.CartNumCallback, View.OnClickListener{

	boolean hasStock = false;
	String mstrStockMsg = "";
	/**
	 * SKU id to quantity string. It is filled from the stored cart in getCartNum, updated by the
	 * quantity control, and handed to StringToBean.stringToCartProducts with the server reply.
	 */
	private Map<String, String> maps = new HashMap<String, String>();
	/**
	 * Row source for the adapter: one TradeType per distinct trade type, in the order first met in
	 * the reply. An entry is removed once its group has no products left.
	 */
	private List<TradeType> mTradeTypes = new ArrayList<TradeType>();
	/**
	 * Trade type id to every product of that type. This is what gets saved back to the cart store
	 * and summed into the cart count.
	 */
	private Map<String, List<Product>> mProductsMap = new HashMap<String, List<Product>>();
	/**
	 * Trade type id to the ticked subset of that group. It is refilled with every product after
	 * each load, so all items start out ticked.
	 */
	private Map<String, List<Product>> mPayProductsMap = new HashMap<String, List<Product>>();
	/**
	 * Trade type id to a counter: odd means normal mode (checkout), even means edit mode (delete).
	 * New groups start at 1. The map is not cleared on reload, so a group keeps its mode; onStop
	 * drops keys whose group is gone.
	 */
	private Map<String, Integer> mEditMap = new HashMap<String, Integer>();
	
	private DataService mDataService;// 本地数据服务类
	private Button btnGoShopping;
	private ListView mCartListView;
	private CartGoodsAdapter mCartGoodsAdapter;
	private TextView mbutton;
	private Dialog mNoShopDialog;
	/**
	 * Ticked items of the group whose checkout button was pressed. The adapter fills it just
	 * before createOrderStep0.
	 */
	ArrayList<Product> mPayProducts = new ArrayList<Product>();
	RelativeLayout emptyView_Layout;

	@Override
	public int getLayoutId() {
		return R.layout.shopping_cart;
	}

	@Override
	public void initViews(Context context, View view) {
		
		titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);
		titleBar.setTitle("购物车");
		titleBar.setLeftText("返回");
		
		// The activity is passed as context here and as the callback later in onResume, so the
		// cart loads on each resume rather than once at creation.
		mDataService = new DataService(this);
		btnGoShopping =(Button) findViewById(R.id.btnShopping);
		mCartListView = (ListView) findViewById(R.id.list_view);
		mCartGoodsAdapter = new CartGoodsAdapter(this);
		emptyView_Layout = (RelativeLayout) findViewById(R.id.emptyView_Layout);
	}
	
	@Override
	public void bindListener() {
		
		titleBar.setOnTitleBarLeftClickListener(new TitleBarLayout.OnTitleBarLeftClickListener() {
					
					@Override
					public void onLeftClickListener(View view) {
						onBackPressed();
					}
		});
		btnGoShopping.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// mImageFetcher is a base-class field, set up here with its image cache before any rows
		// are drawn.
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
	}
	
	/*
	 * 返回处理
	 */
	protected void doBackPressed() {
		
		// Collects every remaining item across all groups and sums their quantities for the badge.
		// For example, items with quantities "2" and "3" give 5. Quantities must be integer
		// strings here because Integer.parseInt is used.
		ArrayList<Product> saveProducts = new ArrayList<Product>();
		int sum = 0;
		Iterator<Map.Entry<String, List<Product>>> iter = mProductsMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, List<Product>> entry = iter.next();
			List<Product> products = entry.getValue();
			saveProducts.addAll(products);
			for (Product product : products) {
				sum += Integer.parseInt(product.getProduct_click_num());
			}
		}
		// Writes the whole remaining cart back before leaving, so edits and deletions made on this
		// screen persist.
		mDataService.updateCart(saveProducts, "");
		mApplication.setmCartNum(sum);
		// finish() also leads to onStop, which saves the same list once more.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// btnShopping behaves like the back key, so the cart is saved before closing. The
		// tvPurchase case goes on to checkout only when Utils.isLogin returns false.
		switch (v.getId()) {
		case R.id.btnShopping:
			onBackPressed();
			break;
		case R.id.tvPurchase:
			if (!Utils.isLogin(this)) {
				createOrderStep0();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * get the cart num
	 */
	@Override
	public void getCartNum(int num, ArrayList<Product> list) {
		// The badge count comes straight from the stored cart, before any server data arrives.
		mApplication.setmCartNum(num);
		// A non-null list records each SKU's quantity, e.g. SKU "A" with "2" gives maps {"A":"2"}.
		// It then shows the list and fetches full product data. A null list is treated as an empty
		// cart.
		if (list != null) {
			StringBuilder sbBuilder = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				Product product = list.get(i);
				sbBuilder.append(product.getSku_id() + ",");
				maps.put(product.getSku_id(), product.getProduct_click_num());
			}
			// 有数据，显示购物车
			mCartListView.setVisibility(View.VISIBLE);
			emptyView_Layout.setVisibility(View.GONE);
			getProductsinCart(list);
		} else {
			// 没有数据，显示无商品提示
			mProductsMap.clear();
			mPayProductsMap.clear();
			mEditMap.clear();
			mCartListView.setVisibility(View.GONE);
			emptyView_Layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Deletes the ticked items of one group after confirmation. An empty selection only shows a
	 * toast asking the user to pick items.
	 */
	private void showDeletDialog(final TradeType tradeType) {
		final List<Product> deleteProducts = mPayProductsMap.get(tradeType
				.getTradeTypeId());
		if (deleteProducts.size() > 0) {
			final Dialog deleteDialog = new Dialog(this, R.style.BankListDialog);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.contactdialog_layout, null);
			TextView deleteCancelBtn = (TextView) view
					.findViewById(R.id.contact_dialog_no);
			TextView deleteConfirmBtn = (TextView) view
					.findViewById(R.id.contact_dialog_yes);
			deleteConfirmBtn.setText("确定");
			TextView dialogTitle = (TextView) view.findViewById(R.id.contact_dialog_title);
			dialogTitle.setText("确定删除商品？");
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
					// A copy is taken because the pay list itself is emptied by the second
					// removeAll, and the SKU ids are still needed afterwards for the store delete.
					List<Product> deleteProducts = new ArrayList<Product>();
					deleteProducts.addAll(mPayProductsMap.get(tradeType
							.getTradeTypeId()));
					mProductsMap.get(tradeType.getTradeTypeId()).removeAll(
							deleteProducts);
					mPayProductsMap.get(tradeType.getTradeTypeId()).removeAll(deleteProducts);
					// Drops the row once its group is empty. Otherwise getView would draw an empty
					// group.
					if (mProductsMap.get(tradeType.getTradeTypeId()).size() == 0) {
						mTradeTypes.remove(tradeType);
					}
					mCartGoodsAdapter.notifyDataSetChanged();
					ArrayList<String> mDelCode = new ArrayList<String>();
					for (Product product : deleteProducts) {
						mDelCode.add(product.getSku_id());
					}
					// Removes the same SKUs from the stored cart, with the activity passed as the
					// callback.
					mDataService.delFromCart(mDelCode, ShoppingCartActivity.this);
					deleteDialog.dismiss();
				}
			});
			deleteDialog.show();
		} else {
			ShowUtils.showToast("请选择要删除的商品！");
		}
	}
	
	/**
	 * Deletes one product from its group whatever its tick state, removing it from both maps and
	 * from the stored cart.
	 */
	private void showSingleDeletDialog(final TradeType tradeType, final Product product) {
		final Dialog deleteDialog = new Dialog(this, R.style.BankListDialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.contactdialog_layout, null);
		TextView deleteCancelBtn = (TextView) view.findViewById(R.id.contact_dialog_no);
		TextView deleteConfirmBtn = (TextView) view.findViewById(R.id.contact_dialog_yes);
		deleteConfirmBtn.setText("确定");
		TextView dialogTitle = (TextView) view.findViewById(R.id.contact_dialog_title);
		dialogTitle.setText("确定删除这个商品吗？");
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
				// List.remove uses Product.equals, so the exact object bound to this row's delete
				// icon is what gets removed.
				mProductsMap.get(tradeType.getTradeTypeId()).remove(product);
				mPayProductsMap.get(tradeType.getTradeTypeId()).remove(product);
				if (mProductsMap.get(tradeType.getTradeTypeId()).size() == 0) {
					mTradeTypes.remove(tradeType);
				}
				mCartGoodsAdapter.notifyDataSetChanged();
				ArrayList<String> mDelCode = new ArrayList<String>();
				mDelCode.add(product.getSku_id());
				mDataService.delFromCart(mDelCode, ShoppingCartActivity.this);
				deleteDialog.dismiss();
			}
		});
		deleteDialog.show();
	}
	
	private void getProductsinCart(ArrayList<Product> list) {
		// The waiting dialog is hidden in the success listener. The error path goes to the base
		// class's mErrorListener.
		showWaitingDialog();
		JSONObject jsonObject = new JSONObject();
		JSONArray productInfo = new JSONArray();
		Map<String, String> map = new HashMap<String, String>();
		try {
			// Groups SKUs by store, comma-joined. Store S1 with A and B plus S2 with C gives
			// [{"store_id":"S1","sku_id":"A,B"},{"store_id":"S2","sku_id":"C"}], in HashMap order.
			for (Product product : list) {
				String storeCode = product.getStore_code();
				String skuId = product.getSku_id();
				if (map.containsKey(storeCode)) {
					map.put(storeCode, map.get(storeCode) + "," + skuId);
				} else {
					map.put(storeCode, skuId);
				}
			}
			for (Map.Entry<String, String> entry : map.entrySet()) {
				JSONObject tempJsonObject = new JSONObject();
				tempJsonObject.put("store_id", entry.getKey());
				tempJsonObject.put("sku_id", entry.getValue());
				productInfo.put(tempJsonObject);
			}
			jsonObject.put("product_info", productInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// The JSON is sent as the form parameter requestData, not as the request body.
		params.put("requestData", jsonObject.toString());
		ProductsRequest request = new ProductsRequest(Request.Method.POST,
				ServerUrl.URL_GET_PRODUCT_INCART,
				ProductsRequest.ProductData.class,
				new Response.Listener<ProductsRequest.ProductData>() {

					@Override
					public void onResponse(Request<?> request,
							ProductsRequest.ProductData response) {
						// An empty or null result still refreshes the list but leaves the previous
						// groups in place.
						String stresult = response.result;
						if (stresult != null && stresult.length() > 0) {
							ArrayList<Product> products = new ArrayList<Product>();
							// maps is passed along so the parser has the locally stored quantity
							// for each SKU.
							products = StringToBean.stringToCartProducts(stresult, maps);
							// Rebuilds all grouping from scratch on each reply. mEditMap is
							// deliberately left, so a group's edit mode survives a reload.
							mTradeTypes.clear();
							mPayProducts.clear();
							mProductsMap.clear();
							mPayProductsMap.clear();
							for (int i = 0; i < products.size(); i++) {
								Product product = products.get(i);
								String strTrade = product.getTrade_type();
								String strTradeName = product.getTrade_type_name();
								if (!mProductsMap.containsKey(strTrade)) {
									mProductsMap.put(strTrade, new ArrayList<Product>());
								}
								if (!mPayProductsMap.containsKey(strTrade)) {
									mPayProductsMap.put(strTrade, new ArrayList<Product>());
								}
								if (!mEditMap.containsKey(strTrade)) {
									mEditMap.put(strTrade, 1);
								}
								// Each product goes into both maps, which is why every item begins
								// ticked for payment.
								mProductsMap.get(strTrade).add(product);
								mPayProductsMap.get(strTrade).add(product);

								// 控制交易类型数量
								if (mTradeTypes.size() > 0) {
									boolean contains = false;
									for (int j = 0; j < mTradeTypes.size(); j++) {
										TradeType tradeType = mTradeTypes.get(j);
										String typeId = tradeType.getTradeTypeId();
										if (typeId.equals(strTrade)) {
											contains = true;
											break;
										} else {
											if (j == mTradeTypes.size() - 1) {
												TradeType newTradeType = new TradeType();
												newTradeType.setTradeTypeId(strTrade);
												newTradeType.setTradeTypeName(strTradeName);
												mTradeTypes.add(newTradeType);
												break;
											}
										}
									}
									if (contains)
										continue;
								} else {
									TradeType newTradeType = new TradeType();
									newTradeType.setTradeTypeId(strTrade);
									newTradeType.setTradeTypeName(strTradeName);
									mTradeTypes.add(newTradeType);
								}
							}
							updateUI();
						} else {
							updateUI();
						}
						hideWaitingDialog();
					}
				}, mErrorListener);
		request.addParams(params);
		sendRequest(request);
	}
	
	private void createOrderStep0() {
		// Recomputes the badge from all cart items before the stock check, using the same integer
		// parsing as the back path.
		int sum = 0;
		for (Iterator<Map.Entry<String, List<Product>>> it = mProductsMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, List<Product>> entry = it.next();
			System.out.println("key= " + entry.getKey() + " and value= "
					+ entry.getValue());
			List<Product> products = entry.getValue();
			for (Product product : products) {
				sum += Integer.parseInt(product.getProduct_click_num());
			}
		}
		mApplication.setmCartNum(sum);
		createOrderStep1();
	}
	
	private void createOrderStep1() {
		// Without ticked items the stock request is never sent; a dialog instead asks for at least
		// one item.
		if (mPayProducts != null && mPayProducts.size() > 0) {
			checkProductStockNum(mPayProducts);
		} else {
			mNoShopDialog = new Dialog(this, R.style.BankListDialog);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.nogoods, null);
			mbutton = (TextView) view.findViewById(R.id.adv_dialog_no);
			mbutton.setText("确定");
			TextView adv_dialog_title = (TextView) view
					.findViewById(R.id.adv_dialog_title);
			adv_dialog_title.setText("提示");
			adv_dialog_title.setTextColor(Color.parseColor("#ff4800"));
			TextView tv = (TextView) view.findViewById(R.id.adv_dialog_content);
			tv.setVisibility(View.VISIBLE);
			tv.setText("请至少选中一件商品");
			ImageView mDialogImage = (ImageView) view
					.findViewById(R.id.adv_dialog_image);
			mDialogImage
					.setBackgroundResource(R.drawable.dialog_failure);
			mNoShopDialog.setContentView(view);
			mNoShopDialog.setCanceledOnTouchOutside(false);
			mbutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					mNoShopDialog.dismiss();
				}
			});
			mNoShopDialog.show();
		}
	}
	
	public void updateUI() {
		updateListView();
	}

	private void updateListView() {
		// The adapter is set again rather than notified, so the ListView rebuilds every row from
		// the current maps.
		mCartListView.setAdapter(mCartGoodsAdapter);
	}
	
	private void checkProductStockNum(ArrayList<Product> checkproducts) {
		showWaitingDialog();
		// Each ticked item is sent with its SKU, quantity and name. An empty list sends nothing
		// and leaves the waiting dialog showing.
		if (checkproducts.size() > 0) {
			JSONObject jsonObject = new JSONObject();
			JSONArray productInfo = new JSONArray();

			try {
				for (Product product : checkproducts) {
					String sku_id = product.getSku_id();
					String num = product.getProduct_click_num();
					String product_name = product.getProuct_name();
					JSONObject tempJsonObject = new JSONObject();
					tempJsonObject.put("sku_id", sku_id);
					tempJsonObject.put("num", num);
					tempJsonObject.put("product_name", product_name);
					productInfo.put(tempJsonObject);
				}
				jsonObject.put("product_info", productInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("requestData", jsonObject.toString());
			CheckProductStockNumRequest request = new CheckProductStockNumRequest(
					Request.Method.POST, ServerUrl.URL_CHECK_PRODUCT_STOCKNUM,
					CheckProductStockNumRequest.ProductStockNum.class,
					new Response.Listener<CheckProductStockNumRequest.ProductStockNum>() {

						@Override
						public void onResponse(
								Request<?> request,
								CheckProductStockNumRequest.ProductStockNum response) {
							hideWaitingDialog();

							// Only code 1 proceeds. Any other success code just closes the waiting
							// dialog.
							if (response.code == 1) {// 库存充足
								if (mPayProducts.size() > 0) {
									// The first item's product type decides the overseas rule for
									// the whole selection, with types "3" and "4" counted as
									// direct-mail goods.
									String strProType = mPayProducts.get(0).getProduct_type();
									if (strProType.equals("3")|| strProType.equals("4")) {// 海外直邮
										// Sums price times quantity. Two units at 600 give 1200
										// with all_num 2, which is blocked. One unit at 1500 has
										// all_num 1 and is allowed through.
										Double cash = 0.0, singleCash = 0.0;
										int all_num = 0;
										for (Product product : mPayProducts) {
											singleCash = Double.parseDouble(product.getPrice());
											int click_num = Integer.parseInt(product.getProduct_click_num());
											all_num += Integer.parseInt(product.getProduct_click_num());
											cash += singleCash * click_num;
										}
										if (all_num > 1 && cash > 1000) {
											hideWaitingDialog();
											ShowUtils.showToast("您购买的海外商品总价超过1000元\n请减少商品购买数量");
											return;
										}
									}
								}
								// Passes the ticked items of the single group whose checkout was
								// pressed.
								OrderPayActivity.skipToOrderPayActivity(
										ShoppingCartActivity.this, mPayProducts, "");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(Request<?> request,
								VolleyError error) {
							hideWaitingDialog();
							String strmsg = error.getMessage();
							// Error code -16 is shown as a stock dialog carrying the server's
							// message. Other errors only close the waiting dialog.
							if (error.errorCode == -16) {
								hideWaitingDialog();
								showStockDialog(strmsg);
							}
						}
					});
			request.addParams(params);
			sendRequest(request);
		}
	}

	protected void showStockDialog(String strmsg) {
		final Dialog stockDialog = new Dialog(this, R.style.BankListDialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.nogoods,	null);
		TextView mbutton = (TextView) view.findViewById(R.id.adv_dialog_no);
		mbutton.setText("确定");
		TextView adv_dialog_title = (TextView) view.findViewById(R.id.adv_dialog_title);
		adv_dialog_title.setText("提示");
		adv_dialog_title.setTextColor(Color.parseColor("#ff4800"));
		TextView tv = (TextView) view.findViewById(R.id.adv_dialog_content);
		tv.setVisibility(View.VISIBLE);
		// The server message comes first, then the line asking the user to change the quantity.
		tv.setText(strmsg + "\n库存不足，请修改购买数量");
		ImageView mDialogImage = (ImageView) view.findViewById(R.id.adv_dialog_image);
		mDialogImage.setBackgroundResource(R.drawable.dialog_failure);
		stockDialog.setContentView(view);
		stockDialog.setCanceledOnTouchOutside(false);
		mbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				stockDialog.dismiss();
			}
		});
		stockDialog.show();
	}
	
	private int dp2px(int dp) {
		// Converts dp to pixels with the screen density; 10 dp at density 2.0 gives 20 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
	@Override
	public void onBackPressed() {
		// Replaces the default behaviour, so back always saves the cart first; doBackPressed
		// itself calls finish.
		doBackPressed();
	}

	// 非手动退出
	@Override
	public void onStop() {
		super.onStop();
		
		// Saves the same cart when the screen is left without the back key, e.g. by switching
		// apps.
		ArrayList<Product> saveProducts = new ArrayList<Product>();
		ArrayList<String> tradeTypeIds = new ArrayList<String>();
		int sum = 0;
		for (Map.Entry<String, List<Product>> entry : mProductsMap.entrySet()) {
			List<Product> products = entry.getValue();
			saveProducts.addAll(products);
			for (Product product : products) {
				sum += Integer.parseInt(product.getProduct_click_num());
			}
		}
		for (TradeType tradeType : mTradeTypes) {
			tradeTypeIds.add(tradeType.getTradeTypeId());
		}
		// Prunes edit counters of groups that no longer have a row, so a deleted trade type starts
		// in normal mode if it comes back.
		Iterator<Map.Entry<String, Integer>> iter = mEditMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Integer> entry = iter.next();
			String strKey = entry.getKey();
			if (!tradeTypeIds.contains(strKey)) {
				iter.remove();
			}
		}
		// The badge is set through ZhaiGlobalApplication.getInstance() rather than the base-class
		// field used elsewhere.
		mDataService.updateCart(saveProducts, "");
		ZhaiGlobalApplication.getInstance().setmCartNum(sum);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the stored cart every time the screen returns, so cart changes made
		// elsewhere appear here.
		mDataService.getCartSum(this);
		hideWaitingDialog();
	}
	
	/**
	 * One list row per trade type, each holding a header, its product views and a footer with the
	 * selected total.
	 */
	private class CartGoodsAdapter extends BaseAdapter {
		private Context context;

		public CartGoodsAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return mTradeTypes == null ? 0 : mTradeTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return mTradeTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final CartGoodsItemHolder cartGoodItemHolder;
			// Reuse depends on the holder's view carrying the holder as its tag.
			if (convertView == null) {
				cartGoodItemHolder = new CartGoodsItemHolder(context);
				convertView = cartGoodItemHolder.view;
			} else
				cartGoodItemHolder = (CartGoodsItemHolder) convertView.getTag();

			// bindView
			final TradeType currentTrade = mTradeTypes.get(position);
			
			final List<Product> products = mProductsMap.get(currentTrade.getTradeTypeId());
			cartGoodItemHolder.tvTradeType.setText(mTradeTypes.get(position)
					.getTradeTypeName());
			// Unboxing requires an mEditMap entry for every listed type; load and prune keep the
			// two in step.
			final int iEdit = mEditMap.get(currentTrade.getTradeTypeId());
			// An even counter shows the Done label and turns the footer button into Clear, with
			// delete icons on each item. An odd counter shows Edit with Checkout.
			if (iEdit % 2 == 0) {
				cartGoodItemHolder.tvEdit.setText("完成");
				cartGoodItemHolder.tvEdit.setTextColor(Color.parseColor("#2191f0"));
				cartGoodItemHolder.tvPurchase.setText("清除");
			} else {
				cartGoodItemHolder.tvEdit.setText("编辑");
				cartGoodItemHolder.tvEdit.setTextColor(Color.parseColor("#666666"));
				cartGoodItemHolder.tvPurchase.setText("结算");
			}
			// Each tap adds one, e.g. 1 becomes 2 and enters edit mode. The redraw then sets the
			// labels from the new parity.
			cartGoodItemHolder.tvEdit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (iEdit % 2 == 0) {
						cartGoodItemHolder.tvEdit.setText("完成");
						cartGoodItemHolder.tvEdit.setTextColor(Color.parseColor("#2191f0"));
					}
					else {
						cartGoodItemHolder.tvEdit.setText("编辑");
						cartGoodItemHolder.tvEdit.setTextColor(Color.parseColor("#666666"));
					}
					// iEdit is the value captured at bind time. That is enough because every
					// change triggers a rebind.
					int icur = iEdit;
					mEditMap.put(currentTrade.getTradeTypeId(), ++icur);
					mCartGoodsAdapter.notifyDataSetChanged();
				}
			});
			
			// In edit mode the button deletes the ticked items. Otherwise it copies the ticked
			// items into mPayProducts and goes to checkout when Utils.isLogin returns false.
			cartGoodItemHolder.tvPurchase.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the parity captured at bind, the same value that chose the button
					// label.
					if (iEdit % 2 == 0)
						showDeletDialog(currentTrade);
					else {
						mPayProducts.clear();
						mPayProducts.addAll(mPayProductsMap.get(currentTrade.getTradeTypeId()));
						if (!Utils.isLogin(ShoppingCartActivity.this))
						createOrderStep0();
					}
				}
			});
			
			// The group box is checked only when every product is in the pay list; the loop stops
			// at the first missing one. An empty group leaves the recycled box state unchanged.
			for (Product product : products) {
				if (!mPayProductsMap.get(currentTrade.getTradeTypeId()).contains(
						product)) {
					cartGoodItemHolder.ckTradeTypeSeclect.setChecked(false);
					break;
				} else
					cartGoodItemHolder.ckTradeTypeSeclect.setChecked(true);
			}
			// Ticking adds only missing products, so no duplicates appear. Unticking removes the
			// whole group from the pay list.
			cartGoodItemHolder.ckTradeTypeSeclect.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (cartGoodItemHolder.ckTradeTypeSeclect.isChecked()) {
								for (Product product : products) {
									if (!mPayProductsMap.get(currentTrade.getTradeTypeId())
											.contains(product)) {
										mPayProductsMap.get(
												currentTrade.getTradeTypeId()).add(
												product);
									}
								}
							} else {
								mPayProductsMap.get(currentTrade.getTradeTypeId()).removeAll(products);
							}
							mCartGoodsAdapter.notifyDataSetChanged();
						}
			});
			// Child views are rebuilt on every bind, so a recycled row never shows another group's
			// products.
			cartGoodItemHolder.mCartGoodInfoLinearLayout.removeAllViews();
			for (int j = 0; j < products.size(); j++) {
				final Product product = products.get(j);
				CartGoodInfoView cartGoodInfoView = new CartGoodInfoView(context);
				// An item's box reflects whether that exact product object is in the group's pay
				// list.
				if (!mPayProductsMap.get(currentTrade.getTradeTypeId()).isEmpty()) {
					if (mPayProductsMap.get(currentTrade.getTradeTypeId()).contains(product))
						cartGoodInfoView.ckSelect.setChecked(true);
					else
						cartGoodInfoView.ckSelect.setChecked(false);	
				} else
					cartGoodInfoView.ckSelect.setChecked(false);
				
				cartGoodInfoView.ckSelect.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBox box=(CheckBox)v;
						if (box.isChecked()) {
							if (!mPayProductsMap.get(currentTrade.getTradeTypeId()).contains(product)) {
								mPayProductsMap.get(currentTrade.getTradeTypeId()).add(product);
							}
						} else {
							mPayProductsMap.get(currentTrade.getTradeTypeId()).remove(product);
						}
						mCartGoodsAdapter.notifyDataSetChanged();
					}
				});
				final String goodsUrl = product.getProduct_img();
				ZhaiGlobalApplication.mBitmapUtils.display(cartGoodInfoView.ivGoodImage, goodsUrl);
				cartGoodInfoView.tvGoodName.setText(product.getProuct_name());
				cartGoodInfoView.tvGoodPrice.setText("单价 ¥"
						+ product.getPrice());
				// The quantity string is parsed as a double and truncated, e.g. "2" gives 2.
				cartGoodInfoView.goodCount.setNumber((long) Double
						.parseDouble(product.getProduct_click_num()));
				cartGoodInfoView.goodCount
						.addNumberChangedListener(new NumberControlEx.onNumberChanged() {

							@Override
							public void onChanged(NumberControlEx instance,
									long newValue) {
								// The new quantity goes into both maps, the product and the
								// stored cart, so a delete that reads the cart back keeps it.
								maps.put(product.getSku_id(),
										String.valueOf(newValue));
								product.setProduct_click_num(String
										.valueOf(newValue));
								// Only the changed product is written back to the stored cart. The
								// redraw recomputes the footer total.
								ArrayList<Product> changed = new ArrayList<Product>();
								changed.add(product);
								mDataService.updateCart(changed, "");
								mCartGoodsAdapter.notifyDataSetChanged();
							}
						});
				// Delete icons are shown only in edit mode (even counter).
				if (iEdit % 2 == 0)
					cartGoodInfoView.ivDetlet.setVisibility(View.VISIBLE);
				else
					cartGoodInfoView.ivDetlet.setVisibility(View.GONE);
				cartGoodInfoView.ivDetlet.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showSingleDeletDialog(currentTrade, product);
					}
				});
				cartGoodItemHolder.mCartGoodInfoLinearLayout.addView(cartGoodInfoView.view);
			}
			double totalCash = 0;
			// The total counts ticked items only. Quantities of 2 at 19.9 and 1 at 5 give 44.8,
			// shown as "44.80".
			for (Product product : mPayProductsMap.get(currentTrade.getTradeTypeId())) {
				int num = (int) Double.parseDouble(product.getProduct_click_num());
				Double cash = Double.valueOf(product.getPrice());
				totalCash += cash * num;
			}
			cartGoodItemHolder.tvTotal.setText("合计：¥ " + cashDF.format(totalCash));
			return convertView;
		}
	}
	
	/**
	 * Two fixed decimals, e.g. 44.8 becomes "44.80" and 5 becomes "5.00".
	 */
	DecimalFormat cashDF = new DecimalFormat("0.00");
	
}
