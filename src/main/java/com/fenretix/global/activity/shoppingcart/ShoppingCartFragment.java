/*
 * Shows the shopping cart grouped by trade type and drives checkout from it. onResume asks
 * DataService for the stored cart, and the getCartNum callback sends those items to the server
 * grouped by store. The reply is split per trade type into mProductsMap, which holds every item,
 * and mPayProductsMap, which holds the checked items; mTradeTypes sets the row order and mEditMap
 * holds each row's edit counter. CartGoodsAdapter draws one row per trade type and changes these
 * maps on checkbox, quantity and delete actions. Checkout copies one row's selection into
 * mPayProducts and posts a stock check before opening the order page, and onStop writes the items
 * back.
 */
package com.fenretix.global.activity.shoppingcart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseFragment;
import com.fenretix.global.activity.main.MainFragmentActivity;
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
 * 购物车Fragment, 显示购物车中的商品
 * 
 */
public class ShoppingCartFragment extends BaseFragment implements DataService.CartNumCallback, View.OnClickListener {
	boolean hasStock=false;
	String mstrStockMsg="";
	private ListView mCartListView;
	private DataService mDataService;
	private CartGoodsAdapter mCartGoodsAdapter;
	private Button btnGoShopping;// 继续购物按钮
	/**
	 * Filled from the local cart in getCartNum and updated by each quantity control, then handed
	 * to StringToBean.stringToCartProducts together with the server result.
	 */
	private Map<String, String> maps = new HashMap<String, String>(); //key: skuid		value: 商品数量
	/**
	 * Row source for the adapter: one entry per distinct trade type id, in order of first
	 * appearance in the server reply; a type is dropped once its product list becomes empty.
	 */
	private List<TradeType> mTradeTypes = new ArrayList<TradeType>();
	/**
	 * Trade type id to every cart product of that type.
	 */
	private Map<String,List<Product>> mProductsMap = new HashMap<String,List<Product>>();
	/**
	 * Trade type id to the checked subset; after each load it holds the same products as
	 * mProductsMap, so every item starts checked.
	 */
	private Map<String,List<Product>> mPayProductsMap = new HashMap<String,List<Product>>();
	/**
	 * Trade type id to an edit counter: even means edit mode (delete), odd means normal mode
	 * (checkout). New types start at 1, and reloads keep existing counters, so edit mode survives
	 * a refresh until onStop prunes vanished types.
	 */
	private Map<String,Integer> mEditMap = new HashMap<String,Integer>();
	RelativeLayout emptyView_Layout;
	
	/**
	 * The single trade type's selection being checked out, copied in by that row's purchase
	 * button.
	 */
	ArrayList<Product> mPayProducts = new ArrayList<Product>();
	
	/**
	 * Two fixed decimals, e.g. 12.5 becomes "12.50".
	 */
	DecimalFormat cashDF = new DecimalFormat("0.00");
	
	private Dialog mNoShopDialog;
	private TextView mbutton;
	@Override
	public void initViews(Context context,View root) {
		titleBar = (TitleBarLayout) root.findViewById(R.id.top_bar_view);
		titleBar.setTitle("购物车");
		titleBar.setLeftAction(TitleBarLayout.LeftAction.GONE);
		
		mDataService = new DataService(getActivity());
		btnGoShopping = (Button) root.findViewById(R.id.btnShopping);
		mCartListView = (ListView)root.findViewById(R.id.list_view);
		mCartGoodsAdapter = new CartGoodsAdapter(getActivity());
		emptyView_Layout = (RelativeLayout)root.findViewById(R.id.emptyView_Layout);
	}

	@Override
	public int getLayoutId() {
		return R.layout.shopping_cart_fragment;
	}

	@Override
	public void bindListener() {		
		btnGoShopping.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Casts the host, so this fragment must live inside MainFragmentActivity.
		mImageFetcher = ((MainFragmentActivity)getActivity()).getImageFetcher();
	}
	
