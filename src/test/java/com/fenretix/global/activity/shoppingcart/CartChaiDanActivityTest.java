/*
 * Tests CartChaiDanActivity without the app's server. A plain Activity stands in as the caller.
 * The test passes five goods lists to the static skipToCartChaiDanActivity, with the second and
 * fourth null, and builds the screen from the intent that started. goods makes a one-product list
 * with the given SKU, price and quantity, the quantity carried in product_click_num. The test
 * checks that null groups are hidden, that a group over its cap shows the alert and is not
 * generated, that an uncapped group is generated, and that settlement stays disabled while any
 * group is not generated.
 */
package com.fenretix.global.activity.shoppingcart;

import static com.fenretix.global.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.fenretix.global.R;
import com.fenretix.global.bean.Product;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 拆单页：五个发货仓分组，海外的三组各自不超过1000元才能生成，全部生成后才能结算。 */
@RunWith(RobolectricTestRunner.class)
public class CartChaiDanActivityTest {

    @Test
    public void aGroupOverTheCapShowsItsAlertAndSettlementWaitsForIt() {
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        // 确认订单页按服务器的分组打开拆单页
        CartChaiDanActivity.skipToCartChaiDanActivity(checkout, goods("SKU1001", "128.00", 8), null, goods("SKU4001", "399.00", 3), null,
                goods("SKU1003", "158.00", 1));
        CartChaiDanActivity split = Robolectric.buildActivity(CartChaiDanActivity.class, shadowOf(checkout).getNextStartedActivity()).setup().get();
        // Groups whose list was passed as null have their layouts hidden.
        assertEquals(View.GONE, split.findViewById(R.id.layoutPorducts2).getVisibility());
        assertEquals(View.GONE, split.findViewById(R.id.layoutPorducts4).getVisibility());
        assertFalse(split.findViewById(R.id.btnAccount).isEnabled());

        // The capped group totals 8 × 128 = 1024, which exceeds 1000, so its alert appears and its
        // button still reads "生成".
        split.findViewById(R.id.btncreat1).performClick(); // 杭州保税区 8 × ¥128 = ¥1024
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("您购买的杭州保税区商品总价超过1000元\n请减少商品购买数量。", text(alert, R.id.adv_dialog_content));
        assertEquals("生成", text(split, R.id.btncreat1));

        // This group totals 3 × 399 = 1197 but has no cap, so it is generated.
        split.findViewById(R.id.btncreat3).performClick(); // 一般贸易 ¥1197 不限额
        split.findViewById(R.id.btncreat5).performClick();
        assertEquals("已生成", text(split, R.id.btncreat3));
        assertEquals("已生成", text(split, R.id.btncreat5));
        // Group 1 is still not generated, so settlement stays disabled.
        assertFalse(split.findViewById(R.id.btnAccount).isEnabled());
    }

    private static ArrayList<Product> goods(String sku, String price, int num) {
        Product product = new Product();
        product.setSku_id(sku);
        // The SKU doubles as the product name.
        product.setProuct_name(sku);
        product.setPrice(price);
        // The quantity is carried in product_click_num as a string.
        product.setProduct_click_num(String.valueOf(num));
        ArrayList<Product> list = new ArrayList<Product>();
        list.add(product);
        return list;
    }
}
