/*
 * Runs every request of the net classes. post serialises a body to JSON, sends it on one
 * background thread, parses the reply with a shared Gson, and hands the result, or null on any
 * failure, to a callback on the main thread. params builds the key/value body, listOf gives the
 * List type Gson needs for typed lists, and code and jude narrow a {"code":...} reply to a string
 * or a boolean.
 */
package com.example.daji.myapplication.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求基类:平台地址,公共回调,在后台线程发送请求并回到主线程回调
 */
public class NetWork {
    //平台地址
    public static String HOST = System.getProperty("platform.url", "http://localhost:8080/");
    static Gson gson = new Gson();
    //请求依次发送,回调按请求顺序到达
    static ExecutorService queue = Executors.newSingleThreadExecutor();

    public interface OnJude {
        void onJude(boolean jude);
    }

    public interface OnCode {
        void onCode(String code);
    }

    //请求结果,null = 失败
    interface OnBack<T> {
        void onBack(T t);
    }

    //参数: key, value, key, value ...
    static Map<String, Object> params(Object... kv) {
        // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException on
        // the last key. A repeated key keeps its last value, and params() with no arguments gives
        // an empty map, sent as {}.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static Type listOf(Class<?> cls) {
        // With the erased List.class alone, Gson would return maps for the elements; this builds
        // List<cls>, so listOf(CarSource.class) gives List<CarSource>.
        return TypeToken.getParameterized(List.class, cls).getType();
    }

    /**
     * 把 body 以 JSON 提交到 HOST + path,返回内容按 type 解析(String.class = 原文),在主线程回调
     */
    @SuppressWarnings("unchecked")
    static <T> void post(final String path, final Object body, final Type type, final OnBack<T> back) {
        queue.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(HOST + path).openConnection();
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(8000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(gson.toJson(body).getBytes("UTF-8"));
                    out.close();
                    // Any status but 200 skips parsing, so result stays null and the caller sees
                    // the same null as for a timeout or an exception.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            bytes.write(buf, 0, n);
                        }
                        in.close();
                        String res = bytes.toString("UTF-8");
                        // Gson parses an empty 200 body to null, so that also reaches the callback
                        // as null.
                        result = type == String.class ? (T) res : gson.fromJson(res, type);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    Log.i("info", "网络请求失败:" + path + " " + e);
                }
                final T data = result;
                // The callback is posted whether the request succeeded or not, and it runs on the
                // main thread, so callers can touch views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        back.onBack(data);
                    }
                });
            }
        });
    }

    //返回 {"code":"..."},失败为 "9999"
    static void code(String path, Object body, final OnCode cb) {
        post(path, body, JsonObject.class, new OnBack<JsonObject>() {
            @Override
            public void onBack(JsonObject obj) {
                // A null result or a missing key maps to "9999", so callers always get a string.
                cb.onCode(obj == null || !obj.has("code") ? "9999" : obj.get("code").getAsString());
            }
        });
    }

    //"1000" 为成功
    static void jude(String path, Object body, final OnJude cb) {
        code(path, body, new OnCode() {
            @Override
            public void onCode(String code) {
                // Only exactly "1000" is true: a reply {"code":"1001"} and a failed request
                // ("9999") both give false, so failure and rejection look the same.
                cb.onJude("1000".equals(code));
            }
        });
    }
}
