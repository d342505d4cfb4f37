/*
 * Lists the signed-in user's own truck-source entries in pages of 15 and lets the user open, edit,
 * delete, refresh and extend them. init finds the views, requests entries 0..15 and installs the
 * pull-to-refresh, load-more, click and long-click listeners. getData reloads the first page and
 * replaces mList. It runs from onResume, from pull-to-refresh, after a delete and on any activity
 * result. Every callback shares mList and the adapter, and my_truck_start/my_truck_end tell load
 * more which slice to request next. startTime ends the refresh spinner after each reload.
 */
package com.example.daji.myapplication.activity.gr.truckmanag;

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
import com.example.daji.myapplication.adapter.ph.TruckBaseAdapter;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.ph.TruckSource;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;
import com.example.daji.myapplication.view.LoadMoreListView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyTruckActivity extends PublicActivity {

    private PhNetWork mPhNetWork;
    private TruckBaseAdapter mTruckBaseAdapter;
    /**
     * Entries shown, in the same order as the adapter rows, so a row position indexes it directly
     * in the click and long-click handlers; each reload replaces it and load more appends to it.
     */
    private List<TruckSource> mList;
    /**
     * Start and end index passed to getTruck by the next load more. After a reload answered with
     * data the window is 15..30, and each non-empty load-more page moves both ends by 15, e.g.
     * 15..30 becomes 30..45.
     */
    private int my_truck_start = 0;
    private int my_truck_end = 15;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_truck);
        // init must follow setContentView because it looks up views by id.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the front, including right after onCreate, so
        // coming back from the detail or edit screen shows current data.
        getData();
    }

    /**
     * 初始化
     */
    private void init() {

        super.settingActionBar("我的货源");
        mPhNetWork = new PhNetWork(this);

        lv_ac_my_truck_item = (LoadMoreListView) findViewById(R.id.lv_ac_my_truck_item);
        srl_ac_my_truck_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_ac_my_truck_refresh);

        // Without a signed-in user no first request is made; the listeners below are still
        // installed.
        if (MyDataConfig.user!=null) {
            mPhNetWork.getTruck(MyDataConfig.user.getId(), "1", new PhNetWork.OnGetTruck() {
                @Override
                public void onGetTruck(List<TruckSource> truckSources) {
                    if (truckSources != null) {
                        if (truckSources.size() > 0) {
                            // A first entry with a null id is handled like an empty answer.
                            if (truckSources.get(0).getId()!=null) {
                                mList = truckSources;
                                mTruckBaseAdapter = new TruckBaseAdapter(truckSources, MyTruckActivity.this);
                                lv_ac_my_truck_item.setAdapter(mTruckBaseAdapter);
                                // The window is moved only by getData, which onResume runs too.
                            }else{
                                Toast.makeText(MyTruckActivity.this, "暂无相关数据", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(MyTruckActivity.this, "暂无相关数据", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(MyTruckActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
                    }
                }
            }, my_truck_start, my_truck_end);


        }
        /**
         * 下拉刷新
         */
        srl_ac_my_truck_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getData();


            }
        });

        /**
         * 触到底部加载更多
         */
        lv_ac_my_truck_item.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                // The start this request was sent with, kept so the answer can be matched against
                // the window when it arrives.
                final int start = my_truck_start;
                mPhNetWork.getTruck(MyDataConfig.user.getId(), "1", new PhNetWork.OnGetTruck() {
                    @Override
                    public void onGetTruck(List<TruckSource> truckSources) {
                        // The next load more may start only now that this page is answered.
                        lv_ac_my_truck_item.setLoadCompleted();
                        // A refresh has reset the window since the request: this page belongs to the
                        // old list.
                        if (start!=my_truck_start){
                            return;
                        }
                        if (truckSources==null){
                            Toast.makeText(MyTruckActivity.this,"请检查网络",Toast.LENGTH_LONG).show();
                        }else{
                            // An empty page leaves the window unchanged, so the next load more
                            // asks for the same slice again.
                            if (truckSources.size()>0){
                                Toast.makeText(MyTruckActivity.this,"正在加载",Toast.LENGTH_SHORT).show();
                                for (int i=0;i<truckSources.size();i++){
                                    mList.add(truckSources.get(i));

                                }
                                Log.i("info","返回货源数据数量:"+truckSources.size());
                                mTruckBaseAdapter.refresh(mList);
                                // The window moves by the fixed page size 15 whatever the page
                                // length, e.g. a 7-entry page still moves 15..30 to 30..45.
                                my_truck_start=my_truck_start+15;
                                my_truck_end=my_truck_end+15;
                              }else{
                                Toast.makeText(MyTruckActivity.this,"已显示全部数据",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                },my_truck_start,my_truck_end);

            }
        });

        /**
         * 点击list的条目事件
         */
        lv_ac_my_truck_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**
                 * 点击条目跳转详情
                 */
                Intent intent=new Intent(MyTruckActivity.this,MyTruckInfoActivity.class);
                intent.putExtra("code",1);
                // Position indexes mList directly because the adapter was built from, or refreshed
                // with, this same list.
                intent.putExtra("car",mList.get(position));

                startActivity(intent);


            }

        });

        // 长按条目事件
        lv_ac_my_truck_item.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // Returning true below consumes the long press so the item click does not also
                // open the detail screen.
                AlertDialog.Builder builder=new AlertDialog.Builder(MyTruckActivity.this);
                // Item 0 of MyDataConfig.editDeleteItems opens the edit screen and item 1 deletes
                // the entry; any other index does nothing.
                builder.setItems(MyDataConfig.editDeleteItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0:
                                Toast.makeText(MyTruckActivity.this,"更新",Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(MyTruckActivity.this, PublishTrucksActivity.class);
                                intent.putExtra("code",1);
                                intent.putExtra("car",mList.get(position));
                                startActivity(intent);

                                break;
                            case 1:
                                // On success the whole list is reloaded from the first page
                                // instead of removing one row, so positions in mList match the
                                // adapter again.
                                mPhNetWork.delTruck(mList.get(position).getId(), new NetWork.OnJude() {
                                    @Override
                                    public void onJude(boolean jude) {
                                       if (jude){
                                           getData();
                                           Toast.makeText(MyTruckActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                                       }else{
                                           Toast.makeText(MyTruckActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                                       }
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.show();
                return true;
            }
        });


    }

    /**
     * 下拉刷新数据
     */
    public void getData() {

        // Resetting the window before the request means a load-more answer arriving before this
        // reload is answered sees a different start and is dropped.
        my_truck_start = 0;
        my_truck_end = 15;

        if (MyDataConfig.user == null) { startTime(); return; }    // the same guard as the first load in init
        // Each branch below calls startTime so the spinner ends whatever the answer.
        mPhNetWork.getTruck(MyDataConfig.user.getId(), "1", new PhNetWork.OnGetTruck() {
            @Override
            public void onGetTruck(List<TruckSource> truckSources) {
                if (truckSources == null) {
                    Toast.makeText(MyTruckActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
                    startTime();
                } else {
                    if (truckSources.size() > 0) {
                        // The answer replaces mList outright, dropping any pages load more
                        // appended.
                        mList = truckSources;
                        // 首次加载无数据时适配器尚未创建
                        if (mTruckBaseAdapter == null) {
                            mTruckBaseAdapter = new TruckBaseAdapter(mList, MyTruckActivity.this);
                            lv_ac_my_truck_item.setAdapter(mTruckBaseAdapter);
                        } else {
                            mTruckBaseAdapter.refresh(mList);
                        }
                        lv_ac_my_truck_item.setVisibility(View.VISIBLE);
                        Toast.makeText(MyTruckActivity.this, "刷新成功", Toast.LENGTH_LONG).show();
                        startTime();
                        // Set, not moved, so two reloads answered in turn still leave 15..30.
                        my_truck_start = 15;
                        my_truck_end = 30;

                    } else {
                        Toast.makeText(MyTruckActivity.this, "暂无相关数据", Toast.LENGTH_LONG).show();
                        startTime();
                        // mList keeps its old entries here and the window stays at 0..15.
                        lv_ac_my_truck_item.setVisibility(View.GONE);
                    }
                }
            }
        }, my_truck_start, my_truck_end);

    }


    /**
     * Stops the pull-to-refresh spinner about one second after being called. The Timer fires after
     * 1000 ms and then every 1000 ms, and each tick posts a message to the Handler. handleMessage
     * turns the spinner off and cancels the timer, so no further ticks are scheduled. The Handler
     * binds to the looper of the thread that calls startTime, so the view is touched there rather
     * than on the Timer's own thread.
     */
    public void startTime() {

        final Timer timer = new Timer();
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                srl_ac_my_truck_refresh.setRefreshing(false);
                timer.cancel();

            }
        };
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // 发送一条空消息，只是利用它来触发Handler里的handleMessage方法来更新UI
                handler.sendEmptyMessage(1);

            }
        };
        // 设置定时操作，参数（task要执行的定时操作，delay首次执行task的延迟，period执行task的间隔）
        timer.schedule(task, 1 * 1000, 1 * 1000);
    }


    /**
     * 返回时刷新货源数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request or result code reloads the first page.
        getData();

    }
}
