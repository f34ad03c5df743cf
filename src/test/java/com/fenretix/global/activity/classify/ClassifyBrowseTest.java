/*
 * Drives the category screens end to end under Robolectric, against the shop server that ShopTest
 * provides as `server`. Each test starts the app through TestSupport, clicks into a category view,
 * waits for its adapter to fill and then asserts on row texts and on the screens that open. The
 * parent list feeds the child grid: choosing a parent swaps the children shown, and choosing a
 * child or a parent image opens ClassifyGoodsListActivity for that category.
 */
package com.fenretix.global.activity.classify;

import static com.fenretix.global.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.main.MainFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ClassifyBrowseTest extends ShopTest {

    /**
     * Waits until the parent ListView has rows and the application's store_code is non-empty,
     * since both must hold before rows and clicks are meaningful; the short idle afterwards lets
     * pending main-loop work run before callers read child views.
     */
    private static ListView loadedParents(Activity screen) {
        ListView parents = (ListView) screen.findViewById(R.id.listParentClass);
        TestSupport.idleUntil(() -> TestSupport.rows(parents) > 0
                && !ZhaiGlobalApplication.getInstance().store_code.isEmpty());
        TestSupport.idle(10);
        return parents;
    }

    @Test
    public void theCategoryTabShowsParentsAndAChildOpensItsGoods() {
        MainFragmentActivity main = TestSupport.startApp();
        main.findViewById(R.id.bottom_class_layout).performClick();
        TestSupport.idle(10);
        ListView parents = loadedParents(main);
        GridView children = (GridView) main.findViewById(R.id.listChildClass);
        // Seven parents come back, and the child grid starts on the first parent's children, so
        // its first cell is that parent's first child.
        assertEquals(7, parents.getCount());
        assertEquals("营养保健", text(parents.getChildAt(0), R.id.tvParentName));
        assertEquals("维生素", text(children.getChildAt(0), R.id.tvChildName));

        // Clicking the parent at index 2 swaps the child grid, whose first cell becomes 面膜;
        // clicking that child then opens a goods list titled with the child's name that holds one
        // row.
        shadowOf(parents).performItemClick(2);
        TestSupport.idle(10);
        assertEquals("面膜", text(children.getChildAt(0), R.id.tvChildName));
        shadowOf(children).performItemClick(0);
        ClassifyGoodsListActivity goods = TestSupport.open(main, ClassifyGoodsListActivity.class);
        ListView list = TestSupport.loadedList(goods);
        assertEquals("面膜", text(goods, R.id.title_bar_middle));
        assertEquals(1, list.getCount());
        assertEquals("补水面膜", text(list.getChildAt(0), R.id.good_name_tv));
    }

    @Test
    public void theAllCategoriesScreenOpensAParentsGoodsFromItsImage() {
        MainFragmentActivity main = TestSupport.startApp();
        // The home shortcut opens the full category screen, not the tab, so the parent list is
        // read from ClassifyListActivity instead.
        main.findViewById(R.id.shouye_class8_layout).performClick();
        ClassifyListActivity classes = TestSupport.open(main, ClassifyListActivity.class);
        loadedParents(classes);
        // findViewById returns the first ivParent in the hierarchy, which belongs to the first
        // parent row; the 营养保健 title asserted below confirms that.
        classes.findViewById(R.id.ivParent).performClick();
        ClassifyGoodsListActivity goods = TestSupport.open(classes, ClassifyGoodsListActivity.class);
        ListView list = TestSupport.loadedList(goods);
        assertEquals("营养保健", text(goods, R.id.title_bar_middle));
        assertEquals(10, list.getCount());   // the first page of its 12 goods
    }

    @Test
    public void aStoreWithNoCategoriesShowsAnEmptyCategoryTab() {
        MainFragmentActivity main = TestSupport.startApp();
        // Emptying the shelves before the tab is clicked makes the category request return
        // nothing.
        server.emptyShelves();
        main.findViewById(R.id.bottom_class_layout).performClick();
        TestSupport.idle(10);
        ListView parents = (ListView) main.findViewById(R.id.listParentClass);
        // The test waits for an adapter rather than for rows, because with no categories the row
        // count stays zero.
        TestSupport.idleUntil(() -> parents.getAdapter() != null);
        assertEquals(0, parents.getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // the waiting dialog closes
    }
}
