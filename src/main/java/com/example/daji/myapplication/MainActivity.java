/*
 * Runs the app's start screen: it fills the static lists and fields of MyDataConfig from the
 * network, then opens HomeActivity. From the local-login callback it starts a chain in which each
 * fetch's callback calls the next fetch, whether the fetch succeeded or not: car sources, truck
 * sources, expert lines, credit users, car types, transport goods, truck types, transport types
 * and user types. The user-type callback then starts four more fetches without waiting for them
 * and schedules the timed jump through timeIntent. The paged fetches read their start and end
 * counters from MyDataConfig and move both by 15 after a non-empty page. With no network, nothing
 * is fetched and the jump is scheduled at once.
 */
package com.example.daji.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.daji.myapplication.activity.HomeActivity;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.IndexPrice;
import com.example.daji.myapplication.entity.Station;
import com.example.daji.myapplication.entity.Tender;
import com.example.daji.myapplication.entity.gr.CarType;
import com.example.daji.myapplication.entity.gr.Enterprise;
import com.example.daji.myapplication.entity.gr.TransportGood;
import com.example.daji.myapplication.entity.gr.TransportType;
import com.example.daji.myapplication.entity.gr.TruckType;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.entity.gr.UserType;
import com.example.daji.myapplication.entity.ph.CarSource;
import com.example.daji.myapplication.entity.ph.ExpertLine;
import com.example.daji.myapplication.entity.ph.RailwayGoods;
import com.example.daji.myapplication.entity.ph.TruckSource;
import com.example.daji.myapplication.net.PhNetWork;
import com.example.daji.myapplication.net.TypeNetWork;
import com.example.daji.myapplication.net.UserNetWork;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 程序入口
 */
public class MainActivity extends PublicActivity {
    /**
     * Used by the car-type chain. getUserLever swaps this field for a fresh instance before the
     * chain reaches getCarType.
     */
    TypeNetWork typeNetWork=null;
    /**
     * A separate instance from typeNetWork, used by getUserType and getEnterprise; nothing
     * reassigns it after onCreate.
     */
    private TypeNetWork mTypeNetWork;//网络请求的类
    /**
     * Serves the record fetches: prices, tenders, stations, railway goods and the paged car, truck
     * and expert-line sources.
     */
    private PhNetWork phNetWork;

    /**
     * Only used to call getLookNumber after a local login finds a user with an id.
     */
    private UserNetWork userNetWork;
    /**
     * Window features must be requested before setContentView, so the title and status bar are
     * removed first. Then the static lists are reset, the network helpers are built, and the
     * network check picks between the fetch chain and a direct timed jump.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //支持support类库
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉状态栏
        setContentView(R.layout.activity_main);

        // Each type list gets a "未选择" entry before any server data, so index 0 is always that
        // option. The lists are static, so they are emptied first; creating this activity again
        // then adds no second placeholder and no second copy of the server entries.
        MyDataConfig.mCarTypes.clear();
        MyDataConfig.mTruckType.clear();
        MyDataConfig.mCarTruckTypes.clear();
        MyDataConfig.mTransportType.clear();
        MyDataConfig.mCarTypes.add("未选择");
        MyDataConfig.mTruckType.add("未选择");
        MyDataConfig.mCarTruckTypes.add("未选择");
        MyDataConfig.mTransportType.add("未选择");

        // Each TypeNetWork field gets its own instance here.
        mTypeNetWork=new TypeNetWork(this);
        phNetWork=new PhNetWork(this);
        typeNetWork=new TypeNetWork(this);
        userNetWork=new UserNetWork(this);


        //检查GPS/定位精度
        MyDataConfig.checkPlace(this);
        /**
         * 判断网络情况
         */

        int networkState = MyDataConfig.isNetworkAvailable(this);

