/*
 * Robolectric tests of the app's main screen, each starting from a fresh launch against the test
 * shop server. The first test waits until the home tab has its store and lists from the server,
 * then checks each bottom tab's fragment and the side menu's open and closed scroll positions. The
 * second stops the server so the banner has no ads, and checks that tapping it starts no activity.
 * The third runs the activity through its whole lifecycle and checks that no broadcast receiver
 * stays registered afterwards.
 */
package com.fenretix.global.activity.main;

import static com.fenretix.global.TestSupport.frames;
import static com.fenretix.global.TestSupport.rows;
import static com.fenretix.global.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.classify.ClassifyFragment;
import com.fenretix.global.activity.shoppingcart.ShoppingCartFragment;
import com.fenretix.global.activity.shouye.ShouyeFragment;
import com.fenretix.global.activity.shouye.ViewFlowAdapter;
import com.fenretix.global.views.viewflow.ViewFlow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;

public class MainFragmentActivityTest extends ShopTest {

    @Test
    public void launcherOpensTheHomeTabFilledFromTheServerAndSwitchesTabs() {
        MainFragmentActivity main = TestSupport.startApp();
        // The wait ends only when the store code is set and both server-filled lists have rows, so
        // the exact counts asserted below are final values and not partial ones.
        TestSupport.idleUntil(() -> "S001".equals(ZhaiGlobalApplication.getInstance().getStore_code())
                && rows(main.findViewById(R.id.pinpai_listview)) > 0 && rows(main.findViewById(R.id.goods_baokuan_listview)) > 0);
        // 菜单里的门店、轮播图、标签、抢购、品牌都来自服务端
        assertEquals("宅优购浦口店", text(main, R.id.name_tv));
        // The banner is checked through its adapter's data count and not its child views, which
        // only shows what the four ads the server returned produced.
        assertEquals(4, ((ViewFlowAdapter) ((ViewFlow) main.findViewById(R.id.viewflow)).getAdapter()).getDateCount());
        assertEquals(8, rows(main.findViewById(R.id.parentClassList)));
        assertEquals(2, rows(main.findViewById(R.id.goods_baokuan_listview)));
        assertEquals(4, rows(main.findViewById(R.id.pinpai_listview)));

        main.findViewById(R.id.bottom_class_layout).performClick();
        assertTrue(shown(main) instanceof ClassifyFragment);
        main.findViewById(R.id.bottom_gouwuche_layout).performClick();
        assertTrue(shown(main) instanceof ShoppingCartFragment);
        main.findViewById(R.id.bottom_shouye_layout).performClick();
        assertTrue(shown(main) instanceof ShouyeFragment);

        View menu = main.findViewById(R.id.id_menu);
        // The menu's starting scroll offset is the closed position; one tap on the last tab must
        // scroll it to 0 (open) and a second tap must restore this value.
        int closed = menu.getScrollX();
        main.findViewById(R.id.bottom_wode_layout).performClick();
        // Frames are run before scrollX is read so the menu's movement has taken effect.
        frames(main);
        assertEquals(0, menu.getScrollX());
        main.findViewById(R.id.bottom_wode_layout).performClick();
        frames(main);
        assertEquals(closed, menu.getScrollX());
    }

    @Test
    public void aBannerTappedBeforeItsAdsHaveComeOpensNothing() throws Exception {
        // With the server stopped, the home screen never receives banner data, so the drag below
        // hits a banner with nothing behind it.
        server.stop();   // the ads never come
        MainFragmentActivity main = TestSupport.startApp();
        // A 50-by-50 drag on the banner acts as a tap.
        TestSupport.drag(main.findViewById(R.id.viewflow), 50, 50);
        // Ten idle passes give any late click handling time to start an activity before the
        // assertion.
        TestSupport.idle(10);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Restarts the server for the tests that follow, which share this field through the base
        // class.
        server = ShopServer.start();
    }

    @Test
    public void theClosedAppLeavesNoReceiverRegistered() {
        ActivityController<MainFragmentActivity> app = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        // The wait ensures the server requests have finished, so receivers registered while
        // loading exist before teardown.
        TestSupport.idleUntil(() -> rows(app.get().findViewById(R.id.goods_baokuan_listview)) > 0);
        // Runs the full pause, stop and destroy sequence, so a receiver still registered after
        // onDestroy shows up in the count below.
        app.pause().stop().destroy();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    private static Fragment shown(MainFragmentActivity main) {
        // Idling the main looper lets a pending fragment transaction from the tab click commit
        // before the container is queried.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        // Checks that the fragment in the tab container is actually visible, so a hidden fragment
        // left attached would fail here.
        assertTrue(fragment.getView().isShown());
        return fragment;
    }
}
