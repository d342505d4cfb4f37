/*
 * Exercises the order list screen OrderInfo, reached from HomeActivity's 我的 tab, against the
 * platform for two freshly logged-in users. sources() logs in a car owner and a cargo owner,
 * publishes one source for each, reads their ids back and fills the shared order field.
 * placeOrder() sends that order, and each test opens the list as one of the two users through
 * openOrders. Helpers render the first row to read its status and visible buttons, press and
 * comment act on it and wait for the refreshed state, and detail opens OrderDetaInfo. sources()
 * must run before placeOrder(), since it fills the order.
 */
package com.example.daji.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.daji.myapplication.activity.HomeActivity;
import com.example.daji.myapplication.activity.gr.OrderDetaInfo;
import com.example.daji.myapplication.activity.gr.OrderInfo;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.Order;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.entity.ph.CarSource;
import com.example.daji.myapplication.entity.ph.TruckSource;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;
import com.example.daji.myapplication.view.LoadMoreListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的 -> 我的订单: the orders between a car owner and a cargo owner, their detail, comments and status. */
public class OrderTest extends AppTestBase {
    private final PhNetWork net = new PhNetWork(RuntimeEnvironment.getApplication());
    private User carOwner;
    private User cargoOwner;
    private final Order order = new Order();

    /**
     * Turns a callback-style call into a blocking one: the callback stores its argument in a
     * one-slot array and waitFor polls until it is non-null. A callback that delivers null counts
     * as no answer. The cast to T is unchecked and follows the caller's type.
     */
    private static <T> T await(Consumer<Consumer<T>> call) throws Exception {
        Object[] got = {null};
        call.accept(t -> got[0] = t);
        waitFor(() -> got[0] != null);
        return (T) got[0];
    }

    /** A car owner's car source and a cargo owner's cargo source, and the order that takes one with the other. */
    private void sources() throws Exception {
        carOwner = login("车主", true);
        CarSource car = new CarSource();
        car.setData_user_id(carOwner.getId());
        // sendCar takes an OnJude, so cb::accept adapts the Consumer to it; the same adaptation is
        // used for every platform call below.
        await(cb -> net.sendCar(car, cb::accept, "0"));
        // A source's id is only known after reading it back; get(0) takes the first of the owner's
        // status "1" listings.
        List<CarSource> cars = await(cb -> net.getCar(carOwner.getId(), "1", cb::accept, 0, 15));
        cargoOwner = login("货主", true);
        TruckSource truck = new TruckSource();
        truck.setData_user_id(cargoOwner.getId());
        // 钢管 is the cargo name the detail screen is later expected to show.
        truck.setHuowumingchen("钢管");
        await(cb -> net.sendTruck(truck, cb::accept, "0"));
        List<TruckSource> trucks = await(cb -> net.getTruck(cargoOwner.getId(), "1", cb::accept, 0, 15));
        order.setCar_source_id(cars.get(0).getId());
        order.setGoods_source_id(trucks.get(0).getId());
        // The car owner is the checker and the cargo owner the submitter. Which row buttons appear
        // depends on which of the two is viewing.
        order.setCheck_user_id(carOwner.getId());
        order.setSubmit_user_id(cargoOwner.getId());
        order.setInfo1(cargoOwner.getUsername());
        // Status "0" is shown in the list as 待审核.
        order.setStatus("0");
        // The row text is expected to start with this route.
        order.setRemark("广州市-->成都市");
    }

    /** The cargo owner sends the order, as CarInfoActivity does. */
    private void placeOrder() throws Exception {
        assertTrue(await(cb -> net.sendOrder(order, cb::accept)));
    }

