/*
 * Covers signing in, from saving the credentials to the error paths and signing in again
 * automatically after a restart. TestSupport supplies the app start, the login page and the login
 * steps, while ShadowDialog and ShadowToast expose what was shown. Error dialogs are counted
 * across the whole test by errorDialogs, so the count shows which login pages still react to
 * results.
 */
package com.fenretix.global.activity.login;

import static com.fenretix.global.TestSupport.text;
import static com.fenretix.global.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.main.MainFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ShopTest {

    @Test
    public void loginSignsInSavesUserEncryptedAndPrefillsNextTime() {
        MainFragmentActivity main = TestSupport.startApp();
        TestSupport.login(TestSupport.openLogin(main));

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ZhaiGlobalApplication.isLogin);
        assertEquals("13800138000", ZhaiGlobalApplication.getInstance().getUserItem().getMember_id());
        assertEquals("退出登录", text(main, R.id.login_btn)); // the menu got the login broadcast
        SharedPreferences saved = main.getSharedPreferences("user", Context.MODE_PRIVATE);
        // The default equals the plain password, so this passes only when a password is stored and
        // it is not stored as plain text.
        assertNotEquals("123456", saved.getString("password", "123456"));
        // A fresh login page fills in the saved account and gives the password back as 123456, so
        // the saved value can be turned back into it.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800138000", text(again, R.id.name_ed));
        assertEquals("123456", text(again, R.id.password_ed));
    }

    @Test
    public void wrongPasswordShowsDialogAndUnknownAccountToasts() {
        MainFragmentActivity main = TestSupport.startApp();
        LoginActivity login = TestSupport.openLogin(main);
        type(login, R.id.name_ed, "13800138000");
        type(login, R.id.password_ed, "654321");
        login.findViewById(R.id.login_bt).performClick();
        // The error dialog is recognised by its single confirm button, and the test polls because
        // the result comes back from the server.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.contact_dialog_yessingle) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您输入的账号或密码不正确\n请核对后重新输入", text(dialog, R.id.contact_dialog_content));
        dialog.findViewById(R.id.contact_dialog_yessingle).performClick();
        assertFalse(dialog.isShowing());

        // An unknown account gives only a toast, so the error-dialog count stays at 1 and the page
        // stays open.
        type(login, R.id.name_ed, "13000000000");
        login.findViewById(R.id.login_bt).performClick();
        TestSupport.idleUntil(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, errorDialogs());
        assertFalse(ZhaiGlobalApplication.isLogin);
        assertFalse(login.isFinishing());

        // 退出这一页，再开登录页输错：只有新的一页弹框，退出的那页不再收到结果
        login.onBackPressed();
        LoginActivity again = TestSupport.openLogin(main);
        type(again, R.id.name_ed, "13800138000");
        type(again, R.id.password_ed, "654321");
        again.findViewById(R.id.login_bt).performClick();
        // The closed page would add a third dialog if it still received results, so exactly 2
        // shows that only the new page reacted.
        TestSupport.idleUntil(() -> errorDialogs() > 1);
        assertEquals(2, errorDialogs());
    }

    /**
     * Counts every dialog shown so far in the test that has the single confirm button, which
     * identifies the login error dialog.
     */
    private static long errorDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.contact_dialog_yessingle) != null).count();
    }

    @Test
    public void restartSignsTheSavedUserInAgain() throws Exception {
        // newProcess drops the in-memory state, so login status and points after the restart can
        // only come from the saved user.
        TestSupport.login(TestSupport.openLogin(TestSupport.startApp()));

        TestSupport.newProcess();
        MainFragmentActivity main = TestSupport.startApp();
        TestSupport.idleUntil(() -> ZhaiGlobalApplication.isLogin);
        TestSupport.idleUntil(() -> "积分：120".equals(text(main, R.id.userpoint_tv)));
        assertEquals("13800138000", text(main, R.id.userid_tv));
        assertEquals("退出登录", text(main, R.id.login_btn));
    }
}
