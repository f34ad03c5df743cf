package com.fenretix.global.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.fenretix.global.R;
import com.fenretix.global.TestSupport;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.classify.ClassifyGoodsListActivity;
import com.fenretix.global.activity.login.Account;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.activity.order.OrderPayActivity;
import com.fenretix.global.bean.Product;
import com.fenretix.global.model.GoodsItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        Account.newProcess();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the launcher, with the cart holding only {@code cartNum} of {@code cartSku}: home shortcut 营养保健, then the row of {@code sku}. */
    private static GoodsDetailActivity openDetail(String sku, String cartSku, int cartNum) {
        MainFragmentActivity main = TestSupport.startApp();
        TestSupport.idleUntil(() -> !ZhaiGlobalApplication.getInstance().store_code.isEmpty());
        if (cartNum > 0) {
            Browse.cartHolds(main, cartSku, cartNum, "S001");
        } else {
            Browse.emptyCart(main);
        }
        main.findViewById(R.id.shouye_class1_layout).performClick();
        ClassifyGoodsListActivity list = TestSupport.open(main, ClassifyGoodsListActivity.class);
        ListView rows = Browse.loadedList(list);
        for (int i = 0; i < rows.getCount(); i++) {
            if (sku.equals(((GoodsItem) rows.getAdapter().getItem(i)).getSku_id())) {
                shadowOf(rows).performItemClick(i);
            }
        }
        GoodsDetailActivity detail = TestSupport.open(list, GoodsDetailActivity.class);
        TestSupport.idleUntil(() -> !Browse.text(detail, R.id.goods_name_tv).isEmpty());
        return detail;
    }

    @Test
    public void showsTheProductAndAddToCartRaisesBadgeAndCart() {
        GoodsDetailActivity detail = openDetail("SKU1001", null, 0);
        assertEquals("复合维生素片", Browse.text(detail, R.id.goods_name_tv));
        assertEquals("128.00", Browse.text(detail, R.id.price_tv1));
        assertEquals("国内价：¥168.00", Browse.text(detail, R.id.price_tv2));
        assertEquals("产地：澳大利亚", Browse.text(detail, R.id.country_flag_tv));
        assertFalse(Browse.text(detail, R.id.tuijian_good_tv1).isEmpty());
        ScrollView scroll = (ScrollView) detail.findViewById(R.id.scrollview);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());   // the bottom loads the HTML detail
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_web)).getLastLoadDataWithBaseURL().data.contains("复合维生素片"));

        detail.findViewById(R.id.text2).performClick();
        Browse.awaitCart(detail, 1);
        assertEquals("1", Browse.text(detail, R.id.count_tv));
    }

    @Test
    public void buyNowAsksForLoginRefusesOverseasTotalsAbove1000AndOpensCheckout() {
        GoodsDetailActivity detail = openDetail("SKU1007", null, 0);   // 299.00, overseas
        detail.findViewById(R.id.text3).performClick();
        assertEquals("需要登录", ShadowToast.getTextOfLatestToast());
        Browse.loginFrom(detail);

        detail.findViewById(R.id.text3).performClick();
        Dialog quantity = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 3; i++) {
            quantity.findViewById(R.id.plus_btn).performClick();
        }
        assertEquals("4", ((EditText) quantity.findViewById(R.id.count_et)).getText().toString());
        quantity.findViewById(R.id.ok_tv).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast().contains("1000"));
        assertNull(shadowOf(detail).peekNextStartedActivity());

        quantity.findViewById(R.id.minus_btn).performClick();
        quantity.findViewById(R.id.ok_tv).performClick();
        TestSupport.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("", checkout.getStringExtra("type"));
        ArrayList<Product> products = checkout.getParcelableArrayListExtra("products");
        assertEquals("SKU1007", products.get(0).getSku_id());
        assertEquals("3", products.get(0).getProduct_click_num());
        assertFalse(quantity.isShowing());
    }

    @Test
    public void stockShortageShowsTheStockDialog() {
        GoodsDetailActivity detail = openDetail("SKU1009", "SKU1009", 3);   // all 3 in stock already in the cart
        detail.findViewById(R.id.text2).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.adv_dialog_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("胶原蛋白粉 仅剩3件", Browse.text(dialog.getWindow().getDecorView(), R.id.adv_dialog_content));
        dialog.findViewById(R.id.adv_dialog_no).performClick();
        assertFalse(dialog.isShowing());
        Browse.idle(700);
        assertEquals(3, Browse.cartSum(detail));
    }

    @Test
    public void aHundredInTheCartIsTheLimit() {
        GoodsDetailActivity detail = openDetail("SKU1001", "SKU1001", 100);
        detail.findViewById(R.id.text2).performClick();
        assertEquals("亲，最多只能购买100件哦~", ShadowToast.getTextOfLatestToast());
        Browse.idle(700);
        assertEquals(100, Browse.cartSum(detail));
    }
}
