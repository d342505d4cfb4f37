/*
 * Checks the two 发现 pages that load from the platform: the tender hall and the price index. The
 * tender test publishes tenders, lets the start-up path load them, and opens HomeActivity with
 * code 5 to land on the tender page. It then refreshes by calling the SwipeRefreshLayout listener
 * directly. The price test starts with no preloaded prices and reloads through the empty-state
 * button and the pull. It checks that a logged-out user is sent to LoginActivity by an item click
 * and told 未登录 by a pull, and that a logged-in user is not.
 */
package com.example.daji.myapplication;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.daji.myapplication.activity.HomeActivity;
import com.example.daji.myapplication.activity.gr.LoginActivity;
import com.example.daji.myapplication.config.MyDataConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.example.daji.myapplication.ExpertLineTest.home;
import static com.example.daji.myapplication.ExpertLineTest.idle;
import static com.example.daji.myapplication.TenderTest.publish;
import static com.example.daji.myapplication.TenderTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The tender hall and the price index (list, refresh, item click), the pages of 发现. */
public class PriceIndexTest extends AppTestBase {

    /** A pull on the page, as SwipeRefreshLayout reports it to its listener. */
    private static void swipe(SwipeRefreshLayout srl) throws Exception {
        // The refresh listener is kept in SwipeRefreshLayout's private mListener field. It is read
        // by reflection and its onRefresh is called on the test thread, as a real swipe would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
    }

    @Test
    public void tenderHallShowsLoadedTendersAndRefreshes() throws Exception {
        login("物流公司", true);
        publish("钢材运输招标");
        home(); // the splash loads the tenders
        // The extra code 5 opens 发现 on its tender page, checked below as pager item 1.
        HomeActivity hall = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("code", 5)).setup().get();
        assertEquals(1, ((ViewPager) hall.findViewById(R.id.vp_fm_find_content)).getCurrentItem());
        RecyclerView rv = (RecyclerView) hall.findViewById(R.id.lv_fm_tender_item);
        assertEquals("钢材运输招标", row(rv, 0, R.id.tv_item_row_tender_name));

        login("货主", true);
        publish("水泥运输招标");
        // The second tender is published by another user, and the pull must bring it to row 0,
        // above the first.
        swipe((SwipeRefreshLayout) hall.findViewById(R.id.srl_fm_tender_refresh));
        waitFor(() -> ShadowToast.showedToast("刷新成功"));
        assertEquals("水泥运输招标", row(rv, 0, R.id.tv_item_row_tender_name));
        assertEquals("截止时间:2030-2-1 00:00:00", row(rv, 0, R.id.tv_item_row_tender_time));
    }

    @Test
    public void priceIndexLoadsRefreshesAndAsksLoginOnClick() throws Exception {
        MyDataConfig.prices = null; // as after a start whose price load failed
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_ac_home_find).performClick();
        // idle() lets the 发现 page attach, and after the tab change the price page, before their
        // views are looked up.
        idle();
        ((TabLayout) home.findViewById(R.id.tl_fm_find_title)).getTabAt(2).select();
        idle();
        View state = home.findViewById(R.id.ll_fm_price_state);
        // With no prices loaded, the page shows its empty state with the 刷新 button.
        assertEquals(View.VISIBLE, state.getVisibility());

        home.findViewById(R.id.bt_fm_price_state).performClick();
        waitFor(() -> ShadowToast.showedToast("刷新成功"));
        assertEquals(View.GONE, state.getVisibility());
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.lv_fm_price_item);
        // After the reload, the list must hold 3 rows with 北京-上海 整车 first.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("北京-上海 整车", row(rv, 0, R.id.tv_item_row_price_name));
        assertEquals("0.42元/吨公里", row(rv, 0, R.id.tv_item_row_price_price));

        // A holder is created and bound to position 1 by hand, so the click runs the bound item's
        // handling whether or not children are laid out. With no user logged in, it must start
        // LoginActivity.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, 1);
        holder.itemView.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        SwipeRefreshLayout srl = (SwipeRefreshLayout) home.findViewById(R.id.srl_fm_price_refresh);
        ShadowToast.reset();
        swipe(srl);
        // Without a user the pull answers 未登录 at once, so the latest toast is read without
        // waiting.
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());

        login("车主", false);
        swipe(srl);
        waitFor(() -> ShadowToast.showedToast("刷新成功"));
        holder.itemView.performClick();
        // After login the same pull reloads, and clicking the same holder starts no activity, so
        // the login redirect is only for logged-out users.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