        // A state of 1 starts the fetch chain and -1 takes the else branch; a value that is
        // neither passes both checks without fetching or scheduling anything.
        if (networkState!=-1){
            if (networkState==1){
                Log.i("info","-----网络连接成功----");
//                数据 刷新
                    MyDataConfig.localLogin(MainActivity.this, new MyDataConfig.OnUser() {
                        @Override
                        public void onUser(User user) {
                            if (user == null) {
                                Log.i("info", "-----本地登录失败,您还没有登录过----");
                                MyDataConfig.user=null;
                            } else {

                                // A stored user without an id is handled the same as no user at
                                // all.
                                if (user.getId()==null){
                                    MyDataConfig.user=null;
                                    Log.i("info", "-----本地登录失败,您还没有登录过----");
                                }else {
                                    Log.i("info", "-----本地登录成功----");
                                    MyDataConfig.user = user;
                                    // Only a user with an id triggers getLookNumber.
                                    userNetWork.getLookNumber();
                                }
                            }
                            // Runs whether or not a user was found, so the data load never depends
                            // on the login result.
                            getCarSource();
                        }
                    });
            }
        }else {
            Toast.makeText(this,"请打开手机网络",Toast.LENGTH_SHORT).show();
            Log.i("info","-----网络连接失败----");
            // Even without a network the jump to HomeActivity comes 2000 ms later, with type lists
            // that hold only their 未选择 entry.
            timeIntent(1);
        }
    }
    /**
     * 获取指数。
     */
    public void getPrice() {
        phNetWork.getPrice(new PhNetWork.OnGetPrice() {
            @Override
            public void onGetPrice(List<IndexPrice> prices) {
                // A null or empty result leaves MyDataConfig.prices unchanged, so the list from an
                // earlier fetch survives a failed one.
                if (prices == null) {
                    Log.i("info", "-----价格指数数据获取失败----");
                } else {
                    if (prices.size()>0){
                        Log.i("info", "-----价格指数数据获取成功----");
                        MyDataConfig.prices=prices;
                    }else {
                        Log.i("info", "-----价格指数数据获取失败----");
                    }
                }
            }
        });
    }
    /**
     * 用户类型
     */
    public void getUserType() {
        mTypeNetWork.getUType(new TypeNetWork.OnUserType() {
            @Override
            public void onUserType(List<UserType> userTypes) {
                // A null or empty result keeps the user-type names from any earlier fetch.
                if (userTypes == null) {
                    Log.i("info", "-----会员类型数据获取失败----");
                } else {
                    if (userTypes.size()>0){
                        Log.i("info", "-----会员类型数据获取成功----");
                        // Replaces the names of an earlier fetch, so a second fetch adds no duplicates.
                        MyDataConfig.mUserType.clear();
                        for (int i=0;i<userTypes.size();i++){
                            MyDataConfig.mUserType.add(userTypes.get(i).getName());
                        }
                    }else {
                        Log.i("info", "-----会员类型数据获取失败----");
                    }
                }
                // Runs on success and failure alike. These four fetches start together and are not
                // awaited, and timeIntent(1) follows at once, so their results may reach
                // MyDataConfig before or after HomeActivity opens 2000 ms later.
                getTrain();
                getStation();
                getTender();
                getPrice();
                timeIntent(1);
            }
        });
    }

    /**
     * 获取招标标信息。
     */
    public void getTender() {
        phNetWork.getTender(new PhNetWork.OnGetTender() {
            @Override
            public void onGetTender(List<Tender> tenders) {
                // A null or empty result leaves MyDataConfig.tenders as it was.
                if (tenders == null) {
                    Log.i("info", "-----招投标数据获取失败----");
                } else {
                    if (tenders.size()>0){
                        Log.i("info", "-----招投标数据获取成功----");
                        MyDataConfig.tenders=tenders;
                    }else {
                        Log.i("info", "-----招投标数据获取失败----");
                    }
                }
            }
        });
    }


    /**
     * 获取车站货车类型
     */
    public void getStation() {
        phNetWork.getStation(new PhNetWork.OnGetStation() {
            @Override
            public void onGetStation(List<Station> stations) {
                // A null or empty result leaves MyDataConfig.stations as it was.
                if (stations == null) {
                    Log.i("info", "-----车站类型数据获取失败----");
                } else {
                    if (stations.size()>0){
                        Log.i("info", "-----车站类型数据获取成功----");
                        MyDataConfig.stations=stations;
                    }else {
                        Log.i("info", "-----车站类型数据获取失败----");
                    }
                }
            }
        });
    }
    /**
     * 获取铁路货物信息
     */
    public void getTrain() {
        phNetWork.getTrain(new PhNetWork.OnGetTrain() {
            @Override
            public void onGetTrain(List<RailwayGoods> railwayGoods) {
                // A null or empty result leaves MyDataConfig.railwayGoods as it was.
                if (railwayGoods == null) {
                    Log.i("info", "-----车站类型数据获取失败----");
                } else {
                    if (railwayGoods.size()>0){
                        Log.i("info", "-----车站类型数据获取成功----");
                        // Despite the "车站" wording in the logs, this stores the railway goods.
                        MyDataConfig.railwayGoods=railwayGoods;
                    }else {
                        Log.i("info", "-----车站类型数据获取失败----");
                    }
                }
            }
        });
    }

    /**
     * 车辆类型
     */
    public void getCarType() {
        typeNetWork.getCarType(new TypeNetWork.OnCarType() {
            @Override
            public void onCarType(List<CarType> carTypes) {
                if (carTypes == null) {
                    Log.i("info", "-----车辆类型数据----");
                } else {
                    if (carTypes.size()>0){
                        Log.i("info", "-----车辆类型数据----");
                        // Appends after the 未选择 entry added in onCreate. With two server types the
                        // list holds 未选择 plus those two, so server entry i sits at index i + 1.
                        for (int i=0;i<carTypes.size();i++){
                            MyDataConfig.mCarTypes.add(carTypes.get(i).getCarType());
                        }
                    }else {
                        Log.i("info", "-----车辆类型数据----");
                    }
                }
                // Called on failure too, so one missing list does not stop the chain.
                getTransportGood();
            }
        });
    }

    /**
     * 车辆运货类型
     */
    public void getTransportGood() {
        typeNetWork.getTransportGood(new TypeNetWork.OnTransportGood() {
            @Override
            public void onTransportGood(List<TransportGood> transportGoods) {
                if (transportGoods == null) {
                    Log.i("info", "-----车辆运货类型数据----");
                } else {
                    if (transportGoods.size()>0){
                        Log.i("info", "-----车辆运货类型数据----");
                        for (int i=0;i<transportGoods.size();i++){
                            // Transport-goods names are stored in mCarTruckTypes, again after the
                            // 未选择 entry.
                            MyDataConfig.mCarTruckTypes.add(transportGoods.get(i).getName());
                        }
                    }else {
                        Log.i("info", "-----车辆运货类型数据----");
                    }
                }
                // The next step runs even when no transport goods came back.
                getTruckType();
            }
        });
    }

    /**
     * 货物类型
     */
    public void getTruckType() {
        typeNetWork.getTruckType(new TypeNetWork.OnTruckType() {
            @Override
            public void onTruckType(List<TruckType> truckTypes) {
                if (truckTypes == null) {
                    Log.i("info", "-----货物类型数据获取失败----");
                } else {
                    if (truckTypes.size()>0){
                        Log.i("info", "-----货物类型数据获取成功----");
                        for (int i=0;i<truckTypes.size();i++){
                            // Truck-type names go into mTruckType, after the 未选择 entry.
                            MyDataConfig.mTruckType.add(truckTypes.get(i).getTruckType());
                        }
                    }else {
                        Log.i("info", "-----货物类型数据获取失败----");
                    }
                }
                // The next step runs even when no truck types came back.
                getTransportType();
            }
        });
    }

    /**
     * 运输方式
     */
    public void getTransportType() {
        typeNetWork.getTranType(new TypeNetWork.OnTransportType() {
            @Override
            public void onTransportType(List<TransportType> tranTypes) {
                if (tranTypes == null) {
                    Log.i("info", "-----运输方式数据获取失败----");
                } else {
                    if (tranTypes.size()>0){
                        Log.i("info", "-----运输方式数据获取成功----");
                        for (int i=0;i<tranTypes.size();i++){
                            // Transport-type names go into mTransportType, after the 未选择 entry.
                            MyDataConfig.mTransportType.add(tranTypes.get(i).getTraType());
                        }
                    }else {
                        Log.i("info", "-----运输方式数据获取失败----");
                    }
                }
                // Called once transport types have arrived, so the timed jump to HomeActivity
                // comes after them.
                getUserType();
            }
        });
    }

    /**
     * 物流企业
     */
    public void getEnterprise() {
        mTypeNetWork.getEnterprise(new TypeNetWork.OnEnterprise() {
            @Override
            public void onEnterprise(List<Enterprise> enterprises) {
                // Assigned before the null check, so a failed fetch replaces any earlier list with
                // null and an empty result is stored as an empty list.
                MyDataConfig.mEnterprises = enterprises;
                if (enterprises == null) {
                    Log.i("info", "-----物流企业数据获取失败----");
                } else {
                    if (enterprises.size() > 0) {
                        Log.i("info", "-----物流企业数据获取成功----");
                    } else {
                        Log.i("info", "-----物流企业数据获取失败----");
                    }
                }
            }
        });
    }

    /**
     * 获取车源信息
     */
    public void getCarSource() {
        // The start and end counters are read now, when the request is made; the callback's += 15
        // only affects the next request.
        phNetWork.getCar(null, "2", new PhNetWork.OnGetCar() {
            @Override
            public void onGetCar(List<CarSource> carSources) {
                if (carSources == null) {
                    Log.i("info", "-----车源数据获取失败----");
                } else {
                    if (carSources.size()>0){
                        Log.i("info", "-----车源数据获取成功----");
                        MyDataConfig.carSources=carSources;
                        // Both bounds move by 15 after any non-empty page, whatever its size. If
                        // start and end were 0 and 15, they become 15 and 30.
                        MyDataConfig.count_car_start += 15;
                        MyDataConfig.count_car_end += 15;
                    }else {
                        Log.i("info", "-----车源数据获取失败----");
                    }
                }
                // Truck sources are fetched even when no car sources came back.
                getTruckSource();
            }
        }, MyDataConfig.count_car_start, MyDataConfig.count_car_end);
    }

    /**
     * 获取用户诚信信息
     */
    public void getUserLever() {
        // Replaces the field's instance, so getCarType, called from this callback, goes through
        // this new TypeNetWork.
        typeNetWork=new TypeNetWork(this);
        typeNetWork.getUserLever(new TypeNetWork.OnUserLever() {
            @Override
            public void onUserLever(List<User> users) {
                if (users == null) {
                    Log.i("info", "-----用户诚信数据获取失败----");
                } else {
                    if (users.size()>0){
                        Log.i("info", "-----用户诚信数据获取成功----");
                        MyDataConfig.creditUsers=users;
                        // The same paging rule as the other sources: an empty or null result
                        // leaves the counters unchanged, so the next request asks for the same
                        // range again.
                        MyDataConfig.count_lever_start += 15;
                        MyDataConfig.count_lever_end += 15;
                    }else {
                        Log.i("info", "-----用户诚信数据获取失败----");
                    }
                }
                // Credit users hand over to the type fetches, which end in the jump to
                // HomeActivity.
                getCarType();
            }
        }, MyDataConfig.count_lever_start, MyDataConfig.count_lever_end);
    }

    /**
     * 获取货源信息
     */
    public void getTruckSource() {
        phNetWork.getTruck(null, "2", new PhNetWork.OnGetTruck() {
            @Override
            public void onGetTruck(List<TruckSource> truckSources) {
                if (truckSources == null) {
                    Log.i("info", "-----货源数据获取失败----");
                } else {
                    if (truckSources.size()>0){
                        Log.i("info", "-----货源数据获取成功----");
                        // Only a non-empty page replaces truckSources and advances its counters by
                        // 15.
                        MyDataConfig.truckSources=truckSources;
                        MyDataConfig.count_truck_start += 15;
                        MyDataConfig.count_truck_end += 15;
                    }else {
                        Log.i("info", "-----货源数据获取失败----");
                    }
                }
                // Expert lines are fetched even when no truck sources came back.
                getExpertLine();
            }
        }, MyDataConfig.count_truck_start,MyDataConfig.count_truck_end);
    }
    /**
     * 获取专线信息
     */
    public void getExpertLine() {
        phNetWork.getExpert(null, "2", new PhNetWork.OnGetExpert() {
            @Override
            public void onGetExpert(List<ExpertLine> expertLines) {
                if (expertLines == null) {
                    Log.i("info", "-----专线数据获取失败----");
                } else {
                    if (expertLines.size()>0){
                        Log.i("info", "-----专线数据获取成功----");
                        // Only a non-empty page replaces expertLines and advances its counters by
                        // 15.
                        MyDataConfig.expertLines=expertLines;
                        MyDataConfig.count_expert_start += 15;
                        MyDataConfig.count_expert_end += 15;
                    }else {
                        Log.i("info", "-----专线数据获取失败----");
                    }
                }
                // Runs on success and failure, so the chain keeps going to the credit-user fetch.
                getUserLever();
            }
        }, MyDataConfig.count_expert_start,MyDataConfig.count_expert_end);
    }

    /**
     * Sends message what to the handler 2000 ms after the call, then every 4000 ms. What 1 does:
     * opens HomeActivity, cancels the timer, finishes this activity. What 0 does: only finishes;
     * the next tick finds the activity finishing and cancels the timer. Callers here always pass 1.
     */
    public void timeIntent(final int what) {
        // Each call creates its own Timer. Its TimerTask runs on the timer's background thread,
        // which is why the task only posts a message.
        final Timer timer = new Timer();
        // new Handler() binds to the looper of the thread that calls timeIntent, so startActivity
        // and finish run there and not on the timer thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any other msg.what is ignored. Once the user has left this screen nothing opens.
                if (isFinishing()) {
                    timer.cancel();
                    return;
                }
                if (msg.what == 1) {
                    startActivity(new Intent(MainActivity.this, HomeActivity.class));
                    // Cancelling here stops the 4000 ms repeats, so HomeActivity opens only once
                    // per timer.
                    timer.cancel();
                    finish();
                }
                if (msg.what == 0) {
                    finish();
                }
            }
        };
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Posts the what value captured from the timeIntent call; the handler then decides
                // what to do with it.
                handler.sendEmptyMessage(what);
            }
        };
        //两秒后执行一次，每隔4秒
        timer.schedule(task, 2000, 4000);//任务  延时  周期
    }
}
