/*
 * Drives the cart tab of the main screen against the test shop data. Each test fills the stored
 * cart for store S001, opens the tab and waits for the expected number of trade-type groups. It
 * then works the rows: raising counts, ticking goods and whole groups, deleting in edit mode, and
 * checking out. Totals are read from each group's total text. After actions that write the cart,
 * the stored item count is polled rather than read once.
 */
package com.fenretix.global.activity.shoppingcart;

import static com.fenretix.global.TestSupport.cartCount;
import static com.fenretix.global.TestSupport.fillCart;
import static com.fenretix.global.TestSupport.row;
import static com.fenretix.global.TestSupport.text;
import static com.fenretix.global.activity.shoppingcart.CartScreens.awaitGroups;
import static com.fenretix.global.activity.shoppingcart.CartScreens.count;
import static com.fenretix.global.activity.shoppingcart.CartScreens.item;
import static com.fenretix.global.activity.shoppingcart.CartScreens.purchaseAsMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.activity.classify.ClassifyGoodsListActivity;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.activity.order.OrderPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 购物车标签：按贸易类型分组、改数量、勾选、编辑删除、空车、结算。 */
public class ShoppingCartFragmentTest extends ShopTest {

    @Test
    public void goodsAddedFromAListAreGroupedByTradeTypeAndTheChangedCountIsSavedOnLeaving() {
        MainFragmentActivity main = TestSupport.startApp();
        fillCart(main, "S001");
        main.findViewById(R.id.shouye_class1_layout).performClick(); // 营养保健
        ClassifyGoodsListActivity goods = TestSupport.open(main, ClassifyGoodsListActivity.class);
        ListView rows = TestSupport.loadedList(goods);
        // Both buttons are looked up before any click. Row 0 is an overseas item and row 4 a
        // domestic one, so they later land in separate groups.
        View overseas = row(rows, 0).findViewById(R.id.gouwuche_btn); // 复合维生素片 ¥128
        View domestic = row(rows, 4).findViewById(R.id.gouwuche_btn); // B族维生素片 ¥69
        overseas.performClick();
        // Idles long enough for the add-to-cart animation to end before the next press.
        TestSupport.idle(2000); // 飞入购物车的动画
        domestic.performClick();
        TestSupport.idle(2000);
        goods.finish();

        main.findViewById(R.id.bottom_gouwuche_layout).performClick();
        // Two goods of different trade types give two groups, with the overseas group first here.
        ListView cart = awaitGroups(main, 2);
        assertEquals("海外商品", text(row(cart, 0), R.id.tvTradeType));
        assertEquals("1", count(item(row(cart, 0), "复合维生素片")));
        assertEquals("国内商品", text(row(cart, 1), R.id.tvTradeType));
        assertEquals("1", count(item(row(cart, 1), "B族维生素片")));

        item(row(cart, 0), "复合维生素片").findViewById(R.id.btn_number_add).performClick();
        assertEquals("2", count(item(row(cart, 0), "复合维生素片")));
        // ¥128 raised to 2 gives 256.00, and the bottom badge then counts 2 + 1 = 3 items over
        // both groups.
        assertEquals("合计：¥ 256.00", text(row(cart, 0), R.id.tvTotal));
        assertEquals("3", text(main.findViewById(R.id.bottom_gouwuche_layout), R.id.bottom_gouwuche_count_tv));

        main.findViewById(R.id.bottom_shouye_layout).performClick();
        // Leaving the cart tab for the home tab is what must store the changed count, so the
        // stored total is polled until it reaches 3.
        TestSupport.idleUntil(() -> cartCount(main) == 3);
    }

