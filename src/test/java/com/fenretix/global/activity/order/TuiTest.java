/*
 * Robolectric tests of the return flow, checked on screen and through the inherited server object.
 * pick switches an order detail into return mode, ticks goods and submits, which opens
 * TuiActivity. fill chooses a reason in the reason dialog and types the description, and addPhoto
 * answers both the gallery pick and the crop request. submit then waits for either a toast or a
 * result dialog. The tests cover success, refusals, repeated applications, card refunds, the
 * returns tab, its paging, and checkbox state in recycled rows. The tall screen keeps every row
 * laid out, which row and goodCheckBox depend on.
 */
package com.fenretix.global.activity.order;

import static com.fenretix.global.activity.order.OrderScreens.PAID;
import static com.fenretix.global.activity.order.OrderScreens.RECEIVED;
import static com.fenretix.global.activity.order.OrderScreens.REVIEWED;
import static com.fenretix.global.activity.order.OrderScreens.SHIPPED;
import static com.fenretix.global.activity.order.OrderScreens.goodCheckBox;
import static com.fenretix.global.activity.order.OrderScreens.row;
import static com.fenretix.global.activity.order.OrderScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.fenretix.global.R;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.bean.Good;
import com.fenretix.global.views.ResultDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * 退货：从已收货订单的详情选商品，填原因、描述、凭证照片后提交；退/换货列表；各种应答。
 */
@Config(qualifiers = "h2000dp") // 屏幕够高，列表各行都排得出来
public class TuiTest extends ShopTest {

    /** 详情里点“退货”，勾选第 positions 件商品，点“提交”，返回打开的退货申请界面。 */
    private static TuiActivity pick(OrderDetailActivity detail, int... positions) {
        // Tapping this view puts the detail into return mode. The idle that follows lets the
        // checkboxes lay out before they are clicked.
        detail.findViewById(R.id.activity_order_detail_th).performClick();
        OrderScreens.until(() -> true);
        for (int position : positions) {
            goodCheckBox(detail, position).performClick();
        }
        detail.findViewById(R.id.activity_order_detail_submit).performClick();
        return TestSupport.open(detail, TuiActivity.class);
    }

