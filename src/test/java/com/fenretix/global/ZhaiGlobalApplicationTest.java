/*
 * Checks that the Robolectric application is the app's singleton and that, after startup, it
 * broadcasts the cart total. That total must match both a fresh read of the cart and the count the
 * application keeps.
 */
package com.fenretix.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenretix.global.broadcast.ShoppingCarNumChangeReceiver;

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
        // Reads the total separately through DataService, so the broadcast and the stored count
        // are compared against the database.
        int total = TestSupport.cartCount(app);
        assertEquals(total, cartBroadcast(app).getIntExtra("data", -1));
        assertEquals(total, app.getmCartNum());
    }

    private static Intent cartBroadcast(ZhaiGlobalApplication app) {
        // Returns the first broadcast carrying the cart-change action, or null while none has been
        // sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (ShoppingCarNumChangeReceiver.SHOPPINGCARNUM_CHANGED_ACTION.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
