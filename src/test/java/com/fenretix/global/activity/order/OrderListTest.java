/*
 * Robolectric tests of the my-orders screen on a tall screen, so every list row is laid out. Each
 * tab is opened through OrderScreens.tab, which also checks which order ids it lists, and rows are
 * found by order id: false selects the header row, true the row with totals and actions. Actions
 * are run through confirm, which taps a button, checks the dialog's question and accepts; the list
 * then reloads and the server status is checked. Further tests cover payment by method, paging by
 * pulling up and down, and which screen shows a payment result after recreation.
 */
package com.fenretix.global.activity.order;

import static com.fenretix.global.TestSupport.text;
import static com.fenretix.global.activity.order.OrderScreens.PAID;
import static com.fenretix.global.activity.order.OrderScreens.RECEIVED;
import static com.fenretix.global.activity.order.OrderScreens.REVIEWED;
import static com.fenretix.global.activity.order.OrderScreens.SHIPPED;
import static com.fenretix.global.activity.order.OrderScreens.row;
import static com.fenretix.global.activity.order.OrderScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ExpandableListView;

import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 我的订单：各标签的订单列表，列表上的付款、取消、确认收货、申请退款，上拉下一页。
 */
@Config(qualifiers = "h2000dp") // 屏幕够高，列表各行都排得出来
public class OrderListTest extends ShopTest {

