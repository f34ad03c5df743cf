/*
 * Shared helpers for the order tests under Robolectric. openOrders takes a fresh, logged-out app
 * through login to OrderActivity; tab and page switch the pager's tabs and return each tab's
 * ExpandableListView; ids, row and shown read what that list displays. until is the wait every
 * helper relies on: it advances the clock in 100 ms steps while replies arrive. Both detail
 * helpers wait in awaitDetail until the detail list has loaded. addOrder puts an order straight
 * onto the app's request queue instead of going through the checkout screen.
 */
package com.fenretix.global.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fenretix.global.R;
import com.fenretix.global.TestSupport;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.login.LoginActivity;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.bean.Order;
import com.fenretix.global.bean.OrderRequest;
import com.fenretix.global.bean.TuiOrder;
import com.fenretix.global.net.ServerUrl;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * 订单测试共用：以种子会员登录，进入“我的订单”，读标签页的列表、找到订单的行，看界面上显示的文字。
 */
final class OrderScreens {

    /**
     * The seeded member's login, which addOrder also sends as member_id.
     */
    static final String MEMBER = "13800138000";
    /** 种子订单：已付款待发货、已发货、已收货、已收货且有审核过的退货。 */
    static final String PAID = "O20240110000003", SHIPPED = "O20240105000002", RECEIVED = "O20240101000001",
            REVIEWED = "O20231220000004";

    /** 新进程未登录：从启动界面点“我的订单”，经登录界面登录种子会员，再点一次进入。 */
    static OrderActivity openOrders() {
        // The store must be loaded before any click, because the home page's rows read it.
        MainFragmentActivity main = TestSupport.startApp();
        // 等首页取到门店再操作：首页的爆款行要读门店
        TestSupport.idleUntil(() -> ZhaiGlobalApplication.getInstance().getStoreItem() != null);
        // While logged out, this click opens LoginActivity instead of the order list. After login
        // the same click is repeated, and that second click opens OrderActivity.
        main.findViewById(R.id.item2).performClick();
        TestSupport.login(TestSupport.open(main, LoginActivity.class));
        main.findViewById(R.id.item2).performClick();
        return TestSupport.open(main, OrderActivity.class);
    }

    /** 点第 index 个标签，等该页列出 ids（按显示顺序）。 */
    static ExpandableListView tab(OrderActivity orders, int index, String... ids) {
        ExpandableListView list = page(orders, index);
        // List.equals compares order as well as content, so a missing, extra or reordered group
        // keeps the wait going.
        until(() -> ids(list).equals(List.of(ids)));
        return list;
    }

