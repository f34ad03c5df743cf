package com.fenretix.global.activity.login;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.fenretix.global.R;
import com.fenretix.global.TestSupport;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.model.UserItem;

import java.lang.reflect.Field;

/** Helpers shared by the account tests. */
public final class Account {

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

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens login from the side menu. */
    public static LoginActivity openLogin(MainFragmentActivity main) {
        main.findViewById(R.id.login_btn).performClick();
        return TestSupport.open(main, LoginActivity.class);
    }

    /** Logs in from the side menu and waits until the login screen closes. */
    public static void login(MainFragmentActivity main, String name, String pwd) {
        LoginActivity login = openLogin(main);
        type(login, R.id.name_ed, name);
        type(login, R.id.password_ed, pwd);
        login.findViewById(R.id.login_bt).performClick();
        TestSupport.idleUntil(login::isFinishing);
    }
}
