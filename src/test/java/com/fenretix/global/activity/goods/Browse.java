package com.fenretix.global.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenretix.global.TestSupport;
import com.fenretix.global.activity.order.OrderPayActivity;
import com.fenretix.global.bean.Product;

import java.util.ArrayList;

/** Helpers shared by the product page and goods list tests. */
final class Browse {

    /** Lets time pass (the fly-to-cart animation takes 700 ms) until the cart holds {@code num} pieces. */
    static void awaitCart(Context context, int num) {
        TestSupport.idleUntil(() -> {
            TestSupport.idle(50);
            return TestSupport.cartCount(context) == num;
        });
    }

    /** Waits for the checkout that {@code page} opens, checks its type and returns the goods handed to it. */
    static ArrayList<Product> checkout(Activity page, String type) {
        TestSupport.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(type, checkout.getStringExtra("type"));
        return checkout.getParcelableArrayListExtra("products");
    }
}
