/*
 * Checks the count stepper of a cart row inflated from the real row layout. Plus and minus change
 * the shown number only within 1 to 99, and the change listener hears only the steps that changed
 * it.
 */
package com.fenretix.global.views;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.fenretix.global.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NumberControlExTest {

    @Test
    public void stepperChangesAndReportsItsNumberWithinOneTo99() {
        // the cart row as CartGoodInfoView inflates it
        View row = View.inflate(RuntimeEnvironment.getApplication(), R.layout.shopping_item_list, null);
        NumberControlEx control = (NumberControlEx) row.findViewById(R.id.item_cart_numbercontrol);
        TextView number = (TextView) control.findViewById(R.id.et_number_edit);
        final List<Long> reported = new ArrayList<Long>();
        // The number is set before the listener is added. 98 plus one step is 99, and the next
        // step is refused.
        control.setNumber(98);
        control.addNumberChangedListener(new NumberControlEx.onNumberChanged() {
            @Override
            public void onChanged(NumberControlEx instance, long newValue) {
                reported.add(newValue);
            }
        });

        control.findViewById(R.id.btn_number_add).performClick();
        control.findViewById(R.id.btn_number_add).performClick();
        assertEquals("99", number.getText().toString());

        // From 2, one step down gives 1, and the next step is refused.
        control.setNumber(2);
        control.findViewById(R.id.btn_number_sub).performClick();
        control.findViewById(R.id.btn_number_sub).performClick();
        assertEquals("1", number.getText().toString());
        // setNumber does not report; the steps past 99 and below 1 are refused
        assertEquals(List.of(99L, 1L), reported);
    }
}
