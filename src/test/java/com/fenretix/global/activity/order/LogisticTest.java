/*
 * Robolectric tests of the logistics screens, using order ids shared through OrderScreens. The web
 * screen is opened from a shipped order's detail and must load the tracking URL built from the
 * server's waybill number and the order id. Started directly, it shows one toast for an empty
 * waybill id and another after an unknown waybill's failed query. The native list screen gets its
 * steps as a Gson-parsed extra and must show the carrier, the waybill and each step in the given
 * order.
 */
package com.fenretix.global.activity.order;

import static com.fenretix.global.activity.order.OrderScreens.SHIPPED;
import static com.fenretix.global.activity.order.OrderScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.bean.Logistic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * 物流：详情里“查看物流”打开服务器给的运单页；没有运单、查询出错的提示；原生的物流步骤列表。
 */
public class LogisticTest extends ShopTest {

    @Test
    public void logisticsInTheDetailLoadsTheWaybillPageTheServerGives() {
        OrderDetailActivity detail = OrderScreens.openDetail(SHIPPED);
        detail.findViewById(R.id.activity_order_detail_logis).performClick();
        LogisticWebActivity logistic = TestSupport.open(detail, LogisticWebActivity.class);

        WebView web = (WebView) logistic.findViewById(R.id.activity_logistic_web);
        // The URL is set only after the detail's data reaches the web screen, so the wait ends
        // once any URL has been loaded.
        OrderScreens.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://dp.shop.example/zhaieq/express/track.html?no=YT9876543210&orderId=" + SHIPPED,
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void noWaybillAndAnUnknownWaybillGetTheirToasts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogisticWebActivity.class)
                .putExtra("orderNo", SHIPPED).putExtra("logisticId", "");
        Robolectric.buildActivity(LogisticWebActivity.class, intent).setup();
        // With an empty waybill id the toast is shown during setup, before any request, so it is
        // checked without waiting.
        assertEquals("查询订单有误，请稍后再试", ShadowToast.getTextOfLatestToast());

        // The same intent is reused with its waybill extra replaced; this toast comes only after
        // the server query fails, so the wait ends on the second toast.
        Robolectric.buildActivity(LogisticWebActivity.class, intent.putExtra("logisticId", "SF0000000000")).setup();
        OrderScreens.until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("查询物流信息出错，请稍后再试。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNativeListShowsTheStepsItIsGiven() {
        // The steps are parsed into the Logistic bean with Gson, so the extra carries the same
        // objects the app uses, newest first.
        ArrayList<Logistic> steps = new Gson().fromJson("[{\"context\":\"已签收\",\"ftime\":\"2024-01-07 10:00\"},"
                + "{\"context\":\"派送中\",\"ftime\":\"2024-01-07 08:00\"},{\"context\":\"已揽收\",\"ftime\":\"2024-01-06 18:00\"}]",
                new TypeToken<ArrayList<Logistic>>() { }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogisticActivity.class)
                .putExtra("logistic", steps).putExtra("logisticName", "圆通速递").putExtra("logisticId", "YT9876543210");
        LogisticActivity logistic = Robolectric.buildActivity(LogisticActivity.class, intent).setup().get();
        // One pass of pending work lets the list lay out its rows before its text is read.
        OrderScreens.until(() -> true);

        // The expected text starts with the carrier and waybill header, followed by each step's
        // text and time in the given order.
        assertEquals("[圆通速递] [运单编号：YT9876543210] [已签收] [2024-01-07 10:00] [派送中] [2024-01-07 08:00] [已揽收] [2024-01-06 18:00]",
                shown(logistic.findViewById(R.id.activity_logistic_list)));
    }
}
