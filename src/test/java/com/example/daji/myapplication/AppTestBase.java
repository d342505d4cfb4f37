package com.example.daji.myapplication;

import android.os.Looper;
import android.widget.AbsListView;

import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.UserNetWork;
import com.example.daji.myapplication.view.LoadMoreListView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the platform stand-in once, points the app at it and resets the logged-in user before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static PlatformServer server;
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000) * 10000);

    @Before
    public void startPlatform() {
        if (server == null) {
            server = PlatformServer.start(0);
        }
        NetWork.HOST = "http://localhost:" + server.port() + "/";
        MyDataConfig.user = null;
    }

    /** Runs the main looper until the condition holds (network answers come from another thread). */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** Scrolls to the last row and stops there, which makes LoadMoreListView ask for the next page. */
    protected static void scrollToEnd(LoadMoreListView lv) {
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** From a first page of 15 rows, scrolls to the end and expects the next page to bring the list to count rows. */
    protected static void nextPage(LoadMoreListView lv, int count) throws Exception {
        assertEquals(15, lv.getCount());
        scrollToEnd(lv);
        waitFor(() -> lv.getCount() == count || ShadowToast.showedToast("已显示全部数据"));
        assertEquals(count, lv.getCount());
    }

    /** Runs the step while the platform can't be reached and waits until the app has answered it with a toast. */
    protected static void offline(Callable<?> step) throws Exception {
        String host = NetWork.HOST;
        NetWork.HOST = "http://localhost:1/";
        step.call();
        int shown = ShadowToast.shownToastCount(); // answers come only when the main looper runs
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        NetWork.HOST = host;
    }

    protected static String newPhone() {
        return String.format("139%08d", phones.incrementAndGet());
    }

    /** Registers an account of the given member type on the platform and logs it in as LoginActivity does. */
    protected static User login(String type, boolean verified) throws Exception {
        final String phone = newPhone();
        User user = new User();
        user.setPhonenumber(phone);
        user.setPassword("secret1");
        user.setUsername(phone.substring(6));
        user.setType_member_id(type);
        final String[] code = {null};
        UserNetWork net = new UserNetWork(RuntimeEnvironment.getApplication());
        net.Register(user, new NetWork.OnCode() {
            @Override
            public void onCode(String c) {
                code[0] = c;
            }
        });
        waitFor(() -> code[0] != null);
        if (verified) {
            server.verify(phone);
        }
        final String[] res = {null};
        net.login(phone, "secret1", new UserNetWork.OnLogin() {
            @Override
            public void onLogin(String r) {
                res[0] = r;
            }
        });
        waitFor(() -> res[0] != null);
        MyDataConfig.user = new Gson().fromJson(res[0], User.class);
        return MyDataConfig.user;
    }
}
