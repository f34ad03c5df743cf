package com.fenretix.global;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretix.global.activity.login.LoginActivity;
import com.fenretix.global.activity.login.LoginManager;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.database.DataService;
import com.fenretix.global.model.UserItem;
import com.fenretix.global.views.pulltorefresh.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Shared test helper: replies from worker threads (Volley, DataService) are posted to the main
 * looper, which Robolectric runs only when a test idles it.
 */
public final class TestSupport {

    private static final long TIMEOUT_MS = 10000;

    /** Idles the main looper until the condition holds; fails the test after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app as Android does: the launcher activity, then the services it asks for. */
    public static MainFragmentActivity startApp() {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        runStartedServices();
        return activity;
    }

    /** Runs, as Android would, each service the app has asked to start. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens, as Android would, the screen that {@code from} started last, and checks its class. */
    public static <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Lets {@code ms} of clock time pass on the main looper (delayed posts run). */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Robolectric draws no frames by itself; drawn frames run animations such as the side menu's smooth scroll. */
    public static void frames(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            idle(100);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * What a new process starts with: logged out, and a LoginManager bound to this test's
     * application (Robolectric makes a new application per test, the singletons outlive it).
     */
    public static void newProcess() throws Exception {
        ZhaiGlobalApplication.isLogin = false;
        ZhaiGlobalApplication.getInstance().setUserItem(new UserItem());
        Field instance = LoginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Opens login from the side menu. */
    public static LoginActivity openLogin(MainFragmentActivity main) {
        main.findViewById(R.id.login_btn).performClick();
        return open(main, LoginActivity.class);
    }

    /** Logs the seed member in on the login screen and waits until it closes. */
    public static void login(LoginActivity login) {
        type(login, R.id.name_ed, "13800138000");
        type(login, R.id.password_ed, "123456");
        login.findViewById(R.id.login_bt).performClick();
        idleUntil(login::isFinishing);
    }

    /** The text of view {@code id} as the user sees it: "" while the view is not visible. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The rows of a list (an AdapterView), 0 while it has no adapter. */
    public static int rows(View list) {
        AdapterView<?> view = (AdapterView<?>) list;
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
    }

    /** Row {@code index} of the list after layout (fetch it again after each change: a reload rebuilds the rows). */
    public static View row(ListView list, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.getChildAt(index);
    }

    /** The list inside a goods list screen, after its first page has come (it loads 800 ms after opening). */
    public static ListView loadedList(Activity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
        idle(800);
        idleUntil(() -> rows(list) > 0);
        idle(10);
        return list;
    }

    /** A finger drag: down from the top of a pull-to-refresh view reloads, up at its end loads more; in place, a tap. */
    public static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** The pieces in the local cart (its database rows are written on a pool thread). */
    public static int cartCount(Context context) {
        int[] count = { -1 };
        new DataService(context).getCartSum((num, products) -> count[0] = num);
        idleUntil(() -> count[0] >= 0);
        return count[0];
    }

    /** Leaves the local cart holding only these goods of {@code store}: sku, count, sku, count… */
    public static void fillCart(Context context, String store, Object... skuCounts) {
        DataService cart = new DataService(context);
        cart.delCart();
        idleUntil(() -> cartCount(context) == 0);
        int total = 0;
        for (int i = 0; i < skuCounts.length; i += 2) {
            cart.addToCart((String) skuCounts[i], "", (Integer) skuCounts[i + 1], store);
            total += (Integer) skuCounts[i + 1];
        }
        int expected = total;
        idleUntil(() -> cartCount(context) == expected);
    }
}
