/*
 * Tests the car and cargo detail screens reached from the home hall lists. It covers dialling the
 * poster, taking an order by pairing it with one of the current user's own sources in the order
 * dialog, and each refusal toast. Sources are posted with the CarSourceTest and CargoSourceTest
 * helpers, and login switches the current user between steps. Results are read back from the
 * platform through `net`. The order helpers act on the latest AlertDialog, and confirmWithoutList
 * points NetWork.HOST at an unreachable port and then restores it to the test server.
 */
package com.example.daji.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.daji.myapplication.activity.HomeActivity;
import com.example.daji.myapplication.activity.gr.LoginActivity;
import com.example.daji.myapplication.activity.ph.CarInfoActivity;
import com.example.daji.myapplication.activity.ph.TruckInfoActivity;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.Order;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.entity.ph.CarSource;
import com.example.daji.myapplication.entity.ph.TruckSource;
import com.example.daji.myapplication.net.NetWork;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.example.daji.myapplication.CarSourceTest.addMyCar;
import static com.example.daji.myapplication.CarSourceTest.await;
import static com.example.daji.myapplication.CarSourceTest.day;
import static com.example.daji.myapplication.CarSourceTest.idle;
import static com.example.daji.myapplication.CarSourceTest.net;
import static com.example.daji.myapplication.CarSourceTest.next;
import static com.example.daji.myapplication.CarSourceTest.refused;
import static com.example.daji.myapplication.CarSourceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Car / cargo source detail from the hall, call, take the order with one of my sources. */
public class SourceDetailTest extends AppTestBase {

