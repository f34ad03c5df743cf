/*
 * Covers the goods list screens: paging by pull gestures, the per-row cart button and its
 * store-change prompt, and the reload offered after a failed load. openFirstTag reaches the list
 * through the home page's first category tag. The last test stops the shared server and then
 * starts a new one, storing it back in `server` for the rest of the test.
 */
package com.fenretix.global.activity.goods;

import static com.fenretix.global.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.activity.shoppingcart.ShoppingCartActivity;
import com.fenretix.global.activity.shouye.BrandGoodsListActivity;
import com.fenretix.global.views.EmptyViewLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

public class GoodsListActivityTest extends ShopTest {

    /** The home page's first category tag (营养保健: 12 goods, two pages). */
    private static GoodsListActivity openFirstTag() {
        MainFragmentActivity main = TestSupport.startApp();
        GridView tags = (GridView) main.findViewById(R.id.parentClassList);
        // Both the tag rows and the store code must be ready before a tag is clicked.
        TestSupport.idleUntil(() -> TestSupport.rows(tags) > 0
                && !ZhaiGlobalApplication.getInstance().store_code.isEmpty());
        shadowOf(tags).performItemClick(0);
        return TestSupport.open(main, GoodsListActivity.class);
    }

    @Test
    public void pullsPagesAndTheRowCartButtonAddsOne() {
        GoodsListActivity screen = openFirstTag();
        ListView list = TestSupport.loadedList(screen);
        View pull = screen.findViewById(R.id.pulltorefreshlistview);
        assertEquals("营养保健", text(screen, R.id.title_bar_middle));
        // Twelve goods are served ten per page, so the first load shows 10 rows.
        assertEquals(10, list.getCount());

        // Selecting the last row puts the list at its end, where an upward pull loads page 2 and
        // appends 2 rows, for 12 in all.
        list.setSelection(9);
        TestSupport.idle(10);
        TestSupport.drag(pull, 400, 100);   // pull up at the end: page 2
        TestSupport.idleUntil(() -> list.getCount() == 12);
        list.setSelection(0);
        TestSupport.idle(10);
        TestSupport.drag(pull, 100, 400);   // pull down at the top: page 1 again
        // Pulling down at the top reloads page 1 in place of the loaded rows, so the count drops
        // back from 12 to 10.
        TestSupport.idleUntil(() -> list.getCount() == 10);

        // The cart count is read first because this test does not set the cart beforehand.
        int before = TestSupport.cartCount(screen);
        list.getChildAt(0).findViewById(R.id.gouwuche_btn).performClick();
        Browse.awaitCart(screen, before + 1);
        assertEquals(String.valueOf(before + 1), text(screen, R.id.count_tv));
        // The title bar's right icon opens the shopping cart.
        screen.findViewById(R.id.title_bar_right_icon).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherStoresCartIsClearedOnlyWhenTheUserSaysYes() {
        GoodsListActivity screen = openFirstTag();
        ListView list = TestSupport.loadedList(screen);
        // The button of the first row is looked up once and clicked three times below.
        View cartButton = list.getChildAt(0).findViewById(R.id.gouwuche_btn);
        // One SKU1001 of the same store S001 in the cart means the click adds without a prompt,
        // making 2.
        TestSupport.fillCart(screen, "S001", "SKU1001", 1);
        cartButton.performClick();   // same store: added without asking
        Browse.awaitCart(screen, 2);

        TestSupport.fillCart(screen, "S777", "SKU2001", 2);   // goods of the store located before
        cartButton.performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("由于定位商铺改变，是否删除购物车内的历史商品并添加新商品到购物车", shadowOf(prompt).getMessage());
        // The negative button keeps the old cart; after the 700 ms animation time it still holds
        // the 2 pieces of S777.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle(700);
        assertEquals(2, TestSupport.cartCount(screen));

        cartButton.performClick();
        // The positive button clears the S777 goods and adds the new piece, so the cart and its
        // badge end at 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Browse.awaitCart(screen, 1);
        assertEquals("1", text(screen, R.id.count_tv));
    }

    @Test
    public void aFailedLoadOffersReloadWhichLoadsTheList() throws Exception {
        MainFragmentActivity main = TestSupport.startApp();
        ListView brands = (ListView) main.findViewById(R.id.pinpai_listview);
        TestSupport.idleUntil(() -> TestSupport.rows(brands) > 0);
        TestSupport.idle(10);
        // The first brand row opens BrandGoodsListActivity, which the test uses to exercise the
        // load-failure view.
        brands.getChildAt(0).performClick();   // brand banner B02
        BrandGoodsListActivity screen = TestSupport.open(main, BrandGoodsListActivity.class);
        EmptyViewLayout empty = (EmptyViewLayout) screen.findViewById(R.id.emptyView);
        // Stopping the server after the screen has opened makes its load fail; the idle and the
        // poll wait until the empty view shows its failure button.
        server.stop();
        TestSupport.idle(800);
        TestSupport.idleUntil(() -> empty.getButton(EmptyViewLayout.state_load_fail).isShown());
        assertEquals("重新加载", empty.getButton(EmptyViewLayout.state_load_fail).getText().toString());

        // A fresh server is stored in the inherited field so that the rest of the test works
        // against it.
        server = ShopServer.start();
        empty.getButton(EmptyViewLayout.state_load_fail).performClick();
        ListView list = TestSupport.loadedList(screen);
        assertEquals("婴儿配方奶粉3段", text(list.getChildAt(0), R.id.good_name_tv));
        // A successful reload fills the list and hides the empty view entirely.
        assertEquals(View.GONE, empty.getVisibility());
    }
}
