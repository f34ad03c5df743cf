/*
 * Exercises the ordinary product page: showing the product, adding it to the cart, buying it now,
 * and the stock and cart-size limits. openDetail sets the cart to a known state first and then
 * reaches the page through the 营养保健 home shortcut and the row of the wanted SKU. Cart changes are
 * observed through Browse.awaitCart and TestSupport.cartCount, and checkouts through
 * Browse.checkout.
 */
package com.fenretix.global.activity.goods;

import static com.fenretix.global.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.classify.ClassifyGoodsListActivity;
import com.fenretix.global.activity.login.LoginActivity;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.bean.Product;
import com.fenretix.global.model.GoodsItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class GoodsDetailActivityTest extends ShopTest {

    /** From the launcher, with the cart holding only {@code cartNum} of {@code cartSku}: home shortcut 营养保健, then the row of {@code sku}. */
    private static GoodsDetailActivity openDetail(String sku, String cartSku, int cartNum) {
        MainFragmentActivity main = TestSupport.startApp();
        // The cart is filled only after the store code is known, since fillCart names the store
        // S001.
        TestSupport.idleUntil(() -> !ZhaiGlobalApplication.getInstance().store_code.isEmpty());
        // With cartNum 0, fillCart gets only the store, leaving that store's cart empty; cartSku
        // is then unused, so callers pass null.
        if (cartNum > 0) {
            TestSupport.fillCart(main, "S001", cartSku, cartNum);
        } else {
            TestSupport.fillCart(main, "S001");
        }
        main.findViewById(R.id.shouye_class1_layout).performClick();
        ClassifyGoodsListActivity list = TestSupport.open(main, ClassifyGoodsListActivity.class);
        ListView rows = TestSupport.loadedList(list);
        // Rows are matched by the SKU of the adapter item rather than by position, so each test
        // names its product and does not depend on list order.
        for (int i = 0; i < rows.getCount(); i++) {
            if (sku.equals(((GoodsItem) rows.getAdapter().getItem(i)).getSku_id())) {
                shadowOf(rows).performItemClick(i);
            }
        }
        GoodsDetailActivity detail = TestSupport.open(list, GoodsDetailActivity.class);
        // The name field being non-empty marks the detail as loaded.
        TestSupport.idleUntil(() -> !text(detail, R.id.goods_name_tv).isEmpty());
        return detail;
    }

    @Test
    public void showsTheProductAndAddToCartRaisesBadgeAndCart() {
        GoodsDetailActivity detail = openDetail("SKU1001", null, 0);
        assertEquals("复合维生素片", text(detail, R.id.goods_name_tv));
        assertEquals("128.00", text(detail, R.id.price_tv1));
        assertEquals("国内价：¥168.00", text(detail, R.id.price_tv2));
        assertEquals("产地：澳大利亚", text(detail, R.id.country_flag_tv));
        assertFalse(text(detail, R.id.tuijian_good_tv1).isEmpty());
        ScrollView scroll = (ScrollView) detail.findViewById(R.id.scrollview);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());   // the bottom loads the HTML detail
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_web)).getLastLoadDataWithBaseURL().data.contains("复合维生素片"));

        // text2 is the add-to-cart button; awaitCart polls until the cart holds 1, and the badge
        // count_tv shows the same number.
        detail.findViewById(R.id.text2).performClick();
        Browse.awaitCart(detail, 1);
        assertEquals("1", text(detail, R.id.count_tv));
    }

    @Test
    public void buyNowAsksForLoginRefusesOverseasTotalsAbove1000AndOpensCheckout() {
        GoodsDetailActivity detail = openDetail("SKU1007", null, 0);   // 299.00, overseas
        detail.findViewById(R.id.text3).performClick();
        // Buying now while logged out only toasts and opens LoginActivity.
        assertEquals("需要登录", ShadowToast.getTextOfLatestToast());
        TestSupport.login(TestSupport.open(detail, LoginActivity.class));

        detail.findViewById(R.id.text3).performClick();
        Dialog quantity = ShadowDialog.getLatestDialog();
        // Three taps on plus take the count from 1 to 4; 4 × 299.00 = 1196.00 is above 1000 for an
        // overseas item, so a toast mentioning 1000 appears and nothing starts.
        for (int i = 0; i < 3; i++) {
            quantity.findViewById(R.id.plus_btn).performClick();
        }
        assertEquals("4", ((EditText) quantity.findViewById(R.id.count_et)).getText().toString());
        quantity.findViewById(R.id.ok_tv).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast().contains("1000"));
        assertNull(shadowOf(detail).peekNextStartedActivity());

        // One minus brings the count to 3, and 3 × 299.00 = 897.00 passes, so checkout opens with
        // an empty type and the dialog closes.
        quantity.findViewById(R.id.minus_btn).performClick();
        quantity.findViewById(R.id.ok_tv).performClick();
        ArrayList<Product> products = Browse.checkout(detail, "");
        assertEquals("SKU1007", products.get(0).getSku_id());
        assertEquals("3", products.get(0).getProduct_click_num());
        assertFalse(quantity.isShowing());
    }

    @Test
    public void stockShortageShowsTheStockDialog() {
        GoodsDetailActivity detail = openDetail("SKU1009", "SKU1009", 3);   // all 3 in stock already in the cart
        detail.findViewById(R.id.text2).performClick();
        // The stock dialog is shown after the click has been handled, so the test polls for a
        // dialog that has adv_dialog_content.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.adv_dialog_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("胶原蛋白粉 仅剩3件", text(dialog, R.id.adv_dialog_content));
        dialog.findViewById(R.id.adv_dialog_no).performClick();
        assertFalse(dialog.isShowing());
        // Waiting out the 700 ms fly-to-cart time shows that declining the dialog added nothing.
        TestSupport.idle(700);
        assertEquals(3, TestSupport.cartCount(detail));
    }

    @Test
    public void aHundredInTheCartIsTheLimitUntilTheCartIsEmptied() {
        // With 100 pieces already in the cart, another add is refused with a toast and the count
        // stays at 100.
        GoodsDetailActivity detail = openDetail("SKU1001", "SKU1001", 100);
        detail.findViewById(R.id.text2).performClick();
        assertEquals("亲，最多只能购买100件哦~", ShadowToast.getTextOfLatestToast());
        TestSupport.idle(700);
        assertEquals(100, TestSupport.cartCount(detail));

        TestSupport.fillCart(detail, "S001");   // emptied on the cart screen, then back to the page
        // Resuming the activity by hand stands in for coming back from the cart screen, so the
        // page picks up the emptied cart before the next add succeeds.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(detail);
        // The add is tried only after the latest dialog has closed.
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        detail.findViewById(R.id.text2).performClick();
        Browse.awaitCart(detail, 1);
    }
}
