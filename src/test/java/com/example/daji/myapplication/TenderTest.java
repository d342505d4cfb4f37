/*
 * Tests publishing a tender through the PublicTender form, and listing, viewing, editing and
 * deleting it from MyTender. It also checks that MyTender's refresh stops on an empty or failed
 * load, and the form's validation toasts. Navigation and field helpers come from ExpertLineTest.
 * Results are checked by reading the user's tenders back with PhNetWork.getMyTender, which reads
 * MyDataConfig.user, so tests log in before calling mine().
 */
package com.example.daji.myapplication;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.example.daji.myapplication.activity.HomeActivity;
import com.example.daji.myapplication.activity.gr.tendermanage.MyTender;
import com.example.daji.myapplication.activity.gr.tendermanage.MyTenderInfoActivity;
import com.example.daji.myapplication.activity.gr.tendermanage.PublicTender;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.Tender;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.example.daji.myapplication.ExpertLineTest.home;
import static com.example.daji.myapplication.ExpertLineTest.open;
import static com.example.daji.myapplication.ExpertLineTest.idle;
import static com.example.daji.myapplication.ExpertLineTest.set;
import static com.example.daji.myapplication.ExpertLineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish / edit a tender, and my tenders. */
public class TenderTest extends AppTestBase {
    private final PhNetWork net = new PhNetWork(RuntimeEnvironment.getApplication());

    private List<Tender> mine() throws Exception {
        // The callback appends the answer, so a non-empty res means the platform has replied; the
        // first answer is returned.
        final List<List<Tender>> res = new ArrayList<>();
        net.getMyTender(res::add, MyDataConfig.user.getId());
        waitFor(() -> !res.isEmpty());
        return res.get(0);
    }

    /** The text of a view in row pos of a RecyclerView. */
    static String row(RecyclerView rv, int pos, int id) {
        // Creates and binds a holder of view type 0 by hand. This reads a row without a layout
        // pass, but covers only rows of that view type.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, pos);
        return text(holder.itemView, id);
    }

