/*
 * Robolectric tests of the order detail screen on a tall screen, so all list rows are laid out and
 * their text can be read. The header, goods and amounts of a completed order are checked, along
 * with the footer actions for unpaid and shipped orders: pay, cancel, logistics and confirm
 * receipt. Server order status confirms each action. The unpaid test also checks that a detail
 * screen, once destroyed, gets no dialogs from a later payment result.
 */
package com.fenretix.global.activity.order;

import static com.fenretix.global.TestSupport.text;
import static com.fenretix.global.activity.order.OrderScreens.PAID;
import static com.fenretix.global.activity.order.OrderScreens.RECEIVED;
import static com.fenretix.global.activity.order.OrderScreens.REVIEWED;
import static com.fenretix.global.activity.order.OrderScreens.SHIPPED;
import static com.fenretix.global.activity.order.OrderScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * 订单详情：抬头、商品和按订单状态给出的底部操作。
 */
@Config(qualifiers = "h2000dp") // 屏幕够高，列表各行都排得出来
public class OrderDetailTest extends ShopTest {

    @Test
    public void tappingAnOrderShowsItsHeaderGoodsAndFooter() {
        OrderActivity orders = OrderScreens.openOrders();
        // Tab 0 lists all four seeded orders; the detail is opened from the received order's row.
        OrderDetailActivity detail = OrderScreens.openDetail(orders,
                OrderScreens.tab(orders, 0, PAID, SHIPPED, RECEIVED, REVIEWED), RECEIVED);

        assertEquals("宅优购浦口店", text(detail, R.id.activity_order_detail_storename));
        assertEquals("订  单  号    " + RECEIVED, text(detail, R.id.activity_order_detail_orderno));
        assertTrue(text(detail, R.id.activity_order_detail_orderdate).matches("成交时间    \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("收货人：张三", text(detail, R.id.activity_order_detail_peoplename));
        assertEquals("13800138000", text(detail, R.id.activity_order_detail_phone));
        assertEquals("身份证号：320111199001010011", text(detail, R.id.activity_order_detail_sfz));
        assertEquals("收货地址：江苏省南京市浦口区示例路1号", text(detail, R.id.activity_order_detail_addr));
        // Shipping ￥0.00 and tax ￥47.12 with an equal ￥47.12 deduction leave the paid amount as
        // the goods alone: 2 × ￥198.00 + ￥29.90 = ￥425.90.
        assertEquals("￥0.00", text(detail, R.id.activity_order_detail_yf));
        assertEquals("￥47.12", text(detail, R.id.activity_order_detail_gs));
        assertEquals("-￥47.12", text(detail, R.id.activity_order_detail_yhgs));
        assertEquals("已完成", text(detail, R.id.activity_order_detail_status));
        assertEquals("￥425.90", text(detail, R.id.activity_order_detail_sf));
        String screen = shown(detail.findViewById(R.id.activity_order_detail_list));
        // Only the end of the list text is asserted; it ends with the last goods rows and the
        // footer actions for a completed order.
        assertTrue(screen, screen.endsWith("[婴儿配方奶粉3段] [￥198.00] [x2] [婴儿湿巾] [￥29.90] [x1] [查看物流] [退货]"));
    }

    @Test
    public void anUnpaidOrderOffersPayAndCancelAndCancellingClosesTheDetail() throws Exception {
        // The unpaid order is added on the server before the app starts, so the detail loads it as
        // it is.
        String unpaid = OrderScreens.addOrder("alipay", "SKU5002");
        TestSupport.login(TestSupport.openLogin(TestSupport.startApp()));
        ActivityController<OrderDetailActivity> screen = OrderScreens.detail(unpaid);
        OrderDetailActivity detail = screen.get();
        // An unpaid order shows only the cancel and pay actions.
        assertEquals("[取消订单] [付款]", shown(detail.findViewById(R.id.activity_order_detail_notpay)));

        // 支付宝的替身答“未支付”
        detail.findViewById(R.id.activity_order_detail_payorder).performClick();
        OrderScreens.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.adv_dialog_title) != null);
        assertEquals("[提交失败]", shown(ShadowDialog.getLatestDialog().findViewById(R.id.adv_dialog_title)));
        // The failure dialog is dismissed so the cancel confirmation becomes the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();
        detail.findViewById(R.id.activity_order_detail_cancelorder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.contact_dialog_yes).performClick();
        // Confirming cancel closes the detail once the server has accepted it.
        OrderScreens.until(detail::isFinishing);

        assertEquals("8", server.orderStatus(unpaid));
        // 系统关掉结束的界面；之后别处的支付结果不再在它上面弹框
        screen.pause().stop().destroy();
        // Dialogs already shown on the detail are counted first, so the comparison below shows
        // only dialogs added by the later payment failure.
        int shown = Collections.frequency(OrderScreens.dialogOwners(), detail);
        OrderScreens.wechatPayFails();
        assertEquals(shown, Collections.frequency(OrderScreens.dialogOwners(), detail));
    }

    @Test
    public void confirmingReceiptInTheDetailReloadsItWithLogisticsAndReturn() {
        OrderDetailActivity detail = OrderScreens.openDetail(SHIPPED);
        // A shipped order shows the logistics and confirm-receipt actions in its paid footer.
        assertEquals("[查看物流] [确认收货]", shown(detail.findViewById(R.id.activity_order_detail_haspay)));

        detail.findViewById(R.id.item_order_child_confirmsh).performClick();
        assertEquals("[确定收货？]", shown(ShadowDialog.getLatestDialog().findViewById(R.id.contact_dialog_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.contact_dialog_yes).performClick();
        // After confirming, the detail reloads from the server; the wait ends when the status text
        // shows the completed state.
        OrderScreens.until(() -> text(detail, R.id.activity_order_detail_status).equals("已完成"));

        // The paid footer is empty after the reload and the completed footer takes its place.
        assertEquals("", shown(detail.findViewById(R.id.activity_order_detail_haspay)));
        assertEquals("[查看物流] [退货]", shown(detail.findViewById(R.id.activity_order_detail_finish)));
        assertEquals("3", server.orderStatus(SHIPPED));
    }
}
