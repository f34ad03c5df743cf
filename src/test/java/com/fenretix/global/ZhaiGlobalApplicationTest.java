package com.fenretix.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenretix.global.broadcast.ShoppingCarNumChangeReceiver;
import com.fenretix.global.database.DataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZhaiGlobalApplicationTest {

    @Test
    public void onCreateSetsUpAppAndBroadcastsCartCount() {
        ZhaiGlobalApplication app = (ZhaiGlobalApplication) RuntimeEnvironment.getApplication();
        assertSame(app, ZhaiGlobalApplication.getInstance());

        // the cart total is read from SQLite on a pool thread and broadcast on the main thread
        TestSupport.idleUntil(() -> cartBroadcast(app) != null);
        final int[] total = {-1};
        new DataService(app).getCartSum((num, products) -> total[0] = num);
        TestSupport.idleUntil(() -> total[0] >= 0);
        assertEquals(total[0], cartBroadcast(app).getIntExtra("data", -1));
        assertEquals(total[0], app.getmCartNum());
    }

    private static Intent cartBroadcast(ZhaiGlobalApplication app) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (ShoppingCarNumChangeReceiver.SHOPPINGCARNUM_CHANGED_ACTION.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
