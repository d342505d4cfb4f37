/*
 * Robolectric tests for dedicated lines: the publish form (PublishExpertActivity), the user's list
 * (MyExpertActivity) and the detail screen (MyExpertInfoActivity). They also define static helpers
 * that other tests use. home() starts the splash screen and builds HomeActivity from the intent it
 * starts. Clicks then start further screens, and start() takes each started intent, asserts its
 * target class and builds that activity. Stored lines are read back through PhNetWork.getExpert
 * with myLines, so the checks cover the data the platform kept, not only the UI.
 */
package com.example.daji.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.daji.myapplication.activity.HomeActivity;
import com.example.daji.myapplication.activity.gr.expertmanage.MyExpertActivity;
import com.example.daji.myapplication.activity.gr.expertmanage.MyExpertInfoActivity;
import com.example.daji.myapplication.activity.gr.expertmanage.PublishExpertActivity;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.ph.ExpertLine;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;
import com.example.daji.myapplication.view.LoadMoreListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish / edit a dedicated line, and my lines: page, detail, edit, delete; helpers shared with Rail, Tender and PriceIndex tests. */
public class ExpertLineTest extends AppTestBase {

    /** Starts the app as a user does: the splash loads the lists and opens HomeActivity. */
    static HomeActivity home() throws Exception {
        // The splash starts HomeActivity asynchronously, so waitFor polls the started intents. The
        // one-element array lets the lambda keep the intent it found.
        Robolectric.buildActivity(MainActivity.class).setup();
        final Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
    }

    static <T extends Activity> ActivityController<T> start(Class<T> cls) {
        // Robolectric's getNextStartedActivity removes the intent it returns. The class assertion
        // catches a click that opened the wrong screen. If nothing was started, the intent is null
        // and this line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    static <T extends Activity> T open(Class<T> cls) {
        return start(cls).get();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, which dialogs and tab switches need before
        // their views can be used.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        // Goes through the decor view so that any view in the activity's window can be found.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<ExpertLine> myLines(String userId) throws Exception {
        // The callback adds the result to the list. waitFor polls until it has arrived, and the
        // first result is returned.
        final List<List<ExpertLine>> res = new ArrayList<>();
        new PhNetWork(RuntimeEnvironment.getApplication()).getExpert(userId, "1", res::add, 0, 15);
        waitFor(() -> !res.isEmpty());
        return res.get(0);
    }

