/*
 * Checks RushBuyCountDownTimerView on Robolectric's paused main looper. The test sets hours,
 * minutes and seconds, starts the count, moves the looper clock forward and reads the six digit
 * TextViews back as "hh:mm:ss". It covers borrowing across minutes and hours, stopping at zero
 * with a status broadcast, and showing zero for negative parts.
 */
package com.fenretix.global.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenretix.global.R;
import com.fenretix.global.broadcast.BaokuanStatusChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RushBuyCountDownTimerViewTest {

    @Test
    public void countsDownEachSecondAndStopsAtZero() {
        RushBuyCountDownTimerView timer = new RushBuyCountDownTimerView(RuntimeEnvironment.getApplication(), null);
        timer.setTime(1, 0, 1);
        timer.start();
        assertEquals("01:00:01", shown(timer));

        // idleFor moves the main looper's clock forward one second and runs the tasks that fall
        // due, so each check sees one more tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("01:00:00", shown(timer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Taking one second off 01:00:00 borrows from both the minutes and the hours, giving
        // 00:59:59.
        assertEquals("00:59:59", shown(timer));

        timer.setTime(0, 0, 1);
        timer.start();
        // Three seconds for a one-second count: the two extra seconds show the count stays at zero
        // instead of going below it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:00", shown(timer));
        // reaching zero tells the home page that the hot sale's status changed
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last recorded broadcast is checked; with none recorded, get(-1) throws and the
        // test fails.
        assertEquals(BaokuanStatusChangeReceiver.BAOKUANSTATUS_CHANGED_ACTION, sent.get(sent.size() - 1).getAction());

        // a target already passed (ShouyeFragment then computes negative parts) shows zero
        timer.setTime(0, -1, -5);
        // No start() follows, so setTime alone has to refresh the digits.
        assertEquals("00:00:00", shown(timer));
    }

    /**
     * Joins the digits in the order hour tens, hour units, minute tens, minute units, second tens,
     * second units, with ':' before the third and fifth, so 0,1,0,0,0,1 reads "01:00:01".
     */
    private static String shown(RushBuyCountDownTimerView timer) {
        int[] ids = {R.id.tv_hour_decade, R.id.tv_hour_unit, R.id.tv_min_decade, R.id.tv_min_unit,
                R.id.tv_sec_decade, R.id.tv_sec_unit};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            if (i > 0 && i % 2 == 0) {
                sb.append(':');
            }
            sb.append(((TextView) timer.findViewById(ids[i])).getText());
        }
        return sb.toString();
    }
}
