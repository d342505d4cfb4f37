package com.example.daji.myapplication;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.daji.myapplication.activity.HomeActivity;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.entity.ph.CarSource;
import com.example.daji.myapplication.entity.ph.ExpertLine;
import com.example.daji.myapplication.entity.ph.RailwayGoods;
import com.example.daji.myapplication.entity.ph.TruckSource;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;
import com.example.daji.myapplication.view.LoadMoreListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The 货运大厅 shows the platform's car, cargo, line and rail listings on its four tabs and reloads them. */
public class HallTest extends AppTestBase {
    private final PhNetWork net = new PhNetWork(RuntimeEnvironment.getApplication());
    private final Boolean[] sent = {null};
    private Activity home;

    @Test
    public void hallTabsLoadAndRefreshListings() throws Exception {
        User me = login("车主", true);
        String tag = me.getPhonenumber();
        CarSource car = new CarSource();
        car.setData_user_id(me.getId());
        car.setType_car("厢式车" + tag);
        send(cb -> net.sendCar(car, cb, "0"));
        TruckSource truck = new TruckSource();
        truck.setData_user_id(me.getId());
        truck.setType_goods_id("建材" + tag);
        send(cb -> net.sendTruck(truck, cb, "0"));
        ExpertLine line = new ExpertLine();
        line.setUser_id(me.getId());
        line.setLine_detail("专线" + tag);
        send(cb -> net.sendExpert(line, cb, "0"));
        RailwayGoods rail = new RailwayGoods();
        rail.setUser_id(me.getId());
        rail.setName("钢材" + tag);
        send(cb -> net.sendRailGoods(rail, cb, "0"));
        // as after a start whose splash could not load the lists: every tab shows its 刷新 button
        MyDataConfig.carSources = null;
        MyDataConfig.truckSources = null;
        MyDataConfig.expertLines = null;
        MyDataConfig.railwayGoods = null;

        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_fm_home_query_train).performClick();
        waitFor(() -> home.findViewById(R.id.vp_fm_ph_content) != null);
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_fm_ph_content);
        assertEquals(3, pager.getCurrentItem());
        refresh(R.id.bt_fm_train_state, R.id.lv_fm_train_item, "钢材" + tag);
        int[][] tabs = {{R.id.bt_fm_car_state, R.id.lv_fm_car_item}, {R.id.bt_fm_truck_state, R.id.lv_fm_truck_item},
                {R.id.bt_fm_expert_state, R.id.lv_fm_expert_item}};
        String[] texts = {"厢式车" + tag, "建材" + tag, "专线" + tag};
        for (int i = 0; i < 3; i++) {
            ((TabLayout) home.findViewById(R.id.tl_fm_ph_title)).getTabAt(i).select();
            int button = tabs[i][0];
            waitFor(() -> home.findViewById(button) != null);
            refresh(tabs[i][0], tabs[i][1], texts[i]);
        }

        // pull to refresh on the car tab brings a newly published car source to the top
        ((TabLayout) home.findViewById(R.id.tl_fm_ph_title)).getTabAt(0).select();
        car.setType_car("高栏车" + tag);
        send(cb -> net.sendCar(car, cb, "0"));
        pull(home.findViewById(R.id.srl_fm_car_refresh));
        waitFor(() -> firstRow(home.findViewById(R.id.lv_fm_car_item)).contains("高栏车" + tag));

        // the platform out of reach: the hall says so and keeps its rows
        NetWork.HOST = "http://localhost:1/";
        pull(home.findViewById(R.id.srl_fm_car_refresh));
        waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(firstRow(home.findViewById(R.id.lv_fm_car_item)).contains("高栏车" + tag));
    }

    @Test
    public void creditListOnEmptyPlatformThenPagesAfterFailures() throws Exception {
        PlatformServer empty = PlatformServer.start(0);
        NetWork.HOST = "http://localhost:" + empty.port() + "/";
        MyDataConfig.creditUsers = new ArrayList<>();
        MyDataConfig.user = new User();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_ac_home_find).performClick();
        waitFor(() -> home.findViewById(R.id.srl_fm_ing_refresh) != null);
        SwipeRefreshLayout srl = home.findViewById(R.id.srl_fm_ing_refresh);
        // the credit list (发现) on a platform with no users yet: the pull ends and says so
        srl.setRefreshing(true);
        pull(srl);
        waitFor(() -> !srl.isRefreshing());
        assertEquals("暂无相关数据", ShadowToast.getTextOfLatestToast());

        // 16 users: one page of 15 and one more
        for (int i = 0; i < 16; i++) {
            login("货主", false);
        }
        pull(srl);
        LoadMoreListView lv = home.findViewById(R.id.lv_fm_ing_item);
        waitFor(() -> lv.getCount() == 15);
        offline(() -> { scrollToEnd(lv); return null; }); // a page that fails is asked for again at the next scroll
        scrollToEnd(lv);
        waitFor(() -> lv.getCount() == 16 || ShadowToast.showedToast("已显示全部数据"));
        assertEquals(16, lv.getCount());
        offline(() -> { pull(srl); return null; }); // a failed refresh leaves the window after row 16
        scrollToEnd(lv);
        waitFor(() -> lv.getCount() > 16 || ShadowToast.showedToast("已显示全部数据"));
        assertEquals(16, lv.getCount());
        empty.stop();
    }

    /** Clicks a tab's 刷新 button (shown while the tab is empty) and waits for the listing to come first. */
    private void refresh(int button, int list, String text) throws Exception {
        View state = (View) home.findViewById(button).getParent();
        assertEquals(View.VISIBLE, state.getVisibility());
        ShadowToast.reset();
        home.findViewById(button).performClick();
        waitFor(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> firstRow(home.findViewById(list)).contains(text));
        assertEquals(View.GONE, state.getVisibility());
    }

    /** Pull to refresh: runs the layout's refresh listener. */
    static void pull(View layout) throws Exception {
        ShadowToast.reset();
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    private void send(java.util.function.Consumer<NetWork.OnJude> call) throws Exception {
        sent[0] = null;
        call.accept(ok -> sent[0] = ok);
        waitFor(() -> sent[0] != null);
        assertTrue(sent[0]);
    }

    /** The texts of a list's first row as the user sees them. */
    static String firstRow(View list) {
        if (list instanceof ListView) {
            ListView lv = (ListView) list;
            return lv.getAdapter() == null || lv.getAdapter().isEmpty() ? "" : texts(lv.getAdapter().getView(0, null, lv));
        }
        RecyclerView.ViewHolder row = ((RecyclerView) list).findViewHolderForAdapterPosition(0);
        return row == null ? "" : texts(row.itemView);
    }

    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }
}