    /** Picks the given province (first city, first district) in the city dialog the button opens. */
    private static void pickCity(Activity a, int button, int province) {
        a.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.sp_item_city_select_province)).setSelection(province);
        // Idling lets the province selection be handled before the neutral button confirms the
        // dialog. Index 2 gives 广东省--广州市--天河区.
        idle();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
    }

    private static PublishExpertActivity openForm(HomeActivity home) {
        // The home tile starts the form, and open checks that it is PublishExpertActivity.
        home.findViewById(R.id.ll_fm_home_out_expert).performClick();
        return open(PublishExpertActivity.class);
    }

    private static void send(Activity a) {
        a.findViewById(R.id.bt_ac_publish_expert).performClick();
    }

    /**
     * Only the destination company and the destination province vary between callers. Type index 1
     * gives 普通货物, as publishLineFromHome checks.
     */
    private static void fill(PublishExpertActivity a, String desCompany, int desProvince) {
        set(a, R.id.et_ac_publish_expert_company, "安达物流");
        set(a, R.id.et_ac_publish_expert_people_des, "李四");
        set(a, R.id.et_ac_publish_expert_tel_des, "13800000001");
        set(a, R.id.et_ac_publish_expert_company_des, desCompany);
        pickCity(a, R.id.bt_ac_publish_expert_out, 0);
        pickCity(a, R.id.bt_ac_publish_expert_des, desProvince);
        ((Spinner) a.findViewById(R.id.sp_ac_publish_truck_type)).setSelection(1);
    }

    @Test
    public void publishLineFromHome() throws Exception {
        HomeActivity home = home();
        String me = login("物流公司", true).getId();
        PublishExpertActivity a = openForm(home);
        fill(a, "安达广州", 2);
        assertEquals("广东省--广州市--天河区", text(a, R.id.bt_ac_publish_expert_des));
        ((Spinner) a.findViewById(R.id.sp_ac_publish_pay_type)).setSelection(3);
        send(a);
        waitFor(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        List<ExpertLine> lines = myLines(me);
        assertEquals(1, lines.size());
        ExpertLine line = lines.get(0);
        // Origin province index 0 gives 北京市.
        assertEquals("北京市", line.getOut_type_province_id());
        assertEquals("天河区", line.getDes_type_country_id());
        assertEquals("普通货物", line.getTruck_type());
        assertEquals("3", line.getPay_type());
        assertEquals("13800000001", line.getTel2());
    }

    @Test
    public void myLinesShowDetailEditAndDelete() throws Exception {
        HomeActivity home = home();
        String me = login("物流公司", true).getId();
        PublishExpertActivity form = openForm(home);
        fill(form, "安达上海", 1);
        send(form);
        waitFor(form::isFinishing);

        home.findViewById(R.id.tv_ac_home_gr).performClick();
        idle();
        home.findViewById(R.id.tv_fm_gr_my_expert).performClick();
        ActivityController<MyExpertActivity> list = start(MyExpertActivity.class);
        final ListView lv = (ListView) list.get().findViewById(R.id.lv_ac_my_expert_item);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        // The row shows the destination as province, city and district without separators.
        assertEquals("上海市上海市黄浦区", text(lv.getAdapter().getView(0, null, lv), R.id.tv_item_expert_des));

        lv.performItemClick(null, 0, 0);
        MyExpertInfoActivity info = open(MyExpertInfoActivity.class);
        assertEquals("安达上海", text(info, R.id.tv_ac_expert_info_company_des));
        // The pay type left untouched in fill is shown as 现付.
        assertEquals("现付", text(info, R.id.tv_ac_expert_pay_type));

        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        // Item 0 of the long-press menu opens the edit form, prefilled with the line's
        // destination. Item 1 deletes, as used below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        PublishExpertActivity edit = open(PublishExpertActivity.class);
        assertEquals("上海市--上海市--黄浦区", text(edit, R.id.bt_ac_publish_expert_des));
        set(edit, R.id.et_ac_publish_expert_company_des, "安达浦东");
        send(edit);
        waitFor(edit::isFinishing);
        list.pause().resume(); // back on the list, which reloads
        waitFor(() -> "安达浦东".equals(((ExpertLine) lv.getAdapter().getItem(0)).getDes_company()));
        // The edit replaced the line, so exactly one is still stored.
        assertEquals(1, myLines(me).size());

        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> ShadowToast.showedToast("删除成功"));
        assertTrue(myLines(me).isEmpty());
        // An empty list is hidden.
        waitFor(() -> lv.getVisibility() == View.GONE);
        // a line published after the list emptied shows again when the user comes back to it
        ExpertLine again = new ExpertLine();
        again.setUser_id(me);
        final boolean[] sent = {false};
        // Sent straight through PhNetWork, bypassing the form. The flag is set only on success.
        new PhNetWork(RuntimeEnvironment.getApplication()).sendExpert(again, ok -> sent[0] = ok, "-1");
        waitFor(() -> sent[0]);
        list.pause().resume();
        waitFor(() -> lv.getVisibility() == View.VISIBLE && lv.getAdapter().getCount() == 1);
    }

    @Test
    public void myLinesPageOnScroll() throws Exception {
        HomeActivity home = home();
        String me = login("物流公司", true).getId();
        // 20 lines make one page of 15 plus 5 more, so a scroll should bring 20.
        for (int i = 0; i < 20; i++) {
            ExpertLine line = new ExpertLine();
            line.setUser_id(me);
            final boolean[] sent = {false};
            new PhNetWork(RuntimeEnvironment.getApplication()).sendExpert(line, ok -> sent[0] = ok, "-1");
            waitFor(() -> sent[0]);
        }
        home.findViewById(R.id.tv_ac_home_gr).performClick();
        idle();
        home.findViewById(R.id.tv_fm_gr_my_expert).performClick();
        MyExpertActivity a = open(MyExpertActivity.class);
        LoadMoreListView lv = a.findViewById(R.id.lv_ac_my_expert_item);
        // The refresh toast and 15 rows together show that the first page has loaded.
        waitFor(() -> ShadowToast.showedToast("刷新成功") && lv.getCount() == 15); // both first loads (onCreate, onResume) answered
        nextPage(lv, 20);
        // refreshed twice before either answers, or scrolled before a refresh answers: the next scroll still brings rows 15..20 once
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(a.findViewById(R.id.srl_ac_my_expert_refresh), "mListener");
        CarSourceTest.held(() -> { refresh.onRefresh(); refresh.onRefresh(); return null; });
        nextPage(lv, 20);
        refresh.onRefresh();
        // A plain refresh resets the list to 15 rows before the scroll-during-refresh case starts.
        waitFor(() -> lv.getCount() == 15);
        CarSourceTest.held(() -> { refresh.onRefresh(); scrollToEnd(lv); return null; });
        nextPage(lv, 20);
    }

    @Test
    public void myLinesRestoredWithoutUser() throws Exception {
        // the screen restored after the app's process was killed: no user in memory
        MyExpertActivity a = Robolectric.buildActivity(MyExpertActivity.class).setup().get();
        SwipeRefreshLayout srl = (SwipeRefreshLayout) a.findViewById(R.id.srl_ac_my_expert_refresh);
        // Refreshing is set by hand so the test can see getData end it even when no user is held.
        srl.setRefreshing(true);
        a.getData();
        waitFor(() -> !srl.isRefreshing());
    }

    @Test
    public void formWithoutTruckTypes() throws Exception {
        login("物流公司", true);
        MyDataConfig.mTruckType.clear(); // the form restored after the app's process was killed
        // Nothing listens on port 1, so the goods-type fetch fails and the form shows its
        // network-failure toast.
        NetWork.HOST = "http://localhost:1/";
        PublishExpertActivity a = Robolectric.buildActivity(PublishExpertActivity.class).setup().get();
        waitFor(() -> ShadowToast.showedToast("货物类型数据获取失败,请检查网络"));
        fill(a, "安达广州", 2);
        send(a);
        // With no types loaded, the form refuses to send.
        assertEquals("您还没有选择货物类型", ShadowToast.getTextOfLatestToast());
        // editing a line: the type is selected once the list arrives
        NetWork.HOST = "http://localhost:" + server.port() + "/";
        ExpertLine line = new ExpertLine();
        // Only the goods type is set. The spinner must select it once the list arrives, not when
        // the form opens.
        line.setTruck_type("冷藏货物");
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), PublishExpertActivity.class).putExtra("code", 1).putExtra("car", line);
        Spinner type = Robolectric.buildActivity(PublishExpertActivity.class, edit).setup().get().findViewById(R.id.sp_ac_publish_truck_type);
        waitFor(() -> "冷藏货物".equals(type.getSelectedItem()));
    }

    @Test
    public void formRefusesIncompleteOrBadInput() throws Exception {
        HomeActivity home = home();
        String me = login("物流公司", true).getId();
        PublishExpertActivity a = openForm(home);
        send(a);
        // The form checks fields in this order: contact, company, route, goods type, then phone
        // format. Each step fills just enough to reach the next refusal.
        assertEquals("联系人信息不能为空", ShadowToast.getTextOfLatestToast());
        set(a, R.id.et_ac_publish_expert_people_des, "李四");
        set(a, R.id.et_ac_publish_expert_tel_des, "12345");
        send(a);
        assertEquals("公司不能为空", ShadowToast.getTextOfLatestToast());
        set(a, R.id.et_ac_publish_expert_company, "安达物流");
        set(a, R.id.et_ac_publish_expert_company_des, "安达广州");
        send(a);
        assertEquals("未选择出发地货目的地", ShadowToast.getTextOfLatestToast());
        pickCity(a, R.id.bt_ac_publish_expert_out, 0);
        pickCity(a, R.id.bt_ac_publish_expert_des, 2);
        send(a);
        assertEquals("您还没有选择货物类型", ShadowToast.getTextOfLatestToast());
        ((Spinner) a.findViewById(R.id.sp_ac_publish_truck_type)).setSelection(1);
        send(a);
        // "12345" passed the contact check but is refused here as a badly formed phone number.
        assertEquals("联系电话格式不对", ShadowToast.getTextOfLatestToast());
        // After all the refusals, nothing was stored.
        assertTrue(myLines(me).isEmpty());
    }
}
