/*
 * Shows the signed-in member's return orders as a paged, pull-to-refresh expandable list, loaded
 * by POST and opened in OrderDetailActivity with "from" set to "tui". initViews sets up the views
 * and registers a local receiver for "order_status_change". bindListener wires the pull and click
 * handlers. initData attaches the adapter and starts a pull-down refresh, so it needs initViews to
 * have run first. Each response is parsed with Gson into mAllOrders, which the inner adapter reads
 * directly. Each order is one group with exactly one child, and the child's layout depends on the
 * order's status code.
 */
package com.fenretix.global.activity.order;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseFragment;
import com.fenretix.global.bean.AllTuiOrder;
import com.fenretix.global.bean.OrderRequest;
import com.fenretix.global.bean.TuiOrder;
import com.fenretix.global.broadcast.ReceiverBroadCast;
import com.fenretix.global.broadcast.UIBroadCastReceiver;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.utils.LogX;
import com.fenretix.global.views.refresh.ExpandableListViewEx;
import com.fenretix.global.views.refresh.PullToRefreshBase;
import com.fenretix.global.views.refresh.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TuiFragment extends BaseFragment implements ReceiverBroadCast,
		ExpandableListView.OnGroupClickListener {

	/**
	 * Sent as pageSize with each request, and also used to work out the next page number and to
	 * spot the last page.
	 */
	public static final int PAGE_SIZE = 10;
	private PullToRefreshExpandableListView mPullToRefresh;
	private ExpandableListView mExpandableListView;
	private ItemAdapter mAdapter;
	/**
	 * Updated on every list response: true when the page held fewer than PAGE_SIZE rows. While it
	 * is true, a pull-up stops asking the server for more.
	 */
	private boolean isLastPage = false;
	private String order_operation;
	/**
	 * Records which gesture started the pending request, so the response knows to replace the list
	 * (pull-down) or append to it (pull-up).
	 */
	private boolean isDownRefresh;
	private UIBroadCastReceiver receiver = new UIBroadCastReceiver(this);
	private LocalBroadcastManager localBroadcastManager = null;
	private String status;
	/**
	 * Backing data shared by the adapter, both click handlers and getOrders; group positions index
	 * straight into this list.
	 */
	private ArrayList<TuiOrder> mAllOrders = new ArrayList<TuiOrder>();

	/**
	 * The status string selects whether the title bar is shown. It is kept in the arguments, so
	 * the system can recreate the fragment through the empty constructor.
	 */
	public TuiFragment() {
	}

	/**
	 * initViews reads this value back from the arguments and calls equals on it, so the status
	 * given here must not be null.
	 */
	public TuiFragment(String status) {
		Bundle args = new Bundle();
		args.putString("status", status);
		setArguments(args);
	}

	@Override
	public void initViews(Context context, View root) {
		status = getArguments().getString("status");
		localBroadcastManager = LocalBroadcastManager
				.getInstance(mContext);
		// Only the exact string "1" makes the title visible; any other value keeps the layout's
		// own visibility for it.
		if (status.equals("1")) {
			root.findViewById(R.id.fragment_order_title).setVisibility(
					View.VISIBLE);
		}
		mPullToRefresh = (PullToRefreshExpandableListView) root
				.findViewById(R.id.fragment_order_refresh);
		mPullToRefresh.setPullRefreshEnabled(true);
		mPullToRefresh.setPullLoadEnabled(true);
		mExpandableListView = mPullToRefresh.getRefreshableView();
		mExpandableListView.setGroupIndicator(null);
		mExpandableListView.setChildDivider(getResources().getDrawable(
				R.drawable.divider_list));
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("order_status_change");
		// Pairs with the unregister call in onDestroyView. Matching broadcasts arrive in
		// handerReceiver, which reloads the list.
		localBroadcastManager.registerReceiver(receiver, intentFilter);
	}

	@Override
	public void bindListener() {
		super.bindListener();
		mPullToRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListViewEx>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ExpandableListViewEx> refreshView) {
						// Set before sending, because the response callback reads it to decide
						// whether to clear mAllOrders.
						isDownRefresh = true;
						getOrders("1");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ExpandableListViewEx> refreshView) {
						isDownRefresh = false;
						if (!isLastPage) {
							// Derives the next page from what is loaded: with 20 groups, 20 / 10 +
							// 1 = 3. This relies on every earlier page being full; a short page
							// sets isLastPage instead.
							int p = (mAdapter.getGroupCount() / PAGE_SIZE) + 1;
							getOrders(p + "");
							return;
						}
						// With no further page, the footer is closed at once and the user is told
						// there is no more data.
						mPullToRefresh.onPullUpRefreshComplete();
						Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT)
								.show();
					}
				});
		mExpandableListView.setOnGroupClickListener(this);
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent i = new Intent();
				i.setClass(mContext, OrderDetailActivity.class);
				i.putExtra("from", "tui");
				// Only groupPosition is used, since each group has a single child that shows the
				// same order.
				i.putExtra("orderNo", mAllOrders.get(groupPosition).getoRDER_ID());
				startActivity(i);
				return true;
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		mAdapter = new ItemAdapter();
		mExpandableListView.setAdapter(mAdapter);
		// Starts the first load with no delay. The same call is reused later, with a 500 delay by
		// handerReceiver and after a status change by updateOrderStatus.
		mPullToRefresh.doPullRefreshing(true, 0);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_order;
	}

	/**
	 * Posts to the return-order list URL. The only form parameter is requestData, a JSON string
	 * holding memberId, pageNo (a string such as "1") and pageSize. Failures go to the shared
	 * mErrorListener.
	 */
	private void getOrders(String page) {
		OrderRequest req = new OrderRequest(Request.Method.POST,
				ServerUrl.ORDER_TUI_LIST_URL,
				OrderRequest.OrderData.class,
				new Response.Listener<OrderRequest.OrderData>() {

					@Override
					public void onResponse(Request<?> request, OrderRequest.OrderData response) {
						Gson gson = new Gson();
						AllTuiOrder mAllOrder = gson.fromJson(response.data,
								AllTuiOrder.class);
						// On a pull-down, page 1 replaces everything; on a pull-up, the rows are
						// appended after the existing ones.
						if (isDownRefresh) {
							mAllOrders.clear();
						}
						mAllOrders.addAll(mAllOrder.getRows());
						// For example, 7 rows gives 7 < 10, so this is the last page. Exactly 10
						// rows is not marked last, so one more pull-up may fetch an empty page,
						// which then sets the flag.
						isLastPage = mAllOrder.getRows().size() < PAGE_SIZE;
						mAdapter.notifyDataSetChanged();
						int size = mAdapter.getGroupCount();
						// Expands every group so each order's single detail row stays visible
						// after each load.
						for (int i = 0; i < size; i++) {
							mExpandableListView.expandGroup(i);
						}
						// Both indicators are closed, because the same callback serves whichever
						// direction started the request.
						mPullToRefresh.onPullUpRefreshComplete();
						mPullToRefresh.onPullDownRefreshComplete();
					}
				}, mErrorListener);
		JSONObject object = new JSONObject();
		try {
			object.put("memberId",
					ZhaiGlobalApplication.getInstance().getUserItem()
							.getMember_id());
			object.put("pageNo", page);
			object.put("pageSize", PAGE_SIZE);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("requestData", object.toString());
			req.addParams(map);
			sendRequest(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts order_id and order_status as requestData. On success, it hides the waiting dialog,
	 * shows order_operation as a toast and reloads from page 1.
	 */
	private void updateOrderStatus(String orderNo, String orderStatus) {
		OrderRequest req = new OrderRequest(Request.Method.POST,
				ServerUrl.CHANGE_ORDER_STATUS_URL, OrderRequest.OrderData.class,
				new Response.Listener<OrderRequest.OrderData>() {

					@Override
					public void onResponse(Request<?> request, OrderRequest.OrderData response) {
						hideWaitingDialog();
						Toast.makeText(mContext, order_operation,
								Toast.LENGTH_SHORT).show();
						mPullToRefresh.doPullRefreshing(true, 0);
					}
				}, mErrorListener);
		JSONObject object = new JSONObject();
		try {
			object.put("order_id", orderNo);
			object.put("order_status", orderStatus);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("requestData", object.toString());
			req.addParams(map);
			sendRequest(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void hideWaitingDialog() {
		super.hideWaitingDialog();
		mPullToRefresh.onPullDownRefreshComplete();
		mPullToRefresh.onPullUpRefreshComplete();
	}

	@Override
	public void handerReceiver(Intent intent) {
		LogX.getInstance().e("我的订单", "我的订单接受到广播");
		// Any broadcast with the registered action reloads page 1 after a 500 delay.
		mPullToRefresh.doPullRefreshing(true, 500);
	}

	@Override
	public void onDestroyView() {
		// Unregisters before the superclass tears down the view. initViews registers again each
		// time the view is created.
		localBroadcastManager.unregisterReceiver(receiver);
		super.onDestroyView();
	}

	/**
	 * Reads mAllOrders directly instead of keeping a copy, so callers must call
	 * notifyDataSetChanged after changing that list.
	 */
	private class ItemAdapter extends BaseExpandableListAdapter {

		private static final int TYPE_ITEM = 0;
		private static final int TYPE_SEPARATOR_WAITCHECK = 1;
		private static final int TYPE_SEPARATOR_PASSCHECK = 2;
		private static final int TYPE_SEPARATOR_FAILCHECK = 3;
		/**
		 * Declares four child view types (0 to 3) so the list recycles each layout only into a
		 * view of the same kind; getChildType returns only 1 to 3.
		 */
		private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR_FAILCHECK + 1;

		@Override
		public int getGroupCount() {
			return mAllOrders.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every order has exactly one child row, which holds its product details.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mAllOrders.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mAllOrders.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, so they change when the list is reloaded.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			// A null entry in the list yields a null group view.
			TuiOrder order = mAllOrders.get(groupPosition);
			if (order != null) {
				if (convertView == null) {
					holder = new GroupViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.item_order_group, null);
					holder.orderNo = (TextView) convertView
							.findViewById(R.id.item_order_group_orderno);
					holder.orderStatus = (TextView) convertView
							.findViewById(R.id.item_order_group_orderstatus);
					convertView.setTag(holder);
				} else {
					holder = (GroupViewHolder) convertView.getTag();
				}
				// The label uses getiD, while both click handlers pass getoRDER_ID to the detail
				// screen.
				holder.orderNo.setText("流水号：" + order.getiD());
				holder.orderStatus.setText(order.getStatusName());
				return convertView;
			}
			return null;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			TuiOrder order = mAllOrders.get(groupPosition);
			ChildViewHolder holder;
			// The type picks the layout to inflate. Because getChildTypeCount is overridden, a
			// recycled convertView always comes from the same type, so its holder matches the
			// layout, including the rejection text view for failed reviews.
			int type = this.getChildType(groupPosition, childPosition);
			if (convertView == null) {
				holder = new ChildViewHolder();
				switch (type) {
				case TYPE_ITEM:

					break;
				case TYPE_SEPARATOR_WAITCHECK:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.item_tuiorder_detail, null);
					holder.goodImg = (ImageView) convertView
							.findViewById(R.id.item_order_child_img);
					holder.goodName = (TextView) convertView
							.findViewById(R.id.item_order_child_name);
					holder.goodPrice = (TextView) convertView
							.findViewById(R.id.item_order_child_price);
					holder.goodNum = (TextView) convertView
							.findViewById(R.id.item_order_child_num);
					break;
				case TYPE_SEPARATOR_PASSCHECK:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.item_tuiorder_detail_pass, null);
					holder.goodImg = (ImageView) convertView
							.findViewById(R.id.item_order_child_img);
					holder.goodName = (TextView) convertView
							.findViewById(R.id.item_order_child_name);
					holder.goodPrice = (TextView) convertView
							.findViewById(R.id.item_order_child_price);
					holder.goodNum = (TextView) convertView
							.findViewById(R.id.item_order_child_num);
					break;
				case TYPE_SEPARATOR_FAILCHECK:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.item_tuiorder_detail_fail, null);
					holder.goodImg = (ImageView) convertView
							.findViewById(R.id.item_order_child_img);
					holder.goodName = (TextView) convertView
							.findViewById(R.id.item_order_child_name);
					holder.goodPrice = (TextView) convertView
							.findViewById(R.id.item_order_child_price);
					holder.goodNum = (TextView) convertView
							.findViewById(R.id.item_order_child_num);
					// Only the failed-review layout binds the rejection text view, which is why
					// its text is set under a type check further down.
					holder.goodRETURN_INTRO=(TextView) convertView
							.findViewById(R.id.tvReject);
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			// Loads the product image through the application's shared mBitmapUtils, using the
			// order's image address.
			ZhaiGlobalApplication.mBitmapUtils.display(holder.goodImg,
					order.getpRODUCT_IMG());
			holder.goodName.setText(order.getpRODUCT_NAME());
			if (type == TYPE_SEPARATOR_FAILCHECK) {
				holder.goodRETURN_INTRO.setText(order.getrETURN_INTRO());
			}
			return convertView;
		}

		public int getChildType(int groupPosition, int childPosition) {
			// Maps status codes to layouts, ignoring case: "2", "4" and "5" use the pass layout,
			// "3" uses the fail layout, and any other value uses the waiting layout.
			if (mAllOrders.get(groupPosition).getsTATUS()
					.equalsIgnoreCase("2")
					|| mAllOrders.get(groupPosition).getsTATUS()
							.equalsIgnoreCase("4")
					|| mAllOrders.get(groupPosition).getsTATUS()
							.equalsIgnoreCase("5")) {
				return TYPE_SEPARATOR_PASSCHECK;
			}
			if (mAllOrders.get(groupPosition).getsTATUS()
					.equalsIgnoreCase("3")) {
				return TYPE_SEPARATOR_FAILCHECK;
			}
			return TYPE_SEPARATOR_WAITCHECK;
		}

		@Override
		public int getChildTypeCount() {
			return TYPE_MAX_COUNT;
		}

	}

	private class GroupViewHolder {
		TextView orderNo;
		TextView orderStatus;
	}

	/**
	 * The fields that get filled depend on the inflated layout; goodRETURN_INTRO is set only for
	 * the failed-review type.
	 */
	private class ChildViewHolder {
		ImageView goodImg;
		TextView goodName;
		TextView goodPrice;
		TextView goodNum;
		TextView goodTotalNum;
		TextView goodTotalMoney;
		Button cancelBtn;
		Button payBtn;
		Button acceptBtn;
		TextView goodRETURN_INTRO;
	}

	/**
	 * Returning true marks the click as handled, so the list skips its default expand or collapse
	 * and groups stay expanded while the detail screen opens.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		Intent i = new Intent();
		i.setClass(mContext, OrderDetailActivity.class);
		i.putExtra("from", "tui"); 
		i.putExtra("orderNo", mAllOrders.get(groupPosition).getoRDER_ID());
		startActivity(i);
		return true;
	}
}