	@Override  
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnShopping: {
			//跳转到首页面
			Intent intet = new Intent(getActivity(), MainFragmentActivity.class);
			startActivity(intet);
			getActivity().finish();
			break;
			}
		case R.id.tvPurchase: {
			if (!Utils.isLogin(getActivity())) {
				createOrderStep0();
			}
		}
		}
	}

	@Override
	public void getCartNum(int num,ArrayList<Product> list) {
		ZhaiGlobalApplication.getInstance().setmCartNum(num);
		
		if (list != null) {
			// 获取购物车id
			StringBuilder sbBuilder = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				Product product = list.get(i);
				sbBuilder.append(product.getSku_id() + ",");
				// Remembers each sku's local quantity for parsing the server reply.
				maps.put(product.getSku_id(), product.getProduct_click_num());
			}
			mCartListView.setVisibility(View.VISIBLE);
			emptyView_Layout.setVisibility(View.GONE);
			getProductsinCart(list);
		} else {
			mTradeTypes.clear();
			mProductsMap.clear();
			mPayProductsMap.clear();
			mEditMap.clear();
			
			mCartListView.setVisibility(View.GONE);
			emptyView_Layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Deletes the checked items of one trade type after confirmation; with nothing checked it only
	 * shows a toast. The type must be a key of mPayProductsMap, which holds for any row taken from
	 * mTradeTypes because both are filled in the same loop.
	 */
	private void showDeletDialog(final TradeType tradeType) {
		List<Product> deleteProducts = new ArrayList<>();
		deleteProducts = mPayProductsMap.get(tradeType.getTradeTypeId());
		if (deleteProducts.size() > 0) {
			final Dialog deleteDialog = new Dialog(getActivity(), R.style.BankListDialog);
			View view = LayoutInflater.from(mContext).inflate(R.layout.contactdialog_layout, null);
			final TextView deleteCancelBtn = (TextView) view.findViewById(R.id.contact_dialog_no);
			final TextView deleteConfirmBtn = (TextView) view.findViewById(R.id.contact_dialog_yes);
			deleteConfirmBtn.setText("确定");
			TextView titleText = (TextView) view.findViewById(R.id.contact_dialog_title);
			titleText.setText("确定删除商品？");
			deleteDialog.setContentView(view);
			deleteDialog.setCanceledOnTouchOutside(false);
			deleteCancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					deleteDialog.dismiss();
				}
			});
			deleteConfirmBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 移除购物车缓存商品
					deleteProducts(tradeType);
					deleteDialog.dismiss();
				}
			});
			deleteDialog.show();
		}else {
			ShowUtils.showToast("请选择要删除的商品！");
		}
	}
	
	/**
	 * The selection is copied first because the next lines empty the very list it came from;
	 * without the copy the sku list sent to delFromCart would be empty.
	 */
	protected void deleteProducts(TradeType tradeType) {
		List<Product> deleteProducts = new ArrayList<>();
		deleteProducts.addAll(mPayProductsMap.get(tradeType.getTradeTypeId()));
		mProductsMap.get(tradeType.getTradeTypeId()).removeAll(deleteProducts);
		mPayProductsMap.get(tradeType.getTradeTypeId()).removeAll(deleteProducts);
		if (mProductsMap.get(tradeType.getTradeTypeId()).size() == 0)
        {
			// Removing the last product removes the whole row; its mEditMap entry stays until
			// onStop.
			mTradeTypes.remove(tradeType);
        }
		mCartGoodsAdapter.notifyDataSetChanged();
		
		ArrayList<String> mDelCode = new ArrayList<String>();
		for (Product product : deleteProducts) {
			mDelCode.add(product.getSku_id());
		}
		mDataService.delFromCart(mDelCode, this);
	}

	private void showSingleDeletDialog(final TradeType tradeType, final Product product) {
		final Dialog deleteDialog = new Dialog(getActivity(), R.style.BankListDialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.contactdialog_layout, null);
		final TextView deleteCancelBtn = (TextView) view.findViewById(R.id.contact_dialog_no);
		final TextView deleteConfirmBtn = (TextView) view.findViewById(R.id.contact_dialog_yes);
		deleteConfirmBtn.setText("确定");
		TextView titleText = (TextView) view.findViewById(R.id.contact_dialog_title);
		titleText.setText("确定删除这个商品吗？");
		deleteDialog.setContentView(view);
		deleteDialog.setCanceledOnTouchOutside(false);
		deleteCancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
		deleteConfirmBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 移除购物车缓存商品
				deleteSingleProduct(tradeType, product);
				deleteDialog.dismiss();
			}
		});
		deleteDialog.show();
	}
	
	protected void deleteSingleProduct(TradeType tradeType, Product product) {
		// Removes by equals, from both the full list and the checked list, so a checked item does
		// not linger in the pay selection.
		mProductsMap.get(tradeType.getTradeTypeId()).remove(product);
		mPayProductsMap.get(tradeType.getTradeTypeId()).remove(product);
		if (mProductsMap.get(tradeType.getTradeTypeId()).size() == 0) {
			mTradeTypes.remove(tradeType);
		}
		mCartGoodsAdapter.notifyDataSetChanged();
		
		ArrayList<String> mDelCode = new ArrayList<String>();
		mDelCode.add(product.getSku_id());
		mDataService.delFromCart(mDelCode, this);
	}

	/**
	 * Groups sku ids by store code into comma-joined strings, e.g. (A,s1),(A,s2),(B,s3) gives
	 * [{"store_id":"A","sku_id":"s1,s2"},{"store_id":"B","sku_id":"s3"}] under "product_info",
	 * posted as the form field requestData. Store order follows HashMap iteration.
	 */
	private void getProductsinCart(ArrayList<Product> list) {
		showWaitingDialog();
		
		JSONObject jsonObject = new JSONObject();
		JSONArray productInfo = new JSONArray();
		Map<String, String> map = new HashMap<String,String>();			//商户编号对应的skuid集合
		try {
			for (Product product : list) {
				String storeCode = product.getStore_code();
				String skuId = product.getSku_id();
				if (map.containsKey(storeCode)) {
					map.put(storeCode, map.get(storeCode) + "," + skuId);
				} else {
					map.put(storeCode, skuId);
				}
			}
			for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> entry = it.next();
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
		params.put("requestData", jsonObject.toString());
		
		ProductsRequest request = new ProductsRequest(Request.Method.POST, ServerUrl.URL_GET_PRODUCT_INCART,
				ProductsRequest.ProductData.class, new Response.Listener<ProductsRequest.ProductData>() { //商品信息返回
					@Override
					public void onResponse(Request<?> request, ProductsRequest.ProductData response) {
						// A non-empty result rebuilds all grouped state from scratch; an empty one
						// leaves the maps as they were and only rebinds the list.
						String stresult = response.result;
						if (stresult != null && stresult.length() > 0) {
							ArrayList<Product> products = new ArrayList<Product>();
							products = StringToBean.stringToCartProducts(stresult,maps);
							mTradeTypes.clear();
							mPayProducts.clear();	
							mProductsMap.clear();
							mPayProductsMap.clear();
							// Each product goes into both maps, which is what makes every item
							// checked after a load.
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
								mProductsMap.get(strTrade).add(product);
								mPayProductsMap.get(strTrade).add(product);
								// Linear search for the type: a match breaks out; reaching the
								// last index without a match appends it. With types [X,Y] and Z,
								// j=0 and j=1 miss, Z is appended at j=1, and the grown list then
								// matches Z at j=2 and breaks.
								if (mTradeTypes.size() > 0) {
									for (int j = 0; j < mTradeTypes.size(); j++) {
										TradeType tradeType = mTradeTypes.get(j);
										String typeId = tradeType.getTradeTypeId();
										if (typeId.equals(strTrade)) {
											break;
										} else if (j == (mTradeTypes.size() - 1)) {
											TradeType newTradeType = new TradeType();
											newTradeType.setTradeTypeId(strTrade);
											newTradeType.setTradeTypeName(strTradeName);
											mTradeTypes.add(newTradeType);
										}}
								} else {
									TradeType newTradeType = new TradeType();
									newTradeType.setTradeTypeId(strTrade);
									newTradeType.setTradeTypeName(strTradeName);
									mTradeTypes.add(newTradeType);
								}
							}
							updateUI();
						}else {
							updateUI();
						}
						// Only the success path hides the waiting dialog here; failures go to
						// mErrorListener.
						hideWaitingDialog();		
					}
				}, mErrorListener);
		request.addParams(params);
		sendRequest(request);
	}

	/**
	 * Sums quantities over every cart product, checked or not, into the application badge count
	 * before the stock check. Quantities must be integer text, as Integer.parseInt throws on
	 * values like "2.0".
	 */
	private void createOrderStep0() {
		int sum = 0;
		
		// 遍历map中的键key
		for (Map.Entry<String, List<Product>> entry : mProductsMap.entrySet()) {
		   System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());
		   List<Product> products = entry.getValue();
		   for (Product product : products) {
			   sum += Integer.parseInt(product.getProduct_click_num());
		   }
		}
		ZhaiGlobalApplication.getInstance().setmCartNum(sum);
		
		createOrderStep1();
	}

	/**
	 * With an empty selection no request is made; a dialog asks the user to pick at least one
	 * item.
	 */
	private void createOrderStep1() {	
		if (mPayProducts != null && mPayProducts.size() > 0) {
			checkProductStockNum(mPayProducts);
		}else {
			mNoShopDialog = new Dialog(getActivity(), R.style.BankListDialog);
			View view = LayoutInflater.from(mContext).inflate(R.layout.nogoods, null);
			mbutton = (TextView)view.findViewById(R.id.adv_dialog_no);
			mbutton.setText("确定");
			TextView adv_dialog_title = (TextView) view.findViewById(R.id.adv_dialog_title); 
			adv_dialog_title.setText("提示");
			adv_dialog_title.setTextColor(Color.parseColor("#ff4800"));
			TextView tv = (TextView) view.findViewById(R.id.adv_dialog_content);  
			tv.setVisibility(View.VISIBLE);  
			tv.setText("请至少选中一件商品");
			ImageView adv_dialog_image = (ImageView)view.findViewById(R.id.adv_dialog_image);
			adv_dialog_image.setBackgroundResource(R.drawable.dialog_failure);
			mNoShopDialog.setContentView(view);
			mNoShopDialog.setCanceledOnTouchOutside(false);
						
			mbutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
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
		// Setting the adapter again makes the list rebuild every row from the current maps.
		mCartListView.setAdapter(mCartGoodsAdapter);
	}
	
	/**
	 * 生成订单前的库存判断以及支付
	 * @param checkproducts
	 */
	private void checkProductStockNum(final ArrayList<Product> checkproducts) {
		showWaitingDialog();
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

			CheckProductStockNumRequest request = new CheckProductStockNumRequest(Request.Method.POST, ServerUrl.URL_CHECK_PRODUCT_STOCKNUM,
					CheckProductStockNumRequest.ProductStockNum.class, new Response.Listener<CheckProductStockNumRequest.ProductStockNum>() {
						@Override
						public void onResponse(Request<?> request, CheckProductStockNumRequest.ProductStockNum response) {
							hideWaitingDialog();

							if (response.code == 1) {
								if(mPayProducts.size()>0){
									// Only the first product's type decides whether the limit
									// applies to the whole selection.
									String strProType = mPayProducts.get(0).getProduct_type();
									if (strProType.equals("3") || strProType.equals("4")) {
										Double price = 0.0, cash = 0.0;
										int click_num = 0,all_num=0;
										for (Product product : mPayProducts) {
											price = Double.parseDouble(product.getPrice());
											click_num = Integer.parseInt(product.getProduct_click_num());
											all_num +=Integer.parseInt(product.getProduct_click_num());
											cash += price * click_num;
										}
										if (all_num>1 && cash>1000) {
											hideWaitingDialog();
											ShowUtils.showToast("您购买的海外商品总价超过1000元\n请减少商品购买数量");
										}else {
											OrderPayActivity.skipToOrderPayActivityNoResult(getActivity(), mPayProducts, "");
										}			
									}else {
										OrderPayActivity.skipToOrderPayActivityNoResult(getActivity(), mPayProducts, "");
									}	
								}else {
									OrderPayActivity.skipToOrderPayActivityNoResult(getActivity(), mPayProducts, "");
								}								
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(Request<?> request, VolleyError error) {
							hideWaitingDialog();
							
							String strmsg = error.getMessage();
							// Error code -16 shows the server message in a stock dialog; any other
							// error only closes the waiting dialog.
							if (error.errorCode == -16) {
								// 库存不足，请修改购买数量
								hideWaitingDialog();
								showStockDialog(strmsg);	
							}
						}
					});
			request.addParams(params);
			sendRequest(request);
		}
	}
	
	
	/**
	 * Shows the server's message with a line asking the user to change quantities; dismissal only
	 * closes it.
	 */
	protected void showStockDialog(String strmsg) {
		final Dialog stockDialog = new Dialog(getActivity(), R.style.BankListDialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.nogoods, null);
		final TextView mbutton = (TextView)view.findViewById(R.id.adv_dialog_no);
		mbutton.setText("确定");
		TextView adv_dialog_title = (TextView) view.findViewById(R.id.adv_dialog_title); 
		adv_dialog_title.setText("提示");
		adv_dialog_title.setTextColor(Color.parseColor("#ff4800"));
		TextView tv = (TextView) view.findViewById(R.id.adv_dialog_content);  
		tv.setVisibility(View.VISIBLE);  
		tv.setText(strmsg + "\n库存不足，请修改购买数量");
		ImageView adv_dialog_image = (ImageView)view.findViewById(R.id.adv_dialog_image);
		adv_dialog_image.setBackgroundResource(R.drawable.dialog_failure);
		stockDialog.setContentView(view);
		stockDialog.setCanceledOnTouchOutside(false);
		
		mbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stockDialog.dismiss();
			}
		});
		stockDialog.show();
	}

	/**
	  * 根据手机的分辨率将 dp 的单位 转成为 px
	  * @param dp
	  * @return
	  */  
	private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,  
        	getResources().getDisplayMetrics()); 
    } 

	@Override
	public void onStop() {
		super.onStop();
		
		ArrayList<Product> saveProducts = new ArrayList<Product>();
		
		int sum = 0;
		for (Map.Entry<String, List<Product>> entry : mProductsMap.entrySet()) {
			List<Product> products = entry.getValue();
			saveProducts.addAll(products);
			for (Product product : products) {
				sum += Integer.parseInt(product.getProduct_click_num());
			}
		}
		
		ArrayList<String> tradeTypeIds = new ArrayList<String>();
		for (TradeType tradeType : mTradeTypes) {
			tradeTypeIds.add(tradeType.getTradeTypeId());
		}	
		
		// 移除已不存在的贸易类型的编辑状态
		Iterator<Map.Entry<String, Integer>> it = mEditMap.entrySet().iterator();  
        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // map.
        while (it.hasNext()) {  
            Map.Entry<String, Integer> entry = it.next();  
            String strKey = entry.getKey();
            if (!tradeTypeIds.contains(strKey)) {
				it.remove();
			}
        }  
		mDataService.updateCart(saveProducts, "");
		
		ZhaiGlobalApplication.getInstance().setmCartNum(sum);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	
		// Starts the load cycle on every resume; the reply arrives through getCartNum, which then
		// fetches product details from the server.
		mDataService.getCartSum(this);	
		hideWaitingDialog();
	}
	
	/**
	 * Each row is one trade type, and the products under it are rebuilt as child views on every
	 * bind.
	 */
	private class CartGoodsAdapter extends BaseAdapter{
		
		private Context context;
		
		public CartGoodsAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return mTradeTypes==null ? 0 : mTradeTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return mTradeTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CartGoodsItemHolder cartGoodItemHolder;
			if(convertView == null) {
				cartGoodItemHolder = new CartGoodsItemHolder(context);
				convertView = cartGoodItemHolder.view;
			} else {
				cartGoodItemHolder = (CartGoodsItemHolder) convertView.getTag();
			}
			final TradeType currentTrade = mTradeTypes.get(position);
			final List<Product> products = mProductsMap.get(currentTrade.getTradeTypeId());
			cartGoodItemHolder.tvTradeType.setText(currentTrade.getTradeTypeName());
			
			// Unboxing needs an mEditMap entry for the type; the load loop creates one. The
			// listeners below use this snapshot, and each click rebinds the row so the new value
			// takes effect.
			final int iEdit = mEditMap.get(currentTrade.getTradeTypeId());
			if (iEdit%2 ==0) {
				cartGoodItemHolder.tvEdit.setText("完成");
				cartGoodItemHolder.tvEdit.setTextColor(Color.parseColor("#2191f0"));
				cartGoodItemHolder.tvPurchase.setText("清除");
			}else {
				cartGoodItemHolder.tvEdit.setText("编辑");
				cartGoodItemHolder.tvEdit.setTextColor(Color.parseColor("#666666"));
				cartGoodItemHolder.tvPurchase.setText("结算");
			}

			// Each tap adds one to the counter, e.g. 1 becomes 2 and enters edit mode (label "完成",
			// purchase button "清除", delete icons shown), and 2 becomes 3 leaves it; the rebind
			// then redraws the labels.
			cartGoodItemHolder.tvEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (iEdit%2 ==0) {
						cartGoodItemHolder.tvEdit.setText("完成");
						cartGoodItemHolder.tvEdit.setTextColor(Color.parseColor("#2191f0"));
					}else {
						cartGoodItemHolder.tvEdit.setText("编辑");
						cartGoodItemHolder.tvEdit.setTextColor(Color.parseColor("#666666"));
					}
					int icur = iEdit+1;
					mEditMap.put(currentTrade.getTradeTypeId(), icur);
					mCartGoodsAdapter.notifyDataSetChanged();
				}
			});
			// In edit mode this button deletes the checked items; otherwise it copies this row's
			// checked items into mPayProducts and moves on to checkout when Utils.isLogin returns
			// false.
			cartGoodItemHolder.tvPurchase.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (iEdit%2 ==0) {
						showDeletDialog(currentTrade);
					}else {
						mPayProducts.clear();
						mPayProducts.addAll(mPayProductsMap.get(currentTrade.getTradeTypeId()));
						if (!Utils.isLogin(getActivity())) {
							createOrderStep0();
						}			
					}
				}
			});
			
			// 初始化全选框
			for (Product product : products) {
				if (mPayProductsMap.get(currentTrade.getTradeTypeId()).contains(product)) {
					cartGoodItemHolder.ckTradeTypeSeclect.setChecked(true);
				}else {
					cartGoodItemHolder.ckTradeTypeSeclect.setChecked(false);
					break;
				}
			}
			cartGoodItemHolder.ckTradeTypeSeclect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On click, isChecked already reflects the new state: checked adds any missing
					// products, unchecked removes them all.
					if (cartGoodItemHolder.ckTradeTypeSeclect.isChecked()) {
						for (Product product : products) {
							if (!mPayProductsMap.get(currentTrade.getTradeTypeId()).contains(product)) {
								mPayProductsMap.get(currentTrade.getTradeTypeId()).add(product);
							}
						}	
					}else {
						mPayProductsMap.get(currentTrade.getTradeTypeId()).removeAll(products);
					}
					mCartGoodsAdapter.notifyDataSetChanged();
				}
			});
			// A recycled row still holds the previous type's product views, so they are cleared
			// before adding new ones.
			cartGoodItemHolder.mCartGoodInfoLinearLayout.removeAllViews();
			for (int j = 0; j < products.size(); j++) {
				final Product product = products.get(j);
				final CartGoodInfoView cartGoodInfoView = new CartGoodInfoView(context);
				//设置选中状态
				if (!mPayProductsMap.get(currentTrade.getTradeTypeId()).isEmpty()) {
					if (mPayProductsMap.get(currentTrade.getTradeTypeId()).contains(product)) {
						cartGoodInfoView.ckSelect.setChecked(true);
					}else {
						cartGoodInfoView.ckSelect.setChecked(false);
					}
				}else {
					cartGoodInfoView.ckSelect.setChecked(false);
				}
				
				// Toggles one product in the pay list, guarding against duplicates, and rebinds so
				// the select-all box and total follow.
				cartGoodInfoView.ckSelect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox box = (CheckBox)v;
						if (box.isChecked()) {
							if (!mPayProductsMap.get(currentTrade.getTradeTypeId()).contains(product)) {
								mPayProductsMap.get(currentTrade.getTradeTypeId()).add(product);
							}
						}else {
							mPayProductsMap.get(currentTrade.getTradeTypeId()).remove(product);
						}
						mCartGoodsAdapter.notifyDataSetChanged();
					}
				});
				String img = product.getProduct_img();
				ZhaiGlobalApplication.mBitmapUtils.display(cartGoodInfoView.ivGoodImage, img);
				cartGoodInfoView.tvGoodName.setText(product.getProuct_name());
				cartGoodInfoView.tvGoodPrice.setText("单价 ¥" + product.getPrice());
				// The quantity string is parsed as a double and truncated, so "3" gives 3.
				cartGoodInfoView.goodCount.setNumber(
						((long) Double.parseDouble(product.getProduct_click_num())));
				cartGoodInfoView.goodCount.addNumberChangedListener(
						new NumberControlEx.onNumberChanged() {
							@Override
							public void onChanged(NumberControlEx instance, long newValue) {
								// Product objects are shared between both maps, so updating the
								// quantity here also changes the checked list and the total.
								maps.put(product.getSku_id(), newValue + "");
								product.setProduct_click_num(newValue + "");
								// Stored at once, so a delete that reads the cart back keeps it.
								ArrayList<Product> changed = new ArrayList<Product>();
								changed.add(product);
								mDataService.updateCart(changed, "");
								// Recounts every unit across all types for the badge, e.g.
								// quantities 2 and 3 in one type plus 1 in another give 6.
								int sum = 0;
								// 遍历map中的键key
								for (Map.Entry<String, List<Product>> entry : mProductsMap.entrySet()) {
									List<Product> products = entry.getValue();
									for (Product product : products) {
										sum += Integer.parseInt(product.getProduct_click_num());
									}
								}
								ZhaiGlobalApplication.getInstance().setmCartNum(sum);
								mCartGoodsAdapter.notifyDataSetChanged();
							}
						});
				// Per-item delete icons only show in edit mode, i.e. when the counter is even.
				if (iEdit%2 ==0) {
					cartGoodInfoView.ivDetlet.setVisibility(View.VISIBLE);
				}else {
					cartGoodInfoView.ivDetlet.setVisibility(View.GONE);
				}
				
				cartGoodInfoView.ivDetlet.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showSingleDeletDialog(currentTrade, product);
					}
				});
				cartGoodItemHolder.mCartGoodInfoLinearLayout.addView(cartGoodInfoView.view);
			}
			
			// The total covers only the checked products, e.g. 2 × 9.90 plus 1 × 5 gives 24.8,
			// shown as "合计：¥ 24.80".
			double totalCash = 0;
			for (Product product : mPayProductsMap.get(currentTrade.getTradeTypeId())) {
				int num = (int) Double.parseDouble(product.getProduct_click_num());
				Double cash = Double.valueOf(product.getPrice()); 
				totalCash = totalCash + num * cash;
			}
			cartGoodItemHolder.tvTotal.setText("合计：¥ "+cashDF.format(totalCash));
			return convertView;
		}
		
	}

}
