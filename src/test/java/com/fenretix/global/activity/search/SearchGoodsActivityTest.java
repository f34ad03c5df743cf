package com.fenretix.global.activity.search;

import static com.fenretix.global.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.activity.goods.GoodsDetailActivity;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.views.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

public class SearchGoodsActivityTest extends ShopTest {

    @Test
    public void aSearchWithNoMatchShowsTheHotListUnderItsHeader() {
        MainFragmentActivity main = TestSupport.startApp();
        main.findViewById(R.id.search_title).performClick();
        SearchGoodsActivity search = TestSupport.open(main, SearchGoodsActivity.class);
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
        EditText keyword = (EditText) search.findViewById(R.id.etSearch);
        keyword.requestFocus();   // as a user typing
        shadowOf(search).setCurrentFocus(keyword);

        keyword.setText("维生素");
        search.findViewById(R.id.tvSearch).performClick();
        TestSupport.idleUntil(() -> list.getCount() > 0);
        TestSupport.idle(10);
        assertEquals(3, list.getCount());
        assertEquals("复合维生素片", text(list.getChildAt(0), R.id.good_name_tv));

        keyword.setText("月球土壤");
        search.findViewById(R.id.tvSearch).performClick();
        TestSupport.idleUntil(() -> list.getHeaderViewsCount() == 1 && list.getCount() > 1);
        TestSupport.idle(10);
        assertEquals(11, list.getCount());   // the header and the first page of best sellers
        assertEquals("婴儿配方奶粉3段", text(list.getChildAt(1), R.id.good_name_tv));
        shadowOf(list).performItemClick(1);
        GoodsDetailActivity detail = TestSupport.open(search, GoodsDetailActivity.class);
        assertEquals("SKU2001", detail.getIntent().getStringExtra("sku_id"));
    }
}
