/*
 * Runs the order-notification path against the platform. A car owner and a cargo owner each
 * publish a source, and the test reads both back to learn their ids. It then sends an order whose
 * checker is the car source's owner and starts HomeActivity as that owner. HomeActivity must start
 * MyService: the test takes that start intent, runs the service through create and startCommand,
 * and waits until the notification manager holds the new-order notification. The order is sent
 * before the service starts, so it is already on the platform when the service runs.
 */
package com.example.daji.myapplication;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.example.daji.myapplication.activity.HomeActivity;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.Order;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.entity.ph.CarSource;
import com.example.daji.myapplication.entity.ph.TruckSource;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;
import com.example.daji.myapplication.service.MyService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MyService, started by HomeActivity, notifies the car source's owner of an order taken on it. */
public class NotificationTest extends AppTestBase {
    private final PhNetWork net = new PhNetWork(RuntimeEnvironment.getApplication());

    /** Runs a platform call and waits for its answer, which must be a success. */
    private static void ok(Consumer<NetWork.OnJude> call) throws Exception {
        // A one-slot array lets the lambda hand the answer back. Null means no answer yet, so
        // waitFor polls until the callback has run, and the assert then requires the answer to be
        // true, not false.
        Boolean[] res = {null};
        call.accept(sent -> res[0] = sent);
        waitFor(() -> res[0] != null);
        assertTrue(res[0]);
    }

    @Test
    public void newOrderNotifiesTheChecker() throws Exception {
        User owner = login("车主", true);
        CarSource car = new CarSource();
        car.setData_user_id(owner.getId());
        ok(cb -> net.sendCar(car, cb, "0"));
        User shipper = login("货主", true);
        TruckSource truck = new TruckSource();
        truck.setData_user_id(shipper.getId());
        ok(cb -> net.sendTruck(truck, cb, "0"));
        // One slot per fetched list. The two requests answer independently, so the wait below
        // needs both slots set.
        List<?>[] mine = new List<?>[2];
        // Reads back the owner's car sources with status "1" and the arguments 0 and 15, as the
        // list screens use for their first page of 15. This gives the id the platform assigned;
        // get(0) below takes the first entry.
        net.getCar(owner.getId(), "1", l -> mine[0] = l, 0, 15);
        net.getTruck(shipper.getId(), "1", l -> mine[1] = l, 0, 15);
        waitFor(() -> mine[0] != null && mine[1] != null);
        // As CarInfoActivity takes the order: the shipper submits, the car source's owner checks.
        Order order = new Order();
        order.setCar_source_id(((CarSource) mine[0].get(0)).getId());
        order.setGoods_source_id(((TruckSource) mine[1].get(0)).getId());
        // The checker id comes from the fetched car source, so it is the owner the platform
        // recorded. That is the user set as current below.
        order.setCheck_user_id(((CarSource) mine[0].get(0)).getData_user_id());
        order.setSubmit_user_id(shipper.getId());
        order.setInfo1(shipper.getUsername());
        order.setStatus("0");
        ok(cb -> net.sendOrder(order, cb));

        // The owner becomes the current user before HomeActivity is built, since the notification
        // is meant for the checker.
        MyDataConfig.user = owner;
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Robolectric only records a started service. The intent is checked to name MyService and
        // then handed to buildService, so the service gets the same intent HomeActivity sent.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), start.getComponent().getClassName());
        ServiceController<MyService> service = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The answer arrives asynchronously, so the test polls for at least one posted
        // notification. Only then is the service destroyed and the notification read under id 1.
        waitFor(() -> shadowOf(nm).size() > 0);
        service.destroy();
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("新订单", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您的物流有人接单了", n.extras.getString(Notification.EXTRA_TEXT));
    }
}
