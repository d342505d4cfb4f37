/*
 * Drives the freight-hall route search end to end under Robolectric. The first test posts a car
 * source through PhNetWork, goes from HomeActivity to SearchActivity, and picks both ends of the
 * route in three-level spinners. It then checks the grouped result list and the detail intent a
 * result row starts. The second test checks the toasts for an empty result and for an unreachable
 * host. The helpers share the `search` field, so openSearch must run before route or search.
 */
package com.example.daji.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.example.daji.myapplication.activity.HomeActivity;
import com.example.daji.myapplication.activity.ph.CarInfoActivity;
import com.example.daji.myapplication.activity.ph.SearchActivity;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.entity.ph.CarSource;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 搜索 in the 货运大厅 finds the listings on the chosen route; a row opens its detail. */
public class SearchTest extends AppTestBase {
    /**
     * Set by openSearch and read by route and search; it stays null until openSearch has run.
     */
    private Activity search;

    /** 货运大厅 -> 搜索线路 -> SearchActivity. */
    private void openSearch() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_ac_home_ph).performClick();
        // Runs pending main-looper work after the tab click, so the hall's search button can be
        // found and clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.bt_fm_ph_search).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        // Built from the captured intent, so the activity gets whatever extras the hall put on it.
        search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
    }

    /** Picks province, city and county in the three spinners of one end of the route. */
    private void route(int province, int city, int county, String... place) throws Exception {
        int[] ids = {province, city, county};
        for (int i = 0; i < 3; i++) {
            Spinner sp = (Spinner) search.findViewById(ids[i]);
            String name = place[i];
            // The spinner lists fill asynchronously, so each level waits for its adapter before it
            // is searched.
            waitFor(() -> sp.getAdapter() != null);
            for (int k = 0; k < sp.getAdapter().getCount(); k++) {
                // Items are compared with equals, so they must be plain place-name strings. If a
                // name occurs twice, the last match wins. If it is absent, nothing is selected and
                // the selection wait below never succeeds.
                if (name.equals(sp.getAdapter().getItem(k))) {
                    sp.setSelection(k);
                }
            }
            // Each level must show its selection before the next level is read, so the lower
            // spinner is searched only after this choice is in place.
            waitFor(() -> name.equals(sp.getSelectedItem()));
        }
    }

    private ExpandableListView search() throws Exception {
        ExpandableListView elv = (ExpandableListView) search.findViewById(R.id.elv_ac_search_item);
        // A finished search installs a new adapter. Comparing against the old one by identity
        // tells a fresh result from the previous list.
        ExpandableListAdapter before = elv.getExpandableListAdapter();
        // After the reset, shownToastCount counts only toasts caused by this click. An empty or
        // failed search ends the wait that way instead of with a new adapter.
        ShadowToast.reset();
        search.findViewById(R.id.bt_ac_search).performClick();
        waitFor(() -> elv.getExpandableListAdapter() != before || ShadowToast.shownToastCount() > 0);
        return elv;
    }

    @Test
    public void searchByRouteListsMatchesAndOpensDetail() throws Exception {
        User me = login("车主", true);
        CarSource car = new CarSource();
        car.setData_user_id(me.getId());
        car.setOut_type_province_id("广东省");
        car.setOut_type_city_id("深圳市");
        car.setOut_type_country_id("南山区");
        car.setDes_type_province_id("浙江省");
        car.setDes_type_city_id("杭州市");
        car.setDes_type_country_id("上城区");
        // Appending the user's phone number makes the type string specific to this run, so the row
        // and detail checks match this listing only.
        car.setType_car("冷藏车" + me.getPhonenumber());
        // A one-element array lets the lambda store the answer. null means no answer yet, so the
        // wait ends on either success or failure.
        Boolean[] ok = {null};
        new PhNetWork(RuntimeEnvironment.getApplication()).sendCar(car, sent -> ok[0] = sent, "0");
        waitFor(() -> ok[0] != null);

        openSearch();
        route(R.id.sp_ac_search_out_province, R.id.sp_ac_search_out_city, R.id.sp_ac_search_out_country, "广东省", "深圳市", "南山区");
        route(R.id.sp_ac_search_des_province, R.id.sp_ac_search_des_city, R.id.sp_ac_search_des_country, "浙江省", "杭州市", "上城区");
        ExpandableListView elv = search();
        ExpandableListAdapter adapter = elv.getExpandableListAdapter();
        // The data of group 0 must be a List whose first entry is 0; its header text must mention
        // 车源.
        assertEquals(0, (int) ((List<?>) adapter.getGroup(0)).get(0));
        String group = HallTest.texts(adapter.getGroupView(0, false, null, elv));
        assertTrue(group, group.contains("车源") && group.contains("条车源数据"));
        String row = HallTest.texts(adapter.getChildView(0, 0, false, null, elv));
        assertTrue(row, row.contains("出发地:广东省深圳市南山区") && row.contains("目的地:浙江省杭州市上城区")
                && row.contains(car.getType_car()));

        elv.expandGroup(0);
        // Children are clicked by flat position, so group 0 is expanded first. Packed position
        // (0,0) then maps to flat index 1, directly under the group header at 0.
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CarInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The detail gets the CarSource as the Serializable extra "car". Its unique type string
        // ties it to the posted car.
        assertEquals(car.getType_car(), ((CarSource) detail.getSerializableExtra("car")).getType_car());
    }

    @Test
    public void searchWithoutMatchOrPlatformSaysSo() throws Exception {
        openSearch();
        // Both ends are the same county, a route for which the test expects no listings.
        route(R.id.sp_ac_search_out_province, R.id.sp_ac_search_out_city, R.id.sp_ac_search_out_country, "四川省", "绵阳市", "安州区");
        route(R.id.sp_ac_search_des_province, R.id.sp_ac_search_des_city, R.id.sp_ac_search_des_country, "四川省", "绵阳市", "安州区");
        ExpandableListView elv = search();
        assertEquals("暂无相关数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, elv.getExpandableListAdapter().getGroupCount());

        // Nothing listens on localhost port 1, so the next search fails at the network level and
        // shows the failure toast.
        NetWork.HOST = "http://localhost:1/";
        search();
        assertEquals("获取服务器数据失败", ShadowToast.getTextOfLatestToast());
    }
}
