package com.fenretix.global.activity.shouye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenretix.global.R;
import com.fenretix.global.TestSupport;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseHtmlActivity;
import com.fenretix.global.activity.classify.ClassifyGoodsListActivity;
import com.fenretix.global.activity.goods.GoodsDetailActivity;
import com.fenretix.global.activity.goods.GoodsListActivity;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.views.pulltorefresh.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShouyeFragmentTest {

    private ShopServer server;
    private MainFragmentActivity main;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        main = TestSupport.startApp();
        AdapterView<?> brands = (AdapterView<?>) main.findViewById(R.id.pinpai_listview);
        TestSupport.idleUntil(() -> "S001".equals(ZhaiGlobalApplication.getInstance().getStore_code())
                && brands.getAdapter() != null && brands.getAdapter().getCount() > 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pullUpReloadsBrandsAndStopsTheSpinnerCountdownTicksTagsAndShortcutsOpenTheirLists() {
        PullToRefreshScrollView pull = (PullToRefreshScrollView) main.findViewById(R.id.root_view);
        ScrollView scroll = pull.getRefreshableView();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        drag(pull, 600, 100);
        assertTrue(pull.getScrollY() > 0);  // 底部“正在加载”露出
        TestSupport.idleUntil(() -> pull.getScrollY() == 0);
        assertEquals(4, ((AdapterView<?>) main.findViewById(R.id.pinpai_listview)).getAdapter().getCount());

        View allDay = main.findViewById(R.id.viewAllBaokuanTimer);
        String before = digits(allDay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(before, digits(allDay));
        assertEquals("00:00", ((TextView) main.findViewById(R.id.tv_tabs_tabHost)).getText().toString());

        shadowOf((AdapterView<?>) main.findViewById(R.id.parentClassList)).performItemClick(1);
        assertOpened(GoodsListActivity.class, "tag_id", "225977");
        main.findViewById(R.id.shouye_class3_layout).performClick();
        Intent intent = assertOpened(ClassifyGoodsListActivity.class, "tag_id", "123510");
        assertEquals("S001", intent.getStringExtra("store_code"));
        ((AdapterView<?>) main.findViewById(R.id.pinpai_listview)).getChildAt(0).performClick();
        assertOpened(BrandGoodsListActivity.class, "brand_code", "B02");
    }

    @Test
    public void bannersRouteByLinkKindAndAGuaranteePageLoadsInTheWebScreen() {
        View banner = main.findViewById(R.id.viewflow);
        tap(banner);
        assertOpened(BrandGoodsListActivity.class, "brand_code", "B01");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));  // 轮播到下一张
        tap(banner);
        assertOpened(ClassifyGoodsListActivity.class, "tag_id", "671458");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        tap(banner);
        assertOpened(GoodsDetailActivity.class, "sku_id", "SKU2001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        tap(banner);
        assertOpened(BaseHtmlActivity.class, "url", "http://dp.shop.example/zhaieq/zhaiqq/html/activity.html");

        main.findViewById(R.id.zhicai_tv).performClick();
        BaseHtmlActivity web = TestSupport.open(main, BaseHtmlActivity.class);
        assertEquals(ServerUrl.ZHICAI_URL, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    private Intent assertOpened(Class<?> screen, String key, String value) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
        return intent;
    }

    private static String digits(View timer) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[] { R.id.tv_hour_decade, R.id.tv_hour_unit, R.id.tv_min_decade, R.id.tv_min_unit,
                R.id.tv_sec_decade, R.id.tv_sec_unit }) {
            s.append(((TextView) timer.findViewById(id)).getText());
        }
        return s.toString();
    }

    private static void tap(View view) {
        drag(view, 50, 50);
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
