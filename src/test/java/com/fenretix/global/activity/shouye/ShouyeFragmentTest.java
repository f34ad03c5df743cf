/*
 * Tests the home tab against the test shop data once setUp has seen store S001 and brand rows. One
 * test pulls up for more brands, then checks the countdown and the tag, shortcut and brand links.
 * Another taps each banner in turn and drives the web screen the guarantee link opens. A third
 * switches tabs and sends the session-ended broadcast, checking that only the new home page
 * reloads.
 */
package com.fenretix.global.activity.shouye;

import static com.fenretix.global.TestSupport.drag;
import static com.fenretix.global.TestSupport.idle;
import static com.fenretix.global.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseHtmlActivity;
import com.fenretix.global.activity.classify.ClassifyGoodsListActivity;
import com.fenretix.global.activity.goods.GoodsDetailActivity;
import com.fenretix.global.activity.goods.GoodsListActivity;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.broadcast.BaokuanStatusChangeReceiver;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.views.pulltorefresh.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;

public class ShouyeFragmentTest extends ShopTest {

    private MainFragmentActivity main;

    @Before
    public void setUp() {
        main = TestSupport.startApp();
        // Both the store code and some brand rows are awaited, since the links checked later carry
        // the store code and read the brand list.
        TestSupport.idleUntil(() -> "S001".equals(ZhaiGlobalApplication.getInstance().getStore_code())
                && TestSupport.rows(main.findViewById(R.id.pinpai_listview)) > 0);
    }

    @Test
    public void pullUpReloadsBrandsAndStopsTheSpinnerCountdownTicksTagsAndShortcutsOpenTheirLists() {
        PullToRefreshScrollView pull = (PullToRefreshScrollView) main.findViewById(R.id.root_view);
        ScrollView scroll = pull.getRefreshableView();
        // Scrolls to the end of the content so that the upward drag below pulls from the bottom
        // and loads more.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        drag(pull, 600, 100);
        assertTrue(pull.getScrollY() > 0);  // 底部“正在加载”露出
        TestSupport.idleUntil(() -> pull.getScrollY() == 0);
        assertEquals(4, TestSupport.rows(main.findViewById(R.id.pinpai_listview)));

        View allDay = main.findViewById(R.id.viewAllBaokuanTimer);
        // Reads all six timer digits and then idles one second; a running countdown must show a
        // different string.
        String before = digits(allDay);
        idle(1000);
        assertNotEquals(before, digits(allDay));
        assertEquals("00:00", text(main, R.id.tv_tabs_tabHost));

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
        // The first banner links to a brand. Each 5-second idle lets the banner move to the next
        // one, which links to a tag, a product and a web page in turn.
        tap(banner);
        assertOpened(BrandGoodsListActivity.class, "brand_code", "B01");
        idle(5000);  // 轮播到下一张
        tap(banner);
        assertOpened(ClassifyGoodsListActivity.class, "tag_id", "671458");
        idle(5000);
        tap(banner);
        assertOpened(GoodsDetailActivity.class, "sku_id", "SKU2001");
        idle(5000);
        tap(banner);
        assertOpened(BaseHtmlActivity.class, "url", "http://dp.shop.example/zhaieq/zhaiqq/html/activity.html");

        main.findViewById(R.id.zhicai_tv).performClick();
        BaseHtmlActivity web = TestSupport.open(main, BaseHtmlActivity.class);
        WebView page = web.findViewById(R.id.webView);
        assertEquals(ServerUrl.ZHICAI_URL, shadowOf(page).getLastLoadedUrl());

        // 应用内的加载广播换页；页面开出的新窗口关闭后移除，原页面重新显示
        LocalBroadcastManager.getInstance(web).sendBroadcast(new Intent(BaseHtmlActivity.WebViewBroadcast.ACTION_LOAD)
                .putExtra(BaseHtmlActivity.URL_EXTRA, ServerUrl.ZHICAI_URL + "#2"));
        idle(10);
        assertEquals(ServerUrl.ZHICAI_URL + "#2", shadowOf(page).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        // Simulates the page asking for a new window; the original page must be hidden while that
        // window is open.
        chrome.onCreateWindow(page, false, true, Message.obtain(new Handler(), 0, page.new WebViewTransport()));
        assertEquals(View.GONE, page.getVisibility());
        // Closing the view the activity holds at index 0 leaves one web view and shows the
        // original page again.
        chrome.onCloseWindow(web.getChildAt(0));
        assertEquals(1, web.getWebViewCount());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void aSessionEndAfterSwitchingTabsReloadsOnlyTheShownHomePageAndItsTagsOnce() {
        main.findViewById(R.id.bottom_class_layout).performClick();
        main.findViewById(R.id.bottom_shouye_layout).performClick();   // a new home page; the first is gone
        idle(10);
        ListView hot = (ListView) main.findViewById(R.id.goods_baokuan_listview);
        TestSupport.idleUntil(() -> TestSupport.rows(hot) > 0);
        // The current adapter is kept so that the wait ends only when a reload sets a new one.
        Adapter shown = hot.getAdapter();
        BaokuanStatusChangeReceiver.sendStatusChanged(main);   // what the countdown sends when a session ends
        TestSupport.idleUntil(() -> hot.getAdapter() != shown);
        // The 8 category children match the 8 tags of one home reply in ShopRequestsTest, so the
        // tags were laid out once and not added again.
        assertEquals(8, ((ViewGroup) main.findViewById(R.id.goods_cat_layout)).getChildCount());
    }

    private Intent assertOpened(Class<?> screen, String key, String value) {
        // getNextStartedActivity removes the intent from the queue, so successive calls check the
        // screens in the order they were started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
        return intent;
    }

    /**
     * Joins the timer's hour, minute and second digits, tens then units, into one string.
     */
    private static String digits(View timer) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[] { R.id.tv_hour_decade, R.id.tv_hour_unit, R.id.tv_min_decade, R.id.tv_min_unit,
                R.id.tv_sec_decade, R.id.tv_sec_unit }) {
            s.append(text(timer, id));
        }
        return s.toString();
    }

    private static void tap(View view) {
        // A drag that starts and ends at the same point acts as a tap on the view.
        drag(view, 50, 50);
    }
}
