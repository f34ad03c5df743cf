/*
 * Robolectric tests of checkout, each starting the app and logging in first, then reaching the
 * confirm-order screen from a product page, a hot-sale page, the cart screen or the cart tab. The
 * helpers chain together: buyNow taps buy-now with quantity 1, checkout opens the confirm screen
 * the previous page started and waits for its address, goods and amounts, and submit ticks the
 * notice and taps buy, then returns the newest result dialog once it appears. submitPaid swaps
 * PayTask.result for a single submit so that one payment succeeds, and restores it afterwards.
 * Server stock and order status show whether an order was created.
 */
package com.fenretix.global.activity.order;

import static com.fenretix.global.TestSupport.cartCount;
import static com.fenretix.global.TestSupport.text;
import static com.fenretix.global.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.activity.address.AddAddressActivity;
import com.fenretix.global.activity.address.AddressListActivity;
import com.fenretix.global.activity.goods.BaokuanGoodsDetailActivity;
import com.fenretix.global.activity.goods.GoodsDetailActivity;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.activity.shoppingcart.CartChaiDanActivity;
import com.fenretix.global.activity.shoppingcart.ShoppingCartActivity;
import com.fenretix.global.model.GoodsItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 确认订单与支付：从商品页、爆款页、购物车进入，下单后支付（支付宝、微信替身都答未支付）。 */
public class CheckoutTest extends ShopTest {
    /**
     * The logged-in main activity created in setUp; each test starts from it.
     */
    private MainFragmentActivity main;

    @Before
    public void setUp() {
        main = TestSupport.startApp();
        TestSupport.login(TestSupport.openLogin(main));
    }

