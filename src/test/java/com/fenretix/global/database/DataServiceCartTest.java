/*
 * Exercises the cart store of DataService on its own: clearing, adding, summing, listing stores,
 * updating counts and deleting by sku. Each step polls the stored total through awaitSum before
 * checking it.
 */
package com.fenretix.global.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenretix.global.TestSupport;
import com.fenretix.global.bean.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataServiceCartTest {

    private final DataService ds = new DataService(RuntimeEnvironment.getApplication());

    @Test
    public void cartAddsSumsUpdatesAndDeletes() {
        ds.delCart();
        awaitSum(0);

        ds.addToCart("A", "std", 2, "st1");
        ds.addToCart("A", "std", 3, "st1");   // same sku and store, at once: quantity is added up in one row
        awaitSum(5);
        ds.addToCart("B", "std", 1, "st2");
        // A second sku in another store adds 1, which gives 6 and a second store id.
        awaitSum(6);
        List<String> stores = ds.getCartStoreIdList();
        assertEquals(2, stores.size());
        assertTrue(stores.containsAll(Arrays.asList("st1", "st2")));

        Product a = new Product();
        a.setSku_id("A");
        a.setStore_code("st1");
        a.setProduct_click_num("4");
        ds.updateCart(new ArrayList<>(Arrays.asList(a)), "std");   // overwrites A's quantity
        // A's quantity becomes 4 instead of 5, so the total is 4 + 1 = 5.
        awaitSum(5);

        final List<Product> left = new ArrayList<>();
        // Starts at -1 so the wait can tell that the callback has run even if it reports 0.
        final int[] num = {-1};
        ds.delFromCart(new ArrayList<>(Arrays.asList("A")), (n, products) -> {
            num[0] = n;
            left.addAll(products);
        });
        TestSupport.idleUntil(() -> num[0] >= 0);
        // The callback gives the number of items left, 1, and the remaining products: only B, with
        // quantity 1.
        assertEquals(1, num[0]);
        assertEquals("B", left.get(0).getSku_id());
        assertEquals("1", left.get(0).getProduct_click_num());
    }

    /** Writes run on a pool thread, so the total is read again until it matches. */
    private void awaitSum(int expected) {
        // Polls for up to 5 seconds and then asserts the last value read, so a timeout fails
        // showing that value.
        long end = System.currentTimeMillis() + 5000;
        int sum = TestSupport.cartCount(RuntimeEnvironment.getApplication());
        while (sum != expected && System.currentTimeMillis() < end) {
            sum = TestSupport.cartCount(RuntimeEnvironment.getApplication());
        }
        assertEquals(expected, sum);
    }
}
