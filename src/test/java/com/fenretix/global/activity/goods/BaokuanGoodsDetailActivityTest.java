package com.fenretix.global.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fenretix.global.R;
import com.fenretix.global.TestSupport;
import com.fenretix.global.activity.login.Account;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.activity.order.OrderPayActivity;
import com.fenretix.global.bean.Product;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class BaokuanGoodsDetailActivityTest {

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

    @Test
    public void buyingAboveTheLimitShowsTheDialogAndWithinItOpensHotCheckout() {
        MainFragmentActivity main = TestSupport.startApp();
        ListView hot = (ListView) main.findViewById(R.id.goods_baokuan_listview);
        TestSupport.idleUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
        shadowOf(hot).performItemClick(0);   // H1: SKU2001 at 159.00, 2 per member
        BaokuanGoodsDetailActivity detail = TestSupport.open(main, BaokuanGoodsDetailActivity.class);
        TestSupport.idleUntil(() -> !Browse.text(detail, R.id.goods_name_tv).isEmpty());
        assertEquals("婴儿配方奶粉3段", Browse.text(detail, R.id.goods_name_tv));
        assertEquals("159.00", Browse.text(detail, R.id.price_tv1));
        assertEquals("立即抢购", Browse.text(detail, R.id.text3));
        detail.findViewById(R.id.text3).performClick();
        Browse.loginFrom(detail);

        detail.findViewById(R.id.text3).performClick();
        Dialog quantity = ShadowDialog.getLatestDialog();
        assertEquals("仅剩20件，限购2件", Browse.text(quantity.getWindow().getDecorView(), R.id.buy_num_tv));
        EditText count = (EditText) quantity.findViewById(R.id.count_et);
        count.setText("3");
        quantity.findViewById(R.id.ok_tv).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.adv_dialog_content) != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("每人限购2件", Browse.text(refused.getWindow().getDecorView(), R.id.adv_dialog_content));
        assertNull(shadowOf(detail).peekNextStartedActivity());
        refused.findViewById(R.id.adv_dialog_no).performClick();

        count.setText("2");
        quantity.findViewById(R.id.ok_tv).performClick();
        TestSupport.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("hot", checkout.getStringExtra("type"));
        ArrayList<Product> products = checkout.getParcelableArrayListExtra("products");
        assertEquals("SKU2001", products.get(0).getSku_id());
        assertEquals("2", products.get(0).getProduct_click_num());
        assertEquals("159.00", products.get(0).getPrice());
    }
}