    @Test
    public void productPageCheckoutShowsServerMoneyAndNeedsNotice() {
        OrderPayActivity pay = checkout(buyNow(productPage("SKU2003")));
        assertEquals("张三", text(pay, R.id.tvName2));
        assertEquals("江苏省南京市浦口区示例路1号", text(pay, R.id.tvAddress2));
        assertEquals(1, ((ViewGroup) pay.findViewById(R.id.product_pay_layout)).getChildCount());
        // The amounts add up: goods ￥29.90 plus shipping ￥10.00 plus duties ￥0.00 gives the ￥39.90
        // total.
        assertEquals("￥29.90", text(pay, R.id.tvProductsPrice));
        assertEquals("￥10.00", text(pay, R.id.express_tv));
        assertEquals("￥0.00", text(pay, R.id.duties_tv));
        assertEquals("￥39.90", text(pay, R.id.total_money_tv));

        // Stock is read before the tap so the later comparison shows that a refused submit created
        // no order.
        int stock = server.stock("SKU2003");
        pay.findViewById(R.id.buy_btn).performClick();
        assertEquals("请先阅读并同意《购买须知》", ShadowToast.getTextOfLatestToast());
        // A condition that is already true runs pending work once, so any request the tap had sent
        // would reach the server before stock is re-read.
        TestSupport.idleUntil(() -> true);
        assertEquals(stock, server.stock("SKU2003"));

        pay.findViewById(R.id.tvOrderNotice).performClick();
        OrderNoticeActivity notice = TestSupport.open(pay, OrderNoticeActivity.class);
        // The notice page loads HTML asynchronously; the wait ends once the WebView has received
        // data through loadDataWithBaseURL.
        TestSupport.idleUntil(() -> shadowOf((android.webkit.WebView) notice.findViewById(R.id.webView))
                .getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((android.webkit.WebView) notice.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains("海外购物须知"));
        pay.findViewById(R.id.layout_products).performClick();
        ListView goods = (ListView) TestSupport.open(pay, OrderPayGoodsListActivity.class).findViewById(R.id.goods_listview);
        assertEquals(1, goods.getAdapter().getCount());
    }

    @Test
    public void hotSaleSubmitCreatesUnpaidOrderAndShowsPayFailed() {
        BaokuanGoodsDetailActivity.skipToBaokuanGoodsDetailActivity(main, "S001", "HA1", "H1");
        OrderPayActivity pay = checkout(buyNow(TestSupport.open(main, BaokuanGoodsDetailActivity.class)));
        Dialog failed = submit(pay);
        assertEquals("提交失败", text(failed, R.id.adv_dialog_title));
        // The confirm screen reports RESULT_OK to its caller even though payment failed, because
        // the order now exists.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        // The retry button opens the payment dialog again; its cancel button then finishes the
        // confirm screen.
        failed.findViewById(R.id.adv_dialog_yes).performClick(); // 重新支付
        payDialog(failed).findViewById(R.id.adv_dialog_no).performClick();
        assertTrue(pay.isFinishing());

        // 待付款里是新订单，爆款价
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // A new OrderActivity is built on its own; the wait polls its visible texts until the new
        // order's total appears, since the list loads from the server.
        TestSupport.idleUntil(() -> texts(orders.getWindow().getDecorView(), new ArrayList<String>())
                .contains("item_order_child_totalprice=￥159.00"));
        assertTrue(texts(orders.getWindow().getDecorView(), new ArrayList<String>()).contains("item_order_group_orderstatus=待付款"));
    }

    @Test
    public void paidAnswerShowsSuccessWhoseButtonsGoToOrderAndHome() {
        TestSupport.fillCart(main, "S001", "SKU2003", 1);
        main.findViewById(R.id.bottom_gouwuche_layout).performClick();
        // The cart fragment's purchase button exists only once the cart has loaded, so it is
        // waited for before the tap.
        TestSupport.idleUntil(() -> main.findViewById(R.id.tvPurchase) != null);
        main.findViewById(R.id.tvPurchase).performClick();
        OrderPayActivity pay = checkout(main);
        Dialog paid = submitPaid(pay);
        assertEquals("支付成功", text(paid, R.id.adv_dialog_title));

        paid.findViewById(R.id.adv_dialog_no).performClick(); // 查看订单
        OrderDetailActivity detail = TestSupport.open(pay, OrderDetailActivity.class);
        // The order number is read from the intent the success dialog started, and the server
        // status shows the order was recorded as paid.
        assertEquals("1", server.orderStatus(detail.getIntent().getStringExtra("orderNo")));
        assertTrue(pay.isFinishing());
        // After a successful payment from the cart, the purchased goods are gone from the cart.
        assertEquals(0, cartCount(main));
        paid.findViewById(R.id.adv_dialog_yes).performClick(); // 返回首页
        TestSupport.open(pay, MainFragmentActivity.class);
    }

    @Test
    public void aSuccessClosedWithTheBackKeyLeavesTheUserOnTheCheckout() {
        OrderPayActivity pay = checkout(buyNow(productPage("SKU2003")));
        submitPaid(pay).onBackPressed();
        // 倒计时是 5 秒：过了这时候也不自己去首页
        long end = System.currentTimeMillis() + 6500;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void addressChangedInTheListComesBack() {
        TestSupport.fillCart(main, "S001", "SKU2003", 1);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        TestSupport.idleUntil(() -> cart.findViewById(R.id.tvPurchase) != null);
        cart.findViewById(R.id.tvPurchase).performClick();
        OrderPayActivity pay = checkout(cart);

        pay.findViewById(R.id.address_layout1).performClick();
        // The address list is started for a result; its intent is reused below so the result can
        // be handed back to the confirm screen.
        Intent toList = shadowOf(pay).getNextStartedActivityForResult().intent;
        ActivityController<AddressListActivity> list = Robolectric.buildActivity(AddressListActivity.class, toList).setup();
        list.get().findViewById(R.id.rlNewAddress).performClick();
        AddAddressActivity add = TestSupport.open(list.get(), AddAddressActivity.class);
        type(add, R.id.etName, "李四");
        type(add, R.id.etPhone, "13900139000");
        type(add, R.id.etDetailAddress, "新路2号");
        ((CheckBox) add.findViewById(R.id.ckDefaultAddress)).setChecked(true);
        add.findViewById(R.id.btnSave).performClick();
        TestSupport.idleUntil(add::isFinishing);
        // Pausing and resuming the list makes it reload and show the newly saved address beside
        // the existing one.
        list.pause().resume();
        TestSupport.idleUntil(() -> ((ListView) list.get().findViewById(R.id.address_listView)).getCount() == 2);
        list.get().onBackPressed();

        // Pressing back on the list returns result code 100 with the chosen address, which is then
        // delivered to the confirm screen with receiveResult.
        assertEquals(100, shadowOf(list.get()).getResultCode());
        shadowOf(pay).receiveResult(toList, 100, shadowOf(list.get()).getResultIntent());
        TestSupport.idleUntil(() -> text(pay, R.id.tvName2).equals("李四"));
    }

    @Test
    public void overseasGoodsNeedTheIdCardAndWeChatAnswersUnpaidAndASecondSubmitPaysTheSameOrder() {
        OrderPayActivity pay = checkout(buyNow(productPage("SKU2001")));
        pay.findViewById(R.id.layout_paymethod).performClick();
        Dialog methods = ShadowDialog.getLatestDialog();
        methods.findViewById(R.id.pay_model_weixin_radio).performClick();
        methods.findViewById(R.id.submit_btn).performClick();
        assertEquals("微信支付", text(pay, R.id.payMethod));

        // Clearing the ID card field while the notice is ticked leaves the missing ID as the only
        // reason for refusal.
        type(pay, R.id.etCardId, "");
        ((CheckBox) pay.findViewById(R.id.cktNotice)).setChecked(true);
        int stock = server.stock("SKU2001");
        pay.findViewById(R.id.buy_btn).performClick();
        assertEquals("购买海外商品需填写收货人身份证号", ShadowToast.getTextOfLatestToast());
        TestSupport.idleUntil(() -> true);
        assertEquals(stock, server.stock("SKU2001"));

        type(pay, R.id.etCardId, "320111199001010011");
        Dialog failed = submit(pay);
        assertEquals("提交失败", text(failed, R.id.adv_dialog_title));
        // One unit of stock is taken by the first submit, so the order was created on the server.
        assertEquals(stock - 1, server.stock("SKU2001"));

        failed.onBackPressed(); // 对话框可取消
        // A second submit after cancelling the dialog leaves stock unchanged, so the existing
        // order is paid again instead of a new one being created.
        assertEquals("提交失败", text(submit(pay), R.id.adv_dialog_title));
        assertEquals(stock - 1, server.stock("SKU2001"));
    }

    @Test
    public void goodsFromTwoWarehousesGoThroughTheSplitScreen() {
        TestSupport.fillCart(main, "S001", "SKU1001", 1, "SKU2001", 1); // 同属海外商品，发货仓 1 与 2
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        TestSupport.idleUntil(() -> cart.findViewById(R.id.tvPurchase) != null);
        cart.findViewById(R.id.tvPurchase).performClick();
        OrderPayActivity pay = checkout(cart);
        // With goods from two warehouses, the confirm screen finishes itself and the split screen
        // it started takes over.
        TestSupport.idleUntil(pay::isFinishing);

        CartChaiDanActivity split = TestSupport.open(pay, CartChaiDanActivity.class);
        // Both split buttons are tapped before checking out.
        split.findViewById(R.id.btncreat1).performClick();
        split.findViewById(R.id.btncreat2).performClick();
        split.findViewById(R.id.btnAccount).performClick();
        // The result-for intent is only peeked, so checkout below can still open the same started
        // activity.
        Intent toPay = shadowOf(split).peekNextStartedActivityForResult().intent;
        OrderPayActivity merged = checkout(split);
        submit(merged);
        assertFalse(merged.isFinishing());
        // The merged order's goods total is ￥326.00; the screen stays open after the failed
        // payment.
        assertEquals("￥326.00", text(merged, R.id.tvProductsPrice));
        // Passing the merged screen's result code back to the split screen makes it finish.
        shadowOf(split).receiveResult(toPay, shadowOf(merged).getResultCode(), null);
        assertTrue(split.isFinishing());
    }

    private GoodsDetailActivity productPage(String sku) {
        GoodsItem item = new GoodsItem();
        item.setStore_id("S001");
        item.setSku_id(sku);
        // The GoodsItem carries only the store and SKU; the product page loads the rest from the
        // server.
        GoodsDetailActivity.skipToGoodsDetailActivity(main, "", item);
        return TestSupport.open(main, GoodsDetailActivity.class);
    }

    /** 立即购买，数量 1 */
    private Activity buyNow(Activity page) {
        // The product name is set only after the page's data arrives, so buy-now is tapped only
        // after the name is shown.
        TestSupport.idleUntil(() -> text(page, R.id.goods_name_tv).length() > 0);
        page.findViewById(R.id.text3).performClick();
        // Buy-now opens a quantity dialog; confirming it with the default quantity of 1 starts
        // checkout.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        return page;
    }

    /** 打开from启动的确认订单页，等地址、商品和金额到齐 */
    private OrderPayActivity checkout(Activity from) {
        // The confirm screen may be started only after asynchronous work on the previous page, so
        // the wait ends once some activity has been started.
        TestSupport.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        OrderPayActivity pay = TestSupport.open(from, OrderPayActivity.class);
        TestSupport.idleUntil(() -> text(pay, R.id.total_money_tv).length() > 0
                && ((ViewGroup) pay.findViewById(R.id.product_pay_layout)).getChildCount() > 0);
        return pay;
    }

    /** 勾选须知后提交，返回支付结果对话框 */
    private Dialog submit(OrderPayActivity pay) {
        // The dialog shown before the tap is remembered so payDialog can wait for a newer one and
        // not return a dialog already on screen.
        Dialog before = ShadowDialog.getLatestDialog();
        ((CheckBox) pay.findViewById(R.id.cktNotice)).setChecked(true);
        pay.findViewById(R.id.buy_btn).performClick();
        return payDialog(before);
    }

    /** 支付宝的替身这一次答已支付，提交后等支付成功对话框开始倒计时 */
    private Dialog submitPaid(OrderPayActivity pay) {
        String unpaid = PayTask.result;
        // Only this submit sees the changed answer; the finally block restores the previous value
        // even if submit throws, so later payments still fail.
        PayTask.result = "resultStatus={9000};memo={};result={}";
        Dialog paid;
        try {
            paid = submit(pay);
        } finally {
            PayTask.result = unpaid;
        }
        // The success dialog's home button gets a countdown suffix, so the wait ends only once the
        // countdown has started.
        TestSupport.idleUntil(() -> text(paid, R.id.adv_dialog_yes).startsWith("返回首页("));
        return paid;
    }

    private static Dialog payDialog(Dialog before) {
        // Three checks are needed: the dialog must be newer than before, be showing, and have a
        // result title, so a progress or other dialog shown in the meantime is not returned.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.adv_dialog_title) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Walks the view tree depth first and collects "entryName=text" for each TextView, so tests
     * can check a row's text by its view id.
     */
    private static List<String> texts(View view, List<String> out) {
        // An app resource id has 0x7f in its top byte; unset ids (-1 gives 0xff) and framework ids
        // are skipped, so getResourceEntryName always has a name to return.
        if (view instanceof TextView && view.getId() >>> 24 == 0x7f) {
            out.add(view.getResources().getResourceEntryName(view.getId()) + "=" + ((TextView) view).getText());
        }
        // The instanceof check in the loop condition stops the walk at leaf views without a
        // separate branch.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