    /** Picks a date in the DatePickerDialog that the view opens (month 0-based, as the picker). */
    static void pickDate(Activity a, int id, int year, int month, int day) {
        a.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are 0-based here, so (2030, 0, 5) is January 5. The publish test expects that to
        // be saved as "2030-1-5 00:00:00".
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Publishes a tender of the logged-in user straight through the net class (setup). */
    static void publish(String name) throws Exception {
        Tender t = new Tender();
        t.setName(name);
        // The content is HTML. The detail screen is expected to show its text "钢材运输" without the
        // tags.
        t.setData7("<b>钢材运输</b>");
        t.setContact("张三");
        t.setTel("13800000003");
        t.setStart_time("2030-1-5 00:00:00");
        t.setInvalid_time("2030-2-1 00:00:00");
        t.setData_user_id(MyDataConfig.user.getId());
        final boolean[] sent = {false};
        new PhNetWork(RuntimeEnvironment.getApplication()).sendTender(t, ok -> sent[0] = ok, "-1");
        // The wait ends only when the send reports success.
        waitFor(() -> sent[0]);
    }

    private static PublicTender openForm(HomeActivity home) {
        // Idling after opening the profile tab lets its publish button exist before the click.
        home.findViewById(R.id.tv_ac_home_gr).performClick();
        idle();
        home.findViewById(R.id.tv_fm_gr_publish_tender).performClick();
        return open(PublicTender.class);
    }

    private static void send(PublicTender a) {
        a.findViewById(R.id.bt_ac_publish_tender).performClick();
    }

    @Test
    public void publishTenderFromProfile() throws Exception {
        HomeActivity home = home();
        login("物流公司", true);
        PublicTender a = openForm(home);
        set(a, R.id.et_ac_publish_tender_name, "钢材运输招标");
        set(a, R.id.et_ac_publish_tender_content, "年运量十万吨");
        ((Spinner) a.findViewById(R.id.sp_ac_publish_tender_type)).setSelection(1);
        ((Spinner) a.findViewById(R.id.sp_ac_publish_tender_area)).setSelection(2);
        // Both dates are set through the picker, the path a user takes.
        pickDate(a, R.id.tv_ac_publish_tender_start_time, 2030, 0, 5);
        pickDate(a, R.id.tv_ac_publish_tender_invalid_time, 2030, 1, 1);
        send(a);
        waitFor(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        List<Tender> list = mine();
        assertEquals(1, list.size());
        Tender t = list.get(0);
        assertEquals("钢材运输招标", t.getName());
        // Type spinner index 1 is saved as 邀请招标, and area index 2 as 广东省.
        assertEquals("邀请招标", t.getData1());
        assertEquals("广东省", t.getData3());
        assertEquals("2030-1-5 00:00:00", t.getStart_time());
        assertEquals("2030-2-1 00:00:00", t.getInvalid_time());
        // The phone field is never set, so the saved tel comes from the form's default, the
        // logged-in user's number.
        assertEquals(MyDataConfig.user.getPhonenumber(), t.getTel());
    }

    @Test
    public void myTendersShowDetailEditAndDelete() throws Exception {
        HomeActivity home = home();
        login("物流公司", true);
        publish("钢材运输招标");
        home.findViewById(R.id.tv_ac_home_gr).performClick();
        idle();
        home.findViewById(R.id.tv_fm_gr_my_tender).performClick();
        MyTender list = open(MyTender.class);
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.lv_ac_tender_item);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(row, 0);
        assertEquals("钢材运输招标", text(row.itemView, R.id.tv_item_row_tender_name));

        // A short click opens the read-only detail screen.
        row.itemView.performClick();
        MyTenderInfoActivity info = open(MyTenderInfoActivity.class);
        assertEquals("钢材运输", text(info, R.id.tv_ac_tender_info_data7));

        row.itemView.performLongClick();
        // Item 0 of the long-press menu opens the form prefilled for editing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        PublicTender edit = open(PublicTender.class);
        assertEquals("张三", text(edit, R.id.et_ac_publish_tender_people));
        set(edit, R.id.et_ac_publish_tender_name, "水泥运输招标");
        send(edit);
        waitFor(edit::isFinishing);
        List<Tender> now = mine();
        assertEquals(1, now.size());
        assertEquals("水泥运输招标", now.get(0).getName());
        // Editing only the name keeps the original start time, so the dates survive the edit.
        assertEquals("2030-1-5 00:00:00", now.get(0).getStart_time());

        row.itemView.performLongClick();
        // Item 1 of the long-press menu deletes the tender.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> ShadowToast.showedToast("删除成功"));
        assertTrue(mine().isEmpty());
    }

    @Test
    public void myTendersRestoredWithoutUserAndRefreshStopsOnEmptyOrFailedLoad() throws Exception {
        // the screen restored after the app's process was killed: no user in memory yet
        MyTender a = Robolectric.buildActivity(MyTender.class).setup().get();
        SwipeRefreshLayout srl = (SwipeRefreshLayout) a.findViewById(R.id.srl_ac_tender_refresh);
        // The login comes after the screen is built, so creation ran with no user and getData runs
        // with one.
        login("物流公司", true);
        // The indicator is switched on as a swipe would, so the test can see getData turn it off
        // again.
        srl.setRefreshing(true);
        a.getData(); // a swipe, answered with no tenders
        waitFor(() -> ShadowToast.showedToast("暂时没有数据") && !srl.isRefreshing());
        // Nothing listens on port 1, so this load fails and must still stop the indicator.
        NetWork.HOST = "http://localhost:1/";
        srl.setRefreshing(true);
        a.getData(); // a swipe while the platform can't be reached
        waitFor(() -> ShadowToast.showedToast("网络异常") && !srl.isRefreshing());
    }

    @Test
    public void formRefusesEmptyFieldsBadPhoneAndBadDates() throws Exception {
        HomeActivity home = home();
        login("物流公司", true);
        PublicTender a = openForm(home);
        set(a, R.id.et_ac_publish_tender_people, "");
        set(a, R.id.et_ac_publish_tender_tel, "1380000");
        // Title and content are checked first, so the empty contact and short phone set above are
        // reported only later, one per send.
        send(a);
        assertEquals("内容和标题不能为空", ShadowToast.getTextOfLatestToast());
        set(a, R.id.et_ac_publish_tender_name, "钢材运输招标");
        set(a, R.id.et_ac_publish_tender_content, "年运量十万吨");
        send(a);
        assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
        set(a, R.id.et_ac_publish_tender_people, "张三");
        send(a);
        assertEquals("联系电话格式不对", ShadowToast.getTextOfLatestToast());
        set(a, R.id.et_ac_publish_tender_tel, "13800000003");
        send(a);
        // No dates have been picked yet, so the time check fails.
        assertEquals("时间格式错误或开始时间必须大于当前时间", ShadowToast.getTextOfLatestToast());
        set(a, R.id.tv_ac_publish_tender_start_time, "2001-1-5");
        // A start date in the past fails the same check.
        send(a);
        assertEquals("时间格式错误或开始时间必须大于当前时间", ShadowToast.getTextOfLatestToast());
        set(a, R.id.tv_ac_publish_tender_start_time, "2030-2-1");
        set(a, R.id.tv_ac_publish_tender_invalid_time, "2030-1-5");
        // A start after the deadline gets its own message.
        send(a);
        assertEquals("时间格式错误或开始时间必须大于截止时间", ShadowToast.getTextOfLatestToast());
        // No refused form reached the platform.
        assertTrue(mine().isEmpty());
    }
}
