/*
 * Lists the signed-in member's orders for one status filter as an expandable list, where each
 * order is a group and its products are the children. Pull-down and pull-up gestures call
 * getOrders, whose response fills the shared mAllOrders list that ItemAdapter reads by group
 * position. The last child row of each order carries totals and, depending on order status,
 * buttons that open confirmation dialogs leading to updateOrderStatus, applyTuiKuan or getPayNo. A
 * successful action broadcasts "order_status_change" locally, and handerReceiver then reloads the
 * list. bindListener and initData use the views that initViews looks up, so initViews has to run
 * first.
 */
package com.fenretix.global.activity.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseFragment;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.activity.order.OrderPayDialog.ButtonClickListener;
import com.fenretix.global.activity.order.PayMethod.PayResult;
import com.fenretix.global.bean.AllOrder;
import com.fenretix.global.bean.Good;
import com.fenretix.global.bean.Order;
import com.fenretix.global.bean.OrderRequest;
import com.fenretix.global.broadcast.ReceiverBroadCast;
import com.fenretix.global.broadcast.UIBroadCastReceiver;
import com.fenretix.global.config.GlobalAction;
import com.fenretix.global.config.GlobalAction.PayType;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.utils.ShowUtils;
import com.fenretix.global.views.refresh.ExpandableListViewEx;
import com.fenretix.global.views.refresh.PullToRefreshBase;
import com.fenretix.global.views.refresh.PullToRefreshBase.OnRefreshListener;
import com.fenretix.global.views.refresh.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ReceiverBroadCast so the UIBroadCastReceiver field can pass intents to
 * handerReceiver, and PayResult so PayMethod can report back through paySuccess and payFail.
 */
public class OrderFragment extends BaseFragment implements ReceiverBroadCast,OnGroupClickListener,PayResult{

	/**
	 * Used three ways: as the pageSize sent to the server, to work out the next page number from
	 * the loaded group count, and as the threshold for spotting the last page.
	 */
	public static final int PAGE_SIZE = 10;
	private PullToRefreshExpandableListView mPullToRefresh;//整页滚动的View
	private ExpandableListView mExpandableListView;
	private ItemAdapter mAdapter;
	/**
	 * Backing list for the adapter, so group position N is mAllOrders.get(N). Only a pull-down
	 * response clears it; every other response appends to it.
	 */
	private ArrayList<Order> mAllOrders = new ArrayList<Order>();
	private String mOrderNo;
	/**
	 * Set when a pay button is tapped, and read later by the payment result dialog to retry
	 * payment or open the order detail.
	 */
	private String mCurOrderId;
	/**
	 * Set by the refresh listener before a request is sent, and read only when the response
	 * arrives, to choose between replacing and appending.
	 */
	private boolean isDownRefresh;
	/**
	 * Forwards each intent it receives to handerReceiver on this fragment.
	 */
	private UIBroadCastReceiver receiver = new UIBroadCastReceiver(this);
	private LocalBroadcastManager localBroadcastManager = null;
	OrderActivity mOrderActivity;
	/**
	 * Toast text set by a confirmation dialog just before its request, and shown when that request
	 * succeeds.
	 */
	private String order_operation;
	/**
	 * Created lazily on the first pay-number response, then reused for later payments.
	 */
	private PayMethod mPayMethod;
	
