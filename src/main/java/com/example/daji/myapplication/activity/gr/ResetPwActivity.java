/*
 * Changes the stored user's password. The two entered passwords must be equal after trimming, and
 * the new one is sent with the phone saved in the "user" preferences.
 */
package com.example.daji.myapplication.activity.gr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.UserNetWork;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPwActivity extends PublicActivity {
    private UserNetWork userNetWork;
    private TimerTask timerTask = null;
    private Timer timer = null;
    private int count = 60;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pw);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null && timerTask != null) {
            timer.cancel();
        }
    }

    private void init() {
        bt_ac_forget_send_ps = (Button) findViewById(R.id.bt_ac_forget_send_ps);
        et_ac_forget_phone = (EditText) findViewById(R.id.et_ac_forget_phone);
        et_ac_forget_ps = (EditText) findViewById(R.id.et_ac_forget_ps);

        userNetWork = new UserNetWork(this);
        bt_ac_forget_send_ps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All checking and sending happens in savePs; nothing is validated before it.
                savePs();
            }
        });
        super.settingActionBar("修改密码");
    }

    private void savePs(){
        String ps1 = et_ac_forget_phone.getText().toString().trim();
        String ps = et_ac_forget_ps.getText().toString().trim();
        // Reads the phone saved in the private "user" preferences. If none was saved, an empty
        // string is sent as the phone.
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        String phone = sp.getString("phone", "");
        // The first field's text serves as the confirmation of the second; only exact equality
        // after trimming passes.
        if (!ps1.equals(ps)) {
            Toast.makeText(this, "两次密码输入不相同", Toast.LENGTH_LONG).show();
        } else {
            // Sends the trimmed new password with the stored phone. Success closes the screen;
            // failure keeps it open and shows a message.
            userNetWork.forGetPs(ps, phone,new NetWork.OnJude() {
                @Override
                public void onJude(boolean jude) {
                    if(jude){
                        Toast.makeText(ResetPwActivity.this, "修改密码成功", Toast.LENGTH_LONG).show();
                        finish();
                    }else{
                        Toast.makeText(ResetPwActivity.this,"修改密码失败请检查网络",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