    @Test
    public void theGroupTotalCountsOnlySelectedGoods() {
        MainFragmentActivity main = TestSupport.startApp();
        fillCart(main, "S001", "SKU1001", 1, "SKU1002", 2); // ¥128 + 2 × ¥59，同属海外商品
        main.findViewById(R.id.bottom_gouwuche_layout).performClick();
        ListView cart = awaitGroups(main, 1);
        // Both goods start selected: 128 + 2 × 59 = 246.00.
        assertEquals("合计：¥ 246.00", text(row(cart, 0), R.id.tvTotal));

        item(row(cart, 0), "复合维生素片").findViewById(R.id.ckSelect).performClick();
        // Unticking the ¥128 item leaves 2 × 59 = 118.00.
        assertEquals("合计：¥ 118.00", text(row(cart, 0), R.id.tvTotal));
        row(cart, 0).findViewById(R.id.ckTradeTypeSeclect).performClick(); // 未全选时点它全选
        assertEquals("合计：¥ 246.00", text(row(cart, 0), R.id.tvTotal));
        row(cart, 0).findViewById(R.id.ckTradeTypeSeclect).performClick();
        // A second press on the group box, now that the group is fully selected, unselects
        // everything, so the total drops to 0.00.
        assertEquals("合计：¥ 0.00", text(row(cart, 0), R.id.tvTotal));
    }

    @Test
    public void editModeDeletesGoodsAsksToSelectFirstAndEndsInTheEmptyCart() {
        MainFragmentActivity main = TestSupport.startApp();
        fillCart(main, "S001", "SKU1001", 1, "SKU1002", 1);
        main.findViewById(R.id.bottom_gouwuche_layout).performClick();
        ListView cart = awaitGroups(main, 1);
        // Edit mode turns the group's checkout button into a clear button and shows a delete icon
        // on each row.
        row(cart, 0).findViewById(R.id.tvEdit).performClick();
        assertEquals("清除", text(row(cart, 0), R.id.tvPurchase));
        assertEquals(View.VISIBLE, item(row(cart, 0), "复合维生素片").findViewById(R.id.ivDetlet).getVisibility());

        row(cart, 0).findViewById(R.id.ckTradeTypeSeclect).performClick(); // 全不选
        row(cart, 0).findViewById(R.id.tvPurchase).performClick();
        // With nothing selected, the clear button only shows a toast and deletes nothing.
        assertEquals("请选择要删除的商品！", ShadowToast.getTextOfLatestToast());

        item(row(cart, 0), "维生素C咀嚼片").findViewById(R.id.btn_number_add).performClick();   // 改了数量再删别的
        // Deleting a single item asks for confirmation in a dialog first.
        item(row(cart, 0), "复合维生素片").findViewById(R.id.ivDetlet).performClick();
        Dialog one = ShadowDialog.getLatestDialog();
        assertEquals("确定删除这个商品吗？", text(one, R.id.contact_dialog_title));
        one.findViewById(R.id.contact_dialog_yes).performClick();
        // Deleting the ¥128 item leaves the other item, whose count was raised to 2, so the stored
        // total is 2.
        TestSupport.idleUntil(() -> cartCount(main) == 2);
        // 删除后重新载入，剩下的商品又都选中，改过的数量还在
        TestSupport.idleUntil(() -> ((CheckBox) row(cart, 0).findViewById(R.id.ckTradeTypeSeclect)).isChecked());
        // Only the remaining item, at 2 × 59, makes up the total.
        assertEquals("合计：¥ 118.00", text(row(cart, 0), R.id.tvTotal));

        row(cart, 0).findViewById(R.id.tvPurchase).performClick();
        Dialog all = ShadowDialog.getLatestDialog();
        assertEquals("确定删除商品？", text(all, R.id.contact_dialog_title));
        all.findViewById(R.id.contact_dialog_yes).performClick();
        TestSupport.idleUntil(() -> main.findViewById(R.id.emptyView_Layout).getVisibility() == View.VISIBLE);
        assertEquals(0, cartCount(main));

        main.findViewById(R.id.btnShopping).performClick(); // 继续购物
        TestSupport.open(main, MainFragmentActivity.class);
    }

