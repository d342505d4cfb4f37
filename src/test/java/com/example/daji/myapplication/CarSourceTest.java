/*
 * Tests publishing, listing, editing and deleting car sources through the app's screens against
 * the local PlatformServer, and checks the results again through PhNetWork. await turns a
 * callback-style net call into a blocking one by polling the main looper. held parks NetWork's
 * request queue behind a latch, so steps run while requests wait, and then drains the queue. Form
 * helpers drive the route and date dialogs and read toasts. Several tests reset the type lists in
 * MyDataConfig first, because those static lists are shared across tests.
 */
package com.example.daji.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.daji.myapplication.activity.HomeActivity;
import com.example.daji.myapplication.activity.gr.carmanag.MyCarActivity;
import com.example.daji.myapplication.activity.gr.carmanag.MyCarInfoActivity;
import com.example.daji.myapplication.activity.gr.carmanag.PublishCarActivity;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.gr.MyCar;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.entity.ph.CarSource;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;
import com.example.daji.myapplication.view.LoadMoreListView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish and edit a car source; my car sources: page, refresh, detail, edit, delete. */
public class CarSourceTest extends AppTestBase {
    static final PhNetWork net = new PhNetWork(null);

    /** Runs one of the app's net calls and waits for its answer. */
    @SuppressWarnings("unchecked")
    static <T> T await(Consumer<Consumer<T>> call) throws Exception {
        // box[1] marks that the callback ran, so an answer that is itself null still ends the
        // wait, and box[0] holds the value.
        Object[] box = {null, null};
        call.accept(v -> { box[0] = v; box[1] = true; });
        waitFor(() -> box[1] != null);
        // Unchecked cast: a caller that asks for the wrong T gets a ClassCastException where it
        // uses the result.
        return (T) box[0];
    }

    /** Runs the steps while the app's requests wait in their queue; then lets them go and runs their answers. */
    static void held(Callable<?> steps) throws Exception {
        // Reads NetWork's private static executor named queue by reflection.
        ExecutorService queue = ReflectionHelpers.getStaticField(NetWork.class, "queue");
        CountDownLatch gate = new CountDownLatch(1);
        // held relies on the queue running one task at a time: this task blocks on the latch, so
        // every request submitted during steps waits behind it.
        queue.execute(() -> { try { gate.await(); } catch (InterruptedException e) { } });
        try {
            steps.call();
        } finally {
            // Released in finally, so a failing step does not leave the queue blocked for later
            // tests.
            gate.countDown();
            // An empty task submitted last and awaited returns once the tasks ahead of it have
            // run; idle then delivers their answers on the main looper.
            queue.submit(() -> { }).get();
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens HomeActivity, clicks the views in turn and returns the screen they started. */
    static Intent fromHome(int... views) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int v : views) {
            // Idling before each click lets pending work finish, so the next view to click exists.
            idle();
            home.findViewById(v).performClick();
        }
        return next();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A date as the app's date pickers write it ("yyyy-M-d"), offset days from today. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        // Calendar.MONTH is zero-based, hence the +1, and nothing is zero-padded; MONTH 2 with
        // DATE 5 gives "…-3-5".
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
    }

    /** The type lists as MainActivity loads them at start (static lists other tests may have filled). */
    static void types() {
        MyDataConfig.mTruckType.clear();
        // Index 0 "未选择" is the no-choice entry, which is why tests select position 1 for a real
        // type.
        MyDataConfig.mTruckType.addAll(Arrays.asList("未选择", "普通货物", "冷藏货物", "大件设备", "建材"));
        MyDataConfig.mCarTypes.clear();
        MyDataConfig.mCarTypes.addAll(Arrays.asList("未选择", "平板车", "高栏车", "厢式车", "冷藏车"));
    }

    /** Opens the route dialog from the button, picks the province at that position and confirms. */
    static void route(Activity a, int button, int province) {
        a.findViewById(button).performClick();
        // The newest alert dialog is the one the button just opened.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) d.findViewById(R.id.sp_item_city_select_province)).setSelection(province);
        // The idle lets the province selection's listener run before the dialog is confirmed with
        // its neutral button.
        idle();
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
    }

