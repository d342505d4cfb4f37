/*
 * Tests MainActivity as the splash screen. Each start must end by starting HomeActivity and leave
 * the user-type, truck-type and station lists in MyDataConfig filled, without duplicating them on
 * a second start in the same process. With no active network it shows a toast and still moves on.
 */
package com.example.daji.myapplication;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.example.daji.myapplication.activity.HomeActivity;
import com.example.daji.myapplication.config.MyDataConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash loads the platform's lists and opens HomeActivity; without a network it says so and opens it anyway. */
public class StartTest extends AppTestBase {
    /**
     * A one-element array lets the lambda in waitForHome keep the intent it polled.
     */
    private final Intent[] next = {null};

    private void waitForHome() throws Exception {
        // getNextStartedActivity consumes the intent, so the assignment inside the condition keeps
        // it for the assertion below.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void splashLoadsListsThenOpensHome() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForHome();
        assertTrue(MyDataConfig.mUserType.contains("车主"));
        assertTrue(MyDataConfig.mTruckType.size() > 1);
        assertTrue(MyDataConfig.stations.size() > 0);
        // started again while the process lives: the type lists are not doubled
        int truckTypes = MyDataConfig.mTruckType.size();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForHome();
        assertEquals(truckTypes, MyDataConfig.mTruckType.size());
        // The 未选择 entry occurring exactly once shows the car-type list was not refilled on top of
        // itself.
        assertEquals(1, Collections.frequency(MyDataConfig.mCarTypes, "未选择"));
    }

    @Test
    public void withoutNetworkToastsAndStillOpensHome() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active NetworkInfo makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("请打开手机网络", ShadowToast.getTextOfLatestToast());
        waitForHome();
    }
}
