package com.fenretix.global.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenretix.global.R;
import com.fenretix.global.TestSupport;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.classify.ClassifyFragment;
import com.fenretix.global.activity.shoppingcart.ShoppingCartFragment;
import com.fenretix.global.activity.shouye.ShouyeFragment;
import com.fenretix.global.activity.shouye.ViewFlowAdapter;
import com.fenretix.global.views.viewflow.ViewFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherOpensTheHomeTabFilledFromTheServerAndSwitchesTabs() {
        MainFragmentActivity main = TestSupport.startApp();
        TestSupport.idleUntil(() -> "S001".equals(ZhaiGlobalApplication.getInstance().getStore_code())
                && count(main, R.id.pinpai_listview) > 0 && count(main, R.id.goods_baokuan_listview) > 0);
        // 菜单里的门店、轮播图、标签、抢购、品牌都来自服务端
        assertEquals("宅优购浦口店", ((TextView) main.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(4, ((ViewFlowAdapter) ((ViewFlow) main.findViewById(R.id.viewflow)).getAdapter()).getDateCount());
        assertEquals(8, count(main, R.id.parentClassList));
        assertEquals(2, count(main, R.id.goods_baokuan_listview));
        assertEquals(4, count(main, R.id.pinpai_listview));

        main.findViewById(R.id.bottom_class_layout).performClick();
        assertTrue(shown(main) instanceof ClassifyFragment);
        main.findViewById(R.id.bottom_gouwuche_layout).performClick();
        assertTrue(shown(main) instanceof ShoppingCartFragment);
        main.findViewById(R.id.bottom_shouye_layout).performClick();
        assertTrue(shown(main) instanceof ShouyeFragment);

        View menu = main.findViewById(R.id.id_menu);
        int closed = menu.getScrollX();
        main.findViewById(R.id.bottom_wode_layout).performClick();
        frames(main);
        assertEquals(0, menu.getScrollX());
        main.findViewById(R.id.bottom_wode_layout).performClick();
        frames(main);
        assertEquals(closed, menu.getScrollX());
    }

    private static int count(MainFragmentActivity main, int id) {
        AdapterView<?> list = (AdapterView<?>) main.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static Fragment shown(MainFragmentActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        assertTrue(fragment.getView().isShown());
        return fragment;
    }

    /** Robolectric draws no frames by itself; drawn frames run the menu's smooth scroll. */
    private static void frames(MainFragmentActivity main) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            main.getWindow().getDecorView().draw(canvas);
        }
    }
}
