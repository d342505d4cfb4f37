/*
 * Drives the account screens under Robolectric against the local PlatformServer that AppTestBase
 * points the app at. It covers registration with an SMS code, captcha login followed by the
 * automatic login at the next start, the refusals each form gives, forgotten password and password
 * change. Helpers open a screen by clicking the view that starts it and building the recorded
 * Intent, fill EditTexts, and wait for toasts or for MyDataConfig statics that the app sets on
 * answers. Outcomes are checked on screen and again by logging in directly through UserNetWork.
 * home is kept in a field so a test can hand LoginActivity's result back to it.
 */
package com.example.daji.myapplication;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.daji.myapplication.activity.HomeActivity;
import com.example.daji.myapplication.activity.gr.ForgetPwActivity;
import com.example.daji.myapplication.activity.gr.LoginActivity;
import com.example.daji.myapplication.activity.gr.RegisterActivity;
import com.example.daji.myapplication.activity.gr.ResetPwActivity;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.UserNetWork;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register with SMS code, log in with captcha (and locally at the next start), forgotten and changed password. */
public class AccountTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by gr(); the captcha-login test later delivers LoginActivity's result to this activity.
     */
    private ActivityController<HomeActivity> home;

    /** HomeActivity on its 我的 tab (GrFragment). */
    private HomeActivity gr() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.tv_ac_home_gr).performClick();
        // The 我的 fragment appears after the click, so waiting for one of its views makes sure
        // callers can find the fragment's views.
        waitFor(() -> home.get().findViewById(R.id.ll_fm_gr_layout) != null);
        return home.get();
    }

    private <T extends Activity> ActivityController<T> open(View v, Class<T> cls) {
        v.performClick();
        // Robolectric records started activities instead of launching them. This takes the start
        // the click caused. If the click started nothing, next is null and the line below throws
        // NullPointerException.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Building with the recorded Intent gives the new screen the same extras a real start
        // would.
        return Robolectric.buildActivity(cls, next).setup();
    }

    private LoginActivity loginScreen() throws Exception {
        // With no user, clicking the layout is expected to open LoginActivity, which open asserts.
        MyDataConfig.user = null;
        return open(gr().findViewById(R.id.ll_fm_gr_layout), LoginActivity.class).get();
    }

    private static void set(Activity a, Object... idText) { // id, text, id, text ...
        // Arguments are read in pairs, with the view id at even positions and the text after it;
        // an odd count throws ArrayIndexOutOfBoundsException on the last id.
        for (int i = 0; i < idText.length; i += 2) ((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
    }

    /** Returns the toast that the click (or the platform's answer) brings. */
    private static String click(Activity a, int id) throws Exception {
        // Counting toasts first lets the wait tell a new toast from an older one with the same
        // text; toasts caused by network answers appear only while waitFor runs the main looper.
        int shown = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The captcha drawn into the image (no other way to read it). */
    private static String captcha(LoginActivity a) throws Exception {
        // Reads LoginActivity's private field code by reflection, so renaming that field breaks
        // every captcha test.
        Field f = LoginActivity.class.getDeclaredField("code");
        f.setAccessible(true);
        return (String) f.get(a);
    }

    private static void sms(Activity a, int id) throws Exception {
        // Cleared first so the wait ends only when this click's SMS answer sets a fresh code.
        MyDataConfig.verifyCode = null;
        a.findViewById(id).performClick();
        waitFor(() -> MyDataConfig.verifyCode != null);
    }

    /** The platform's answer to a login. */
    private String platformLogin(String phone, String pw) throws Exception {
        // A one-element array lets the lambda store the answer, and the wait polls until it is
        // non-null.
        String[] res = {null};
        new UserNetWork(app).login(phone, pw, r -> res[0] = r);
        waitFor(() -> res[0] != null);
        return res[0];
    }

    private ActivityController<RegisterActivity> registerScreen() throws Exception {
        ActivityController<RegisterActivity> c = open(loginScreen().findViewById(R.id.tv_ac_login_register), RegisterActivity.class);
        // Waits until the member-type spinner has an adapter, because the tests select from it
        // right after.
        waitFor(() -> ((Spinner) c.get().findViewById(R.id.sp_ac_register_type)).getAdapter() != null);
        return c;
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        ActivityController<RegisterActivity> c = registerScreen();
        RegisterActivity r = c.get();
        ((Spinner) r.findViewById(R.id.sp_ac_register_type)).setSelection(MyDataConfig.mUserType.indexOf("车主"));
        // A fresh number per test keeps accounts from other tests and earlier runs from clashing.
        String phone = newPhone();
        set(r, R.id.et_ac_register_phone, phone);
        sms(r, R.id.bt_ac_register_send_sms);
        set(r, R.id.et_ac_register_code, MyDataConfig.verifyCode, R.id.et_ac_register_password, "secret9", R.id.et_ac_register_password_r, "secret9");
        // click returns the newest toast, and a successful registration also finishes the screen.
        assertEquals("注册成功", click(r, R.id.bt_ac_register));
        assertTrue(r.isFinishing());
        c.pause().stop().destroy();
        // The member type picked in the spinner is stored on the platform, and the login JSON
        // carries it as type_member_id.
        assertTrue(platformLogin(phone, "secret9").contains("\"type_member_id\":\"车主\""));
    }

    @Test
    public void registerRefusals() throws Exception {
        ActivityController<RegisterActivity> c = registerScreen();
        RegisterActivity r = c.get();
        String phone = newPhone();
        set(r, R.id.et_ac_register_phone, phone);
        sms(r, R.id.bt_ac_register_send_sms);
        set(r, R.id.et_ac_register_code, "abc", R.id.et_ac_register_password, "secret9", R.id.et_ac_register_password_r, "secret8");
        // The code and the passwords are both wrong here, yet the code error is shown, so the code
        // is checked before the passwords match.
        assertEquals("验证码不正确", click(r, R.id.bt_ac_register));
        // the code sent to this phone does not register another one
        set(r, R.id.et_ac_register_code, MyDataConfig.verifyCode, R.id.et_ac_register_phone, newPhone());
        // A code sent to one number is refused for any other number.
        assertEquals("验证码不正确", click(r, R.id.bt_ac_register));
        set(r, R.id.et_ac_register_phone, phone);
        // With the right code, the still-different passwords are reported next.
        assertEquals("两次密码输入不相同", click(r, R.id.bt_ac_register));
        set(r, R.id.et_ac_register_password, "12345", R.id.et_ac_register_password_r, "12345");
        // Five characters is below the 6–10 range.
        assertEquals("密码长度为6-10位", click(r, R.id.bt_ac_register));
        set(r, R.id.et_ac_register_password, "secret9", R.id.et_ac_register_password_r, "secret9", R.id.et_ac_register_phone, "1234567");
        // The code belongs to phone, but the format error wins, so the phone format is checked
        // before the code.
        assertEquals("手机号码格式错误", click(r, R.id.bt_ac_register));
        // registered by someone else since the code came: the platform refuses it
        User other = new User();
        other.setPhonenumber(phone);
        other.setPassword("secret1");
        String[] answer = {null};
        // Registers the same number directly, and the wait makes sure it is stored before the form
        // is sent again.
        new UserNetWork(app).Register(other, a -> answer[0] = a);
        waitFor(() -> answer[0] != null);
        set(r, R.id.et_ac_register_phone, phone);
        // Every local check passes now, so this refusal comes from the platform's answer.
        assertEquals("该手机号已注册", click(r, R.id.bt_ac_register));
        assertFalse(r.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void registerWhenMemberTypesCouldNotBeFetched() throws Exception {
        // An empty type list and a HOST on port 1, where nothing listens, make the member-type
        // fetch fail while the screen opens. HOST is restored before the SMS request, so only that
        // fetch fails.
        MyDataConfig.mUserType.clear();
        NetWork.HOST = "http://localhost:1/";
        RegisterActivity r = registerScreen().get();
        NetWork.HOST = "http://localhost:" + server.port() + "/";
        set(r, R.id.et_ac_register_phone, newPhone());
        sms(r, R.id.bt_ac_register_send_sms);
        set(r, R.id.et_ac_register_code, MyDataConfig.verifyCode, R.id.et_ac_register_password, "secret9", R.id.et_ac_register_password_r, "secret9");
        // The form is complete, yet it refuses without member types and stays open.
        assertEquals("会员类型数据获取失败,请检查网络", click(r, R.id.bt_ac_register));
        assertFalse(r.isFinishing());
    }

    @Test
    public void loginWithCaptchaThenLocallyAtNextStart() throws Exception {
        // login registers the account and sets MyDataConfig.user; loginScreen clears the user
        // again, so the UI logs in from scratch.
        User u = login("货主", false);
        LoginActivity l = loginScreen();
        set(l, R.id.et_ac_login_user, u.getPhonenumber(), R.id.et_ac_login_password, "secret1", R.id.et_ac_login_code, captcha(l).toUpperCase());
        // The upper-cased captcha is accepted, so the captcha check ignores case.
        assertEquals("登录成功", click(l, R.id.bt_ac_login));
        assertTrue(l.isFinishing());
        // Robolectric does not pass results between activities, so LoginActivity's result is
        // handed to HomeActivity by hand before a pause and resume.
        shadowOf(home.get()).receiveResult(l.getIntent(), shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
        home.pause().resume();
        assertEquals(u.getUsername(), ((TextView) home.get().findViewById(R.id.tv_fm_gr_name)).getText().toString());
        // The next start logs in with what LoginActivity saved.
        MyDataConfig.user = null;
        // MainActivity logs in at start with the phone and password LoginActivity saved, which
        // sets MyDataConfig.user.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> MyDataConfig.user != null);
        assertEquals(u.getId(), MyDataConfig.user.getId());
        // Lets MainActivity go on to start its next screen, so its start sequence ends inside the
        // test.
        waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
    }

    @Test
    public void loginRefusals() throws Exception {
        String phone = login("车主", false).getPhonenumber();
        LoginActivity l = loginScreen();
        set(l, R.id.et_ac_login_user, phone, R.id.et_ac_login_password, "wrong11", R.id.et_ac_login_code, captcha(l) + "x");
        // Captcha and password are both wrong, and only the captcha error shows, so the captcha is
        // checked before the platform is asked.
        assertEquals("验证码输入错误", click(l, R.id.bt_ac_login));
        set(l, R.id.et_ac_login_code, captcha(l));
        assertEquals("密码错误", click(l, R.id.bt_ac_login));
        set(l, R.id.et_ac_login_user, newPhone());
        // A number that was never registered gets its own message.
        assertEquals("用户不存在", click(l, R.id.bt_ac_login));
        assertFalse(l.isFinishing());
        // Failed logins save nothing: the phone preference stays at its empty default.
        assertEquals("", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("phone", ""));
    }

    @Test
    public void forgottenPassword() throws Exception {
        // Two accounts, so the test can show that a reset changes only the account whose phone the
        // code was sent to.
        String other = login("车主", false).getPhonenumber();
        String phone = login("货主", false).getPhonenumber();
        ActivityController<ForgetPwActivity> c = open(loginScreen().findViewById(R.id.tv_ac_login_forget_password), ForgetPwActivity.class);
        ForgetPwActivity f = c.get();
        set(f, R.id.et_ac_forget_phone, phone);
        sms(f, R.id.bt_ac_forget_send_sms);
        set(f, R.id.et_ac_forget_ps, "newpass1", R.id.et_ac_forget_code, "abc");
        assertEquals("验证码不正确", click(f, R.id.bt_ac_forget_send_ps));
        // the code sent to this phone does not reset another account's password
        set(f, R.id.et_ac_forget_code, MyDataConfig.verifyCode, R.id.et_ac_forget_phone, other);
        // The code sent to phone is refused when the form names the other account.
        assertEquals("验证码不正确", click(f, R.id.bt_ac_forget_send_ps));
        set(f, R.id.et_ac_forget_phone, phone);
        assertEquals("修改密码成功请返回登陆界面", click(f, R.id.bt_ac_forget_send_ps));
        assertTrue(f.isFinishing());
        c.pause().stop().destroy();
        // The new password works, the old one now gets an answer containing 1624, and the other
        // account still logs in with secret1.
        assertTrue(platformLogin(phone, "newpass1").contains(phone));
        assertTrue(platformLogin(phone, "secret1").contains("1624"));
        assertTrue(platformLogin(other, "secret1").contains(other));
    }

    @Test
    public void changePassword() throws Exception {
        String phone = login("车主", false).getPhonenumber();
        // As LoginActivity saved them.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("phone", phone).putString("password", "secret1").commit();
        // ResetPwActivity reuses the forget screen's ids: et_ac_forget_phone holds the new
        // password and et_ac_forget_ps its repetition.
        ResetPwActivity r = open(gr().findViewById(R.id.tv_fm_gr_reset_pw), ResetPwActivity.class).get();
        set(r, R.id.et_ac_forget_phone, "newpass2", R.id.et_ac_forget_ps, "newpass3");
        assertEquals("两次密码输入不相同", click(r, R.id.bt_ac_forget_send_ps));
        set(r, R.id.et_ac_forget_ps, "newpass2");
        assertEquals("修改密码成功", click(r, R.id.bt_ac_forget_send_ps));
        assertTrue(r.isFinishing());
        // The changed password is checked by a direct login on the platform.
        assertTrue(platformLogin(phone, "newpass2").contains(phone));
    }
}