    /** HomeActivity -> 我的 -> 我的订单, as the given user, once the list says so. */
    private static OrderInfo openOrders(User user, String toast) throws Exception {
        MyDataConfig.user = user;
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_ac_home_gr).performClick();
        // Idles the main looper so the 我的 page is attached before its order entry is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.tv_fm_gr_order).performClick();
        // The click only records the intent. The test builds OrderInfo from it, after clearing the
        // toasts so the wait sees only this screen's first load.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderInfo.class.getName(), next.getComponent().getClassName());
        ShadowToast.reset();
        OrderInfo orders = Robolectric.buildActivity(OrderInfo.class, next).setup().get();
        // The caller names the toast the first load must give: 暂无相关数据 when there are no orders
        // yet, 刷新成功 when there are some.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        return orders;
    }

    private static View row(OrderInfo orders) {
        // Row 0 is rendered fresh from the adapter each time, so it shows the adapter's current
        // data after every refresh.
        ListView lv = (ListView) orders.findViewById(R.id.lv_ac_order_info_item);
        return lv.getAdapter().getView(0, null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The texts of the row buttons shown. */
    private static String buttons(OrderInfo orders) {
        View row = row(orders);
        String shown = "";
        // Visible button texts in accept-then-reject order: 接受拒绝 for a waiting order seen by its
        // checker, 完成 once accepted, empty when neither shows.
        for (int id : new int[]{R.id.bt_item_row_order_ok, R.id.bt_item_row_order_no}) {
            shown += row.findViewById(id).getVisibility() == View.VISIBLE ? text(row, id) : "";
        }
        return shown;
    }

    /** Clicks a row button and waits until the row shows the new status. */
    private static void press(OrderInfo orders, int button, String status) throws Exception {
        row(orders).findViewById(button).performClick();
        // The new status comes back from the platform asynchronously, so row 0 is rendered again
        // on each poll until its status text matches.
        waitFor(() -> status.equals(text(row(orders), R.id.tv_item_row_order_status)));
    }

    /** Taps the row and picks an item of its dialog: 0 查看, 2 评论. */
    private static void menu(OrderInfo orders, int item) {
        ((ListView) orders.findViewById(R.id.lv_ac_order_info_item)).performItemClick(null, 0, 0);
        // performItemClick on position 0 with no view fires the list's item listener; the dialog
        // it shows is then the latest one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static void comment(OrderInfo orders, String message) throws Exception {
        menu(orders, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(message);
        // The neutral button sends the typed comment.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The refresh after the comment may answer in the same looper run, so 评论成功 need not stay the latest.
        waitFor(() -> ShadowToast.showedToast("评论成功") && "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 查看: the detail screen's views. */
    private static View detail(OrderInfo orders) {
        menu(orders, 0);
        // 查看 starts OrderDetaInfo from the OrderInfo activity, so the intent is read from that
        // activity's shadow. The screen is built from it, and its decor view is returned for
        // lookups by id.
        Intent next = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetaInfo.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OrderDetaInfo.class, next).setup().get().getWindow().getDecorView();
    }

    @Test
    public void checkerAcceptsCommentsAndCompletesOrder() throws Exception {
        sources();
        // The list is opened before the order exists, so its first load must report 暂无相关数据. The
        // order then appears only through a pull to refresh.
        OrderInfo orders = openOrders(carOwner, "暂无相关数据");
        placeOrder();
        HallTest.pull(orders.findViewById(R.id.srl_ac_order_info_refresh));
        waitFor(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(orders.findViewById(R.id.lv_ac_order_info_item).isShown());
        String row = HallTest.texts(row(orders));
        // The row text is every TextView joined with trailing spaces, so it starts with the route
        // and then the 待审核 status.
        assertTrue(row, row.startsWith("广州市-->成都市 待审核 ") && row.contains("发起人:" + cargoOwner.getUsername()));
        assertEquals("接受拒绝", buttons(orders));
        press(orders, R.id.bt_item_row_order_ok, "已接受");
        // Accepting replaces 接受拒绝 with the single 完成 button, which sits in the accept slot.
        assertEquals("完成", buttons(orders));

        comment(orders, "货已装车");
        View detail = detail(orders);
        assertEquals("已接受", text(detail, R.id.tv_ac_deta_info_state));
        assertEquals("审核人评论:货已装车", text(detail, R.id.tv_ac_deta_check));
        // Only the checker has commented, so the submitter's field shows 暂无信息.
        assertEquals("发起人评论:暂无信息", text(detail, R.id.tv_ac_deta_submit));
        assertEquals("钢管", text(detail, R.id.tv_ac_truck_info_name));

        // The same accept slot now completes the order, and afterwards no buttons remain.
        press(orders, R.id.bt_item_row_order_ok, "已完成");
        assertEquals("", buttons(orders));
    }

    @Test
    public void onlyCheckerDecidesWaitingOrder() throws Exception {
        sources();
        placeOrder();
        // Opened after the order is placed, so the first load already succeeds.
        OrderInfo mine = openOrders(cargoOwner, "刷新成功");
        assertEquals("待审核", text(row(mine), R.id.tv_item_row_order_status));
        // A submitter gets no buttons on a waiting order; only the checker can accept or reject.
        assertEquals("", buttons(mine));
        comment(mine, "请尽快装车");
        assertEquals("发起人评论:请尽快装车", text(detail(mine), R.id.tv_ac_deta_submit));

        OrderInfo checker = openOrders(carOwner, "刷新成功");
        assertEquals("接受拒绝", buttons(checker));
        press(checker, R.id.bt_item_row_order_no, "已拒绝");
        assertEquals("", buttons(checker));
    }

    @Test
    public void ordersPageOnScroll() throws Exception {
        sources();
        // 20 orders make a first page of 15 plus 5 more.
        for (int i = 0; i < 20; i++) {
            placeOrder();
        }
        OrderInfo orders = openOrders(carOwner, "刷新成功");
        LoadMoreListView lv = orders.findViewById(R.id.lv_ac_order_info_item);
        assertEquals(15, lv.getCount());
        // The offline scroll fails, and the next scroll must ask for the same page again to reach
        // 20. The wait also stops on 已显示全部数据, so the assert is what reports a wrong count.
        offline(() -> { scrollToEnd(lv); return null; }); // a page that fails is asked for again at the next scroll
        scrollToEnd(lv);
        waitFor(() -> lv.getCount() == 20 || ShadowToast.showedToast("已显示全部数据"));
        assertEquals(20, lv.getCount());
        // A refresh that fails offline must not open a new window: the next scroll adds nothing
        // and the count stays 20.
        offline(() -> { HallTest.pull(orders.findViewById(R.id.srl_ac_order_info_refresh)); return null; }); // a failed refresh leaves the window after row 20
        scrollToEnd(lv);
        waitFor(() -> lv.getCount() > 20 || ShadowToast.showedToast("已显示全部数据"));
        assertEquals(20, lv.getCount());
    }
}