    /** 点订单 id 行上的按钮，对话框问 question，点确定。 */
    private static void confirm(ExpandableListView list, String id, int button, String question) {
        // Tapping the action opens the confirmation dialog, so getLatestDialog returns that
        // dialog.
        row(list, id, true).findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, text(dialog, R.id.contact_dialog_title));
        dialog.findViewById(R.id.contact_dialog_yes).performClick();
    }

    @Test
    public void eachTabListsItsOrdersWithGoodsCountAmountAndTheActionsTheStatusAllows() throws Exception {
        String unpaid = OrderScreens.addOrder("alipay", "SKU5002");
        OrderActivity orders = OrderScreens.openOrders();

        // Tab 0 lists every order, the newly added unpaid one first.
        ExpandableListView all = OrderScreens.tab(orders, 0, unpaid, PAID, SHIPPED, RECEIVED, REVIEWED);
        assertEquals("[订单号：" + unpaid + "] [待付款]", shown(row(all, unpaid, false)));
        assertEquals("[牙膏] [￥19.90] [x1] [共 1 件商品] [合计：] [￥29.90] [取消订单] [付款]", shown(row(all, unpaid, true)));
        // The row after the paid order's header holds its first goods line.
        assertEquals("[补水面膜] [￥99.00] [x1]", shown(all.getChildAt(all.indexOfChild(row(all, PAID, false)) + 1)));
        // The paid order's total follows from its goods: ￥99.00 + 2 × ￥19.90 = ￥138.80 for 3
        // items.
        assertEquals("[牙膏] [￥19.90] [x2] [共 3 件商品] [合计：] [￥138.80] [申请退款]", shown(row(all, PAID, true)));
        assertEquals("[复合维生素片] [￥128.00] [x1] [共 1 件商品] [合计：] [￥128.00] [确认收货]", shown(row(all, SHIPPED, true)));
        assertEquals("[订单号：" + RECEIVED + "] [已完成]", shown(row(all, RECEIVED, false)));
        assertEquals("[婴儿湿巾] [￥29.90] [x1] [共 3 件商品] [合计：] [￥425.90]", shown(row(all, RECEIVED, true)));
        // Tab 1 lists only the unpaid order, tab 2 only the paid and shipped ones.
        OrderScreens.tab(orders, 1, unpaid);
        OrderScreens.tab(orders, 2, PAID, SHIPPED);
    }

    @Test
    public void cancellingAnUnpaidOrderAsksFirstAndTheListReloadsWithoutIt() throws Exception {
        String unpaid = OrderScreens.addOrder("alipay", "SKU5002");
        ExpandableListView list = OrderScreens.tab(OrderScreens.openOrders(), 1, unpaid);

        confirm(list, unpaid, R.id.item_order_child_cancelorder, "确定取消这笔订单吗？");
        // The list reloads from the server after cancelling; the wait ends once it is empty.
        OrderScreens.until(() -> OrderScreens.ids(list).isEmpty());

        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("8", server.orderStatus(unpaid));
    }

    @Test
    public void confirmingReceiptOfAShippedOrderMovesItOutOfToReceive() {
        ExpandableListView list = OrderScreens.tab(OrderScreens.openOrders(), 2, PAID, SHIPPED);

        confirm(list, SHIPPED, R.id.item_order_child_accept, "确定收货？");
        // After the receipt is confirmed, tab 2 reloads with only the paid order.
        OrderScreens.until(() -> OrderScreens.ids(list).equals(List.of(PAID)));

        assertEquals("收货成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", server.orderStatus(SHIPPED));
    }

    @Test
    public void askingARefundForAPaidOrderPutsItsGoodsInTheReturnList() {
        OrderActivity orders = OrderScreens.openOrders();
        ExpandableListView list = OrderScreens.tab(orders, 2, PAID, SHIPPED);

        // For a paid order the same cancel button asks for a refund instead.
        confirm(list, PAID, R.id.item_order_child_cancelorder, "您确定申请退款吗？");
        OrderScreens.until(() -> OrderScreens.ids(list).equals(List.of(SHIPPED)));

        assertEquals("申请退款成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5", server.orderStatus(PAID));
        // Tab 3 lists returns; the new return R1001 appears alongside the seeded ones and holds
        // the paid order's goods.
        ExpandableListView returns = OrderScreens.tab(orders, 3, "R1002", "R1001", "R0002", "R0001");
        assertEquals("[流水号：R1001] [待处理]", shown(row(returns, "R1001", false)));
        assertEquals("[补水面膜]", shown(row(returns, "R1001", true)));
    }

    @Test
    public void payingAnAlipayOrderGoesToAlipayWhileAWechatOrderOnlyGetsAToast() throws Exception {
        String alipay = OrderScreens.addOrder("alipay", "SKU5002");
        String wechat = OrderScreens.addOrder("wxpay", "SKU6002");
        ExpandableListView list = OrderScreens.tab(OrderScreens.openOrders(), 1, wechat, alipay);

        row(list, wechat, true).findViewById(R.id.item_order_child_payorder).performClick();
        // A WeChat order is refused on the client with a toast, with no payment attempt.
        assertEquals("手机用户端暂不支持微信支付，请取消订单后，在手机端重新下单。", ShadowToast.getTextOfLatestToast());
        // 支付宝的替身答“未支付”：显示支付失败的对话框
        row(list, alipay, true).findViewById(R.id.item_order_child_payorder).performClick();
        OrderScreens.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.adv_dialog_title) != null);
        assertEquals("[提交失败]", shown(ShadowDialog.getLatestDialog().findViewById(R.id.adv_dialog_title)));
        // The failed payment leaves the order's status on the server unchanged.
        assertEquals("1", server.orderStatus(alipay));
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilThereIsNoMoreAndPullingDownReloadsTheFirst() throws Exception {
        List<String> unpaid = new ArrayList<String>();
        // Eleven unpaid orders are one more than the first page of 10 holds.
        for (int i = 0; i < 11; i++) {
            unpaid.add(OrderScreens.addOrder("alipay", "SKU5002"));
        }
        ExpandableListView list = OrderScreens.page(OrderScreens.openOrders(), 1);
        OrderScreens.until(() -> OrderScreens.ids(list).size() == 10);

        OrderScreens.pull(list, true);
        // Pulling up loads the second page, which adds the eleventh order.
        OrderScreens.until(() -> OrderScreens.ids(list).size() == 11);
        assertEquals(new HashSet<String>(unpaid), new HashSet<String>(OrderScreens.ids(list)));
        OrderScreens.pull(list, true);
        // With all orders loaded, another pull up only shows the no-more-data toast.
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        OrderScreens.pull(list, false);
        // Pulling down reloads from the first page, back to 10 rows.
        OrderScreens.until(() -> OrderScreens.ids(list).size() == 10);
    }

    @Test
    public void afterARotationTheTabsListAgainAndOnlyTheNewScreenShowsAPayResult() {
        TestSupport.login(TestSupport.openLogin(TestSupport.startApp()));
        ActivityController<OrderActivity> orders = Robolectric.buildActivity(OrderActivity.class).setup();
        OrderScreens.tab(orders.get(), 3, "R0002", "R0001");
        // The screen before recreation is kept so it can be checked to get no dialog afterwards.
        OrderActivity before = orders.get();

        // After recreate, the new instance loads its tabs again; the payment failure below must
        // show its dialog only on that instance.
        orders.recreate();
        OrderScreens.tab(orders.get(), 3, "R0002", "R0001");
        OrderScreens.tab(orders.get(), 2, PAID, SHIPPED);
        OrderScreens.wechatPayFails();
        assertTrue(OrderScreens.dialogOwners().contains(orders.get()));
        assertFalse(OrderScreens.dialogOwners().contains(before));
    }
}
