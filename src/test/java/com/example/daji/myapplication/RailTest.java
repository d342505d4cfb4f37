/*
 * Covers the 公铁联运 rail postings of a logged-in cargo owner: publishing from the home page, and
 * listing, viewing, editing and deleting them from 我的. It also checks the form's refusals and how
 * the list handles empty and failed loads. Forms are driven by filling fields and spinners and
 * clicking the send button. Results are checked by fetching the user's postings from the platform
 * with mine(), not only from the screen. Assertions compare the type and station names read back,
 * not spinner positions.
 */
package com.example.daji.myapplication;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.example.daji.myapplication.activity.HomeActivity;
import com.example.daji.myapplication.activity.gr.trainmanage.MyTrainActivity;
import com.example.daji.myapplication.activity.gr.trainmanage.MyTrainInfoActivity;
import com.example.daji.myapplication.activity.gr.trainmanage.PublishTrainActivity;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.ph.RailwayGoods;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.example.daji.myapplication.ExpertLineTest.home;
import static com.example.daji.myapplication.ExpertLineTest.idle;
import static com.example.daji.myapplication.ExpertLineTest.open;
import static com.example.daji.myapplication.ExpertLineTest.set;
import static com.example.daji.myapplication.ExpertLineTest.text;
import static com.example.daji.myapplication.TenderTest.pickDate;
import static com.example.daji.myapplication.TenderTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish / edit a rail posting, and my rail postings: list, detail, edit, delete. */
public class RailTest extends AppTestBase {
    private final PhNetWork net = new PhNetWork(RuntimeEnvironment.getApplication());

    /**
     * Fetches the current user's rail postings. The callback adds the list to a holder, waitFor
     * polls until one has arrived, and the first delivered list is returned.
     */
    private List<RailwayGoods> mine() throws Exception {
        final List<List<RailwayGoods>> res = new ArrayList<>();
        net.getMyTrain(res::add);
        waitFor(() -> !res.isEmpty());
        return res.get(0);
    }

    private static void send(PublishTrainActivity a) {
        // One click both validates and sends. A refusal shows a toast and keeps the form open; the
        // success cases below wait for it to finish.
        a.findViewById(R.id.bt_ac_publish_train).performClick();
    }

    @Test
    public void publishRailPostingFromHome() throws Exception {
        HomeActivity home = home();
        login("货主", true);
        home.findViewById(R.id.ll_fm_home_out_train).performClick();
        PublishTrainActivity a = open(PublishTrainActivity.class);
        set(a, R.id.et_ac_publish_train_name, "钢材");
        set(a, R.id.et_ac_publish_train_weight, "30");
        set(a, R.id.et_ac_publish_train_volume, "20");
        ((Spinner) a.findViewById(R.id.sp_ac_publish_train_type)).setSelection(4);
        ((Spinner) a.findViewById(R.id.sp_ac_publish_train_out)).setSelection(1);
        ((Spinner) a.findViewById(R.id.sp_ac_publish_train_des)).setSelection(2);
        // Months are zero-based as in a date picker, so (2030, 0, 5) is shown and stored as
        // 2030-1-5.
        pickDate(a, R.id.tv_ac_publish_tender_time, 2030, 0, 5);
        assertEquals("2030-1-5", text(a, R.id.tv_ac_publish_tender_time));
        send(a);
        // The form finishes once the platform accepts the posting, and 发布成功 is then the latest
        // toast.
        waitFor(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        List<RailwayGoods> list = mine();
        assertEquals(1, list.size());
        RailwayGoods rail = list.get(0);
        assertEquals("钢材", rail.getName());
        // Type position 4 and station positions 1 and 2 are checked through the names stored with
        // the posting.
        assertEquals("建材", rail.getTypegoods());
        assertEquals("上海北郊站", rail.getOutStreetDetail());
        assertEquals("郑州北站", rail.getDesStreetDetail());
        assertEquals("2030-1-5", rail.getTime());
    }

    @Test
    public void myRailPostingsShowDetailEditAndDelete() throws Exception {
        HomeActivity home = home();
        login("货主", true);
        RailwayGoods rail = new RailwayGoods();
        rail.setName("钢材");
        rail.setContact("张三");
        rail.setTel("13800000002");
        rail.setWeight("30");
        rail.setVolume("20");
        rail.setTypegoods("建材");
        // Stations are given here as the strings "2" and "3". The list and detail screens are
        // expected to show them as station names.
        rail.setOutStreetDetail("2");
        rail.setDesStreetDetail("3");
        rail.setUser_id(MyDataConfig.user.getId());
        final boolean[] sent = {false};
        // Sent straight to the platform with "-1" as the last argument. The wait only ends on a
        // true answer.
        net.sendRailGoods(rail, ok -> sent[0] = ok, "-1");
        waitFor(() -> sent[0]);

        home.findViewById(R.id.tv_ac_home_gr).performClick();
        idle();
        home.findViewById(R.id.tv_fm_gr_my_train).performClick();
        MyTrainActivity list = open(MyTrainActivity.class);
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.lv_ac_my_train_item);
        // The list loads asynchronously, so the wait needs the adapter set and holding exactly the
        // one posting.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertEquals("到达站:郑州北站", row(rv, 0, R.id.tv_item_row_train_des));
        // A holder is created and bound by hand, and both the click and the long-click below go
        // through this bound view.
        RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(row, 0);

        row.itemView.performClick();
        MyTrainInfoActivity info = open(MyTrainInfoActivity.class);
        assertEquals("上海北郊站", text(info, R.id.tv_ac_train_info_out));

        // In the long-click dialog, item 0 opens the edit form and item 1 deletes the posting.
        row.itemView.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        PublishTrainActivity edit = open(PublishTrainActivity.class);
        set(edit, R.id.et_ac_publish_train_name, "水泥");
        pickDate(edit, R.id.tv_ac_publish_tender_time, 2030, 1, 1);
        send(edit);
        waitFor(edit::isFinishing);
        List<RailwayGoods> now = mine();
        assertEquals(1, now.size());
        assertEquals("水泥", now.get(0).getName());
        assertEquals("郑州北站", now.get(0).getDesStreetDetail());
        assertEquals("建材", now.get(0).getTypegoods());

        row.itemView.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Once 删除成功 is shown, the platform must return no postings.
        waitFor(() -> ShadowToast.showedToast("删除成功"));
        assertTrue(mine().isEmpty());
    }

