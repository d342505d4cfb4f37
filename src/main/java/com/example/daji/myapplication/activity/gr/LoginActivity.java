/*
 * Logs a user in with a username, a password and an image captcha. init generates captcha text
 * with CodeUtils, draws it into the ImageView and wires up the buttons and links. login checks the
 * captcha and the blank fields before calling UserNetWork.login. A JSON reply without the text
 * "code" is parsed with Gson into a User, whose phone number and password are saved to the "user"
 * preferences and handed back as the activity result. Any other reply is shown as an error toast.
 */
package com.example.daji.myapplication.activity.gr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.config.ErrorInfoConfig;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.net.UserNetWork;
import com.example.daji.myapplication.util.CodeUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends PublicActivity {

    private UserNetWork userNetWork;
    private ImageView imageview_code;
    private TextView tv_code;
    /**
     * The captcha text currently drawn in imageview_code; it is replaced each time the image is
     * tapped.
     */
    private String code;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    private void init() {
        super.settingActionBar("登录");
        userNetWork = new UserNetWork(this);
        tv_ac_login_register = (TextView) findViewById(R.id.tv_ac_login_register);
        tv_ac_login_forget_password = (TextView) findViewById(R.id.tv_ac_login_forget_password);
        et_ac_login_user = (EditText) findViewById(R.id.et_ac_login_user);
        et_ac_login_password = (EditText) findViewById(R.id.et_ac_login_password);
        bt_ac_login = (Button) findViewById(R.id.bt_ac_login);
        imageview_code = (ImageView) findViewById(R.id.imageViewCode);
        tv_code = (TextView) findViewById(R.id.et_ac_login_code);
        code = CodeUtils.getInstance().createCode();
        imageview_code.setImageBitmap(CodeUtils.getInstance().createBitmap(code));

        // Tapping regenerates both the text and the bitmap, so code always matches what is on
        // screen.
        imageview_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code = CodeUtils.getInstance().createCode();
                imageview_code.setImageBitmap(CodeUtils.getInstance().createBitmap(code));
            }
        });
        bt_ac_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               login();
            }
        });
        tv_ac_login_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPwActivity.class));
            }
        });

        tv_ac_login_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

    }

    private void login() {
        String username = et_ac_login_user.getText().toString();
        String password = et_ac_login_password.getText().toString();
       String code_input = tv_code.getText().toString();


        // The captcha comparison ignores case, so typing "ab3D" passes for a drawn "aB3d".
        if (!code.equalsIgnoreCase(code_input)) {
            Toast.makeText(this,"验证码输入错误",Toast.LENGTH_SHORT).show();
        } else {
            // The blank checks use trimmed text, but the untrimmed username and password are what
            // get sent.
            if (!username.trim().equals("") && !password.trim().equals("")) {
                userNetWork.login(username, password, new UserNetWork.OnLogin() {
                    @Override
                    public void onLogin(String res) {
                        // This local hides the captcha field code. It starts as the default error
                        // code and is replaced by ErrorInfoConfig.GetCode when the server reports
                        // an error.
                        String code = "9999";
                        if (res != null) {
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(res);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(LoginActivity.this, ErrorInfoConfig.GetErrorInfo(LoginActivity.this, code), Toast.LENGTH_SHORT).show();
                                // Returning here keeps the null obj from reaching the branches
                                // below.
                                return;
                            }
                            // The test runs on the raw response text, so the substring "code"
                            // anywhere in it, in a key or in a value, selects the error branch.
                            if (res.contains("code")) {

                                code = ErrorInfoConfig.GetCode(obj);

                                Toast.makeText(LoginActivity.this, ErrorInfoConfig.GetErrorInfo(LoginActivity.this, code), Toast.LENGTH_SHORT).show();
                            } else {
                                Gson gson = new Gson();
                                // obj is turned back into a string and parsed by Gson, which maps
                                // its JSON fields onto User.
                                User user = gson.fromJson(obj.toString().trim(), User.class);
                                SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("phone", user.getPhonenumber());
                                editor.putString("password", user.getPassword());
                                // commit writes synchronously, so the phone and password are
                                // stored before the activity finishes.
                                editor.commit();
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("user", user);
                                // Result code 1 with the User under "user" reports the login to
                                // the launching activity. This putExtra overload needs User to be
                                // Serializable or Parcelable.
                                setResult(1, resultIntent);
                                finish();
                                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(LoginActivity.this, ErrorInfoConfig.GetErrorInfo(LoginActivity.this, code), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                Toast.makeText(this, "输入框不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
