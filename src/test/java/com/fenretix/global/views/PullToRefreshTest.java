/*
 * Tests two pull-to-refresh widgets inside a plain activity, using the app's layouts. The list
 * from the pulltorefresh package is dragged with the settings the goods lists use, checking when
 * pull down and pull up fire and what the label shows. The expandable list from the refresh
 * package is refreshed in code and checked against its delay. Each listener records its calls, in
 * order, in a list.
 */
package com.fenretix.global.views;

import static com.fenretix.global.TestSupport.drag;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretix.global.R;
import com.fenretix.global.views.pulltorefresh.PullToRefreshBase;
import com.fenretix.global.views.pulltorefresh.PullToRefreshListView;
import com.fenretix.global.views.refresh.ExpandableListViewEx;
import com.fenretix.global.views.refresh.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    @Test
    public void pullingDownPastTheHeaderRefreshesAndCompletingResets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.goods_list);
        // Runs the main-thread work queued by setContentView before the widget is used.
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.pulltorefreshlistview);
        // as the goods lists set it up
        ptr.setAllowOverScroll(true);
        ptr.setDirectReset(true);
        ptr.setScrollingWhileRefreshingEnabled(true);
        final List<String> calls = new ArrayList<String>();
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        TextView label = (TextView) ptr.findViewById(R.id.pull_to_refresh_text);

        drag(ptr, 100, 140);  // a short pull falls back without refreshing
        assertEquals(0, calls.size());
        // A 300-pixel pull down passes the header and fires pull down once, and the label switches
        // to the loading text.
        drag(ptr, 100, 400);
        assertEquals(List.of("down"), calls);
        assertEquals("正在加载…", label.getText().toString());
        drag(ptr, 100, 400);  // no second refresh while one is running
        // Neither another drag nor setRefreshing while a refresh is running adds a call.
        ptr.setRefreshing();
        assertEquals(1, calls.size());

        ptr.onRefreshComplete();
        // Asserted straight after the call without idling, so the reset to 0 happens within
        // onRefreshComplete.
        assertEquals(0, ptr.getScrollY());
        assertEquals("下拉刷新", label.getText().toString());
        // Dragging upward from 400 to 100 pulls from the end and fires pull up.
        drag(ptr, 400, 100);
        assertEquals(List.of("down", "up"), calls);
    }

    @Test
    public void setRefreshingCallsPullDownAndOrderListsRefreshAfterTheirDelay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.fragment_order);
        PullToRefreshExpandableListView ptr =
                (PullToRefreshExpandableListView) activity.findViewById(R.id.fragment_order_refresh);
        final List<String> calls = new ArrayList<String>();
        ptr.setPullRefreshEnabled(true);
        ptr.setPullLoadEnabled(true);
        ptr.setOnRefreshListener(new com.fenretix.global.views.refresh.PullToRefreshBase.OnRefreshListener<ExpandableListViewEx>() {
            @Override
            public void onPullDownToRefresh(com.fenretix.global.views.refresh.PullToRefreshBase<ExpandableListViewEx> v) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(com.fenretix.global.views.refresh.PullToRefreshBase<ExpandableListViewEx> v) {
                calls.add("up");
            }
        });
        ptr.doPullRefreshing(true, 500);
        // At 400 milliseconds into the 500 delay nothing has run; the last 100 milliseconds reach
        // it, and pull down fires.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals(0, calls.size());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(List.of("down"), calls);

        // Both completions end the running refresh before a second request with no delay, which
        // fires pull down again once the looper idles.
        ptr.onPullUpRefreshComplete();
        ptr.onPullDownRefreshComplete();
        ptr.doPullRefreshing(true, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("down", "down"), calls);
    }
}