	/**
	 * Server status filter for this tab, read from the arguments in initViews and sent with every
	 * list request.
	 */
	private String status;
	/**
	 * True once a page comes back with fewer than PAGE_SIZE orders. While it is true, pull-up
	 * shows a toast instead of sending a request.
	 */
	private boolean isLastPage = false;
	/**
	 * status is sent unchanged as the server's status filter for this tab. It is kept in the
	 * arguments, so the system can recreate the fragment through the empty constructor.
	 */
	public OrderFragment(){
	}
	/**
	 * Stores status in the arguments bundle, so initViews can read it back the same way whether or
	 * not the system recreated the fragment.
	 */
	public OrderFragment(String status){
		Bundle args = new Bundle();
		args.putString("status", status);
		setArguments(args);
		mOrderActivity = (OrderActivity) this.getActivity();
	}
	@Override
	public void initViews(Context context, View root) {
		// A null status would throw on the equals checks below, so the arguments must contain
		// "status".
		status = getArguments().getString("status");
		localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		
		// The header title is shown only for these two exact filter strings; any other filter
		// leaves it as the layout defines it.
		if(status.equals("1") || status.equals("1,2,3,4,5,6,7,8,9,10,11")){
			root.findViewById(R.id.fragment_order_title).setVisibility(View.VISIBLE);
		}
		
		mPullToRefresh = (PullToRefreshExpandableListView) root.findViewById(R.id.fragment_order_refresh);
		mPullToRefresh.setPullRefreshEnabled(true);
		mPullToRefresh.setPullLoadEnabled(true);
		mExpandableListView = mPullToRefresh.getRefreshableView();
		// Removes the default expand arrow. Groups are expanded after every load, and onGroupClick
		// consumes group taps.
		mExpandableListView.setGroupIndicator(null);
		mExpandableListView.setChildDivider(getResources().getDrawable(R.drawable.divider_list));
		

		// These actions are registered on the LocalBroadcastManager, so only broadcasts sent
		// inside this app arrive. onDestroyView unregisters the receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("order_status_change");
		intentFilter.addAction("com.fenretix.global.weixin_pay_success");
		intentFilter.addAction("com.fenretix.global.weixin_pay_cancel");
		intentFilter.addAction("com.fenretix.global.weixin_pay_fail");
		localBroadcastManager.registerReceiver(receiver, intentFilter);
	}
	
	@Override
	public void bindListener() {
		super.bindListener();
		mPullToRefresh.setOnRefreshListener(new OnRefreshListener<ExpandableListViewEx>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListViewEx> refreshView) {
				// A pull-down always asks for page "1", and its response replaces the whole list.
				isDownRefresh = true;
				getOrders("1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListViewEx> refreshView) {
				isDownRefresh = false;
				  if (!isLastPage) {   
				// Integer division gives the next page. For example, 20 loaded orders give 20 / 10
				// + 1 = "3". This only lines up while every earlier page was full.
				String pageNo = (mAdapter.getGroupCount() / PAGE_SIZE) + 1 + "";
				  getOrders(pageNo);
				  }else {
				  // The pull-up indicator has to be ended by hand here, because no request will
				  // end it.
				  mPullToRefresh.onPullUpRefreshComplete();   
				  Toast.makeText(mContext,"没有更多数据", Toast.LENGTH_SHORT).show();
				  }  
			}
			
		});
		
		
		mExpandableListView.setOnGroupClickListener(this);
		
