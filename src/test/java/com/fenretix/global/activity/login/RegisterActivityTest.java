/*
 * Covers registration: getting an SMS code for a phone number, checking it, and setting a password
 * in a second step. getCode and setPassword share the steps of both tests, reading the issued code
 * from the server. Success signs the new member in and leads home with CLEAR_TOP, while a bad
 * number, a wrong code or mismatched passwords stop the flow at the matching step.
 */
package com.fenretix.global.activity.login;

import static com.fenretix.global.TestSupport.text;
import static com.fenretix.global.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.main.MainFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends ShopTest {

    private static final String PHONE = "13912345678";

    /** Phone, then the SMS code the server issued; waits for the code button to start counting. */
    private void getCode(RegisterActivity register) {
        type(register, R.id.name_ed, PHONE);
        register.findViewById(R.id.get_security_code_TV).performClick();
        TestSupport.idleUntil(() -> !register.findViewById(R.id.get_security_code_TV).isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
    }

    /** The right code, then on step 2 the password abc123 and {@code again} to confirm it. */
    private void setPassword(RegisterActivity register, String again) {
        // The correct code reveals step 2, where the two password fields are filled and submitted.
        type(register, R.id.security_code_ed, server.lastCode(PHONE));
        register.findViewById(R.id.login_bt).performClick();
        TestSupport.idleUntil(() -> register.findViewById(R.id.step2_layout).getVisibility() == View.VISIBLE);
        type(register, R.id.pwd_et1, "abc123");
        type(register, R.id.pwd_et2, again);
        register.findViewById(R.id.login_bt).performClick();
    }

    @Test
    public void registerSignsTheNewMemberInAndReturnsHome() {
        MainFragmentActivity main = TestSupport.startApp();
        LoginActivity login = TestSupport.openLogin(main);
        login.findViewById(R.id.go_to_register_bt).performClick();
        RegisterActivity register = TestSupport.open(login, RegisterActivity.class);
        getCode(register);
        setPassword(register, "abc123");
        TestSupport.idleUntil(() -> ZhaiGlobalApplication.isLogin);

        assertEquals(PHONE, ZhaiGlobalApplication.getInstance().getUserItem().getMember_id());
        SucessActivity done = TestSupport.open(register, SucessActivity.class);
        assertEquals("恭喜您注册成功！", text(done, R.id.content_tv));
        done.findViewById(R.id.ok_btn).performClick();
        Intent home = shadowOf(done).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), home.getComponent().getClassName());
        // Masking with CLEAR_TOP checks that the flag is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void registerRefusesBadPhoneWrongCodeAndDifferentPasswords() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Ten digits, one short of PHONE, is refused locally, so the server never issues a code
        // and lastCode returns null.
        type(register, R.id.name_ed, "1391234567");
        register.findViewById(R.id.get_security_code_TV).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCode("1391234567"));

        getCode(register);
        // A wrong code shows the error under the code field and keeps step 2 hidden.
        type(register, R.id.security_code_ed, server.lastCode(PHONE) + "0");
        register.findViewById(R.id.login_bt).performClick();
        TestSupport.idleUntil(() -> register.findViewById(R.id.error_message_tv1).getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", text(register, R.id.error_message_tv1));
        assertEquals(View.GONE, register.findViewById(R.id.step2_layout).getVisibility());

        // abc124 differs from abc123, so a toast appears, nothing is started and no one is signed
        // in.
        setPassword(register, "abc124");
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
        assertFalse(ZhaiGlobalApplication.isLogin);
    }
}
