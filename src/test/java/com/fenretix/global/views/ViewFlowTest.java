/*
 * Exercises the ViewFlow banner under Robolectric. banner() inflates R.layout.viewflow into an
 * Activity, attaches its CircleFlowIndicator and an endless adapter whose views read "ad" plus
 * position mod 3, and selects position 3000 so the first view reads ad0. One test pages with the
 * auto-flow timer and with swipes, including a swipe ignored after setCanScroll(false). The other
 * test taps and checks the view and position the click listener receives. swipe() fakes a drag as
 * DOWN, two MOVEs and UP, all at y 50.
 */
package com.fenretix.global.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenretix.global.R;
import com.fenretix.global.views.viewflow.ViewFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewFlowTest {

    /** Like the banner adapter: an endless count whose positions wrap onto three ads. */
    private static class Ads extends BaseAdapter {
        @Override
        public int getCount() {
            // An endless count lets the banner page either way; getView folds any position onto
            // three ads, so 3001 % 3 = 1 gives "ad1".
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the view the flow hands back and only rewrites its text.
            TextView view = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
            view.setText("ad" + position % 3);
            return view;
        }
    }

    private ViewFlow banner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.viewflow);
        ViewFlow viewFlow = (ViewFlow) activity.findViewById(R.id.viewflow);
        viewFlow.setFlowIndicator((com.fenretix.global.views.viewflow.CircleFlowIndicator) activity.findViewById(R.id.viewflowindic));
        viewFlow.setAdapter(new Ads());
        viewFlow.setDateCount(3);
        // 3000 is a multiple of 3, so the first view shows ad0, and it lies far from position 0,
        // so backward swipes never reach the start.
        viewFlow.setSelection(3000);
        // Runs the work posted to the main looper, such as the layout pass, so getWidth has a
        // value before the swipes use it.
        shadowOf(Looper.getMainLooper()).idle();
        return viewFlow;
    }

    @Test
    public void autoFlowAndSwipesPageThroughTheAds() {
        ViewFlow viewFlow = banner();
        viewFlow.setTimeSpan(5000L);
        viewFlow.startAutoFlowTimer();
        assertEquals("ad0", shown(viewFlow));
        // One time span of 5000 ms moves exactly one page, from ad0 to ad1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("ad1", shown(viewFlow));
        viewFlow.stopAutoFlowTimer();

        int w = viewFlow.getWidth();
        // Dragging right to left across almost the full width pages forward, from ad1 to ad2.
        swipe(viewFlow, w - 10, 10);
        assertEquals("ad2", shown(viewFlow));
        swipe(viewFlow, 10, w - 10);
        // Two left-to-right drags page back twice, from ad2 to ad1 to ad0.
        swipe(viewFlow, 10, w - 10);
        assertEquals("ad0", shown(viewFlow));
        // the detail screens turn touch paging off
        viewFlow.setCanScroll(false);
        swipe(viewFlow, w - 10, 10);
        // With touch paging off, the same forward drag leaves ad0 shown.
        assertEquals("ad0", shown(viewFlow));
    }

    @Test
    public void aTapReportsTheShownViewAndItsPosition() {
        ViewFlow viewFlow = banner();
        final Object[] clicked = new Object[2];
        viewFlow.setOnViewFlowClickListener(new ViewFlow.OnViewFlowClickListener() {
            @Override
            public void onClick(View view, int position) {
                clicked[0] = view;
                clicked[1] = position;
            }
        });
        // The drag starts and ends at the same x, so it has no movement and counts as a tap.
        swipe(viewFlow, 50, 50);
        assertSame(viewFlow.getSelectedView(), clicked[0]);
        // The listener gets the adapter position 3000, not the ad index 0.
        assertEquals(3000, clicked[1]);
        // ViewFlow.onTouch is a static flag shared by every ViewFlow, and after the UP event it
        // must read false again.
        assertEquals(false, ViewFlow.onTouch);
    }

    private static String shown(ViewFlow viewFlow) {
        return ((TextView) viewFlow.getSelectedView()).getText().toString();
    }

    private static void swipe(View view, float fromX, float toX) {
        // All four events share down time t and are spaced 10 ms apart. The first MOVE goes to the
        // midpoint, so a drag from w-10 to 10 passes through w/2.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 50, 0));
    }
}
