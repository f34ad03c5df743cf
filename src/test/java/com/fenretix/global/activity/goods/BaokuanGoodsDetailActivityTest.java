/*
 * Covers the hot-item product page, whose buy button enforces a per-member limit. The test opens
 * the first row of the home hot list, signs in when the page asks, and then buys through the
 * quantity dialog. One quantity above the limit is refused and one within it starts checkout, and
 * Browse.checkout reads back the goods handed over.
 */
package com.fenretix.global.activity.goods;

import static com.fenretix.global.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.activity.login.LoginActivity;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.bean.Product;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class BaokuanGoodsDetailActivityTest extends ShopTest {

    @Test
    public void buyingAboveTheLimitShowsTheDialogAndWithinItOpensHotCheckout() {
        MainFragmentActivity main = TestSupport.startApp();
        ListView hot = (ListView) main.findViewById(R.id.goods_baokuan_listview);
        TestSupport.idleUntil(() -> TestSupport.rows(hot) > 0);
        shadowOf(hot).performItemClick(0);   // H1: SKU2001 at 159.00, 2 per member
        BaokuanGoodsDetailActivity detail = TestSupport.open(main, BaokuanGoodsDetailActivity.class);
        TestSupport.idleUntil(() -> !text(detail, R.id.goods_name_tv).isEmpty());
        assertEquals("婴儿配方奶粉3段", text(detail, R.id.goods_name_tv));
        assertEquals("159.00", text(detail, R.id.price_tv1));
        assertEquals("立即抢购", text(detail, R.id.text3));
        // While logged out, the buy button opens LoginActivity; after TestSupport.login, the same
        // button shows the quantity dialog instead.
        detail.findViewById(R.id.text3).performClick();
        TestSupport.login(TestSupport.open(detail, LoginActivity.class));

        detail.findViewById(R.id.text3).performClick();
        Dialog quantity = ShadowDialog.getLatestDialog();
        // The dialog states the stock (20) and the per-member limit (2) before any quantity is
        // entered.
        assertEquals("仅剩20件，限购2件", text(quantity, R.id.buy_num_tv));
        EditText count = (EditText) quantity.findViewById(R.id.count_et);
        // Three is one more than the limit of 2, so confirming brings a refusal dialog and starts
        // no activity.
        count.setText("3");
        quantity.findViewById(R.id.ok_tv).performClick();
        // The refusal arrives after the click has been handled, so the test polls until the latest
        // dialog is one that has adv_dialog_content.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.adv_dialog_content) != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("每人限购2件", text(refused, R.id.adv_dialog_content));
        assertNull(shadowOf(detail).peekNextStartedActivity());
        refused.findViewById(R.id.adv_dialog_no).performClick();

        // The quantity dialog is still held from before, so the same field is set to 2, which
        // equals the limit and goes through.
        count.setText("2");
        quantity.findViewById(R.id.ok_tv).performClick();
        // Hot items check out with type "hot"; the product carries the SKU, the chosen count and
        // the hot price.
        ArrayList<Product> products = Browse.checkout(detail, "hot");
        assertEquals("SKU2001", products.get(0).getSku_id());
        assertEquals("2", products.get(0).getProduct_click_num());
        assertEquals("159.00", products.get(0).getPrice());
    }
}
