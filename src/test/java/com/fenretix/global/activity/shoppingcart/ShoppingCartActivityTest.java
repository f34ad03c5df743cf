/*
 * Fills the cart with one domestic item and opens the cart page directly. It raises the item's
 * count with the plus button, then checks the row count and the group total. Last, it presses the
 * title bar's back text and checks that the page finishes and that the stored cart count reaches
 * the new count.
 */
package com.fenretix.global.activity.shoppingcart;

import static com.fenretix.global.TestSupport.cartCount;
import static com.fenretix.global.TestSupport.fillCart;
import static com.fenretix.global.TestSupport.row;
import static com.fenretix.global.TestSupport.text;
import static com.fenretix.global.activity.shoppingcart.CartScreens.awaitGroups;
import static com.fenretix.global.activity.shoppingcart.CartScreens.count;
import static com.fenretix.global.activity.shoppingcart.CartScreens.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.views.TitleBarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 标题栏购物车图标打开的购物车页：改数量，返回时存下并关闭。 */
public class ShoppingCartActivityTest extends ShopTest {

    @Test
    public void theCartPageKeepsTheChangedCountWhenTheUserGoesBack() {
        fillCart(RuntimeEnvironment.getApplication(), "S001", "SKU2003", 1); // 婴儿湿巾 ¥29.90
        // 商品列表、商品页的标题栏图标都这样打开购物车页
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        ListView list = awaitGroups(cart, 1);
        assertEquals("国内商品", text(row(list, 0), R.id.tvTradeType));

        item(row(list, 0), "婴儿湿巾").findViewById(R.id.btn_number_add).performClick();
        assertEquals("2", count(item(row(list, 0), "婴儿湿巾")));
        // One item at ¥29.90 raised to 2 gives 2 × 29.90 = 59.80.
        assertEquals("合计：¥ 59.80", text(row(list, 0), R.id.tvTotal));

        ((TitleBarLayout) cart.findViewById(R.id.top_bar_view)).getLeftTextView().performClick(); // 返回
        assertTrue(cart.isFinishing());
        // The stored count is polled rather than read once; it must go from 1 to 2, the count set
        // on the page.
        TestSupport.idleUntil(() -> cartCount(cart) == 2);
    }
}