		// Child taps and group taps (onGroupClick) both open OrderDetailActivity with the order id
		// as "orderNo".
		mExpandableListView.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, OrderDetailActivity.class);
				intent.putExtra("orderNo", mAllOrders.get(groupPosition).getOrder_id());
				startActivity(intent);
				return true;
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		// The adapter is attached before the first refresh, so the first response's
		// notifyDataSetChanged has a list to update.
		mAdapter = new ItemAdapter();
		mExpandableListView.setAdapter(mAdapter);
		// Starts the first load through the refresh view. The second argument is 0 here and 500 in
		// handerReceiver.
		mPullToRefresh.doPullRefreshing(true, 0);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_order;
	}

	/**
	 * 调接口获取当前状态的订单
	 */
	private void getOrders(String pageNo) {
		OrderRequest orderRequest = new OrderRequest(Method.POST, ServerUrl.ORDER_LIST_URL, OrderRequest.OrderData.class, new Listener<OrderRequest.OrderData>() {

			@Override
			public void onResponse(Request<?> request, OrderRequest.OrderData response) {
				Gson gson = new Gson();
				// response.result holds the order page as JSON text, which Gson turns into
				// AllOrder.
				AllOrder mAllOrder = gson.fromJson( response.result, AllOrder.class);
				// Clearing inside the response rather than before the request keeps the old rows
				// on screen until new data arrives.
				if(isDownRefresh) mAllOrders.clear();
				// Each order's item count is the sum of its products' product_num values. For
				// example, products with 2 and 3 give "5", which getChildView later shows. A
				// non-numeric product_num makes Integer.valueOf throw.
				for(Order item : mAllOrder.getData()){
					int num = 0;
					for(Good itemGood : item.getOrder_product_info()){
						num = num + Integer.valueOf(itemGood.getProduct_num());
					}
					item.setOrder_num(num+"");
				}
				
				mAllOrders.addAll(mAllOrder.getData());
				// For example, a final page of 7 orders sets this to true. A final page of exactly
				// 10 leaves it false, so one more pull-up fetches an empty page and only then sets
				// it.
				isLastPage = mAllOrder.getData().size() < PAGE_SIZE;
				mAdapter.notifyDataSetChanged();
				int groupCount = mAdapter.getGroupCount();
				// Every group is expanded again after each load, because notifyDataSetChanged can
				// bring in new groups that start collapsed.
				for (int i = 0; i < groupCount; i++) {
					mExpandableListView.expandGroup(i);
				}
				// Both indicators are ended, because the response does not track which gesture
				// started the request.
				mPullToRefresh.onPullUpRefreshComplete();
				mPullToRefresh.onPullDownRefreshComplete();
			}

		}, mErrorListener);
		
		// The server takes one form parameter, "requestData", whose value is this JSON object
		// serialized as text. updateOrderStatus, getPayNo and applyTuiKuan build their requests
		// the same way.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberId", ZhaiGlobalApplication.getInstance().getUserItem().getMember_id());// 用户Id
			jsonObject.put("status", status);
			jsonObject.put("pageNo",pageNo);// 当前页码
			jsonObject.put("pageSize",PAGE_SIZE);// 每页条数
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("requestData", jsonObject.toString());
			orderRequest.addParams(params);
			sendRequest(orderRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	

	/**
	 * 取消订单，收货
	 */
	private void updateOrderStatus(String orderId,String status){
		// The waiting dialog stays up until the response hides it. The hideWaitingDialog override
		// below also ends both refresh indicators.
		showWaitingDialog();
		OrderRequest orderRequest = new OrderRequest(Method.POST, ServerUrl.CHANGE_ORDER_STATUS_URL, OrderRequest.OrderData.class, new Listener<OrderRequest.OrderData>() {
			@Override
			public void onResponse(Request<?> request, OrderRequest.OrderData response) {
				hideWaitingDialog();
				Toast.makeText(mContext, order_operation, Toast.LENGTH_SHORT).show();
				// Every OrderFragment with a registered receiver gets this broadcast and reloads,
				// including this one.
				localBroadcastManager.sendBroadcast(new Intent("order_status_change"));
			}
		}, mErrorListener);
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("order_id", orderId);
			// Callers pass "8" from the cancel dialog and "3" from the receive dialog.
			jsonObject.put("order_status", status);
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("requestData", jsonObject.toString());
			orderRequest.addParams(params);
			sendRequest(orderRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * 获取支付契约号
	 */
	private void getPayNo(String orderId,final PayType paytype){
		showWaitingDialog();
		OrderRequest orderRequest = new OrderRequest(Method.POST, ServerUrl.ORDER_PAYNO_URL, OrderRequest.OrderData.class, new Listener<OrderRequest.OrderData>() {
			
			@Override
			public void onResponse(Request<?> request, OrderRequest.OrderData response) {
				hideWaitingDialog();
				try {
					if(mPayMethod == null){
						mPayMethod = new PayMethod(OrderFragment.this);
					}
					// Strips every square bracket so that one-element array text becomes an
					// object. For example, [{"pNo":"a"}] becomes {"pNo":"a"}.
					String str = response.data.replace("[", "").replace("]", "").trim();
					JSONObject json = new JSONObject(str);
					// Hands the pay number to PayMethod. The outcome comes back later through
					// paySuccess or payFail.
					mPayMethod.doPay(paytype, json.getString("pNo"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, mErrorListener);
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("order_id", orderId);
			jsonObject.put("member_id", ZhaiGlobalApplication.getInstance().getUserItem().getMember_id());
			// The type is sent as its enum constant name, for example "ALIPAY" for PayType.ALIPAY.
			jsonObject.put("pay_type", paytype.name());
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("requestData", jsonObject.toString());
			orderRequest.addParams(params);
			sendRequest(orderRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 申请退款
	 */
	private void applyTuiKuan(String orderId){
		showWaitingDialog();
		OrderRequest orderRequest = new OrderRequest(Method.POST, ServerUrl.URL_ORDER_APPLY_TUIKUAN, OrderRequest.OrderData.class, new Listener<OrderRequest.OrderData>() {
			
			@Override
			public void onResponse(Request<?> request, OrderRequest.OrderData response) {
				hideWaitingDialog();
				Toast.makeText(mContext, order_operation, Toast.LENGTH_SHORT).show();
				localBroadcastManager.sendBroadcast(new Intent("order_status_change"));
			}
		}, mErrorListener);
		
		JSONObject jsonObject = new JSONObject();
		try {
			// The refund endpoint expects the keys orderId and userId, and source fixed to
			// "member", unlike order_id and member_id in the other requests.
			jsonObject.put("orderId", orderId);
			jsonObject.put("userId", ZhaiGlobalApplication.getInstance().getUserItem().getMember_id());// 用户Id
			jsonObject.put("source", "member");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("requestData", jsonObject.toString());
			orderRequest.addParams(params);
			sendRequest(orderRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Also ends both refresh indicators, so every place that hides the waiting dialog stops any
	 * pull spinner too.
	 */
	@Override
	public void hideWaitingDialog() {
		super.hideWaitingDialog();
		mPullToRefresh.onPullDownRefreshComplete();
		mPullToRefresh.onPullUpRefreshComplete();
	}
	
	@Override
	public void handerReceiver(Intent intent) {
		String action = intent.getAction();
		// A status change reloads after a 500 delay argument, a payment success reloads at once,
		// and a cancelled payment only shows a toast.
		if(action.equals("order_status_change")){
			mPullToRefresh.doPullRefreshing(true, 500);
		}else if(action.equals("com.fenretix.global.weixin_pay_success")){
			mPullToRefresh.doPullRefreshing(true, 0);
		}else if(action.equals("com.fenretix.global.weixin_pay_cancel")){
			Toast.makeText(getActivity(), "微信支付取消！", Toast.LENGTH_SHORT).show();
		}else if(action.equals("com.fenretix.global.weixin_pay_fail")){
		
		}
	}
	
	@Override
	public void onDestroyView() {
		// Unregisters before calling super, matching the registration in initViews, so no
		// broadcast reaches this fragment after its views are gone.
		localBroadcastManager.unregisterReceiver(receiver);
		super.onDestroyView();
	}
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		Intent intent = new Intent();
		intent.setClass(mContext, OrderDetailActivity.class);
		intent.putExtra("orderNo", mAllOrders.get(groupPosition).getOrder_id());
		startActivity(intent);
		// Returning true consumes the tap, so a group opens the detail screen and never collapses.
		return true;
	}
	
	/**
	 * Adapts mAllOrders to the list, with orders as groups and their products as children. The
	 * last child of each order uses a layout chosen by order status.
	 */
	private class ItemAdapter extends BaseExpandableListAdapter{ 
		
		/**
		 * Child view types must be distinct values from 0 to TYPE_MAX_COUNT - 1, because
		 * getChildTypeCount returns TYPE_MAX_COUNT (5) and the list keeps a separate recycle pool
		 * per type.
		 */
		private static final int TYPE_ITEM = 0;
		private static final int TYPE_SEPARATOR_NOTPAY = 2;
		private static final int TYPE_SEPARATOR_NOTDELIVERY = 3;
		private static final int TYPE_SEPARATOR_FINISH = 1;
		private static final int TYPE_SEPARATOR_NOTRECEIVE = 4;
		private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR_NOTRECEIVE + 1;
		

		@Override
		public int getChildTypeCount() {
			return TYPE_MAX_COUNT;
		}        
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the whole product list of the order, not the single product at
			// childPosition.
			return mAllOrders.get(groupPosition).getOrder_product_info();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			Good good = mAllOrders.get(groupPosition).getOrder_product_info().get(childPosition);
			final ChildViewHolder holder;
			int type = getChildType(groupPosition,childPosition);
			// Views are recycled only within the same child type, so a reused holder already has
			// the fields that this type's layout provides.
			if(convertView == null){
				holder = new ChildViewHolder();
				switch (type) {
				case TYPE_SEPARATOR_FINISH:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_finish, null);
					holder.goodImg = (ImageView) convertView.findViewById(R.id.item_order_child_img);
					holder.goodName = (TextView) convertView.findViewById(R.id.item_order_child_name);
					holder.goodPrice = (TextView) convertView.findViewById(R.id.item_order_child_price);
					holder.goodNum = (TextView) convertView.findViewById(R.id.item_order_child_num);
					holder.goodTotalNum = (TextView) convertView.findViewById(R.id.item_order_child_totalnum);	
					holder.goodTotalMoney = (TextView) convertView.findViewById(R.id.item_order_child_totalprice);
					break;
	
				case TYPE_SEPARATOR_NOTPAY:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_child_notpay, null);
					holder.goodImg = (ImageView) convertView.findViewById(R.id.item_order_child_img);
					holder.goodName = (TextView) convertView.findViewById(R.id.item_order_child_name);
					holder.goodPrice = (TextView) convertView.findViewById(R.id.item_order_child_price);
					holder.goodNum = (TextView) convertView.findViewById(R.id.item_order_child_num);
					holder.goodTotalNum = (TextView) convertView.findViewById(R.id.item_order_child_totalnum);	
					holder.goodTotalMoney = (TextView) convertView.findViewById(R.id.item_order_child_totalprice);
					holder.cancelBtn = (Button) convertView.findViewById(R.id.item_order_child_cancelorder);
					holder.payBtn = (Button) convertView.findViewById(R.id.item_order_child_payorder);
					break;
				case TYPE_SEPARATOR_NOTDELIVERY:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_child_notdelivery, null);
					holder.goodImg = (ImageView) convertView.findViewById(R.id.item_order_child_img);
					holder.goodName = (TextView) convertView.findViewById(R.id.item_order_child_name);
					holder.goodPrice = (TextView) convertView.findViewById(R.id.item_order_child_price);
					holder.goodNum = (TextView) convertView.findViewById(R.id.item_order_child_num);
					holder.goodTotalNum = (TextView) convertView.findViewById(R.id.item_order_child_totalnum);	
					holder.goodTotalMoney = (TextView) convertView.findViewById(R.id.item_order_child_totalprice);
					holder.cancelBtn = (Button) convertView.findViewById(R.id.item_order_child_cancelorder);
					break;
					
				case TYPE_SEPARATOR_NOTRECEIVE:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_child_haspay, null);
					holder.goodImg = (ImageView) convertView.findViewById(R.id.item_order_child_img);
					holder.goodName = (TextView) convertView.findViewById(R.id.item_order_child_name);
					holder.goodPrice = (TextView) convertView.findViewById(R.id.item_order_child_price);
					holder.goodNum = (TextView) convertView.findViewById(R.id.item_order_child_num);
					holder.goodTotalNum = (TextView) convertView.findViewById(R.id.item_order_child_totalnum);	
					holder.goodTotalMoney = (TextView) convertView.findViewById(R.id.item_order_child_totalprice);
					holder.acceptBtn = (Button) convertView.findViewById(R.id.item_order_child_accept);
					break;					
					
				case TYPE_ITEM:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail, null);
					holder.goodImg = (ImageView) convertView.findViewById(R.id.item_order_child_img);
					holder.goodName = (TextView) convertView.findViewById(R.id.item_order_child_name);
					holder.goodPrice = (TextView) convertView.findViewById(R.id.item_order_child_price);
					holder.goodNum = (TextView) convertView.findViewById(R.id.item_order_child_num);
					// TYPE_ITEM rows fill only the four basic fields, so their total and button
					// fields stay null.
					break;
				}
				convertView.setTag(holder);	
			}else{
				holder = (ChildViewHolder) convertView.getTag();
			}
			ZhaiGlobalApplication.mBitmapUtils.display(holder.goodImg, good.getProduct_img());
			holder.goodName.setText(good.getProduct_name());
			holder.goodPrice.setText("￥"+good.getPrice());
			holder.goodNum.setText("x"+good.getProduct_num());
			// Totals are written only on the last child, because only those layouts have the total
			// views. The count is the order_num worked out in getOrders.
			if(this.getChildType(groupPosition, childPosition) != TYPE_ITEM){
				holder.goodTotalMoney.setText("￥"+mAllOrders.get(groupPosition).getPaid_money());
				holder.goodTotalNum.setText("共 " + mAllOrders.get(groupPosition).getOrder_num()+" 件商品");
			}
			
			//订单状态等于1 未付款
			if(this.getChildType(groupPosition, childPosition) == TYPE_SEPARATOR_NOTPAY){
				// Listeners are attached again on every bind, because a recycled view would
				// otherwise still point at the groupPosition it was first bound to.
				holder.cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showCancelDialog(groupPosition);
					}
				});	
				holder.payBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mCurOrderId = mAllOrders.get(groupPosition).getOrder_id();
						//选择支付宝，去支付宝支付页面
						if(mAllOrders.get(groupPosition).getPay_type().equals("alipay")){
							getPayNo(mAllOrders.get(groupPosition).getOrder_id(), GlobalAction.PayType.ALIPAY);
						}else if(mAllOrders.get(groupPosition).getPay_type().equals("wxpay")){
							ShowUtils.showToast("手机用户端暂不支持微信支付，请取消订单后，在手机端重新下单。");
						}
					}
				});
				
			//订单状态等于10
			}else if(this.getChildType(groupPosition, childPosition) == TYPE_SEPARATOR_NOTRECEIVE){
				holder.acceptBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showRecevieDialog(groupPosition);
					}
				});	
			//订单状态等于2
			}else if(this.getChildType(groupPosition, childPosition) == TYPE_SEPARATOR_NOTDELIVERY){
				// On orders with status "2" this button opens the refund dialog, not the cancel
				// dialog.
				holder.cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showTuiKuanDialog(groupPosition);
					}
				});	
				}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mAllOrders.get(groupPosition).getOrder_product_info().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mAllOrders.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mAllOrders.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which is why hasStableIds returns false.
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = null;
			Order order = mAllOrders.get(groupPosition);	
			if(order != null){ 
				GroupViewHolder holder = null;
				if(convertView == null){
					holder = new GroupViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_group, null);	
					holder.orderNo = (TextView) convertView.findViewById(R.id.item_order_group_orderno);
					holder.orderStatus = (TextView) convertView.findViewById(R.id.item_order_group_orderstatus);
					convertView.setTag(holder);		
				}else{	
					holder = (GroupViewHolder) convertView.getTag();
				}
				holder.orderNo.setText("订单号："+order.getOrder_id());
				holder.orderStatus.setText(order.getStatus_name());
				view = convertView;
			}
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		@Override
		public int getChildType(int groupPosition, int childPosition) {
			// Only the last child gets a status-based type. For example, an order with 3 products
			// and status "10" has children 0 and 1 as TYPE_ITEM and child 2 as
			// TYPE_SEPARATOR_NOTRECEIVE. An order with one product gets the status type on that
			// one row. Statuses other than 1, 2 and 10 give TYPE_SEPARATOR_FINISH.
			if(childPosition == mAllOrders.get(groupPosition).getOrder_product_info().size() - 1){
				if(mAllOrders.get(groupPosition).getOrder_status().equalsIgnoreCase("1")){
					return TYPE_SEPARATOR_NOTPAY;
				}else if(mAllOrders.get(groupPosition).getOrder_status().equalsIgnoreCase("2")){
					return TYPE_SEPARATOR_NOTDELIVERY;
				}else if(mAllOrders.get(groupPosition).getOrder_status().equalsIgnoreCase("10")){
					return TYPE_SEPARATOR_NOTRECEIVE;
				}else {
					return TYPE_SEPARATOR_FINISH;
				}
			}else{
				return TYPE_ITEM;
			}
		}
	
	    private class GroupViewHolder{
	    	TextView orderNo;
	    	TextView orderStatus;
	    }
	    
	    /**
	     * Which fields get filled depends on the child type: cancelBtn is set only for types 2 and
	     * 3, payBtn only for type 2, and acceptBtn only for type 4.
	     */
	    private class ChildViewHolder{
	    	ImageView goodImg;
	    	TextView goodName;
	    	TextView goodPrice;
	    	TextView goodNum;
	    	
	    	TextView goodTotalNum;
	    	TextView goodTotalMoney;
	    	Button cancelBtn;
	    	Button payBtn;
	    	Button acceptBtn;
	    }  
	}
	
	@Override
	public void paySuccess() {
		// The broadcast reloads the order lists before the success dialog shows.
		localBroadcastManager.sendBroadcast(new Intent("order_status_change"));
		dialog.showSucessDialog(mContext);
	}
	
	@Override
	public void payFail() {
		dialog.showFailDialog(mContext);
	}
	
	/**
	 * Created when the fragment instance is created. Its callbacks read mContext, getActivity and
	 * mCurOrderId only when a button is clicked.
	 */
	OrderPayDialog dialog = new OrderPayDialog(new ButtonClickListener() {
		
		@Override
		public void sucessOkClick() {
			// Confirming a successful payment leaves for the main screen through
			// MainFragmentActivity.
			MainFragmentActivity.skipToMainFragmentActivity(mContext);
		}
		@Override
		public void sucessCancelClick() {
			Intent intent = new Intent();
			intent.setClass(getActivity(), OrderDetailActivity.class);
			intent.putExtra("orderNo", mCurOrderId);
			getActivity().startActivity(intent);
		}
		@Override
		public void failOkClick() {
			// Retrying asks for a new pay number for the same order, always with ALIPAY, and then
			// closes the dialog.
			getPayNo(mCurOrderId, PayType.ALIPAY);
			dialog.dismiss();
		}
		@Override
		public void failCancelClick() {
			
		}
	
	});
	
	
	//取消订单的对话框
    private void showCancelDialog(final int groupPosition){
        final Dialog deleteDialog = new Dialog(getActivity(), R.style.BankListDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.contactdialog_layout, null);
    
        TextView deleteCancelBtn = (TextView) view.findViewById(R.id.contact_dialog_no);
        TextView deleteConfirmBtn = (TextView) view.findViewById(R.id.contact_dialog_yes);
        deleteConfirmBtn.setText("确定");
        TextView title = (TextView) view.findViewById(R.id.contact_dialog_title);
        title.setText("确定取消这笔订单吗？");
        
        deleteDialog.setContentView(view);
        // Touches outside the dialog do not close it, so the user has to pick one of the two
        // buttons.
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
            	order_operation = "取消订单成功";
                updateOrderStatus(mAllOrders.get(groupPosition).getOrder_id(), "8");
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
     }
	 
   //申请退款的对话框	
    private void showTuiKuanDialog(final int groupPosition){
        final Dialog tuiKuanDialog = new Dialog(getActivity(), R.style.BankListDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.contactdialog_layout, null);
        
        TextView deleteCancelBtn = (TextView) view.findViewById(R.id.contact_dialog_no);
        TextView deleteConfirmBtn = (TextView) view.findViewById(R.id.contact_dialog_yes);
        deleteConfirmBtn.setText("确定");
        TextView title = (TextView) view.findViewById(R.id.contact_dialog_title);
        title.setText("您确定申请退款吗？");
        
        tuiKuanDialog.setContentView(view);
        tuiKuanDialog.setCanceledOnTouchOutside(false);

        deleteCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tuiKuanDialog.dismiss();
            }
        });
        deleteConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	order_operation = "申请退款成功";
                applyTuiKuan(mAllOrders.get(groupPosition).getOrder_id());
                tuiKuanDialog.dismiss();
            }
        });
        tuiKuanDialog.show();
     }
     
   
  //点击收货的对话框	
  private void showRecevieDialog(final int groupPosition){
     final Dialog deleteDialog = new Dialog(getActivity(), R.style.BankListDialog);
     View view = LayoutInflater.from(mContext).inflate(R.layout.contactdialog_layout, null);
     
     TextView deleteCancelBtn = (TextView) view.findViewById(R.id.contact_dialog_no);
     TextView deleteConfirmBtn = (TextView) view.findViewById(R.id.contact_dialog_yes);
     deleteConfirmBtn.setText("确定");
     TextView title = (TextView) view.findViewById(R.id.contact_dialog_title);
     title.setText("确定收货？");
     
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
         	order_operation = "收货成功";
             updateOrderStatus(mAllOrders.get(groupPosition).getOrder_id(), "3");
             deleteDialog.dismiss();
         }
     });
     deleteDialog.show();
  }
}
