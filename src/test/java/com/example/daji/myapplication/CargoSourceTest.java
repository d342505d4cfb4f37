/*
 * Robolectric tests for publishing cargo sources and for managing the user's own cargo sources.
 * They cover the publish form (PublishTrucksActivity), the user's list (MyTruckActivity) and the
 * detail screen (MyTruckInfoActivity). Most tests log in through the base class and seed sources
 * straight through the shared network client with send. They then drive views by id and use
 * waitFor to poll until asynchronous answers land. Results are checked against toasts, list rows
 * and what the platform stored, which mine reads back. Helpers such as route, pickDate, held,
 * types, next and fromHome come statically from CarSourceTest, so changing them there changes
 * these tests.
 */
package com.example.daji.myapplication;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.daji.myapplication.activity.gr.truckmanag.MyTruckActivity;
import com.example.daji.myapplication.activity.gr.truckmanag.MyTruckInfoActivity;
import com.example.daji.myapplication.activity.gr.truckmanag.PublishTrucksActivity;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.entity.ph.TruckSource;
import com.example.daji.myapplication.view.LoadMoreListView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.example.daji.myapplication.CarSourceTest.await;
import static com.example.daji.myapplication.CarSourceTest.day;
import static com.example.daji.myapplication.CarSourceTest.fromHome;
import static com.example.daji.myapplication.CarSourceTest.held;
import static com.example.daji.myapplication.CarSourceTest.idle;
import static com.example.daji.myapplication.CarSourceTest.net;
import static com.example.daji.myapplication.CarSourceTest.next;
import static com.example.daji.myapplication.CarSourceTest.pickDate;
import static com.example.daji.myapplication.CarSourceTest.refused;
import static com.example.daji.myapplication.CarSourceTest.route;
import static com.example.daji.myapplication.CarSourceTest.text;
import static com.example.daji.myapplication.CarSourceTest.types;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish and edit a cargo source; my cargo sources: page, refresh, detail, edit, delete. */
public class CargoSourceTest extends AppTestBase {

    /** A cargo source of the user on the platform, Beijing to Shanghai. */
    static TruckSource send(User me, String goods, String time) throws Exception {
        // Gson's fromJson on a string parses leniently, which is why the single-quoted JSON is
        // accepted. The fixed route and the 9.6 car length matter elsewhere: the detail test
        // expects 上海市--上海市--黄浦区, and it expects the edit form to preselect 9.6.
        TruckSource t = new Gson().fromJson("{'out_type_province_id':'北京市','out_type_city_id':'北京市','out_type_country_id':'东城区',"
                + "'des_type_province_id':'上海市','des_type_city_id':'上海市','des_type_country_id':'黄浦区','type_goods_id':'普通货物',"
                + "'weight':'10','tiji':'30','jian':'100','needquantity':'1','car_type':'厢式车','car_length':'9.6','pay_type':'0'}", TruckSource.class);
        // The owner, contact and phone are set after parsing so that the source belongs to the
        // logged-in user and appears in that user's list.
        t.setData_user_id(me.getId());
        t.setHuowumingchen(goods);
        t.setContact(me.getUsername());
        t.setTel(me.getPhonenumber());
        t.setTime(time);
        // await blocks until the callback fires. The explicit Boolean type argument gives
        // assertTrue a Boolean, so seeding fails loudly if the platform rejects the source.
        assertTrue(CarSourceTest.<Boolean>await(cb -> net.sendTruck(t, cb::accept, "-1")));
        return t;
    }

    /**
     * Reads the user's sources from the platform, bypassing the list screen, so assertions check
     * what was actually stored rather than what the UI shows.
     */
    private static List<TruckSource> mine(User me) throws Exception {
        return await(cb -> net.getTruck(me.getId(), "1", cb::accept, 0, 50));
    }

    /**
     * Reads the goods name of a row through the adapter. It assumes every adapter item is a
     * TruckSource.
     */
    private static String goods(LoadMoreListView lv, int row) {
        return ((TruckSource) lv.getAdapter().getItem(row)).getHuowumingchen();
    }

