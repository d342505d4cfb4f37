/*
 * Registers a new account by phone number after an SMS code check. Tapping send has getCode
 * validate the phone and request a code, then starts a 120-second countdown on the button. The
 * code taken from the response is kept, together with its phone, in MyDataConfig.verifyCode and
 * verifyPhone. Tapping register checks the entered code and phone against those values, then the
 * passwords, builds a User with a generated username and the spinner's member type, and submits
 * it. Member type names are cached in the shared MyDataConfig.mUserType list, so they are fetched
 * only while that list is empty.
 */
package com.example.daji.myapplication.activity.gr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.config.ErrorInfoConfig;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.entity.gr.UserType;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.TypeNetWork;
import com.example.daji.myapplication.net.UserNetWork;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */

public class RegisterActivity extends PublicActivity {
    private UserNetWork mUserNetWork;
    private TypeNetWork mTypeNetWork;
    private TimerTask timerTask = null;
    private Timer timer = null;
    /**
     * Seconds left on the resend countdown. Each timer tick lowers it by one, and it is reset to
     * 120 when it reaches 0.
     */
    private int count = 120;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so that no ticks reach the handler once the screen is gone.
        // Both fields are non-null only while a countdown is running.
        if (timer != null && timerTask != null) {
            timer.cancel();
        }
    }

    @Override
    public void settingActionBar(String title) {
        super.settingActionBar(title);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        mUserNetWork = new UserNetWork(this);
        mTypeNetWork = new TypeNetWork(this);
        sp_ac_register_type = (Spinner) findViewById(R.id.sp_ac_register_type);
        tv_ac_register_where= (TextView) findViewById(R.id.tv_ac_register_where);
        // Opens the registration notes page in an external browser; FLAG_ACTIVITY_NEW_TASK starts
        // it in its own task.
        tv_ac_register_where.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("http://www.platform.example/register/readme.xhtml"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Reuses type names already in the shared list; the spinner shows them as plain strings.
        if (MyDataConfig.mUserType.size() > 0) {
            ArrayAdapter<String> mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, MyDataConfig.mUserType);
            sp_ac_register_type.setAdapter(mAdapter);
        } else {
            mTypeNetWork.getUType(new TypeNetWork.OnUserType() {
                @Override
                public void onUserType(List<UserType> userTypes) {
                    if (userTypes == null) {
                        Toast.makeText(RegisterActivity.this, "会员类型数据获取失败,请检查网络", Toast.LENGTH_SHORT).show();
                    } else if (userTypes.size() <= 0) {
                        Toast.makeText(RegisterActivity.this, "会员类型数据获取失败,请检查网络", Toast.LENGTH_SHORT).show();
                    } else {
                        // Appends the names to the shared list, so later visits to this screen
                        // skip the fetch.
                        for (int i = 0; i < userTypes.size(); i++) {
                            MyDataConfig.mUserType.add(userTypes.get(i).getName());
                        }
                    }
                    // Binds the adapter even when the fetch failed. That leaves an empty spinner,
                    // which sendUserInfo reports when nothing is selected.
                    ArrayAdapter<String> mAdapter = new ArrayAdapter<>(RegisterActivity.this, android.R.layout.simple_list_item_1, MyDataConfig.mUserType);
                    sp_ac_register_type.setAdapter(mAdapter);
                }
            });
        }

        // Created in init, so it is bound to that thread's Looper. Each timer tick posts a message
        // here, so the button is only changed on that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Shows the remaining seconds. For example, the first tick makes count 119 and the
                // button reads "重新发送119s"; after 120 ticks count reaches 0.
                if (count != 0) {
                    bt_ac_register_send_sms.setEnabled(false);
                    bt_ac_register_send_sms.setText("重新发送" + count + "s");
                } else {
                    // Resets the counter for the next send and clears timer and timerTask.
                    // Clearing them is what lets the click handler start a new countdown.
                    count = 120;
                    bt_ac_register_send_sms.setEnabled(true);
                    timer.cancel();
                    timer = null;
                    timerTask = null;
                    bt_ac_register_send_sms.setText("重新发送");
                }
            }
        };

        super.settingActionBar("注册");
        bt_ac_register_send_sms = (Button) findViewById(R.id.bt_ac_register_send_sms);
        bt_ac_register_send_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null timer means a countdown is running, so repeated taps send no second
                // code.
                if (timer != null) {
                    return;
                }
                getCode();//获取
                // getCode checks the number itself and shows the format error. This second check
                // only keeps the countdown from starting for an invalid number. The countdown
                // starts right after the request is sent, without waiting for its response.
                if (!isPhone(et_ac_register_phone.getText().toString())) {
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
                // The first tick runs at once, then one follows every second.
                timer.schedule(timerTask, 0, 1000);

            }
        });
        et_ac_register_phone = (EditText) findViewById(R.id.et_ac_register_phone);
        et_ac_register_password = (EditText) findViewById(R.id.et_ac_register_password);
        et_ac_register_password_r = (EditText) findViewById(R.id.et_ac_register_password_r);
        et_ac_register_code = (EditText) findViewById(R.id.et_ac_register_code);
        bt_ac_register = (Button) findViewById(R.id.bt_ac_register);
        bt_ac_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUserInfo();
            }
        });
    }

    /**
     * 注册发送用户信息
     */
    private void sendUserInfo() {
        User user = new User();
        String username = et_ac_register_phone.getText().toString();
        String password = et_ac_register_password.getText().toString();
        String password_r = et_ac_register_password_r.getText().toString();
        String r_code = et_ac_register_code.getText().toString();
        Log.i("info", "用户名:" + username);
        // Checks run in this order: phone format, code, matching passwords, non-blank fields,
        // minimum length. The first failure shows a message and stops.
        if (!isPhone(username)) {
            Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The code must have been obtained for this same phone number. A code requested for
            // one number is rejected if the phone field was changed afterwards.
            if (MyDataConfig.verifyCode != null && r_code.equals(MyDataConfig.verifyCode) && username.equals(MyDataConfig.verifyPhone)) {
                if (!password.equals(password_r)) {
                    Toast.makeText(this, "两次密码输入不相同", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!username.trim().equals("") && !password.trim().equals("")) {
                    // Trimmed passwords shorter than 6 characters are rejected; the untrimmed text
                    // is what gets sent.
                    if (password.trim().length() < 6) {
                        Toast.makeText(this, "密码长度为6-10位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String timestamp = System.currentTimeMillis() + "";
                    user.setPassword(password);
                    user.setPhonenumber(username);
                    // The username is the last five digits of the current millisecond time; for
                    // example, a time ending in ...48213 gives "48213".
                    user.setUsername(timestamp.substring(timestamp.length() - 5, timestamp.length()));
                    if (sp_ac_register_type.getSelectedItem() == null) {
                        Toast.makeText(this, "会员类型数据获取失败,请检查网络", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Stores the selected spinner text, which is the type's name, as the member
                    // type.
                    user.setType_member_id(sp_ac_register_type.getSelectedItem().toString());
                    mUserNetWork.Register(user, new NetWork.OnCode() {
                        @Override
                        public void onCode(String code) {
                            String errorinfo = ErrorInfoConfig.GetErrorInfo(RegisterActivity.this, code);
                            // Only code "1621" closes the screen. Every other code shows its
                            // looked-up message and leaves the form open for another try.
                            if(code.equals("1621")){
                                Toast.makeText(RegisterActivity.this, errorinfo, Toast.LENGTH_SHORT).show();
                                finish();
                            }else{
                                Toast.makeText(RegisterActivity.this, errorinfo, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(RegisterActivity.this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RegisterActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
            }
        }
    }


    //返回手机验证码
    private void getCode() {
        String phoneNum = et_ac_register_phone.getText().toString();
        if (!isPhone(phoneNum)) {
            Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mUserNetWork.getCode(phoneNum, "reg", new UserNetWork.OnGetCode() {
                @Override
                public void onGetCode(String res) {
                    // Fallback code used to look up the error text when the response is null or is
                    // not valid JSON.
                    String code = "9999";
                    if (res != null) {
                        try {

                            JSONObject obj = new JSONObject(res);
                            // A respCode longer than 5 characters is taken as the verification
                            // code and saved with the phone it was requested for; anything shorter
                            // counts as failure.
                            if (obj.has("respCode") && obj.getString("respCode").length() > 5) {
                                MyDataConfig.verifyCode = obj.getString("respCode");
                                MyDataConfig.verifyPhone = phoneNum;
                            } else {
                                Toast.makeText(RegisterActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(RegisterActivity.this, ErrorInfoConfig.GetErrorInfo(RegisterActivity.this, code), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(RegisterActivity.this, ErrorInfoConfig.GetErrorInfo(RegisterActivity.this, code), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    public static boolean isPhone(String inputText) {
        // Compiles the shared phone pattern on every call. matches() requires the whole input to
        // fit the pattern, not just a part of it.
        Pattern p = Pattern.compile(MyDataConfig.phoneRegex);
        Matcher m = p.matcher(inputText);
        return m.matches();
    }
}
