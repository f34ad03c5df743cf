package com.fenretix.global.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenretix.global.R;
import com.fenretix.global.TestSupport;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.address.AddAddressActivity;
import com.fenretix.global.activity.address.AddressListActivity;
import com.fenretix.global.activity.goods.BaokuanGoodsDetailActivity;
import com.fenretix.global.activity.goods.GoodsDetailActivity;
import com.fenretix.global.activity.login.LoginActivity;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.activity.shoppingcart.CartChaiDanActivity;
import com.fenretix.global.activity.shoppingcart.ShoppingCartActivity;
import com.fenretix.global.database.DataService;
import com.fenretix.global.model.GoodsItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** 确认订单与支付：从商品页、爆款页、购物车进入，下单后支付（支付宝、微信替身都答未支付）。 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    private ShopServer server;
    private MainFragmentActivity main;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        main = TestSupport.startApp();
        if (!ZhaiGlobalApplication.isLogin) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.name_ed)).setText("13800138000");
            ((EditText) login.findViewById(R.id.password_ed)).setText("123456");
            login.findViewById(R.id.login_bt).performClick();
            TestSupport.idleUntil(() -> ZhaiGlobalApplication.isLogin);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void productPageCheckoutShowsServerMoneyAndNeedsNotice() {
        OrderPayActivity pay = checkout(buyNow(productPage("SKU2003")));
        assertEquals("张三", text(pay, R.id.tvName2));
        assertEquals("江苏省南京市浦口区示例路1号", text(pay, R.id.tvAddress2));
        assertEquals(1, ((ViewGroup) pay.findViewById(R.id.product_pay_layout)).getChildCount());
        assertEquals("￥29.90", text(pay, R.id.tvProductsPrice));
        assertEquals("￥10.00", text(pay, R.id.express_tv));
        assertEquals("￥0.00", text(pay, R.id.duties_tv));
        assertEquals("￥39.90", text(pay, R.id.total_money_tv));

        int stock = server.stock("SKU2003");
        pay.findViewById(R.id.buy_btn).performClick();
        assertEquals("请先阅读并同意《购买须知》", ShadowToast.getTextOfLatestToast());
        TestSupport.idleUntil(() -> true);
        assertEquals(stock, server.stock("SKU2003"));

        pay.findViewById(R.id.tvOrderNotice).performClick();
        OrderNoticeActivity notice = TestSupport.open(pay, OrderNoticeActivity.class);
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
        assertEquals("提交失败", ((TextView) failed.findViewById(R.id.adv_dialog_title)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        failed.findViewById(R.id.adv_dialog_yes).performClick(); // 重新支付
        payDialog(failed).findViewById(R.id.adv_dialog_no).performClick();
        assertTrue(pay.isFinishing());

        // 待付款里是新订单，爆款价
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        TestSupport.idleUntil(() -> texts(orders.getWindow().getDecorView(), new ArrayList<String>())
                .contains("item_order_child_totalprice=￥159.00"));
        assertTrue(texts(orders.getWindow().getDecorView(), new ArrayList<String>()).contains("item_order_group_orderstatus=待付款"));
    }

    @Test
    public void paidAnswerShowsSuccessWhoseButtonsGoToOrderAndHome() {
        fillCart("SKU2003");
        main.findViewById(R.id.bottom_gouwuche_layout).performClick();
        TestSupport.idleUntil(() -> main.findViewById(R.id.tvPurchase) != null);
        main.findViewById(R.id.tvPurchase).performClick();
        OrderPayActivity pay = checkout(main);
        String unpaid = PayTask.result;
        PayTask.result = "resultStatus={9000};memo={};result={}";
        Dialog paid;
        try {
            paid = submit(pay);
        } finally {
            PayTask.result = unpaid;
        }
        TestSupport.idleUntil(() -> text(paid, R.id.adv_dialog_yes).startsWith("返回首页("));
        assertEquals("支付成功", text(paid, R.id.adv_dialog_title));

        paid.findViewById(R.id.adv_dialog_no).performClick(); // 查看订单
        OrderDetailActivity detail = TestSupport.open(pay, OrderDetailActivity.class);
        assertEquals("1", server.orderStatus(detail.getIntent().getStringExtra("orderNo")));
        assertTrue(pay.isFinishing());
        assertEquals(0, cartCount(main));
        paid.findViewById(R.id.adv_dialog_yes).performClick(); // 返回首页
        TestSupport.open(pay, MainFragmentActivity.class);
    }

    @Test
    public void addressChangedInTheListComesBack() {
        fillCart("SKU2003");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        TestSupport.idleUntil(() -> cart.findViewById(R.id.tvPurchase) != null);
        cart.findViewById(R.id.tvPurchase).performClick();
        OrderPayActivity pay = checkout(cart);

        pay.findViewById(R.id.address_layout1).performClick();
        Intent toList = shadowOf(pay).getNextStartedActivityForResult().intent;
        ActivityController<AddressListActivity> list = Robolectric.buildActivity(AddressListActivity.class, toList).setup();
        list.get().findViewById(R.id.rlNewAddress).performClick();
        AddAddressActivity add = TestSupport.open(list.get(), AddAddressActivity.class);
        ((EditText) add.findViewById(R.id.etName)).setText("李四");
        ((EditText) add.findViewById(R.id.etPhone)).setText("13900139000");
        ((EditText) add.findViewById(R.id.etDetailAddress)).setText("新路2号");
        ((CheckBox) add.findViewById(R.id.ckDefaultAddress)).setChecked(true);
        add.findViewById(R.id.btnSave).performClick();
        TestSupport.idleUntil(add::isFinishing);
        list.pause().resume();
        TestSupport.idleUntil(() -> ((ListView) list.get().findViewById(R.id.address_listView)).getCount() == 2);
        list.get().onBackPressed();

        assertEquals(100, shadowOf(list.get()).getResultCode());
        shadowOf(pay).receiveResult(toList, 100, shadowOf(list.get()).getResultIntent());
        TestSupport.idleUntil(() -> text(pay, R.id.tvName2).equals("李四"));
    }

    @Test
    public void overseasGoodsNeedTheIdCardAndWeChatAnswersUnpaid() {
        OrderPayActivity pay = checkout(buyNow(productPage("SKU2001")));
        pay.findViewById(R.id.layout_paymethod).performClick();
        Dialog methods = ShadowDialog.getLatestDialog();
        methods.findViewById(R.id.pay_model_weixin_radio).performClick();
        methods.findViewById(R.id.submit_btn).performClick();
        assertEquals("微信支付", text(pay, R.id.payMethod));

        ((EditText) pay.findViewById(R.id.etCardId)).setText("");
        ((CheckBox) pay.findViewById(R.id.cktNotice)).setChecked(true);
        int stock = server.stock("SKU2001");
        pay.findViewById(R.id.buy_btn).performClick();
        assertEquals("购买海外商品需填写收货人身份证号", ShadowToast.getTextOfLatestToast());
        TestSupport.idleUntil(() -> true);
        assertEquals(stock, server.stock("SKU2001"));

        ((EditText) pay.findViewById(R.id.etCardId)).setText("320111199001010011");
        assertEquals("提交失败", text(submit(pay), R.id.adv_dialog_title));
        assertEquals(stock - 1, server.stock("SKU2001"));
    }

    @Test
    public void goodsFromTwoWarehousesGoThroughTheSplitScreen() {
        fillCart("SKU1001", "SKU2001"); // 同属海外商品，发货仓 1 与 2
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        TestSupport.idleUntil(() -> cart.findViewById(R.id.tvPurchase) != null);
        cart.findViewById(R.id.tvPurchase).performClick();
        OrderPayActivity pay = checkout(cart);
        TestSupport.idleUntil(pay::isFinishing);

        CartChaiDanActivity split = TestSupport.open(pay, CartChaiDanActivity.class);
        split.findViewById(R.id.btncreat1).performClick();
        split.findViewById(R.id.btncreat2).performClick();
        split.findViewById(R.id.btnAccount).performClick();
        Intent toPay = shadowOf(split).peekNextStartedActivityForResult().intent;
        OrderPayActivity merged = checkout(split);
        submit(merged);
        assertFalse(merged.isFinishing());
        assertEquals("￥326.00", text(merged, R.id.tvProductsPrice));
        shadowOf(split).receiveResult(toPay, shadowOf(merged).getResultCode(), null);
        assertTrue(split.isFinishing());
    }

    private GoodsDetailActivity productPage(String sku) {
        GoodsItem item = new GoodsItem();
        item.setStore_id("S001");
        item.setSku_id(sku);
        GoodsDetailActivity.skipToGoodsDetailActivity(main, "", item);
        return TestSupport.open(main, GoodsDetailActivity.class);
    }

    /** 立即购买，数量 1 */
    private Activity buyNow(Activity page) {
        TestSupport.idleUntil(() -> text(page, R.id.goods_name_tv).length() > 0);
        page.findViewById(R.id.text3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        return page;
    }

    /** 打开from启动的确认订单页，等地址、商品和金额到齐 */
    private OrderPayActivity checkout(Activity from) {
        TestSupport.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        OrderPayActivity pay = TestSupport.open(from, OrderPayActivity.class);
        TestSupport.idleUntil(() -> text(pay, R.id.total_money_tv).length() > 0
                && ((ViewGroup) pay.findViewById(R.id.product_pay_layout)).getChildCount() > 0);
        return pay;
    }

    /** 勾选须知后提交，返回支付结果对话框 */
    private Dialog submit(OrderPayActivity pay) {
        Dialog before = ShadowDialog.getLatestDialog();
        ((CheckBox) pay.findViewById(R.id.cktNotice)).setChecked(true);
        pay.findViewById(R.id.buy_btn).performClick();
        return payDialog(before);
    }

    private static Dialog payDialog(Dialog before) {
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.adv_dialog_title) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void fillCart(String... skus) {
        DataService cart = new DataService(main);
        cart.delCart();
        TestSupport.idleUntil(() -> cartCount(main) == 0);
        for (String sku : skus) {
            cart.addToCart(sku, "", 1, "S001");
        }
        TestSupport.idleUntil(() -> cartCount(main) == skus.length);
    }

    private static int cartCount(Context context) {
        int[] count = { -1 };
        new DataService(context).getCartSum((num, products) -> count[0] = num);
        TestSupport.idleUntil(() -> count[0] >= 0);
        return count[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getId() >>> 24 == 0x7f) {
            out.add(view.getResources().getResourceEntryName(view.getId()) + "=" + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