    /**
     * Works for any TextView, including the date field, which publishFormRefusals fills directly
     * instead of going through the picker.
     */
    private static void fill(PublishTrucksActivity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    @Test
    public void publishCargoSourceFromHome() throws Exception {
        // types() is called before the form opens. editOrPublishBeforeTypesArrive shows that the
        // form refuses to send when the MyDataConfig type lists are empty.
        types();
        User me = login("货主", false);
        PublishTrucksActivity a = Robolectric.buildActivity(PublishTrucksActivity.class, fromHome(R.id.ll_fm_home_out_truck)).setup().get();
        // Route index 0 leads to 北京市北京市东城区 and index 2 to 广东省, as checked further down.
        route(a, R.id.bt_ac_publish_truck_out, 0);
        route(a, R.id.bt_ac_publish_truck_des, 2);
        ((Spinner) a.findViewById(R.id.sp_ac_publish_truck_type)).setSelection(2);
        ((Spinner) a.findViewById(R.id.sp_ac_publish_car_type)).setSelection(3);
        // The picked date must come back as day(0), the time checked in the last assertion.
        pickDate(a, R.id.tv_ac_publish_tender_time);
        fill(a, R.id.et_ac_publish_car_huowumingchen, "钢材");
        fill(a, R.id.tv_ac_publish_car_count, "2");
        fill(a, R.id.et_ac_publish_car_weight, "10");
        fill(a, R.id.et_ac_publish_car_tiji, "30");
        fill(a, R.id.et_ac_publish_car_jian, "100");
        // Sending is asynchronous. Waiting for the activity to finish comes before the toast and
        // the stored data are read.
        a.findViewById(R.id.bt_ac_publish_truck).performClick();
        waitFor(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        List<TruckSource> list = mine(me);
        assertEquals(1, list.size());
        TruckSource t = list.get(0);
        // Worked example of the form mapping. Spinner selection 2 gave 冷藏货物 and selection 3 gave
        // 厢式车. The untouched car-length spinner gave 4.2, and the untouched pay type gave 0.
        assertEquals("北京市北京市东城区", t.getOut_type_province_id() + t.getOut_type_city_id() + t.getOut_type_country_id());
        assertEquals("广东省", t.getDes_type_province_id());
        assertEquals("冷藏货物钢材厢式车4.2", t.getType_goods_id() + t.getHuowumingchen() + t.getCar_type() + t.getCar_length());
        assertEquals("2/10/30/100/0", t.getNeedquantity() + "/" + t.getWeight() + "/" + t.getTiji() + "/" + t.getJian() + "/" + t.getPay_type());
        assertEquals(day(0) + me.getPhonenumber(), t.getTime() + t.getTel());
    }

    @Test
    public void myCargoSourcesDetailEditDelete() throws Exception {
        types();
        User me = login("货主", false);
        // Two sources are seeded. 钢材 is sent second and is expected at row 0, so the list shows
        // the newest first.
        send(me, "煤", day(1));
        send(me, "钢材", day(1));
        ActivityController<MyTruckActivity> list = Robolectric.buildActivity(MyTruckActivity.class, fromHome(R.id.tv_ac_home_gr, R.id.tv_fm_gr_my_truck)).setup();
        LoadMoreListView lv = list.get().findViewById(R.id.lv_ac_my_truck_item);
        waitFor(() -> lv.getAdapter() != null && lv.getCount() == 2);
        // the newest one's detail, edited from its update button
        lv.performItemClick(null, 0, 0);
        // next() supplies the intent that the row click started, so the detail screen opens as it
        // would in the app.
        MyTruckInfoActivity info = Robolectric.buildActivity(MyTruckInfoActivity.class, next()).setup().get();
        // The pay_type 0 set in send is shown as 到付 on the detail screen.
        assertEquals("钢材上海市--上海市--黄浦区到付", text(info, R.id.tv_ac_truck_info_name) + text(info, R.id.tv_ac_truck_info_des)
                + text(info, R.id.tv_ac_truck_info_pay_type));
        info.findViewById(R.id.bt_my_truck_info_update).performClick();
        PublishTrucksActivity edit = Robolectric.buildActivity(PublishTrucksActivity.class, next()).setup().get();
        // Checks that the edit form is prefilled from the source: the 9.6 length from send is
        // selected.
        assertEquals("9.6", ((Spinner) edit.findViewById(R.id.sp_ac_publish_car_length)).getSelectedItem());
        fill(edit, R.id.et_ac_publish_car_huowumingchen, "木材");
        edit.findViewById(R.id.bt_ac_publish_truck).performClick();
        waitFor(edit::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming makes the list reload. The edited source stays at row 0, and the
        // count stays 2 because editing replaced it rather than adding one.
        list.pause().resume();
        waitFor(() -> "木材".equals(goods(lv, 0)));
        assertEquals(2, lv.getCount());
        // long-press menu item 1 deletes
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        // Item 1 of the long-press menu deletes. Row 1 is 煤, so 木材 is the single survivor checked
        // below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> lv.getCount() == 1);
        assertTrue(ShadowToast.showedToast("删除成功"));
        List<TruckSource> left = mine(me);
        // Joining name and size checks both at once: "木材1" means one source left, and it is the
        // edited one.
        assertEquals("木材1", left.get(0).getHuowumingchen() + left.size());
    }

    @Test
    public void myCargoSourcesPageOnScrollAndRefresh() throws Exception {
        User me = login("货主", false);
        // 17 sources is one more than a first page of 15, so paging brings in exactly 2 more.
        for (int i = 0; i < 17; i++) {
            send(me, "第" + i, day(1));
        }
        MyTruckActivity a = Robolectric.buildActivity(MyTruckActivity.class).setup().get();
        LoadMoreListView lv = a.findViewById(R.id.lv_ac_my_truck_item);
        waitFor(() -> ShadowToast.showedToast("刷新成功") && lv.getCount() == 15); // both first loads (onCreate, onResume) answered
        scrollToEnd(lv);
        waitFor(() -> lv.getCount() == 17);
        // With newest first, row 16 holds the first one sent, 第0.
        assertEquals("第0", goods(lv, 16));
        send(me, "新", day(1));
        SwipeRefreshLayout srl = a.findViewById(R.id.srl_ac_my_truck_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
        waitFor(() -> "新".equals(goods(lv, 0)));
        // After the refresh, 新 is at row 0 and the count is back to 15: a refresh replaces the
        // list with the first page instead of appending to it.
        assertEquals(15, lv.getCount());
    }

    /**
     * Triggers the same listener that a swipe gesture would, read through the same reflected
     * mListener field.
     */
    private static void refresh(MyTruckActivity a) {
        SwipeRefreshLayout srl = a.findViewById(R.id.srl_ac_my_truck_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
    }

    @Test
    public void myCargoSourcesScrollOrRefreshBeforeLoadMoreAnswers() throws Exception {
        User me = login("货主", false);
        for (int i = 0; i < 17; i++) {
            send(me, "第" + i, day(1));
        }
        MyTruckActivity a = Robolectric.buildActivity(MyTruckActivity.class).setup().get();
        LoadMoreListView lv = a.findViewById(R.id.lv_ac_my_truck_item);
        waitFor(() -> ShadowToast.showedToast("刷新成功") && lv.getCount() == 15);
        // scrolled to the end twice before the next page arrives: it is shown once
        held(() -> { scrollToEnd(lv); scrollToEnd(lv); return null; });
        // Two scrolls inside held still give 17, not 19, so the second page is not added twice.
        assertEquals(17, lv.getCount());
        assertEquals("第0", goods(lv, 16));
        // refreshed while a load-more is under way: the next scroll still brings the second page
        refresh(a);
        // The refresh resets the list to the first page of 15 before the next case starts.
        waitFor(() -> lv.getCount() == 15);
        held(() -> { scrollToEnd(lv); refresh(a); return null; });
        // When a refresh follows a scroll inside held, the refresh's first page wins and the count
        // stays 15.
        assertEquals(15, lv.getCount());
        scrollToEnd(lv);
        waitFor(() -> lv.getCount() == 17);
        // refreshed twice before either answers: the same
        held(() -> { refresh(a); refresh(a); return null; });
        // The final check runs against the full 17 seeded sources.
        nextPage(lv, 17);
    }

    @Test
    public void editOrPublishBeforeTypesArrive() throws Exception {
        // Both static type lists are emptied so the form starts with nothing to offer in its
        // spinners.
        MyDataConfig.mTruckType.clear();
        MyDataConfig.mCarTypes.clear();
        User me = login("货主", false);
        TruckSource t = send(me, "煤", day(1));
        // The type is changed only in the local object and never sent. The spinner can therefore
        // only get 冷藏货物 from the intent extra "car", with "code" set to 1.
        t.setType_goods_id("冷藏货物");
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), PublishTrucksActivity.class).putExtra("code", 1).putExtra("car", t);
        PublishTrucksActivity e = Robolectric.buildActivity(PublishTrucksActivity.class, edit).setup().get();
        // The types arrive asynchronously, so waitFor polls until the form has selected both the
        // goods type and the car type from the source.
        waitFor(() -> "冷藏货物".equals(((Spinner) e.findViewById(R.id.sp_ac_publish_truck_type)).getSelectedItem())
                && "厢式车".equals(((Spinner) e.findViewById(R.id.sp_ac_publish_car_type)).getSelectedItem()));
        // Emptied again so that the next new form also starts without types.
        MyDataConfig.mTruckType.clear();
        MyDataConfig.mCarTypes.clear();
        held(() -> {
            PublishTrucksActivity a = Robolectric.buildActivity(PublishTrucksActivity.class).setup().get();
            route(a, R.id.bt_ac_publish_truck_out, 0);
            route(a, R.id.bt_ac_publish_truck_des, 1);
            refused(a, R.id.bt_ac_publish_truck, "请选择货物类型");
            return null;
        });
        // Only the car-type list is emptied here, and a goods type is selected, so the refusal
        // reached is the car-type one.
        MyDataConfig.mCarTypes.clear();
        held(() -> {
            PublishTrucksActivity a = Robolectric.buildActivity(PublishTrucksActivity.class).setup().get();
            route(a, R.id.bt_ac_publish_truck_out, 0);
            route(a, R.id.bt_ac_publish_truck_des, 1);
            ((Spinner) a.findViewById(R.id.sp_ac_publish_truck_type)).setSelection(1);
            refused(a, R.id.bt_ac_publish_truck, "您还没有选择车辆类型");
            return null;
        });
    }

    @Test
    public void publishFormRefusals() throws Exception {
        types();
        User me = login("货主", false);
        PublishTrucksActivity a = Robolectric.buildActivity(PublishTrucksActivity.class).setup().get();
        // Each refused call clicks send and checks the toast. The fields are completed in the
        // order in which the form checks them.
        int send = R.id.bt_ac_publish_truck;
        refused(a, send, "未选择路线");
        route(a, R.id.bt_ac_publish_truck_out, 0);
        route(a, R.id.bt_ac_publish_truck_des, 1);
        fill(a, R.id.et_ac_publish_truck_tel, "23812345678");
        // "23812345678" is refused as a badly formed phone number. The user's own number is
        // accepted.
        refused(a, send, "联系电话格式不对");
        fill(a, R.id.et_ac_publish_truck_tel, me.getPhonenumber());
        refused(a, send, "请选择货物类型");
        ((Spinner) a.findViewById(R.id.sp_ac_publish_truck_type)).setSelection(1);
        ((Spinner) a.findViewById(R.id.sp_ac_publish_car_type)).setSelection(1);
        refused(a, send, "您还没有选择发货时间");
        // day(-1) is refused as not later than now, while day(0) passes this check and leads to
        // the missing car-count refusal.
        fill(a, R.id.tv_ac_publish_tender_time, day(-1));
        refused(a, send, "发货时间必须大于当前时间");
        fill(a, R.id.tv_ac_publish_tender_time, day(0));
        refused(a, send, "需求车数不能为空");
        // After all the refusals, nothing reached the platform.
        assertEquals(0, mine(me).size());
    }

    @Test
    public void myCargoSourcesWithNoUser() {
        // Without login the list stays empty.
        MyTruckActivity a = Robolectric.buildActivity(MyTruckActivity.class).setup().get();
        assertEquals(0, ((LoadMoreListView) a.findViewById(R.id.lv_ac_my_truck_item)).getCount());
    }
}
