/*
 * Turns a platform result code string into a Chinese message for display, and pulls that code out
 * of a JSON response.
 */
package com.example.daji.myapplication.config;

import android.content.Context;

import org.json.JSONObject;

/**
 * 平台返回码对应的提示信息
 */
public class ErrorInfoConfig {

    public static String GetErrorInfo(Context context, String code) {
        // The code must be non-null, since a switch on a null String throws; unlisted codes fall
        // to the default, e.g. "42" becomes "未知错误:42".
        switch (code) {
            case "1000":
                return "操作成功";
            case "1621":
                return "注册成功";
            case "1622":
                return "该手机号已注册";
            case "1623":
                return "用户不存在";
            case "1624":
                return "密码错误";
            case "1625":
                return "信息不完整";
            case "1626":
                return "数据不存在";
            case "9999":
                return "网络连接失败,请稍后再试";
            default:
                return "未知错误:" + code;
        }
    }

    public static String GetCode(JSONObject obj) {
        // optString returns a default instead of throwing when "code" is absent.
        return obj.optString("code");
    }
}
