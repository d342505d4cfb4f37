/*
 * Sends the user-account requests to the platform. Each method builds a form from its arguments
 * with params, posts it to a user/ path through the inherited NetWork helpers and passes the
 * answer to the caller's callback. login and getCode hand over the raw response text unchanged.
 * forGetPs and Register go through the jude and code helpers with their own callback types.
 * getLookNumber only logs the count it gets back, and it reads MyDataConfig.user, so a user must
 * be logged in before it is called.
 */
package com.example.daji.myapplication.net;

import android.content.Context;
import android.util.Log;

import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.gr.User;
import com.google.gson.JsonObject;

/**
 * 用户相关请求:登录,验证码,注册,修改密码,访问次数
 */
public class UserNetWork extends NetWork {

    public interface OnLogin {
        void onLogin(String res);
    }

    public interface OnGetCode {
        void onGetCode(String res);
    }

    public UserNetWork(Context context) {
    }

    //返回用户JSON,或 {"code":"1623"/"1624"}
    public void login(String phone, String password, final OnLogin cb) {
        // The answer is read as String, so the callback gets the response text as is and must
        // parse it itself.
        post("user/login", params("phone", phone, "password", password), String.class, new OnBack<String>() {
            @Override
            public void onBack(String res) {
                cb.onLogin(res);
            }
        });
    }

    //type: "reg" 注册, "pwd" 找回密码;返回 {"respCode":"123456"}
    public void getCode(String phone, String type, final OnGetCode cb) {
        post("user/code", params("phone", phone, "type", type), String.class, new OnBack<String>() {
            @Override
            public void onBack(String res) {
                cb.onGetCode(res);
            }
        });
    }

    /**
     * The argument order is password first, then phone, the reverse of login, while the form still
     * sends phone first.
     */
    public void forGetPs(String password, String phone, OnJude cb) {
        jude("user/password", params("phone", phone, "password", password), cb);
    }

    public void Register(User user, OnCode cb) {
        code("user/register", user, cb);
    }

    //记录一次访问
    public void getLookNumber() {
        // The answer only reaches the log; no callback tells the caller. The log line copes with a
        // null answer instead of throwing.
        post("user/look", params("user_id", MyDataConfig.user.getId()), JsonObject.class, new OnBack<JsonObject>() {
            @Override
            public void onBack(JsonObject obj) {
                Log.i("info", "访问次数:" + (obj == null ? null : obj.get("number")));
            }
        });
    }
}
