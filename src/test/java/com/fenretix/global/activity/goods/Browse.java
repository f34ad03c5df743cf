package com.fenretix.global.activity.goods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretix.global.R;
import com.fenretix.global.TestSupport;
import com.fenretix.global.activity.login.LoginActivity;
import com.fenretix.global.database.DataService;
import com.fenretix.global.views.pulltorefresh.PullToRefreshListView;

import java.time.Duration;

/** Helpers shared by the browse tests (lists, search, product pages). */
public final class Browse {

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** The list inside a goods list screen, after its first page has come (it loads 800 ms after opening). */
    public static ListView loadedList(Activity screen) {
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
        idle(800);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 0);
        idle(10);
        return list;
    }

    /** A finger drag on the pull-to-refresh view: down from the top reloads, up at the end loads more. */
    public static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** The pieces in the local cart (the database rows are written on a pool thread). */
    public static int cartSum(Context context) {
        final int[] sum = {-1};
        new DataService(context).getCartSum((num, products) -> sum[0] = num);
        TestSupport.idleUntil(() -> sum[0] >= 0);
        return sum[0];
    }

    /** Lets time pass (the fly-to-cart animation takes 700 ms) until the cart holds {@code num} pieces. */
    public static void awaitCart(Context context, int num) {
        TestSupport.idleUntil(() -> {
            idle(50);
            return cartSum(context) == num;
        });
    }

    public static void emptyCart(Context context) {
        new DataService(context).delCart();
        TestSupport.idleUntil(() -> cartSum(context) == 0);
    }

    /** Leaves the local cart holding only {@code num} of {@code sku} from {@code store}. */
    public static void cartHolds(Context context, String sku, int num, String store) {
        emptyCart(context);
        new DataService(context).addToCart(sku, "", num, store);
        TestSupport.idleUntil(() -> cartSum(context) == num);
    }

    /** Logs the seed member in on the login screen that {@code from} has just opened. */
    public static void loginFrom(Activity from) {
        LoginActivity login = TestSupport.open(from, LoginActivity.class);
        ((EditText) login.findViewById(R.id.name_ed)).setText("13800138000");
        ((EditText) login.findViewById(R.id.password_ed)).setText("123456");
        login.findViewById(R.id.login_bt).performClick();
        TestSupport.idleUntil(login::isFinishing);
    }
}
