/*
 * Tests the goods search screen. search opens it from the home page, focuses the field, types the
 * keyword and taps search. list unwraps the pull-to-refresh view into its ListView. unanswered
 * reads the private mCurrentRequests set of the Volley RequestQueue by reflection to count
 * requests still in flight, which lets a test wait until nothing more is being asked. The first
 * test goes from a normal result to a no-match search that shows best sellers under a header, then
 * loads their second page by pulling up. The second test uses empty shelves and checks that the
 * empty list settles and a pull-down refresh sends one request and does not add the header twice.
 */
package com.fenretix.global.activity.search;

import static com.fenretix.global.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.goods.GoodsDetailActivity;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.views.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Set;

public class SearchGoodsActivityTest extends ShopTest {

    /** Opens search from the home page and searches for {@code keyword}, as a user typing it. */
    private static SearchGoodsActivity search(String keyword) {
        MainFragmentActivity main = TestSupport.startApp();
        main.findViewById(R.id.search_title).performClick();
        SearchGoodsActivity search = TestSupport.open(main, SearchGoodsActivity.class);
        EditText field = (EditText) search.findViewById(R.id.etSearch);
        field.requestFocus();
        // The shadow is told which view has focus, so the activity sees etSearch as the current
        // focus, as it would for a typing user.
        shadowOf(search).setCurrentFocus(field);
        field.setText(keyword);
        search.findViewById(R.id.tvSearch).performClick();
        return search;
    }

    private static ListView list(SearchGoodsActivity search) {
        return ((PullToRefreshListView) search.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
    }

    /** Requests the app has sent and not yet had answered. */
    private static int unanswered() {
        try {
            // Volley keeps sent but unfinished requests in this private set, so its size counts
            // the requests not yet answered.
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(ZhaiGlobalApplication.getInstance().getRequestQueue());
            // Volley's worker threads change the set, so its size is read while holding the set's
            // own lock.
            synchronized (requests) {
                return requests.size();
            }
        } catch (ReflectiveOperationException e) {
            // A missing field means the library's layout differs, and the test fails instead of
            // counting wrongly.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aSearchWithNoMatchShowsTheHotListUnderItsHeaderAndPullingUpLoadsMoreOfIt() {
        SearchGoodsActivity search = search("维生素");
        ListView list = list(search);
        TestSupport.idleUntil(() -> list.getCount() > 0);
        // The short idle lets the list lay out its rows before getChildAt reads them.
        TestSupport.idle(10);
        assertEquals(3, list.getCount());
        assertEquals("复合维生素片", text(list.getChildAt(0), R.id.good_name_tv));

        ((EditText) search.findViewById(R.id.etSearch)).setText("月球土壤");
        search.findViewById(R.id.tvSearch).performClick();
        TestSupport.idleUntil(() -> list.getHeaderViewsCount() == 1 && list.getCount() > 1);
        TestSupport.idle(10);
        // 11 is 1 header plus a first page of 10 best sellers.
        assertEquals(11, list.getCount());   // the header and the first page of best sellers
        assertEquals("婴儿配方奶粉3段", text(list.getChildAt(1), R.id.good_name_tv));

        // Selecting position 10 brings the last row into view, so the drag that follows counts as
        // a pull up at the end.
        list.setSelection(10);
        TestSupport.idle(10);
        TestSupport.drag(search.findViewById(R.id.pulltorefreshlistview), 400, 100);   // pull up at the end
        // The second page adds 10 more, for 21 rows.
        TestSupport.idleUntil(() -> list.getCount() == 21);
        // Position 1 is the first best seller below the header.
        shadowOf(list).performItemClick(1);
        GoodsDetailActivity detail = TestSupport.open(search, GoodsDetailActivity.class);
        assertEquals("SKU2001", detail.getIntent().getStringExtra("sku_id"));
    }

    @Test
    public void withNothingOnTheShelvesASearchSettlesOnTheEmptyListAndRefreshesIt() {
        server.emptyShelves();
        SearchGoodsActivity search = search("维生素");
        ListView list = list(search);
        // With no goods and no best sellers, the screen stops asking; the wait lasts until no
        // request is outstanding.
        TestSupport.idleUntil(() -> unanswered() == 0);   // no best sellers either: nothing more is asked
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptyView).getVisibility());

        TestSupport.drag(search.findViewById(R.id.pulltorefreshlistview), 100, 400);   // pull down: the search again
        // A pull down sends exactly one request, which repeats the search.
        assertEquals(1, unanswered());
        TestSupport.idleUntil(() -> unanswered() == 0);
        // The header count stays at 1 after the refresh, so it is not added a second time.
        assertEquals(1, list.getHeaderViewsCount());
    }
}
