/*
 * One Robolectric test of the credit list in the find tab of HomeActivity. It logs in a verified
 * 物流公司 user, then clears MyDataConfig's user and cached credit list. It opens the tab, presses the
 * state button and waits for the fetched list. It then finds the user's row, checks how that row
 * renders, and checks the IgInfoActivity that the row opens.
 */
package com.example.daji.myapplication;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.daji.myapplication.activity.HomeActivity;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.gr.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The credit list (发现's first page) is fetched from the platform, a row opens that user's detail. */
public class CreditTest extends AppTestBase {
    /**
     * Reads a TextView under any view. It is used both on adapter row views and on the detail
     * screen's decor view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void creditListThenUserDetail() throws Exception {
        User u = login("物流公司", true);
        MyDataConfig.user = null;
        // With the cache emptied, the list must come from the fetch the state button starts.
        MyDataConfig.creditUsers = new ArrayList<>(); // the splash did not load the first page in this run
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_ac_home_find).performClick();
        // The tab's views are added after the click, so waitFor polls for the button before it is
        // used.
        waitFor(() -> home.findViewById(R.id.bt_fm_ing_state) != null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_fm_ing_state).getVisibility());
        home.findViewById(R.id.bt_fm_ing_state).performClick();
        ListView list = (ListView) home.findViewById(R.id.lv_fm_ing_item);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.ll_fm_ing_state).getVisibility());
        // pos stays -1 if the user is missing; the loop keeps the last matching row.
        int pos = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (u.getId().equals(((User) list.getAdapter().getItem(i)).getId())) pos = i;
        }
        assertTrue(pos >= 0);
        View row = list.getAdapter().getView(pos, null, list);
        assertEquals(u.getUsername(), text(row, R.id.tv_item_row_ing_name));
        // A newly created user is shown with credit 0.
        assertEquals("信用:0", text(row, R.id.tv_item_row_ing_credit));
        list.performItemClick(row, pos, pos);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // IgInfoActivity is in this test's own package, so no import is needed.
        View info = Robolectric.buildActivity(IgInfoActivity.class, next).setup().get().getWindow().getDecorView();
        assertEquals(u.getUsername(), text(info, R.id.tv_ac_ig_info_name));
        assertEquals("会员类型:物流公司", text(info, R.id.tv_ac_ig_info_type));
        assertEquals("手机号:" + u.getPhonenumber(), text(info, R.id.tv_ac_ig_info_phone));
        assertEquals("已认证", text(info, R.id.tv_ac_ig_info_status));
    }
}
