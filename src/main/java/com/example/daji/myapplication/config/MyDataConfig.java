/*
 * Holds app-wide state as mutable static fields: the logged-in user, option lists, cached result
 * lists, paging windows, verification data and search places. Its helpers check connectivity,
 * prompt for GPS, log in again with stored credentials, test the user's verified status and load
 * province data from assets. Everything here is shared by every screen and lasts only as long as
 * the process.
 */
package com.example.daji.myapplication.config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import com.example.daji.myapplication.entity.IndexPrice;
import com.example.daji.myapplication.entity.Province;
import com.example.daji.myapplication.entity.Station;
import com.example.daji.myapplication.entity.Tender;
import com.example.daji.myapplication.entity.gr.Enterprise;
import com.example.daji.myapplication.entity.gr.MyCar;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.entity.ph.CarSource;
import com.example.daji.myapplication.entity.ph.ExpertLine;
import com.example.daji.myapplication.entity.ph.RailwayGoods;
import com.example.daji.myapplication.entity.ph.TruckSource;
import com.example.daji.myapplication.net.UserNetWork;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局数据与公共方法
 */
public class MyDataConfig {
    /**
     * localLogin does not set this; its callback receives the User and the caller decides whether
     * to store it here.
     */
    public static User user;//当前登录用户,null = 未登录

    public static List<String> mCarTypes = new ArrayList<>();//车辆类型
    public static List<String> mCarTruckTypes = new ArrayList<>();//车辆运货类型
    public static List<String> mTruckType = new ArrayList<>();//货物类型
    public static List<String> mTransportType = new ArrayList<>();//运输方式
    public static List<String> mUserType = new ArrayList<>();//会员类型
    public static List<String> myCarCodes = new ArrayList<>();//我的车辆车牌
    /**
     * Unlike the lists above, this and the cached lists below start as null, so readers must check
     * before use.
     */
    public static List<MyCar> myCarList;
    public static List<User> creditUsers = new ArrayList<>();//用户诚信

    public static List<IndexPrice> prices;
    public static List<Station> stations;
    public static List<Tender> tenders;
    public static List<RailwayGoods> railwayGoods;
    public static List<CarSource> carSources;
    public static List<TruckSource> truckSources;
    public static List<ExpertLine> expertLines;
    public static List<Enterprise> mEnterprises;

    //分页窗口
    public static int count_car_start = 0, count_car_end = 15;
    /**
     * Like the car pair above, each pair starts at 0 and 15, a first window of fifteen items.
     */
    public static int count_truck_start = 0, count_truck_end = 15;
    public static int count_expert_start = 0, count_expert_end = 15;
    public static int count_lever_start = 0, count_lever_end = 15;

    public static String verifyCode;//短信验证码
    public static String verifyPhone;//验证码发往的手机号
    public static String id;
    //搜索条件:出发地和目的地的省市县
    public static String pr_out, ci_out, count_out, pr_des, ci_des, count_des;

    /**
     * Matches exactly eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
     */
    public static String phoneRegex = "^1[3-9]\\d{9}$";//手机号
    /**
     * Matches seven or eight characters: one from the listed set, an uppercase letter, four or
     * five uppercase letters or digits, then a final uppercase letter, digit or one of the listed
     * suffix characters.
     */
    public static String carnumRegex = "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]$";//车牌号

    public static String[] editDeleteItems = {"更新", "删除"};
    /**
     * Kept as strings, and the last entry is a non-numeric "other" choice, so parsing these as
     * numbers must handle that case.
     */
    public static String[] carlengthtype = {"4.2", "5.2", "6.8", "7.6", "9.6", "13", "17.5", "其他"};//车长(米)
    public static String[] tendertype = {"公开招标", "邀请招标", "竞争性谈判", "询价"};//招标方式
    public static String[] tenderis = {"线上招标", "线下招标"};//招标形式

    /**
     * SimpleDateFormat keeps mutable state, so this shared instance should be used from one thread
     * at a time.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The callback gets null whenever localLogin obtains no user.
     */
    public interface OnUser {
        void onUser(User user);
    }

    /**
     * 网络是否可用: 1 已连接, -1 未连接
     */
    public static int isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, hence the null check
        // before isConnected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return 1;
        }
        return -1;
    }

    /**
     * GPS未打开时提示打开定位
     */
    public static void checkPlace(final Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network-based location alone still triggers the
        // prompt; the context must be able to host a dialog, such as an Activity.
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("定位未打开,请打开定位以便获取当前位置")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    /**
     * 用保存的手机号和密码自动登录
     */
    public static void localLogin(Context context, final OnUser onUser) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String phone = sp.getString("phone", "");
        String password = sp.getString("password", "");
        // If either value was never saved, no request is made and the callback gets null at once.
        if (phone.equals("") || password.equals("")) {
            onUser.onUser(null);
            return;
        }
        new UserNetWork(context).login(phone, password, new UserNetWork.OnLogin() {
            @Override
            public void onLogin(String res) {
                if (res == null) {
                    onUser.onUser(null);
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(res);
                    // A response that carries a code field is an error result; only a body without
                    // one is parsed into a User. Example: a body with "code":"1624" gives the
                    // callback null.
                    if (obj.has("code")) {
                        onUser.onUser(null);
                    } else {
                        onUser.onUser(new Gson().fromJson(obj.toString().trim(), User.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON also ends in a null callback.
                    onUser.onUser(null);
                }
            }
        });
    }

    /**
     * 当前用户是否已通过认证(调用方自己提示)
     */
    public static boolean AuthenticationStatus(Context context) {
        // True only for a logged-in user whose status is "1"; a null status gives false rather
        // than throwing, because the literal is the receiver of equals.
        return user != null && "1".equals(user.getStatus());
    }

    /**
     * 读取assets中的省市县数据
     */
    public static List<Province> MyReadJson(Context context) {
        List<Province> list = new ArrayList<>();
        try {
            // Reads province.json from assets as UTF-8; Gson maps its keys to the short field
            // names of Province, City and Country.
            InputStreamReader reader = new InputStreamReader(context.getAssets().open("province.json"), "UTF-8");
            list = new Gson().fromJson(reader, new TypeToken<List<Province>>() {
            }.getType());
            reader.close();
        } catch (IOException e) {
            Log.i("info", "-----省市县数据读取失败----");
        }
        // On a read failure the empty list created above is returned, so callers get no provinces
        // instead of an exception.
        return list;
    }
}
