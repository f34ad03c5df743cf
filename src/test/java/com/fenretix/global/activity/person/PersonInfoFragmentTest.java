/*
 * Tests the member menu on the main screen. The first test waits for the store to load, checks its
 * name and address, logs in, waits for the points to load, and checks that the phone entry's
 * confirm dialog starts an ACTION_CALL intent. The second test logs out through the confirm
 * dialog. It checks that the login flag and the displayed fields reset, that the saved user keeps
 * its name but loses its password, and that a menu entry then leads to LoginActivity.
 */
package com.fenretix.global.activity.person;

import static com.fenretix.global.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.login.LoginActivity;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.model.UserItem;
import com.fenretix.global.utils.shareprefence.UserShareedpreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PersonInfoFragmentTest extends ShopTest {

    @Test
    public void menuShowsStoreMemberIdPointsAndCallDialog() {
        MainFragmentActivity main = TestSupport.startApp();
        // The store name and address are read only after the app's store code is S001, since they
        // fill in with the store reply.
        TestSupport.idleUntil(() -> "S001".equals(ZhaiGlobalApplication.getInstance().store_code));
        assertEquals("宅优购浦口店", text(main, R.id.name_tv));
        assertEquals("南京市浦口区示例大道8号", text(main, R.id.add_tv));

        TestSupport.login(TestSupport.openLogin(main));
        // Points arrive in a separate reply after login, so the test waits on their text before
        // checking the id.
        TestSupport.idleUntil(() -> "积分：120".equals(text(main, R.id.userpoint_tv)));
        assertEquals("13800138000", text(main, R.id.userid_tv));

        main.findViewById(R.id.item4).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("拨打客服电话 400-000-0000", text(call, R.id.contact_dialog_title));
        call.findViewById(R.id.contact_dialog_yes).performClick();
        // Confirming the call dialog starts an ACTION_CALL intent whose tel: Uri has the dashes
        // removed.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void logoutClearsUserAndSavedPasswordThenEntriesAskForLogin() {
        MainFragmentActivity main = TestSupport.startApp();
        TestSupport.login(TestSupport.openLogin(main));
        // The button only reads "退出登录" once login has completed, which makes it a logout button.
        TestSupport.idleUntil(() -> "退出登录".equals(text(main, R.id.login_btn)));

        main.findViewById(R.id.login_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录？", text(confirm, R.id.contact_dialog_title));
        confirm.findViewById(R.id.contact_dialog_yes).performClick();

        assertFalse(ZhaiGlobalApplication.isLogin);
        assertEquals("登录", text(main, R.id.login_btn));
        assertEquals("手机号", text(main, R.id.userid_tv));
        assertEquals("积分：0", text(main, R.id.userpoint_tv));
        UserItem saved = UserShareedpreference.getUser(main);
        assertEquals("13800138000", saved.getName());
        // After logout the saved user keeps its name, but its password is an empty string.
        assertEquals("", saved.getPassword());
        main.findViewById(R.id.item5).performClick();
        // Once logged out, item5 starts LoginActivity instead of its own screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
