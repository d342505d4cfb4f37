/*
 * Runs the password-reset screen. The user enters a phone number, requests an SMS code, then
 * submits that code with a new password. getCode sends the request and, from the JSON reply,
 * stores the returned code and the requesting phone number in MyDataConfig. savePs later checks
 * the typed code and phone against those stored values before calling UserNetWork.forGetPs. A
 * Timer ticking once a second lowers count on its own thread and posts to a Handler, which updates
 * the send button on the UI thread and keeps it disabled until the countdown ends.
 */
package com.example.daji.myapplication.activity.gr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.config.ErrorInfoConfig;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.UserNetWork;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwActivity extends PublicActivity {

    private UserNetWork userNetWork;
    /**
     * timerTask and timer are non-null only while a countdown runs. The send click treats timer !=
     * null as "busy", and the Handler sets both back to null when count reaches zero.
     */
    private TimerTask timerTask = null;
    private Timer timer = null;
    /**
     * Seconds left before a new code may be requested. It is decremented on the Timer thread and
     * reset to 120 by the Handler once it reaches zero.
     */
    private int count = 120;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pw);
        init();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出activity的时候把计时器停了
        if(timer != null && timerTask != null){
            // Cancelling stops further ticks, so the Handler gets no more messages aimed at this
            // destroyed activity's button.
            timer.cancel();
        }
    }

    private void init() {
        bt_ac_forget_send_sms = (Button) findViewById(R.id.bt_ac_forget_send_sms);
        bt_ac_forget_send_ps = (Button) findViewById(R.id.bt_ac_forget_send_ps);
        et_ac_forget_phone = (EditText) findViewById(R.id.et_ac_forget_phone);
        et_ac_forget_code = (EditText) findViewById(R.id.et_ac_forget_code);
        et_ac_forget_ps = (EditText) findViewById(R.id.et_ac_forget_ps);
        userNetWork = new UserNetWork(this);
        // Created without a Looper argument while onCreate runs, so it is bound to the main thread
        // and may touch the button; the Timer thread only sends it empty messages. Example: the
        // first tick fires at once and count goes from 120 to 119, so the button shows 119s. After
        // the 120th tick count is 0, and the else branch re-enables the button and clears the
        // timer.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //显示时间
                if (count != 0) {
                    bt_ac_forget_send_sms.setEnabled(false);
                    bt_ac_forget_send_sms.setText("重新发送" + count + "s");
                } else {
                    count = 120;
                    bt_ac_forget_send_sms.setEnabled(true);
                    timer.cancel();
                    timer = null;
                    timerTask = null;
                    bt_ac_forget_send_sms.setText("重新发送");
                }
            }
        };

        bt_ac_forget_send_ps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePs();
            }
        });
        super.settingActionBar("忘记密码");
        bt_ac_forget_send_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running countdown means a code was just requested, so further taps are ignored
                // until the Handler clears timer.
                if (timer != null) {
                    return;
                }
                getCode();
                // getCode has already shown the format error. This repeat check keeps the
                // countdown from starting when no request was sent.
                if (!isPhone(et_ac_forget_phone.getText().toString())) {
                    return;
                }
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        count--;
                        handler.sendEmptyMessage(1);

                    }
                };
                timer = new Timer();
                // A delay of 0 and a period of 1000 ms give one tick immediately, then one per
                // second.
                timer.schedule(timerTask, 0, 1000);


            }
        });
    }


    private void savePs() {
        String phone = et_ac_forget_phone.getText().toString().trim();
        String code = et_ac_forget_code.getText().toString().trim();
        String ps = et_ac_forget_ps.getText().toString().trim();
        if (!phone.equals("") && !code.equals("") && !ps.equals("")) {
            // verifyCode is set only by an accepted getCode reply, so submitting before requesting
            // a code reaches the else branch below.
            if (MyDataConfig.verifyCode != null) {
                // Code and phone must both equal what getCode stored. Changing the number after
                // requesting a code is therefore rejected even when the code is right.
                if (!code.equals(MyDataConfig.verifyCode) || !phone.equals(MyDataConfig.verifyPhone)) {
                    Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                // On success the screen closes; on failure it stays open so the user can try
                // again.
                userNetWork.forGetPs(ps, phone, new NetWork.OnJude() {
                    @Override
                    public void onJude(boolean jude) {
                        if (jude) {
                            Toast.makeText(ForgetPwActivity.this, "修改密码成功请返回登陆界面", Toast.LENGTH_LONG).show();
                            ForgetPwActivity.this.finish();
                        } else {
                            Toast.makeText(ForgetPwActivity.this, "修改密码失败请检查网络", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "输入内容不能为空", Toast.LENGTH_LONG).show();
        }

    }

    private void getCode() {

        String phoneNum = et_ac_forget_phone.getText().toString();
        if (!isPhone(phoneNum)) {
            Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
        } else {
            userNetWork.getCode(phoneNum, "pwd", new UserNetWork.OnGetCode() {
                @Override
                public void onGetCode(String res) {
                    // Default code passed to ErrorInfoConfig.GetErrorInfo when the reply is null
                    // or is not valid JSON.
                    String code = "9999";
                    if (res != null) {
                        try {
                            JSONObject obj = new JSONObject(res);
                            // respCode is accepted only when present and longer than five
                            // characters. Only then are it and the phone number that requested it
                            // saved for savePs.
                            if (obj.has("respCode") && obj.getString("respCode").length() > 5) {
                                MyDataConfig.verifyCode = obj.getString("respCode");
                                MyDataConfig.verifyPhone = phoneNum;
                            } else {
                                Toast.makeText(ForgetPwActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ForgetPwActivity.this, ErrorInfoConfig.GetErrorInfo(ForgetPwActivity.this, code), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ForgetPwActivity.this, ErrorInfoConfig.GetErrorInfo(ForgetPwActivity.this, code), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Compiles MyDataConfig.phoneRegex on every call. matches() requires the whole input to fit
     * the pattern, not just a part of it.
     */
    public static boolean isPhone(String inputText) {
        Pattern p = Pattern.compile(MyDataConfig.phoneRegex);
        Matcher m = p.matcher(inputText);
        return m.matches();
    }
}