    /** Opens the date picker from the time field and confirms the day it offers (today). */
    static void pickDate(Activity a, int field) {
        a.findViewById(field).performClick();
        // android.R.id.button1 is the positive button of the date picker dialog.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    static void refused(Activity a, int button, String toast) {
        a.findViewById(button).performClick();
        idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** A vehicle of the user on the platform. */
    static MyCar addMyCar(User me) throws Exception {
        MyCar car = new Gson().fromJson("{'length':'9.6','weight':'20','type_car_id':'厢式车'}", MyCar.class);
        car.setData_user_id(me.getId());
        // The plate takes the phone's last five digits, e.g. 13900001234 gives 京A01234, so each
        // test user has its own plate.
        car.setCar_number("京A" + me.getPhonenumber().substring(6));
        // The car must be stored, answered with "1000", before a source can use it.
        assertEquals("1000", await(cb -> net.sendMyCar(car, cb::accept, "-1")));
        return car;
    }

    /** A car source of the user on the platform, Beijing to Shanghai. */
    static CarSource send(User me, String contact, String time) throws Exception {
        // Gson accepts the single-quoted JSON here; the route is 北京市 东城区 to 上海市 黄浦区.
        CarSource c = new Gson().fromJson("{'out_type_province_id':'北京市','out_type_city_id':'北京市','out_type_country_id':'东城区',"
                + "'des_type_province_id':'上海市','des_type_city_id':'上海市','des_type_country_id':'黄浦区',"
                + "'type_car':'厢式车','truck_type':'普通货物','pay_type':'0'}", CarSource.class);
        c.setData_user_id(me.getId());
        c.setContact(contact);
        c.setTel(me.getPhonenumber());
        c.setCar_number("京A" + me.getPhonenumber().substring(6));
        c.setTime(time);
        // The explicit <Boolean> is needed because T cannot be inferred from cb::accept alone.
        assertTrue(CarSourceTest.<Boolean>await(cb -> net.sendCar(c, cb::accept, "-1")));
        return c;
    }

    private static List<CarSource> mine(User me) throws Exception {
        // Reads the user's sources straight from the platform, past the list screen.
        return await(cb -> net.getCar(me.getId(), "1", cb::accept, 0, 50));
    }

    private static String contact(LoadMoreListView lv, int row) {
        return ((CarSource) lv.getAdapter().getItem(row)).getContact();
    }

    @Test
    public void publishCarSourceFromHome() throws Exception {
        // Fills the type lists as MainActivity would, because this test never runs MainActivity.
        types();
        User me = login("车主", false);
        MyCar car = addMyCar(me);
        PublishCarActivity a = Robolectric.buildActivity(PublishCarActivity.class, fromHome(R.id.ll_fm_home_out_car)).setup().get();
        Spinner cars = a.findViewById(R.id.et_ac_publish_car_code_sp);
        // The car spinner fills from the platform; a count of 2 means the no-car entry plus the
        // car added above.
        waitFor(() -> cars.getCount() == 2);
        cars.setSelection(1);
        idle();
        // Provinces 0 and 1 give Beijing and Shanghai, as the asserts below read back.
        route(a, R.id.bt_ac_publish_car_out_location, 0);
        route(a, R.id.bt_ac_publish_car_des_location, 1);
        ((Spinner) a.findViewById(R.id.sp_ac_publish_truck_type)).setSelection(1);
        pickDate(a, R.id.tv_ac_publish_tender_time);
        a.findViewById(R.id.bt_ac_publish_car).performClick();
        // Finishing shows the publish answer arrived; the toast is checked after it.
        waitFor(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        List<CarSource> list = mine(me);
        assertEquals(1, list.size());
        CarSource c = list.get(0);
        assertEquals(car.getCar_number() + "厢式车9.6", c.getCar_number() + c.getType_car() + c.getCar_length());
        assertEquals("北京市北京市东城区", c.getOut_type_province_id() + c.getOut_type_city_id() + c.getOut_type_country_id());
        assertEquals("上海市上海市黄浦区", c.getDes_type_province_id() + c.getDes_type_city_id() + c.getDes_type_country_id());
        // pickDate confirms today, so the stored time is day(0).
        assertEquals(day(0) + "普通货物" + me.getPhonenumber(), c.getTime() + c.getTruck_type() + c.getTel());
    }

    @Test
    public void myCarSourcesDetailEditDelete() throws Exception {
        types();
        User me = login("车主", false);
        addMyCar(me);
        send(me, "甲", day(1));
        send(me, "乙", day(1));
        ActivityController<MyCarActivity> list = Robolectric.buildActivity(MyCarActivity.class, fromHome(R.id.tv_ac_home_gr, R.id.tv_fm_gr_my_car)).setup();
        LoadMoreListView lv = list.get().findViewById(R.id.lv_ac_my_car_item);
        waitFor(() -> lv.getAdapter() != null && lv.getCount() == 2);
        // the newest one's detail, edited from its update button
        lv.performItemClick(null, 0, 0);
        MyCarInfoActivity info = Robolectric.buildActivity(MyCarInfoActivity.class, next()).setup().get();
        assertEquals("乙北京市--北京市--东城区", text(info, R.id.tv_ac_car_info_people) + text(info, R.id.tv_ac_car_info_out));
        info.findViewById(R.id.bt_my_car_info_update).performClick();
        PublishCarActivity edit = Robolectric.buildActivity(PublishCarActivity.class, next()).setup().get();
        Spinner cars = edit.findViewById(R.id.et_ac_publish_car_code_sp);
        // In edit mode the source's car gets preselected once the car list arrives; position 1 is
        // the only car.
        waitFor(() -> cars.getSelectedItemPosition() == 1);
        ((EditText) edit.findViewById(R.id.et_ac_publish_car_people)).setText("丙");
        edit.findViewById(R.id.bt_ac_publish_car).performClick();
        waitFor(edit::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The pause and resume make MyCarActivity load its list again, which then shows the edited
        // contact.
        list.pause().resume();
        waitFor(() -> "丙".equals(contact(lv, 0)));
        assertEquals(2, lv.getCount());
        // long-press menu item 1 deletes
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> lv.getCount() == 1);
        assertTrue(ShadowToast.showedToast("删除成功"));
        List<CarSource> left = mine(me);
        // "丙1" shows the edited source is the only one left.
        assertEquals("丙1", left.get(0).getContact() + left.size());
    }

    @Test
    public void myCarSourcesPageOnScrollAndRefresh() throws Exception {
        User me = login("车主", false);
        // 17 sources are one page of 15 plus 2 more.
        for (int i = 0; i < 17; i++) {
            send(me, "第" + i, day(1));
        }
        MyCarActivity a = Robolectric.buildActivity(MyCarActivity.class).setup().get();
        LoadMoreListView lv = a.findViewById(R.id.lv_ac_my_car_item);
        waitFor(() -> ShadowToast.showedToast("刷新成功") && lv.getCount() == 15); // both first loads (onCreate, onResume) answered
        scrollToEnd(lv);
        waitFor(() -> lv.getCount() == 17);
        // 第0 was sent first, so it is the oldest row and sits last after the second page.
        assertEquals("第0", contact(lv, 16));
        send(me, "新", day(1));
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling it
        // triggers a refresh without a swipe.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(a.findViewById(R.id.srl_ac_my_car_refresh), "mListener");
        refresh.onRefresh();
        waitFor(() -> "新".equals(contact(lv, 0)));
        // A refresh loads only the first page: 15 of the 18 rows, with 新 on top.
        assertEquals(15, lv.getCount());
        // refreshed twice before either answers: the next scroll still brings the second page
        held(() -> { refresh.onRefresh(); refresh.onRefresh(); return null; });
        nextPage(lv, 18);
    }

    @Test
    public void publishFormRefusals() throws Exception {
        types();
        User me = login("车主", false);
        addMyCar(me);
        PublishCarActivity a = Robolectric.buildActivity(PublishCarActivity.class).setup().get();
        Spinner cars = a.findViewById(R.id.et_ac_publish_car_code_sp);
        waitFor(() -> cars.getCount() == 2);
        EditText people = a.findViewById(R.id.et_ac_publish_car_people);
        EditText tel = a.findViewById(R.id.et_ac_publish_car_tel);
        int send = R.id.bt_ac_publish_car;
        // A lone space is refused, so the contact is checked without its blanks.
        people.setText(" ");
        refused(a, send, "联系人不能为空");
        people.setText("张三");
        refused(a, send, "未选择路线");
        route(a, R.id.bt_ac_publish_car_out_location, 0);
        route(a, R.id.bt_ac_publish_car_des_location, 1);
        // Ten digits fail the phone check.
        tel.setText("1381234567");
        refused(a, send, "联系电话格式不对");
        tel.setText(me.getPhonenumber());
        refused(a, send, "您还没有选择货物类型");
        ((Spinner) a.findViewById(R.id.sp_ac_publish_truck_type)).setSelection(1);
        // With a truck type chosen, the car spinner still sits on its no-car entry.
        refused(a, send, "请选择车辆或添加车辆信息后再发布车源");
        cars.setSelection(1);
        refused(a, send, "您还没有选择出发时间");
        ((TextView) a.findViewById(R.id.tv_ac_publish_tender_time)).setText(day(-1));
        // Yesterday's date is refused; the sequence shows the checks run contact, route, phone,
        // truck type, car, time.
        refused(a, send, "发货时间必须大于当前时间");
        // No refused attempt reached the platform.
        assertEquals(0, mine(me).size());
    }

    @Test
    public void publishBeforeTypeAndCarListsArrive() throws Exception {
        // With truck types cleared and the queue held, the forms open before any list arrives, and
        // the submit must still be refused.
        MyDataConfig.mTruckType.clear();
        login("车主", false);
        held(() -> {
            PublishCarActivity a = Robolectric.buildActivity(PublishCarActivity.class).setup().get();
            route(a, R.id.bt_ac_publish_car_out_location, 0);
            route(a, R.id.bt_ac_publish_car_des_location, 1);
            refused(a, R.id.bt_ac_publish_car, "您还没有选择货物类型");
            // Truck types are filled locally, but the car list is still held, so the refusal moves
            // on to the car.
            types();
            PublishCarActivity b = Robolectric.buildActivity(PublishCarActivity.class).setup().get();
            route(b, R.id.bt_ac_publish_car_out_location, 0);
            route(b, R.id.bt_ac_publish_car_des_location, 1);
            ((Spinner) b.findViewById(R.id.sp_ac_publish_truck_type)).setSelection(1);
            refused(b, R.id.bt_ac_publish_car, "请选择车辆或添加车辆信息后再发布车源");
            return null;
        });
    }

    @Test
    public void editWhileTruckTypesLoad() throws Exception {
        MyDataConfig.mTruckType.clear();
        User me = login("车主", false);
        addMyCar(me);
        CarSource c = send(me, "甲", day(1));
        c.setTruck_type("冷藏货物");
        // Opens the editor directly with the code and car extras, and the saved type differs from
        // the first real entry.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), PublishCarActivity.class).putExtra("code", 1).putExtra("car", c);
        Spinner truck = Robolectric.buildActivity(PublishCarActivity.class, edit).setup().get().findViewById(R.id.sp_ac_publish_truck_type);
        // The selection must follow once the truck types arrive after the screen opened.
        waitFor(() -> "冷藏货物".equals(truck.getSelectedItem()));
    }

    @Test
    public void myCarSourcesWithNoUser() {
        // AppTestBase cleared MyDataConfig.user, so with nobody logged in the list stays empty.
        MyCarActivity a = Robolectric.buildActivity(MyCarActivity.class).setup().get();
        assertEquals(0, ((LoadMoreListView) a.findViewById(R.id.lv_ac_my_car_item)).getCount());
    }
}