    @Test
    public void myRailPostingsRestoredWithoutUserAndRefreshStopsOnEmptyOrFailedLoad() throws Exception {
        // the screen restored after the app's process was killed: no user in memory yet
        MyTrainActivity a = Robolectric.buildActivity(MyTrainActivity.class).setup().get();
        SwipeRefreshLayout srl = (SwipeRefreshLayout) a.findViewById(R.id.srl_ac_my_train_refresh);
        // The user is logged in only after the screen is built, so it started with no user.
        // getData() is then called directly in place of a swipe.
        login("货主", true);
        srl.setRefreshing(true);
        a.getData(); // a swipe, answered with no postings
        // Both the toast and the end of the refresh indicator are awaited, so an empty answer must
        // also stop the refresh.
        waitFor(() -> ShadowToast.showedToast("还没有发布过公铁联运") && !srl.isRefreshing());
        // Pointing the host at localhost port 1, where nothing is expected to listen, makes the
        // next load fail.
        NetWork.HOST = "http://localhost:1/";
        srl.setRefreshing(true);
        a.getData(); // a swipe while the platform can't be reached
        waitFor(() -> ShadowToast.showedToast("网络异常") && !srl.isRefreshing());
    }

    @Test
    public void publishWithoutStationList() throws Exception {
        login("货主", true);
        MyDataConfig.stations = null; // not loaded at start, and the form's own fetch fails
        NetWork.HOST = "http://localhost:1/";
        PublishTrainActivity a = Robolectric.buildActivity(PublishTrainActivity.class).setup().get();
        set(a, R.id.et_ac_publish_train_name, "钢材");
        set(a, R.id.et_ac_publish_train_weight, "30");
        set(a, R.id.et_ac_publish_train_volume, "20");
        send(a);
        // Name, weight and volume are filled, yet the send is still refused with 数据不能为空.
        assertEquals("数据不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formRefusesMissingTypeFieldsOrDate() throws Exception {
        HomeActivity home = home();
        login("货主", true);
        home.findViewById(R.id.ll_fm_home_out_train).performClick();
        PublishTrainActivity a = open(PublishTrainActivity.class);
        set(a, R.id.et_ac_publish_train_name, "钢材");
        // Each send supplies one more missing piece and expects the next refusal: first the type,
        // then the empty weight and volume, then the date.
        send(a);
        assertEquals("请选择货源类型", ShadowToast.getTextOfLatestToast());
        ((Spinner) a.findViewById(R.id.sp_ac_publish_train_type)).setSelection(1);
        send(a);
        assertEquals("数据不能为空", ShadowToast.getTextOfLatestToast());
        set(a, R.id.et_ac_publish_train_weight, "30");
        set(a, R.id.et_ac_publish_train_volume, "20");
        send(a);
        assertEquals("您还没有选择出发时间", ShadowToast.getTextOfLatestToast());
        // None of the refused sends may reach the platform.
        assertTrue(mine().isEmpty());
    }
}
