/*
 * Walks through password recovery from the login page: request an SMS code, try a wrong one, then
 * set a new password and sign in with it. Each server answer arrives asynchronously, so every step
 * polls a visible effect such as a disabled button, an error label, a started activity or a
 * finishing screen.
 */
package com.fenretix.global.activity.login;

import static com.fenretix.global.TestSupport.text;
import static com.fenretix.global.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.main.MainFragmentActivity;

import org.junit.Test;

public class FindPwdActivityTest extends ShopTest {

    @Test
    public void findPasswordRefusesWrongCodeThenSetsTheNewPassword() {
        MainFragmentActivity main = TestSupport.startApp();
        LoginActivity login = TestSupport.openLogin(main);
        login.findViewById(R.id.forget_pwd_bt).performClick();
        FindPwdActivity find = TestSupport.open(login, FindPwdActivity.class);
        type(find, R.id.name_ed, "13800138000");
        find.findViewById(R.id.get_security_code_TV).performClick();
        // The code button turns disabled once its countdown starts, and only then is the issued
        // code read from the server.
        TestSupport.idleUntil(() -> !find.findViewById(R.id.get_security_code_TV).isEnabled());
        String code = server.lastCode("13800138000");
        // Appending a digit to the real code makes it wrong while keeping the same form.
        type(find, R.id.security_code_ed, code + "0");
        type(find, R.id.password_ed, "654321");
        find.findViewById(R.id.pwd_visiable_layout).performClick();
        // Masking with TYPE_MASK_VARIATION isolates the variation bits, so after the toggle the
        // field must be in the password variation.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((EditText) find.findViewById(R.id.password_ed)).getInputType() & InputType.TYPE_MASK_VARIATION);
        find.findViewById(R.id.login_bt).performClick();
        TestSupport.idleUntil(() -> find.findViewById(R.id.error_message_tv).getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", text(find, R.id.error_message_tv));

        type(find, R.id.security_code_ed, code);
        find.findViewById(R.id.login_bt).performClick();
        // On success the page starts SucessActivity, which is waited for and then opened.
        TestSupport.idleUntil(() -> shadowOf(find).peekNextStartedActivity() != null);
        SucessActivity done = TestSupport.open(find, SucessActivity.class);
        assertEquals("恭喜您找回密码成功！", text(done, R.id.content_tv));

        // The login page opened earlier is reused; signing in with the new password 654321 makes
        // it finish, and the user is logged in.
        type(login, R.id.name_ed, "13800138000");
        type(login, R.id.password_ed, "654321");
        login.findViewById(R.id.login_bt).performClick();
        TestSupport.idleUntil(login::isFinishing);
        assertTrue(ZhaiGlobalApplication.isLogin);
    }
}
