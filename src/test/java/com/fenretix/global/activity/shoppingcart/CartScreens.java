/*
 * Helpers shared by the cart tests. They wait for the cart list on the cart tab or the cart page
 * to show a given number of groups, find a goods row in a group by its name, and read that row's
 * count box. They also press checkout and log in through the login screen when that press opened
 * it.
 */
package com.fenretix.global.activity.shoppingcart;

import static com.fenretix.global.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fenretix.global.R;
import com.fenretix.global.TestSupport;
import com.fenretix.global.activity.login.LoginActivity;

/** 购物车测试共用：等购物车列表载入，读各组与各商品行。 */
final class CartScreens {

    /** 等购物车列表（标签页或购物车页）有了 groups 组 */
    static ListView awaitGroups(Activity screen, int groups) {
        // Polls until the list exists and holds exactly the expected number of group rows, so a
        // load that shows fewer groups does not pass.
        TestSupport.idleUntil(() -> {
            ListView list = (ListView) screen.findViewById(R.id.list_view);
            return list != null && TestSupport.rows(list) == groups;
        });
        return (ListView) screen.findViewById(R.id.list_view);
    }

    /** 组里名为 name 的商品的行 */
    static View item(View group, String name) {
        ViewGroup items = (ViewGroup) group.findViewById(R.id.cart_good_info);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (text(items.getChildAt(i), R.id.tvShoppingName).equals(name)) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError("no " + name + " in the group");
    }

    /** 商品行数量框里的数 */
    static String count(View item) {
        return ((EditText) item.findViewById(R.id.et_number_edit)).getText().toString();
    }

    /** 点结算；未登录时登录页打开，以种子会员登录后再点一次 */
    static void purchaseAsMember(Activity screen, View purchase) {
        purchase.performClick();
        Intent next = shadowOf(screen).peekNextStartedActivity();
        // The login runs only when the next started activity is the login screen. When any other
        // screen opens, or none does, the single click stands.
        if (next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            TestSupport.login(TestSupport.open(screen, LoginActivity.class));
            purchase.performClick();
        }
    }
}
