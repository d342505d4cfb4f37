/*
 * Tests 我的 -> 车辆管理 for a certified car owner. A vehicle is added through AddCarActivity, shown in
 * ManagementCarActivity, opened in its detail screen, edited and deleted. The platform copy is
 * checked through PhNetWork.getMyCar after each step. Other tests cover the form's refusals, and
 * opening the add or edit form while the cached type lists in MyDataConfig are empty.
 */
package com.example.daji.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.daji.myapplication.activity.HomeActivity;
import com.example.daji.myapplication.activity.gr.mycarmanage.AddCarActivity;
import com.example.daji.myapplication.activity.gr.mycarmanage.CarInfoActivity;
import com.example.daji.myapplication.activity.gr.mycarmanage.ManagementCarActivity;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.gr.MyCar;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.net.PhNetWork;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的 -> 车辆管理: add a vehicle, see it listed, open its detail, edit it, delete it. */
public class VehicleTest extends AppTestBase {

    /** HomeActivity -> 我的 -> 车辆管理. */
    private ActivityController<ManagementCarActivity> openCars() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_ac_home_gr).performClick();
        // Idling after opening the profile tab lets the vehicle-management entry exist before the
        // click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.tv_fm_gr_mg_car).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ManagementCarActivity.class.getName(), next.getComponent().getClassName());
        // After the reset, the toast count below covers only this screen's start.
        ShadowToast.reset();
        ActivityController<ManagementCarActivity> c = Robolectric.buildActivity(ManagementCarActivity.class, next).setup();
        // The screen counts as loaded once it has shown at least two toasts. In the add test the
        // latest of them is 暂无车辆.
        waitFor(() -> ShadowToast.shownToastCount() >= 2);
        return c;
    }

    /** The form the intent opens, once its type spinners are filled. */
    private static AddCarActivity form(Intent intent) throws Exception {
        assertEquals(AddCarActivity.class.getName(), intent.getComponent().getClassName());
        AddCarActivity form = Robolectric.buildActivity(AddCarActivity.class, intent).setup().get();
        // The form is used only once both type spinners have adapters.
        waitFor(() -> ((Spinner) form.findViewById(R.id.sp_ac_publish_car_type)).getAdapter() != null
                && ((Spinner) form.findViewById(R.id.sp_ac_publish_truck_type)).getAdapter() != null);
        return form;
    }

    private static void save(AddCarActivity form) throws Exception {
        // The reset makes the latest toast the one from this save. A successful save finishes the
        // form.
        ShadowToast.reset();
        form.findViewById(R.id.bt_ac_add_car).performClick();
        waitFor(form::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    private static List<MyCar> cars(User user) throws Exception {
        Object[] got = {null};
        new PhNetWork(RuntimeEnvironment.getApplication()).getMyCar(user.getId(), list -> got[0] = list);
        waitFor(() -> got[0] != null);
        // The callback's list is stored untyped and cast back here.
        return (List<MyCar>) got[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void addListDetailEditDeleteVehicle() throws Exception {
        User me = login("车主", true);
        ActivityController<ManagementCarActivity> c = openCars();
        ManagementCarActivity mg = c.get();
        assertEquals("暂无车辆", ShadowToast.getTextOfLatestToast());
        // The menu item with id search starts the add form for a result.
        shadowOf(mg).clickMenuItem(R.id.search);
        Intent add = shadowOf(mg).getNextStartedActivityForResult().intent;
        AddCarActivity form = form(add);
        // The contact phone is prefilled with the logged-in user's number.
        assertEquals(me.getPhonenumber(), text(form, R.id.et_ac_add_car_tel));
        ((EditText) form.findViewById(R.id.et_ac_add_car_num)).setText("京A12345");
        ((EditText) form.findViewById(R.id.et_ac_add_car_weight)).setText("10");
        save(form);

        // Even a cancelled result must make the list reload, as the wait below expects.
        shadowOf(mg).receiveResult(add, Activity.RESULT_CANCELED, null);
        ListView list = (ListView) mg.findViewById(R.id.lv_ac_mg_car_item);
        waitFor(() -> HallTest.firstRow(list).contains("京A12345"));
        assertTrue(HallTest.firstRow(list).contains("载重:10"));
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(mg).getNextStartedActivity();
        assertEquals(CarInfoActivity.class.getName(), open.getComponent().getClassName());
        CarInfoActivity info = Robolectric.buildActivity(CarInfoActivity.class, open).setup().get();
        assertEquals("京A12345", text(info, R.id.tv_ac_car_info_number));
        assertEquals(me.getUsername(), text(info, R.id.tv_ac_car_info_people));

        info.findViewById(R.id.bt_my_car_info_update).performClick();
        AddCarActivity edit = form(shadowOf(info).getNextStartedActivity());
        assertEquals("京A12345", text(edit, R.id.et_ac_add_car_num));
        // When editing, the plate number is shown but cannot be changed.
        assertFalse(edit.findViewById(R.id.et_ac_add_car_num).isEnabled());
        ((EditText) edit.findViewById(R.id.et_ac_add_car_weight)).setText("20");
        save(edit);
        List<MyCar> mine = cars(me);
        assertEquals(1, mine.size());
        assertEquals("20", mine.get(0).getWeight());

        // Deleting finishes the detail screen and removes the car on the platform.
        info.findViewById(R.id.bt_my_car_Info_delete).performClick();
        waitFor(info::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cars(me).size());
        ShadowToast.reset();
        // Pausing and resuming reloads the list, which now shows the empty toast again.
        c.pause().resume();
        waitFor(() -> "暂无车辆".equals(ShadowToast.getTextOfLatestToast()));
        // firstRow returns "" when the list has no rows.
        assertEquals("", HallTest.firstRow(list));
    }

    @Test
    public void addCarRefusals() throws Exception {
        login("车主", false);
        ManagementCarActivity mg = openCars().get();
        // Cleared so the null check below sees only what the refused click starts.
        shadowOf(mg).clearNextStartedActivities();
        shadowOf(mg).clickMenuItem(R.id.search);
        assertEquals("未认证，请认证后再添加车辆", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mg).getNextStartedActivity());

        User me = login("车主", true);
        mg = openCars().get();
        shadowOf(mg).clickMenuItem(R.id.search);
        AddCarActivity form = form(shadowOf(mg).getNextStartedActivityForResult().intent);
        String phone = me.getPhonenumber();
        // Each row gives contact, phone, plate, second plate and weight, then the expected toast.
        // Columns 0-4 map onto ids in order, and a non-empty second plate such as "12" is refused
        // like a bad plate.
        String[][] cases = {{"", phone, "京A12345", "", "10", "联系人或联系电话不能为空"},
                {"张三", "1234567", "京A12345", "", "10", "联系电话格式不对"},
                {"张三", phone, " ", "", "10", "车牌号不能为空"},
                {"张三", phone, "A123456", "", "10", "车辆牌号格式不对"},
                {"张三", phone, "京a12345", "", "10", "车辆牌号格式不对"},
                {"张三", phone, "京A12345", "12", "10", "车辆牌号格式不对"},
                {"张三", phone, "京A12345", "", "", "载重不能为空"}};
        int[] ids = {R.id.et_ac_add_car_people, R.id.et_ac_add_car_tel, R.id.et_ac_add_car_num,
                R.id.et_ac_add_car_hang_num, R.id.et_ac_add_car_weight};
        for (String[] k : cases) {
            for (int i = 0; i < ids.length; i++) {
                ((EditText) form.findViewById(ids[i])).setText(k[i]);
            }
            // Every case rewrites all five fields, so no value leaks from the previous case.
            form.findViewById(R.id.bt_ac_add_car).performClick();
            assertEquals(k[5], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(form.isFinishing());
        assertEquals(0, cars(me).size());
    }

    @Test
    public void addOrEditBeforeTypesArrive() throws Exception {
        User me = login("车主", true);
        // Emptying the cached type lists makes the form start without types.
        MyDataConfig.mCarTypes.clear();
        MyDataConfig.mCarTruckTypes.clear();
        // Gson's lenient parsing accepts the single-quoted JSON.
        MyCar car = new Gson().fromJson("{'car_number':'京A12345','length':'9.6','weight':'20','type_car_id':'厢式车','type_transportgood_id':'冷链'}", MyCar.class);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddCarActivity.class).putExtra("code", 1).putExtra("user", me).putExtra("mycar", car);
        AddCarActivity e = form(edit);
        // The edit form must still select the car's own types once its spinners are filled.
        assertEquals("厢式车冷链", ((Spinner) e.findViewById(R.id.sp_ac_publish_car_type)).getSelectedItem()
                + "" + ((Spinner) e.findViewById(R.id.sp_ac_publish_truck_type)).getSelectedItem());
        MyDataConfig.mCarTypes.clear();
        MyDataConfig.mCarTruckTypes.clear();
        // The add form is saved inside CarSourceTest.held and must refuse with the toast about
        // missing type data.
        CarSourceTest.held(() -> {
            Intent add = new Intent(RuntimeEnvironment.getApplication(), AddCarActivity.class).putExtra("code", 0).putExtra("user", me);
            AddCarActivity a = Robolectric.buildActivity(AddCarActivity.class, add).setup().get();
            ((EditText) a.findViewById(R.id.et_ac_add_car_num)).setText("京A12345");
            ((EditText) a.findViewById(R.id.et_ac_add_car_weight)).setText("10");
            a.findViewById(R.id.bt_ac_add_car).performClick();
            assertEquals("车辆类型数据获取失败,请检查网络", ShadowToast.getTextOfLatestToast());
            return null;
        });
        // Neither refused save created a vehicle on the platform.
        assertEquals(0, cars(me).size());
    }
}
