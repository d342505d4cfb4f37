/*
 * Lists the signed-in user's car sources in a paged list with pull-to-refresh and
 * scroll-to-load-more, and lets the user open, edit or delete an entry. Pages come from
 * PhNetWork.getCar with a start/end window held in my_car_start and my_car_end. getData resets the
 * window and reloads the first page, while the load-more listener appends the next page and shifts
 * the window by 15. mList holds the rows shown and is what the click and long-click handlers index
 * by position. Each outcome of getData ends with startTime, which stops the refresh spinner about
 * a second later.
 */
package com.example.daji.myapplication.activity.gr.carmanag;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.adapter.ph.CarBaseAdapter;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.ph.CarSource;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;
import com.example.daji.myapplication.view.LoadMoreListView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//  我的车辆
public class MyCarActivity extends PublicActivity {

    /**
     * Request window passed as the last two arguments of getCar; both ends move together in steps
     * of 15, so each page spans 15 (0–15, 15–30, 30–45 and so on).
     */
    private int my_car_start = 0;
    private int my_car_end = 15;

    /**
     * Rows currently shown, in adapter order. It is replaced by a fresh first page and appended to
     * by load-more, and the click handlers look rows up in it by list position, so it must stay
     * aligned with what the adapter displays.
     */
    private List<CarSource> mList;
    private PhNetWork phNetWork;
    /**
     * Created from the first non-empty page; after that, getData and load-more only hand it new
     * lists through refresh.
     */
    private CarBaseAdapter mBaseAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well as on every return to this screen, so an edit or delete made
        // in the detail or publish screens shows up here.
        getData();
    }

    private void init() {
        super.settingActionBar("我的车源");
        phNetWork = new PhNetWork(this);
        lv_ac_my_car_item = (LoadMoreListView) findViewById(R.id.lv_ac_my_car_item);//ListView组件
        srl_ac_my_car_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_ac_my_car_refresh);
        // The first page is requested only when a user is set. When this answer arrives it always
        // builds a new adapter and replaces mList with its own list, whichever of this request and
        // getData's answers first.
        if (MyDataConfig.user != null) {
            phNetWork.getCar(MyDataConfig.user.getId(), "1", new PhNetWork.OnGetCar() {
                @Override
                public void onGetCar(List<CarSource> list) {
                    if (list == null) {
                        Toast.makeText(MyCarActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
                    } else {
                        if (list.size() > 0) {
                            // A first row without an id is treated the same as an empty result.
                            if (list.get(0).getId() != null) {
                                mBaseAdapter = new CarBaseAdapter(list, MyCarActivity.this);
                                lv_ac_my_car_item.setAdapter(mBaseAdapter);

                                mList = list;
                                // The window is moved only by getData, which onResume runs too.

                            } else {
                                Toast.makeText(MyCarActivity.this, "暂无相关数据", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(MyCarActivity.this, "暂无相关数据", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }, my_car_start, my_car_end);
        }

        //下拉刷新监听事件
        srl_ac_my_car_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        //上拉加载事件
        lv_ac_my_car_item.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                // Asks for the page at the current window and then moves the window forward at
                // once, before the answer arrives; with 15–30 this request asks for 15–30 and the
                // next scroll will ask for 30–45.
                phNetWork.getCar(MyDataConfig.user.getId(), "1", new PhNetWork.OnGetCar() {
                    @Override
                    public void onGetCar(List<CarSource> list) {
                        if (list == null) {
                            Toast.makeText(MyCarActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
                        } else {
                            if (list.size() > 0) {
                                Toast.makeText(MyCarActivity.this, "正在加载", Toast.LENGTH_SHORT).show();
                                // Appends the new rows to mList in arrival order and then gives
                                // the adapter that same list, so positions used by the click
                                // handlers keep matching the displayed rows.
                                for (int i = 0; i < list.size(); i++) {
                                    mList.add(list.get(i));
                                }
                                Log.i("info", "返回车源数据数量:" + list.size());
                                mBaseAdapter.refresh(mList);

                            } else {
                                Toast.makeText(MyCarActivity.this, "已显示全部数据", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, my_car_start, my_car_end);

                my_car_start = my_car_start + 15;
                my_car_end = my_car_end + 15;
                // Marks loading as finished straight away, without waiting for the network answer.
                lv_ac_my_car_item.setLoadCompleted();
            }
        });

        lv_ac_my_car_item.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyCarActivity.this);
                // Menu entries come from MyDataConfig.editDeleteItems. Only positions 0 (edit) and
                // 1 (delete) are handled; any other choice does nothing.
                builder.setItems(MyDataConfig.editDeleteItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intent = new Intent(MyCarActivity.this, PublishCarActivity.class);
                                intent.putExtra("code", 1);
                                // Opens the publish screen with code 1 and the long-pressed
                                // CarSource, taken from mList by its list position.
                                intent.putExtra("car", mList.get(position));
                                startActivity(intent);

                                break;
                            case 1:
                                Toast.makeText(MyCarActivity.this, "删除", Toast.LENGTH_SHORT).show();
                                // A successful delete reloads the whole list from the first page
                                // through getData instead of removing the row locally.
                                phNetWork.delCar(mList.get(position).getId(), new NetWork.OnJude() {
                                    @Override
                                    public void onJude(boolean jude) {
                                        if (jude) {
                                            getData();
                                            Toast.makeText(MyCarActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(MyCarActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                break;
                        }
                    }
                });

                builder.show();
                return true;
            }

        });
        lv_ac_my_car_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCarActivity.this, MyCarInfoActivity.class);
                intent.putExtra("code", 1);
                intent.putExtra("car", mList.get(position));
                startActivity(intent);
            }
        });

    }

    /**
     * Stops the pull-to-refresh spinner about one second after the call. The TimerTask fires after
     * 1000 ms on the timer's own thread and posts a message to a Handler bound to the calling
     * thread's looper. That handler turns refreshing off on the looper's thread and cancels the
     * timer, so the 1000 ms repeat does not keep firing.
     */
    public void startTime() {
        final Timer timer = new Timer();
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                srl_ac_my_car_refresh.setRefreshing(false);
                timer.cancel();
            }
        };
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(timerTask, 1000, 1000);//1000指延时1s时间   1000指每次至少更新间隔为1s

    }

    /**
     * Reloads from the first page. The window is reset to 0–15 before the request, so a load-more
     * scroll after a refresh does not continue from the old offset. A null list means the request
     * failed and only shows a message, while an empty list hides the list view.
     */
    public void getData() {
        my_car_start = 0;
        my_car_end = 15;
        if (MyDataConfig.user == null) { startTime(); return; }    // the same guard as the first load in init
        phNetWork.getCar(MyDataConfig.user.getId(), "1", new PhNetWork.OnGetCar() {
            @Override
            public void onGetCar(List<CarSource> list) {
                if (list == null) {
                    Toast.makeText(MyCarActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
                    startTime();
                } else {
                    if (list.size() > 0) {
                        // keep the list used by the click handlers in sync with the adapter
                        mList = list;
                        if (mBaseAdapter == null) {
                            mBaseAdapter = new CarBaseAdapter(list, MyCarActivity.this);
                            lv_ac_my_car_item.setAdapter(mBaseAdapter);
                        } else {
                            mBaseAdapter.refresh(list);
                        }
                        lv_ac_my_car_item.setVisibility(View.VISIBLE);

                        Toast.makeText(MyCarActivity.this, "刷新成功", Toast.LENGTH_LONG).show();
                        startTime();

                        // After the first page the window is 15–30, ready for load-more, also when
                        // two reloads answer in turn.
                        my_car_start = 15;
                        my_car_end = 30;

                    } else {
                        startTime();
                        lv_ac_my_car_item.setVisibility(View.GONE);
                        Toast.makeText(MyCarActivity.this, "暂无相关数据", Toast.LENGTH_LONG).show();
                    }

                }
            }
        }, my_car_start, my_car_end);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list whenever a launched screen reports a result.
        getData();
    }
}