    /** 选第 item 个退货原因，填写描述。 */
    private static void fill(TuiActivity tui, int item, String problem) {
        tui.findViewById(R.id.activity_backorder_reasonselect).performClick();
        // The reason choices appear in the latest dialog. Their rows exist only after layout, so
        // the wait lasts until item has a row.
        ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.reason);
        OrderScreens.until(() -> reasons.getChildCount() > item);
        reasons.performItemClick(reasons.getChildAt(item), item, item);
        TestSupport.type(tui, R.id.activity_backorder_des, problem);
    }

    /**
     * 从相册加一张照片：像相册那样交回图片的 Uri，再像裁剪程序那样把裁好的图写到界面给的地址。
     * （拍照不能在 Robolectric 里启动：平台要经媒体库登记 file:// 的输出地址。）
     */
    private static void addPhoto(TuiActivity tui, File image) throws Exception {
        tui.findViewById(R.id.activity_backorder_addimg).performClick();
        // This option starts a pick for a result. The first result answers it with the image's
        // file Uri, after which the activity starts a crop request.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_imgselect_xc).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(tui).getNextStartedActivityForResult();
        shadowOf(tui).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ShadowActivity.IntentForResult crop = shadowOf(tui).getNextStartedActivityForResult();
        // The crop intent carries an "output" Uri. Writing the image there before returning
        // RESULT_OK plays the part of the crop program.
        copy(image, crop.intent.getParcelableExtra("output"));
        shadowOf(tui).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /** 相册里的一张照片。 */
    private static File photo(TuiActivity tui) throws Exception {
        File image = new File(tui.getCacheDir(), "photo.png");
        // A 40×30 RGB PNG written with ImageIO on the JVM, placed in the activity's cache
        // directory.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        return image;
    }

    private static void copy(File image, Uri to) throws Exception {
        Files.copy(image.toPath(), new File(to.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** 提交后等应答：成功或失败的结果对话框，或一个提示。 */
    private static void submit(TuiActivity tui) {
        // The latest dialog and the toast count are taken before the click. Only a new toast, or a
        // different dialog that has a result title, ends the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        int toasts = ShadowToast.shownToastCount();
        tui.findViewById(R.id.activity_backorder_submit).performClick();
        // && binds tighter than ||: the wait ends on a new toast, or on a dialog that is both new
        // and has result_dialog_title.
        OrderScreens.until(() -> ShadowToast.shownToastCount() > toasts || ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.result_dialog_title) != null);
    }

    @Test
    public void aReturnWithReasonDescriptionAndPhotoIsSentAndShowsInTheReturnList() throws Exception {
        OrderActivity orders = OrderScreens.openOrders();
        OrderDetailActivity detail = OrderScreens.openDetail(orders,
                OrderScreens.tab(orders, 0, PAID, SHIPPED, RECEIVED, REVIEWED), RECEIVED);
        TuiActivity tui = pick(detail, 0);
        fill(tui, 2, "奶粉罐有凹陷");
        assertEquals("[收到商品破损]", shown(tui.findViewById(R.id.activity_backorder_reasonselect)));
        File image = photo(tui);
        ViewGroup photos = (ViewGroup) tui.findViewById(R.id.activity_backorder_imgs);
        addPhoto(tui, image);
        addPhoto(tui, image);
        // Two photos give three children, so the strip holds one child besides the photos.
        // Deleting the first child then leaves two.
        assertEquals(3, photos.getChildCount());
        photos.getChildAt(0).findViewById(R.id.item_imagedel).performClick();
        assertEquals(2, photos.getChildCount());
        submit(tui);

        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("[提交成功]", shown(result.findViewById(R.id.result_dialog_title)));
        result.findViewById(R.id.back).performClick();
        assertTrue(tui.isFinishing());
        // Robolectric does not return the result by itself. Handing tui's result code and intent
        // to detail is what makes the detail refresh its status.
        shadowOf(detail).receiveResult(tui.getIntent(), shadowOf(tui).getResultCode(), shadowOf(tui).getResultIntent());
        OrderScreens.until(() -> shown(detail.findViewById(R.id.activity_order_detail_status)).equals("[退货中]"));
        assertEquals("[退货处理中]", shown(detail.findViewById(R.id.activity_order_detail_thhuoing)));
        // The reason-less test shows "3" while nothing has been sent; here a successful return
        // moves the order to "4".
        assertEquals("4", server.orderStatus(RECEIVED));
        // One image reaches the server, because one of the two photos was deleted.
        assertEquals(1, server.returnImages(RECEIVED).size());
        ExpandableListView returns = OrderScreens.page(orders, 3);
        // The returns tab shows the two seeded returns plus this one, and the new one is first.
        OrderScreens.until(() -> OrderScreens.ids(returns).size() == 3);
        String id = OrderScreens.ids(returns).get(0);
        assertEquals("[流水号：" + id + "] [待处理]", shown(row(returns, id, false)));
        assertEquals("[婴儿配方奶粉3段]", shown(row(returns, id, true)));
    }

    @Test
    public void aReturnWithoutAReasonIsRefused() {
        TestSupport.login(TestSupport.openLogin(TestSupport.startApp()));
        TuiActivity tui = pick(OrderScreens.openDetail(RECEIVED), 0);
        TestSupport.type(tui, R.id.activity_backorder_des, "奶粉罐有凹陷");

        tui.findViewById(R.id.activity_backorder_submit).performClick();

        // The refusal toast is checked before any idling, so it is shown as soon as submit is
        // clicked.
        assertEquals("亲，不允许为空哦~~", ShadowToast.getTextOfLatestToast());
        // Idling afterwards shows that no result dialog arrives later and the server status stays
        // at "3".
        OrderScreens.until(() -> true);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ResultDialog);
        assertEquals("3", server.orderStatus(RECEIVED));
    }

    @Test
    public void goodsAlreadyUnderReturnCannotBePickedAgain() {
        OrderDetailActivity detail = OrderScreens.openDetail(REVIEWED);
        detail.findViewById(R.id.activity_order_detail_th).performClick();
        OrderScreens.until(() -> true);
        detail.findViewById(R.id.activity_order_detail_submit).performClick();
        // With nothing ticked, submitting gives this toast and stays on the detail.
        assertEquals("请选择需要退货的商品", ShadowToast.getTextOfLatestToast());

        // Goods 0 and 1 of REVIEWED are already under return, so their checkboxes are disabled;
        // only good 2 can be picked.
        assertFalse(goodCheckBox(detail, 0).isEnabled());
        assertFalse(goodCheckBox(detail, 1).isEnabled());
        assertTrue(goodCheckBox(detail, 2).isEnabled());
        goodCheckBox(detail, 2).performClick();
        detail.findViewById(R.id.activity_order_detail_submit).performClick();
        @SuppressWarnings("unchecked")
        ArrayList<Good> picked = (ArrayList<Good>) TestSupport.open(detail, TuiActivity.class).getIntent().getSerializableExtra("tuiorder");
        assertEquals(1, picked.size());
        assertEquals("洗发水", picked.get(0).getProduct_name());
    }

    @Test
    public void laterApplicationsForTheSameOrderGetTheAlreadyReturnedToastOrTheFailDialog() {
        TestSupport.login(TestSupport.openLogin(TestSupport.startApp()));
        OrderDetailActivity detail = OrderScreens.openDetail(RECEIVED);
        Intent first = pick(detail, 0).getIntent();
        // Clicking good 0 again clears its check and good 1 is ticked, so the second intent
        // carries good 1 only.
        goodCheckBox(detail, 0).performClick();
        goodCheckBox(detail, 1).performClick();
        detail.findViewById(R.id.activity_order_detail_submit).performClick();
        Intent second = TestSupport.open(detail, TuiActivity.class).getIntent();
        // Each application gets a fresh TuiActivity built from a saved intent, so the three
        // submissions run independently.
        TuiActivity tui = Robolectric.buildActivity(TuiActivity.class, first).setup().get();
        fill(tui, 0, "质量问题");
        submit(tui);
        assertEquals("[提交成功]", shown(ShadowDialog.getLatestDialog().findViewById(R.id.result_dialog_title)));

        // 同一件商品再申请一次：已在退货
        tui = Robolectric.buildActivity(TuiActivity.class, first).setup().get();
        fill(tui, 0, "质量问题");
        submit(tui);
        // Applying again for the same good gives this toast instead of a dialog.
        assertEquals("存在已经退货的商品！", ShadowToast.getTextOfLatestToast());
        // 另一件商品：订单已在退货中，服务器答其他代码
        tui = Robolectric.buildActivity(TuiActivity.class, second).setup().get();
        fill(tui, 0, "质量问题");
        submit(tui);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("[提交失败]", shown(result.findViewById(R.id.result_dialog_title)));
        result.findViewById(R.id.back).performClick();
        // The fail dialog's back button leaves the application open, unlike the success dialog,
        // which finishes it.
        assertFalse(tui.isFinishing());
    }

    @Test
    public void theReturnTabListsRowsByStatusAndARowOpensItsOrder() {
        OrderActivity orders = OrderScreens.openOrders();
        // R0002 comes before R0001 in the returns tab.
        ExpandableListView returns = OrderScreens.tab(orders, 3, "R0002", "R0001");

        assertEquals("[流水号：R0002] [已驳回]", shown(row(returns, "R0002", false)));
        assertEquals("[矿泉水整箱] [驳回原因：] [商品已开封，不符合退货条件]", shown(row(returns, "R0002", true)));
        assertEquals("[流水号：R0001] [已同意]", shown(row(returns, "R0001", false)));
        assertEquals("[黄油曲奇]", shown(row(returns, "R0001", true)));
        OrderDetailActivity detail = OrderScreens.openDetail(orders, returns, "R0001");
        // A return row opens the detail of its order, here REVIEWED.
        assertEquals("[订  单  号    " + REVIEWED + "]", shown(detail.findViewById(R.id.activity_order_detail_orderno)));
        // 从退货列表打开：没有底部操作，商品前显示勾选框
        assertNull(detail.findViewById(R.id.activity_order_detail_th));
        assertFalse(goodCheckBox(detail, 0).isEnabled());
    }

    @Test
    public void aRefundToABankCardWithFourPhotosSendsTheCardAndThreePhotos() throws Exception {
        TestSupport.login(TestSupport.openLogin(TestSupport.startApp()));
        TuiActivity tui = pick(OrderScreens.openDetail(RECEIVED), 0);
        fill(tui, 0, "质量问题");
        // Choosing the card option lets the bank fields below be typed.
        tui.findViewById(R.id.radio_card).performClick();
        TestSupport.type(tui, R.id.card_city, "南京");
        TestSupport.type(tui, R.id.card_citybank, "招商银行");
        TestSupport.type(tui, R.id.card_name, "张三");
        TestSupport.type(tui, R.id.card_num, "6225880000000001");
        TestSupport.type(tui, R.id.card_sure, "6225880000000001");
        File image = photo(tui);
        for (int i = 0; i < 4; i++) {
            addPhoto(tui, image);
        }
        submit(tui);

        assertEquals("[提交成功]", shown(ShadowDialog.getLatestDialog().findViewById(R.id.result_dialog_title)));
        Map<String, Object> sent = server.lastReturn();
        // The card fields reach the server as typed, with return_card_origin set to "2".
        assertEquals(Arrays.asList("2", "南京", "招商银行", "张三", "6225880000000001", "6225880000000001"),
                Arrays.asList(sent.get("return_card_origin"), sent.get("return_card_place"), sent.get("return_card_type"),
                        sent.get("return_person_name"), sent.get("return_person_card"), sent.get("return_person_card2")));
        // Four photos are added, but only three are sent.
        assertEquals(3, server.returnImages(RECEIVED).size());
    }

    @Test
    public void pullingUpTheReturnListLoadsTheNextPageUntilThereIsNoMore() {
        // 9 added returns plus the 2 seeded ones make 11, so the first page of 10 leaves exactly
        // one more.
        server.addReturns(RECEIVED, 9); // 与种子的两条共 11 条
        ExpandableListView returns = OrderScreens.page(OrderScreens.openOrders(), 3);
        OrderScreens.until(() -> OrderScreens.ids(returns).size() == 10);

        OrderScreens.pull(returns, true);
        OrderScreens.until(() -> OrderScreens.ids(returns).size() == 11);
        // The HashSet size shows that the 11 ids are distinct, so the loaded page repeats no row.
        assertEquals(11, new HashSet<String>(OrderScreens.ids(returns)).size());
        OrderScreens.pull(returns, true);
        // Pulling again once all 11 are listed gives this toast.
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "h140dp") // 矮得只放得下一行：上面的商品行滚出去后才轮到下面的商品，用的是它的行
    public void aGoodShownInARowThatHeldAGoodUnderReturnCanStillBePicked() {
        OrderDetailActivity detail = OrderScreens.openDetail(REVIEWED);
        detail.findViewById(R.id.activity_order_detail_th).performClick();
        OrderScreens.until(() -> true);
        ListView list = (ListView) detail.findViewById(R.id.activity_order_detail_list);
        // Scrolls in 20 px steps, at most 100 times, until the third goods row (headers plus 2) is
        // laid out; that row reuses a view that held a good under return.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getHeaderViewsCount() + 2; i++) {
            list.scrollListBy(20);
        }

        assertTrue(goodCheckBox(detail, 2).isEnabled());
        goodCheckBox(detail, 2).performClick();
        detail.findViewById(R.id.activity_order_detail_submit).performClick();
        TestSupport.open(detail, TuiActivity.class);
    }
}
