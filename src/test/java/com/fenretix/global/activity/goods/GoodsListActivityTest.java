package com.fenretix.global.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.fenretix.global.R;
import com.fenretix.global.TestSupport;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.activity.shoppingcart.ShoppingCartActivity;
import com.fenretix.global.activity.shouye.BrandGoodsListActivity;
import com.fenretix.global.views.EmptyViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home page's first category tag (营养保健: 12 goods, two pages). */
    private static GoodsListActivity openFirstTag() {
        MainFragmentActivity main = TestSupport.startApp();
        GridView tags = (GridView) main.findViewById(R.id.parentClassList);
        TestSupport.idleUntil(() -> tags.getAdapter() != null && tags.getCount() > 0
                && !ZhaiGlobalApplication.getInstance().store_code.isEmpty());
        shadowOf(tags).performItemClick(0);
        return TestSupport.open(main, GoodsListActivity.class);
    }

    @Test
    public void pullsPagesAndTheRowCartButtonAddsOne() {
        GoodsListActivity screen = openFirstTag();
        ListView list = Browse.loadedList(screen);
        View pull = screen.findViewById(R.id.pulltorefreshlistview);
        assertEquals("营养保健", Browse.text(screen, R.id.title_bar_middle));
        assertEquals(10, list.getCount());

        list.setSelection(9);
        Browse.idle(10);
        Browse.drag(pull, 400, 100);   // pull up at the end: page 2
        TestSupport.idleUntil(() -> list.getCount() == 12);
        list.setSelection(0);
        Browse.idle(10);
        Browse.drag(pull, 100, 400);   // pull down at the top: page 1 again
        TestSupport.idleUntil(() -> list.getCount() == 10);

        int before = Browse.cartSum(screen);
        list.getChildAt(0).findViewById(R.id.gouwuche_btn).performClick();
        Browse.awaitCart(screen, before + 1);
        assertEquals(String.valueOf(before + 1), Browse.text(screen, R.id.count_tv));
        screen.findViewById(R.id.title_bar_right_icon).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherStoresCartIsClearedOnlyWhenTheUserSaysYes() {
        GoodsListActivity screen = openFirstTag();
        ListView list = Browse.loadedList(screen);
        View cartButton = list.getChildAt(0).findViewById(R.id.gouwuche_btn);
        Browse.cartHolds(screen, "SKU1001", 1, "S001");
        cartButton.performClick();   // same store: added without asking
        Browse.awaitCart(screen, 2);

        Browse.cartHolds(screen, "SKU2001", 2, "S777");   // goods of the store located before
        cartButton.performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("由于定位商铺改变，是否删除购物车内的历史商品并添加新商品到购物车", shadowOf(prompt).getMessage());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Browse.idle(700);
        assertEquals(2, Browse.cartSum(screen));

        cartButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Browse.awaitCart(screen, 1);
        assertEquals("1", Browse.text(screen, R.id.count_tv));
    }

    @Test
    public void aFailedLoadOffersReloadWhichLoadsTheList() throws Exception {
        MainFragmentActivity main = TestSupport.startApp();
        ListView brands = (ListView) main.findViewById(R.id.pinpai_listview);
        TestSupport.idleUntil(() -> brands.getAdapter() != null && brands.getAdapter().getCount() > 0);
        Browse.idle(10);
        brands.getChildAt(0).performClick();   // brand banner B02
        BrandGoodsListActivity screen = TestSupport.open(main, BrandGoodsListActivity.class);
        EmptyViewLayout empty = (EmptyViewLayout) screen.findViewById(R.id.emptyView);
        server.stop();
        Browse.idle(800);
        TestSupport.idleUntil(() -> empty.getButton(EmptyViewLayout.state_load_fail).isShown());
        assertEquals("重新加载", empty.getButton(EmptyViewLayout.state_load_fail).getText().toString());

        server = ShopServer.start();
        empty.getButton(EmptyViewLayout.state_load_fail).performClick();
        ListView list = Browse.loadedList(screen);
        assertEquals("婴儿配方奶粉3段", Browse.text(list.getChildAt(0), R.id.good_name_tv));
        assertEquals(View.GONE, empty.getVisibility());
    }
}
