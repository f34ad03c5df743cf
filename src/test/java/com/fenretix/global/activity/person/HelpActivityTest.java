/*
 * Tests the feedback screen reached from the main menu after login. The test picks feedback type
 * 3, types a message and a contact that is not a valid phone number, and checks that the refusal
 * toast appears and the server records nothing. It then types a valid number and checks the thanks
 * toast, that the screen finishes, and that the server stored the member, the type, the message
 * and the contact.
 */
package com.fenretix.global.activity.person;

import static com.fenretix.global.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.activity.main.MainFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class HelpActivityTest extends ShopTest {

    @Test
    public void feedbackRefusesBadContactThenIsSentAndThanks() {
        MainFragmentActivity main = TestSupport.startApp();
        TestSupport.login(TestSupport.openLogin(main));
        main.findViewById(R.id.item5).performClick();
        HelpActivity help = TestSupport.open(main, HelpActivity.class);
        // This choice is sent as feedType "3".
        help.findViewById(R.id.tvType3).performClick();
        type(help, R.id.etFeedback, "希望多上新品");
        type(help, R.id.etContact, "12345");
        help.findViewById(R.id.btnSubmit).performClick();
        // The contact "12345" is refused by a phone-format check before anything is sent.
        assertEquals("您输入的手机号格式不对", ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedbacks().isEmpty());

        type(help, R.id.etContact, "13800138000");
        help.findViewById(R.id.btnSubmit).performClick();
        // The screen finishes only once the server has answered, so the wait lasts until it is
        // finishing.
        TestSupport.idleUntil(help::isFinishing);
        assertEquals("感谢您的建议", ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = server.feedbacks().get(0);
        assertEquals("13800138000", sent.get("memberId"));
        assertEquals("3", sent.get("feedType"));
        assertEquals("希望多上新品", sent.get("message"));
        assertEquals("13800138000", sent.get("contactWay"));
    }
}