    /** 点第 index 个标签，返回该页的列表。 */
    static ExpandableListView page(OrderActivity orders, int index) {
        ((ViewGroup) orders.findViewById(R.id.activity_order_indicator)).getChildAt(index).performClick();
        ViewPager pager = (ViewPager) orders.findViewById(R.id.activity_order_pager);
        // Asking the adapter for the item at index returns that page's fragment, whose view holds
        // the tab's android.R.id.list.
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, index);
        return (ExpandableListView) page.getView().findViewById(android.R.id.list);
    }

    /** 边走时钟（延时的刷新要跑）边等回复，直到条件成立，再让界面排版一次。 */
    static void until(BooleanSupplier condition) {
        // Each poll idles 100 ms before it checks, so refreshes posted with a delay run between
        // checks. The final idle lets the list lay out its rows, which row and goodCheckBox need
        // because they read laid-out children.
        TestSupport.idleUntil(() -> {
            TestSupport.idle(100);
            return condition.getAsBoolean();
        });
        TestSupport.idle(100);
    }

    /** 列表各组的订单号（退货列表为流水号）。 */
    static List<String> ids(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> ids = new ArrayList<String>();
        // A list whose adapter is still null yields an empty list, so waits on ids keep polling
        // until the adapter is set.
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            Object group = adapter.getGroup(g);
            // Any group that is not an Order is cast to TuiOrder, so a list must hold only these
            // two group types.
            ids.add(group instanceof Order ? ((Order) group).getOrder_id() : ((TuiOrder) group).getiD());
        }
        return ids;
    }

    /** 订单（或退货流水）id 的分组行，或它的最后一个子行（合计与操作在这一行）。 */
    static View row(ExpandableListView list, String id, boolean lastChild) {
        // The result is a laid-out child, so the row must be on screen. Example: group 1 has 3
        // children and lastChild is set; the child packed position is (1, 2). If its flat position
        // is 7 and the first visible position is 0, getChildAt(7) is returned.
        int group = ids(list).indexOf(id);
        int children = list.getExpandableListAdapter().getChildrenCount(group);
        long packed = lastChild ? ExpandableListView.getPackedPositionForChild(group, children - 1)
                : ExpandableListView.getPackedPositionForGroup(group);
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }

    /** 点一个订单（或退货流水）的分组行，打开它的详情，等详情载入。 */
    static OrderDetailActivity openDetail(Activity orders, ExpandableListView list, String id) {
        View group = row(list, id, false);
        // The view's own flat position is passed so the list's item-click listener fires just as
        // it would for a tap.
        list.performItemClick(group, list.getPositionForView(group), 0);
        return awaitDetail(TestSupport.open(orders, OrderDetailActivity.class));
    }

    /** 以订单列表发出的意图打开订单详情。 */
    static OrderDetailActivity openDetail(String orderNo) {
        return detail(orderNo).get();
    }

    /** 同上，交回控制器，好像系统那样结束它。 */
    static ActivityController<OrderDetailActivity> detail(String orderNo) {
        // The extra "orderNo" is what the order list puts on its intent. setup() runs create,
        // start and resume before the wait begins.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderNo", orderNo);
        ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
        awaitDetail(detail.get());
        return detail;
    }

    /** 至今弹过的各个对话框是在哪个界面上弹的。 */
    static List<Context> dialogOwners() {
        List<Context> owners = new ArrayList<Context>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog's context wraps the activity that showed it. Unwrapping it once with
            // getBaseContext gives back that activity, so callers can compare owners against
            // activities.
            owners.add(((ContextWrapper) dialog.getContext()).getBaseContext());
        }
        return owners;
    }

    /** 微信的替身答未支付，发出支付失败的广播，像在结算页用微信付款之后那样。 */
    static void wechatPayFails() {
        // Sending an empty PayReq through the API object makes the broadcast go out. until(() ->
        // true) then just idles long enough for receivers to handle it.
        WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "").sendReq(new PayReq());
        until(() -> true);
    }

    private static OrderDetailActivity awaitDetail(OrderDetailActivity detail) {
        ListView list = (ListView) detail.findViewById(R.id.activity_order_detail_list);
        // The detail counts as loaded only once its list adapter reports more than two rows.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return detail;
    }

    /** 详情的第 position 件商品行的勾选框。 */
    static CheckBox goodCheckBox(OrderDetailActivity detail, int position) {
        ListView list = (ListView) detail.findViewById(R.id.activity_order_detail_list);
        // position counts from the first goods row. Header views are skipped, and the first
        // visible position is subtracted to reach the child index. Example: one header, position
        // 2, first visible 0 gives child 3.
        return (CheckBox) list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition())
                .findViewById(R.id.item_cart_checkbox);
    }

    /** 手指在列表上拉：up 为先滚到底再向上拉（加载下一页），否则先回到顶再向下拉（刷新第一页）。 */
    static void pull(ExpandableListView list, boolean up) {
        // The list is scrolled to its last or first row before the drag, because a pull only
        // triggers at that end.
        list.setSelection(up ? list.getCount() - 1 : 0);
        TestSupport.idle(100);
        // The drag must go to the enclosing PullToRefreshBase, so the loop climbs parents until it
        // reaches one.
        View ptr = (View) list.getParent();
        while (!(ptr instanceof com.fenretix.global.views.refresh.PullToRefreshBase)) ptr = (View) ptr.getParent();
        // From y 400 to 100 the finger moves up, which loads the next page; from 100 to 400 it
        // moves down, which refreshes.
        TestSupport.drag(ptr, up ? 400 : 100, up ? 100 : 400);
    }

    /** 界面上看得见的文字，每段放在 [] 里。 */
    static String shown(View view) {
        StringBuilder b = new StringBuilder();
        shown(view, b);
        // trim drops the space left after the last "] ".
        return b.toString().trim();
    }

    private static void shown(View view, StringBuilder b) {
        // A view that is not VISIBLE hides its whole subtree, even children that are themselves
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing. The output therefore lists only non-empty texts, in
        // depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            b.append('[').append(((TextView) view).getText()).append("] ");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown(((ViewGroup) view).getChildAt(i), b);
        }
    }

    /** 像提交订单页那样经服务器的下单接口给种子会员下一个未付款订单，返回订单号。 */
    static String addOrder(String payType, String sku) throws Exception {
        // A one-element array lets the listener hand the reply back out of the anonymous class. A
        // non-null value ends the wait below.
        final String[] reply = new String[1];
        OrderRequest request = new OrderRequest(Request.Method.POST, ServerUrl.URL_CREATEORDER, OrderRequest.OrderData.class,
                new Response.Listener<OrderRequest.OrderData>() {
                    @Override
                    public void onResponse(Request<?> r, OrderRequest.OrderData response) {
                        reply[0] = response.result;
                    }
                }, null);
        HashMap<String, String> params = new HashMap<String, String>();
        // requestData is JSON built by string concatenation, so payType and sku go in exactly as
        // given.
        params.put("requestData", "{\"member_id\":\"" + MEMBER + "\",\"store_id\":\"S001\",\"address_id\":\"A1\",\"id_card\":\"\",\"pay_type\":\""
                + payType + "\",\"order_type\":\"\",\"product_info\":[{\"sku_id\":\"" + sku + "\",\"num\":\"1\"}]}");
        request.addParams(params);
        ZhaiGlobalApplication.getInstance().getRequestQueue().add(request);
        TestSupport.idleUntil(() -> reply[0] != null);
        // The reply's result field is itself JSON text; order_id is read from it, and getString
        // throws if that field is absent.
        return new JSONObject(reply[0]).getString("order_id");
    }
}