    @Test
    public void checkoutAfterLoginChecksStockThenOpensCheckoutWithTheGroupAndTheRefilledCartShowsAfterTheOrder() {
        // The controller is kept so that main can later be paused, stopped and brought back around
        // the checkout screen.
        ActivityController<MainFragmentActivity> app = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        TestSupport.runStartedServices();
        MainFragmentActivity main = app.get();
        // Ordering four against a stock of three makes the stock check fail.
        fillCart(main, "S001", "SKU1009", 4); // 胶原蛋白粉，库存 3
        main.findViewById(R.id.bottom_gouwuche_layout).performClick();
        ListView cart = awaitGroups(main, 1);
        // The dialog showing now is remembered, so the wait below ends only on a later dialog that
        // has a content text, the stock warning.
        Dialog waiting = ShadowDialog.getLatestDialog();
        purchaseAsMember(main, row(cart, 0).findViewById(R.id.tvPurchase));
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != waiting
                && ShadowDialog.getLatestDialog().findViewById(R.id.adv_dialog_content) != null);
        assertEquals("胶原蛋白粉 仅剩3件\n库存不足，请修改购买数量",
                text(ShadowDialog.getLatestDialog(), R.id.adv_dialog_content));
        assertNull(shadowOf(main).peekNextStartedActivity());

        ShadowDialog.getLatestDialog().findViewById(R.id.adv_dialog_no).performClick();
        item(row(cart, 0), "胶原蛋白粉").findViewById(R.id.btn_number_sub).performClick();
        // With the count lowered to 3 the stock check passes, and a screen is started.
        row(cart, 0).findViewById(R.id.tvPurchase).performClick();
        TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Main is paused and stopped, as it would be while the checkout screen covers it; the
        // restart further down brings it back.
        app.pause().stop();
        OrderPayActivity pay = TestSupport.open(main, OrderPayActivity.class);
        // The checkout screen shows the group's item count, 3.
        assertEquals("共3件", text(pay, R.id.tvProductsNum));

        // 下单后商品移出购物车；回到购物车标签是空车，再加的商品按贸易类型分组
        TestSupport.idleUntil(() -> text(pay, R.id.total_money_tv).length() > 0);
        ((CheckBox) pay.findViewById(R.id.cktNotice)).setChecked(true);
        Dialog before = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.buy_btn).performClick();
        // Waits for a new, showing dialog that has a title; here it reports that the order
        // submission failed.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.adv_dialog_title) != null);
        assertEquals("提交失败", text(ShadowDialog.getLatestDialog(), R.id.adv_dialog_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.adv_dialog_no).performClick(); // 取消
        // Brings main back through restart, start and resume. The cart tab it was left on must
        // then show the empty view.
        app.restart().start().resume();
        TestSupport.idleUntil(() -> main.findViewById(R.id.emptyView_Layout).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.bottom_shouye_layout).performClick();
        fillCart(main, "S001", "SKU1001", 1, "SKU1005", 1); // 复合维生素片 海外，B族维生素片 国内
        main.findViewById(R.id.bottom_gouwuche_layout).performClick();
        ListView refilled = awaitGroups(main, 2);
        int overseas = "海外商品".equals(text(row(refilled, 0), R.id.tvTradeType)) ? 0 : 1; // 两件同时加入，两组先后不定
        assertEquals("1", count(item(row(refilled, overseas), "复合维生素片")));
        assertEquals("国内商品", text(row(refilled, 1 - overseas), R.id.tvTradeType));
        assertEquals("1", count(item(row(refilled, 1 - overseas), "B族维生素片")));
    }

    @Test
    public void overseasGoodsOver1000AreRefusedAtCheckout() {
        MainFragmentActivity main = TestSupport.startApp();
        // 4 × 299 = 1196, which is over the 1000 limit for overseas goods, so checkout is refused
        // with a toast.
        fillCart(main, "S001", "SKU1007", 4); // 乳清蛋白粉 4 × ¥299
        main.findViewById(R.id.bottom_gouwuche_layout).performClick();
        ListView cart = awaitGroups(main, 1);
        purchaseAsMember(main, row(cart, 0).findViewById(R.id.tvPurchase));
        TestSupport.idleUntil(() -> "您购买的海外商品总价超过1000元\n请减少商品购买数量".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).peekNextStartedActivity());
    }
}