    /** Opens the hall's tab from the home page and loads it from the platform with the tab's refresh button. */
    private static ListView hall(int query, int refresh, int list) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling after building and after the tab click lets the tab's views exist before
        // findViewById.
        idle();
        home.findViewById(query).performClick();
        idle();
        home.findViewById(refresh).performClick();
        ListView lv = home.findViewById(list);
        // The list gets an adapter only once the refresh answer has arrived.
        waitFor(() -> lv.getAdapter() != null);
        return lv;
    }

    /** Confirms the order dialog once it lists my sources; returns my single order on the platform. */
    private static Order order(User me) throws Exception {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        Spinner mine = d.findViewById(R.id.sp_item_city_select_carsource);
        // A count of 1 means the dialog has loaded the user's one source, so confirming picks it.
        waitFor(() -> mine.getCount() == 1);
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> ShadowToast.showedToast("接受成功"));
        // Reads the user's orders back from the platform. The accepted order must be the only one,
        // with status "0".
        List<Order> orders = await(cb -> net.getOrder(me.getId(), cb::accept, 0, 50));
        assertEquals(1, orders.size());
        assertEquals("0", orders.get(0).getStatus());
        return orders.get(0);
    }

    /** The open order dialog lists my source, then a second one, whose list can't load, is confirmed. */
    private static void confirmWithoutList(Activity a, int take, String toast) throws Exception {
        // The first dialog's list is loaded before the host is broken, so only the second dialog's
        // request fails.
        Spinner first = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sp_item_city_select_carsource);
        waitFor(() -> first.getCount() == 1);
        // Nothing listens on port 1, so the second dialog cannot load its list. Confirming it must
        // then show the given refusal toast.
        NetWork.HOST = "http://localhost:1/";
        a.findViewById(take).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // This call is awaited before HOST is restored, so the dialog's failed request has come
        // back against the broken host.
        await(cb -> net.getTruck(null, "2", cb::accept, 0, 1)); // answered after the dialog's request
        NetWork.HOST = "http://localhost:" + server.port() + "/";
        // Reopens the order dialog against the real server, leaving it as the latest dialog for
        // order().
        a.findViewById(take).performClick();
    }

    /**
     * The call button must start an ACTION_DIAL intent with a tel: URI of the poster's number, not
     * place a call.
     */
    private static void dials(String phone) {
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
    }

    @Test
    public void carDetailCallAndOrderWithMyCargo() throws Exception {
        User owner = login("车主", true);
        CarSourceTest.send(owner, "王师傅", day(1));
        User me = login("货主", true);
        TruckSource cargo = CargoSourceTest.send(me, "钢材", day(2));
        // Cleared so the hall shows only what its refresh loads from the platform.
        MyDataConfig.carSources = null;
        ListView lv = hall(R.id.ll_fm_home_query_car, R.id.bt_fm_car_state, R.id.lv_fm_car_item);
        CarSource car = (CarSource) lv.getAdapter().getItem(0);
        assertEquals("王师傅", car.getContact());
        lv.performItemClick(null, 0, 0);
        CarInfoActivity a = Robolectric.buildActivity(CarInfoActivity.class, next()).setup().get();
        // The from and to texts are joined into one string; each place is shown as
        // province--city--county.
        assertEquals("北京市--北京市--东城区上海市--上海市--黄浦区", text(a, R.id.tv_ac_car_info_out) + text(a, R.id.tv_ac_car_info_des));
        a.findViewById(R.id.bt_ac_car_Info_help).performClick();
        dials(owner.getPhonenumber());
        a.findViewById(R.id.bt_ac_car_info_order).performClick();
        // Exercises the failed second dialog, then leaves a fresh dialog open for order().
        confirmWithoutList(a, R.id.bt_ac_car_info_order, "没有车辆，无法接单");
        Order o = order(me);
        // A successful order finishes the detail screen.
        assertTrue(a.isFinishing());
        assertEquals(car.getId() + "/" + owner.getId(), o.getCar_source_id() + "/" + o.getCheck_user_id());
        // Info1 carries the taker's username. The remark is the taker's cargo from-city and
        // to-city joined with "-->".
        assertEquals(me.getUsername() + "/" + cargo.getOut_type_city_id() + "-->" + cargo.getDes_type_city_id(), o.getInfo1() + "/" + o.getRemark());
        // The goods side of the order is the taker's own cargo source, read back with getTruck.
        assertEquals(CarSourceTest.<List<TruckSource>>await(cb -> net.getTruck(me.getId(), "1", cb::accept, 0, 1)).get(0).getId(), o.getGoods_source_id());
    }

    @Test
    public void cargoDetailCallAndOrderWithMyVehicle() throws Exception {
        User shipper = login("货主", true);
        CargoSourceTest.send(shipper, "钢材", day(1));
        User me = login("车主", true);
        addMyCar(me);
        CarSourceTest.send(me, "王师傅", day(1));
        // Cleared so the cargo hall shows only what its refresh loads.
        MyDataConfig.truckSources = null;
        ListView lv = hall(R.id.ll_fm_home_query_truck, R.id.bt_fm_truck_state, R.id.lv_fm_truck_item);
        TruckSource cargo = (TruckSource) lv.getAdapter().getItem(0);
        assertEquals("钢材", cargo.getHuowumingchen());
        // logged out, the row asks for a login first
        MyDataConfig.user = null;
        lv.performItemClick(null, 0, 0);
        // With no user in memory, a row click opens LoginActivity instead of the detail.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        MyDataConfig.user = me;
        lv.performItemClick(null, 0, 0);
        TruckInfoActivity a = Robolectric.buildActivity(TruckInfoActivity.class, next()).setup().get();
        // Cargo name, weight and origin texts are joined into one string for a single comparison.
        assertEquals("钢材10吨北京市--北京市--东城区", text(a, R.id.tv_ac_truck_info_name) + text(a, R.id.tv_ac_truck_info_weight)
                + text(a, R.id.tv_ac_truck_info_out));
        a.findViewById(R.id.bt_ac_truck_Info_help).performClick();
        dials(shipper.getPhonenumber());
        a.findViewById(R.id.bt_ac_truck_info_order).performClick();
        confirmWithoutList(a, R.id.bt_ac_truck_info_order, "没有货源，无法接单");
        Order o = order(me);
        assertEquals(cargo.getId() + "/" + shipper.getId(), o.getGoods_source_id() + "/" + o.getCheck_user_id());
        // The car side of the order is the taker's own car source, read back with getCar.
        assertEquals(CarSourceTest.<List<CarSource>>await(cb -> net.getCar(me.getId(), "1", cb::accept, 0, 1)).get(0).getId(), o.getCar_source_id());
    }

    @Test
    public void carDetailRefusals() throws Exception {
        CarSource car = new CarSource();
        // The departure is a day ahead, so the refusals below come from the user checks and not
        // the time check.
        car.setTime(day(1));
        CarInfoActivity a = Robolectric.buildActivity(CarInfoActivity.class, new Intent().putExtra("car", car)).setup().get();
        int call = R.id.bt_ac_car_Info_help, take = R.id.bt_ac_car_info_order;
        // With no user logged in, both buttons refuse as uncertified.
        refused(a, call, "未认证，请认证后再联系");
        refused(a, take, "未认证，请认证后再接单");
        login("货主", false);
        refused(a, call, "未认证，请认证后再联系");
        refused(a, take, "未认证，请认证后再接单");
        login("车主", true);
        // A car owner may not take a car-source order.
        refused(a, take, "只有货主、中介、物流公司能接受车源订单");
        login("信息中介", true);
        // An information agent passes the role check, so the order dialog opens. Confirming it
        // with no source to pick shows the toast below.
        a.findViewById(take).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("没有车辆，无法接单", ShadowToast.getTextOfLatestToast());
        // A departure a day in the past, opened in a new activity, must be refused on time.
        car.setTime(day(-1));
        a = Robolectric.buildActivity(CarInfoActivity.class, new Intent().putExtra("car", car)).setup().get();
        refused(a, take, "已经超出发车时间");
    }

    @Test
    public void cargoDetailRefusals() throws Exception {
        TruckSource cargo = new TruckSource();
        cargo.setTime(day(1));
        Intent open = new Intent().putExtra("truck", cargo);
        int call = R.id.bt_ac_truck_Info_help, take = R.id.bt_ac_truck_info_order;
        login("车主", false);
        TruckInfoActivity a = Robolectric.buildActivity(TruckInfoActivity.class, open).setup().get();
        refused(a, call, "未认证，请认证后再联系");
        refused(a, take, "未认证，请认证后再接单");
        login("物流公司", true);
        TruckInfoActivity noCar = Robolectric.buildActivity(TruckInfoActivity.class, open).setup().get();
        // Reads the private field hasMyCar by reflection. The refusal is checked only once the
        // vehicle check reports none.
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(noCar, "hasMyCar"));
        refused(noCar, take, "没有车辆无法接订单，请先添加车辆");
        login("货主", true);
        // Other roles are refused by role on the same screen.
        refused(noCar, take, "只有车主或物流企业才能接受货源订单");
        login("信息中介", true);
        refused(noCar, take, "只有车主或物流企业才能接受货源订单");
        cargo.setTime(day(-1));
        login("车主", true);
        a = Robolectric.buildActivity(TruckInfoActivity.class, new Intent().putExtra("truck", cargo)).setup().get();
        refused(a, take, "已经超出发货时间");
    }
}
