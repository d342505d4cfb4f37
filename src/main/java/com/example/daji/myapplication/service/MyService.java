/*
 * Runs a background service that checks for new orders for the logged-in user every five seconds
 * while it is alive. A Timer thread sends an empty message to a Handler built in onCreate on the
 * service's main thread, so each check and its notification run on that thread. The Handler asks
 * PhNetWork whether a new order exists and, on a true answer, posts a notification that opens
 * OrderInfo. onDestroy cancels the Timer to stop polling.
 */
package com.example.daji.myapplication.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.gr.OrderInfo;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;

import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service {
         private TimerTask timerTask;
         private Timer timer;
         private PhNetWork phNetWork;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when started.
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onCreate having created the timer; this stops any further polls.
        timer.cancel();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        phNetWork = new PhNetWork(getApplicationContext());
       // A no-argument Handler binds to the current thread's looper, which is the main thread
       // here.
       final MyHandle handler =  new MyHandle();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // Poll for new orders every 5 seconds
        timer = new Timer();
        // A delay of 0 means the first check runs at once, then every 5000 ms with fixed delay.
        timer.schedule(timerTask, 0,5000);
    }
    class MyHandle extends Handler{
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With no user set, the tick is skipped but the timer keeps running.
            if (MyDataConfig.user!=null) {
                phNetWork.getNewOrder(MyDataConfig.user.getId(), new NetWork.OnJude() {
                    @Override
                    public void onJude(boolean jude) {
                        if (jude) {
                            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            Notification notification = new Notification.Builder(getApplicationContext())
                                    .setTicker("您有新的订单")
                                    .setContentTitle("新订单")
                                    .setContentText("您的物流有人接单了")
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentIntent(PendingIntent.getActivity(getApplicationContext(),0,new Intent(getApplicationContext(), OrderInfo.class),0))
                                    .setAutoCancel(true)
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .build();
                            // The fixed id 1 makes each new-order notification replace the
                            // previous one instead of stacking.
                            manager.notify(1,notification);
                        }
                    }
                });
            }
        }
    }
}
