package com.fenretix.global.activity.shoppingcart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretix.global.R;
import com.fenretix.global.TestSupport;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.login.LoginActivity;
import com.fenretix.global.database.DataService;

/** 购物车测试共用：填本地购物车，等购物车列表载入，读各组与各商品行。 */
final class CartScreens {

    /** 用应用自己的本地购物车（商店 S001）只放这些商品：sku, 数量, sku, 数量… */
    static void fillCart(Context context, Object... skuNums) {
        DataService cart = new DataService(context);
        cart.delCart();
        TestSupport.idleUntil(() -> cartCount(context) == 0);
        int total = 0;
        for (int i = 0; i < skuNums.length; i += 2) {
            cart.addToCart((String) skuNums[i], "", (Integer) skuNums[i + 1], "S001");
            total += (Integer) skuNums[i + 1];
        }
        int expected = total;
        TestSupport.idleUntil(() -> cartCount(context) == expected);
    }

    /** 本地购物车里的商品件数 */
    static int cartCount(Context context) {
        int[] count = { -1 };
        new DataService(context).getCartSum((num, products) -> count[0] = num);
        TestSupport.idleUntil(() -> count[0] >= 0);
        return count[0];
    }

    /** 等购物车列表（标签页或购物车页）有了 groups 组 */
    static ListView awaitGroups(Activity screen, int groups) {
        TestSupport.idleUntil(() -> {
            ListView list = (ListView) screen.findViewById(R.id.list_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == groups;
        });
        return (ListView) screen.findViewById(R.id.list_view);
    }

    /** 排版后列表的第 index 行（购物车里一行是一组；每次操作后重取：刷新会重建行） */
    static View row(ListView list, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.getChildAt(index);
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

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** 商品行数量框里的数 */
    static String count(View item) {
        return ((EditText) item.findViewById(R.id.et_number_edit)).getText().toString();
    }

    /** 点结算；未登录时登录页打开，以种子会员登录后再点一次 */
    static void purchaseAsMember(Activity screen, View purchase) {
        purchase.performClick();
        Intent next = shadowOf(screen).peekNextStartedActivity();
        if (next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            LoginActivity login = TestSupport.open(screen, LoginActivity.class);
            ((EditText) login.findViewById(R.id.name_ed)).setText("13800138000");
            ((EditText) login.findViewById(R.id.password_ed)).setText("123456");
            login.findViewById(R.id.login_bt).performClick();
            TestSupport.idleUntil(() -> ZhaiGlobalApplication.isLogin);
            purchase.performClick();
        }
    }
}
