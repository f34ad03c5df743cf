/*
 * Drives the address screens against the shop server as the logged-in seed member, who starts with
 * one address. Helpers open the list from the side menu after login and force a server reload
 * through pause and resume. They also reduce rows to a "(*)name address" string and long-press a
 * row with touch events timed past the long-press timeout.
 */
package com.fenretix.global.activity.address;

import static com.fenretix.global.TestSupport.login;
import static com.fenretix.global.TestSupport.row;
import static com.fenretix.global.TestSupport.text;
import static com.fenretix.global.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.activity.login.LoginActivity;
import com.fenretix.global.activity.main.MainFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 收货地址：侧边菜单进入的列表，新增、编辑、设默认、删除，以及为确认订单选地址。 */
public class AddressListActivityTest extends ShopTest {

    @Test
    public void aNewAddressNeedsAValidMobileBecomesDefaultAndGoesOnLongPress() {
        ActivityController<AddressListActivity> list = openFromSideMenu();
        list.get().findViewById(R.id.rlNewAddress).performClick();
        AddAddressActivity add = TestSupport.open(list.get(), AddAddressActivity.class);
        type(add, R.id.etName, "李四");
        // Ten digits, one short of a mobile number, so saving is refused with a toast and the
        // screen stays open.
        type(add, R.id.etPhone, "1390013900");
        type(add, R.id.etDetailAddress, "文三路2号");
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        type(add, R.id.etPhone, "13900139000");
        ((Spinner) add.findViewById(R.id.spinner1)).setSelection(1); // 浙江省 → 杭州市 → 上城区
        ((CheckBox) add.findViewById(R.id.ckDefaultAddress)).setChecked(true);
        add.findViewById(R.id.btnSave).performClick();
        TestSupport.idleUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Ticking default on the new address clears the old one's flag.
        ListView rows = reload(list);
        assertEquals("( )张三 (*)李四 浙江省杭州市上城区文三路2号", shown(rows));

        // Tapping the select button on row 0 makes that address the default on the server; after a
        // reload the flags appear swapped.
        row(rows, 0).findViewById(R.id.rdbtnSelect).performClick();
        TestSupport.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("(*)张三 ( )李四 浙江省杭州市上城区文三路2号", shown(reload(list)));

        longPress(rows, row(rows, 1));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除这个收货地址吗？", text(confirm, R.id.contact_dialog_title));
        assertNull(shadowOf(list.get()).getNextStartedActivity()); // 长按不再打开编辑
        confirm.findViewById(R.id.contact_dialog_yes).performClick();
        // 确定后列表立刻重载一次，删除的应答到后再重载：等删除的应答
        TestSupport.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.idleUntil(() -> rows.getAdapter().getCount() == 1);
    }

    @Test
    public void theEditScreenShowsTheAddressSavesItAndDeletesIt() {
        ActivityController<AddressListActivity> list = openFromSideMenu();
        ListView rows = (ListView) list.get().findViewById(R.id.address_listView);
        // Clicking row 0 opens the edit screen prefilled from the server, including the district
        // spinner and the default box.
        rows.performItemClick(row(rows, 0), 0, 0);
        UpdateAddressActivity edit = TestSupport.open(list.get(), UpdateAddressActivity.class);
        assertEquals("张三", text(edit, R.id.etName));
        assertEquals("浦口区", ((Spinner) edit.findViewById(R.id.spinner3)).getSelectedItem());
        assertTrue(((CheckBox) edit.findViewById(R.id.ckDefaultAddress)).isChecked());
        type(edit, R.id.etDetailAddress, "示例路9号");
        edit.findViewById(R.id.btnSave).performClick();
        TestSupport.idleUntil(edit::isFinishing);
        assertEquals("(*)张三 江苏省南京市浦口区示例路9号", shown(reload(list)));

        rows.performItemClick(row(rows, 0), 0, 0);
        UpdateAddressActivity again = TestSupport.open(list.get(), UpdateAddressActivity.class);
        again.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.contact_dialog_yes).performClick();
        TestSupport.idleUntil(again::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Once the only address is deleted, reload's wait ends on an empty adapter, since there is
        // no first item to compare.
        assertEquals(0, reload(list).getCount());
    }

    @Test
    public void choosingAnAddressForCheckoutAnswers100WithItsId() {
        MainFragmentActivity main = TestSupport.startApp();
        login(TestSupport.openLogin(main));
        // 确认订单页这样打开地址列表
        Intent fromCheckout = new Intent(main, AddressListActivity.class).putExtra("wherefrom", "ORDERPAY");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, fromCheckout).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.address_listView);
        TestSupport.idleUntil(() -> rows.getAdapter().getCount() == 1);
        row(rows, 0).findViewById(R.id.rdbtnSelect).performClick();
        assertTrue(list.isFinishing());
        assertEquals(100, shadowOf(list).getResultCode());
        assertEquals("A1", shadowOf(list).getResultIntent().getStringExtra("AddressId"));
        TestSupport.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));  // 选中的也设为默认
    }

    /** 启动后点侧边菜单的“收货地址”，先登录种子会员，再点一次，等列表载入 */
    private static ActivityController<AddressListActivity> openFromSideMenu() {
        MainFragmentActivity main = TestSupport.startApp();
        // While logged out, the first tap on the address item starts the login screen instead.
        // After login, the second tap starts the address list.
        main.findViewById(R.id.item3).performClick();
        login(TestSupport.open(main, LoginActivity.class));
        main.findViewById(R.id.item3).performClick();
        ActivityController<AddressListActivity> list = Robolectric.buildActivity(AddressListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ListView rows = (ListView) list.get().findViewById(R.id.address_listView);
        TestSupport.idleUntil(() -> rows.getAdapter().getCount() == 1);
        return list;
    }

    /** 手指按住一行（右边的文字处），过了长按的时间再抬起 */
    private static void longPress(ListView rows, View row) {
        long t = SystemClock.uptimeMillis();
        // The touch point is 10 px inside the row's right edge and vertically centred, so a row
        // spanning y 0 to 200 is pressed at y 100.
        float x = row.getRight() - 10, y = row.getTop() + row.getHeight() / 2f;
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the clock past the tap timeout plus the long-press timeout lets the pending
        // long-press check fire before ACTION_UP.
        TestSupport.idle(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        rows.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** 回到列表：onResume 重新向服务器取，等新取到的行换上 */
    private static ListView reload(ActivityController<AddressListActivity> list) {
        ListView rows = (ListView) list.get().findViewById(R.id.address_listView);
        // Keeps the current first row object so the wait below can tell fresh server rows from old
        // ones.
        Object before = rows.getAdapter().getItem(0);
        list.pause().resume();
        // Stops when the adapter is empty or holds a different first item. If the same item object
        // stayed in place, this would time out.
        TestSupport.idleUntil(() -> rows.getAdapter().getCount() == 0 || rows.getAdapter().getItem(0) != before);
        return rows;
    }

    /** 各行：默认与否、收货人，除第一行外再带地址 */
    private static String shown(ListView rows) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Fetched through row(), which idles and lays out the list so that the child exists.
            View row = row(rows, i);
            b.append(i > 0 ? " " : "").append(((CompoundButton) row.findViewById(R.id.rdbtnSelect)).isChecked() ? "(*)" : "( )")
                    .append(text(row, R.id.tvName));
            // The address is appended for every row after the first, and for the first only when
            // it is the sole row. Two rows give "( )张三 (*)李四 <address>".
            if (i > 0 || rows.getAdapter().getCount() == 1) {
                b.append(' ').append(text(row, R.id.tvAddress));
            }
        }
        return b.toString();
    }
}
