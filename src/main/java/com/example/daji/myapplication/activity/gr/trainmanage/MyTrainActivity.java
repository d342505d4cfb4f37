/*
 * Lists the signed-in user's rail-road combined transport postings in a pull-to-refresh
 * RecyclerView and lets the user open, edit or delete each one. init wires the views and the
 * refresh listener. getData asks PhNetWork for the list and either builds the TrainReAdapter or
 * refreshes it, then setOnClink attaches click handlers that index into the shared rails list.
 * Every child screen is started with request code 0, and onActivityResult reloads on that code;
 * onResume also reloads, so the list is fetched again whenever the screen comes back to the front.
 */
package com.example.daji.myapplication.activity.gr.trainmanage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.activity.gr.LoginActivity;
import com.example.daji.myapplication.adapter.ph.TrainReAdapter;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.entity.ph.RailwayGoods;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyTrainActivity extends PublicActivity {
    private User mUser;
    private TrainReAdapter reAdapter;
    /**
     * Last non-empty list returned by the server; the click handlers look items up here by adapter
     * position, so it must stay in step with what the adapter shows.
     */
    private List<RailwayGoods> rails;
    private PhNetWork phNetWork;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_train);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first launch this fetch follows the one
        // started in init.
        getData();
    }

    /**
     * 标题栏 以及 获取 使用者 并且查询 他的 数据
     */
    private void init() {
        super.settingActionBar("公铁联运");
        Intent i = getIntent();
        phNetWork = new PhNetWork(this);
        mUser = (User) i.getSerializableExtra("user");
        lv_ac_my_train_item = (RecyclerView) findViewById(R.id.lv_ac_my_train_item);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_ac_my_train_item.setLayoutManager(linearLayoutManager);
        srl_ac_my_train_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_ac_my_train_refresh);
        // Must run after the RecyclerView and its layout manager are set, because the callback may
        // attach an adapter to it.
        getData();

        srl_ac_my_train_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 每次下拉的时候 刷新数据
                if (MyDataConfig.user == null) {
                    // No fetch happens when logged out, so startTime is the only thing that stops
                    // the refresh spinner in this branch.
                    Toast.makeText(MyTrainActivity.this, "未登录", Toast.LENGTH_LONG).show();
                    startTime();
                } else {
                    getData();
                }
            }
        });
    }

    /**
     * 等待转动时间
     */
    public void startTime() {
        // TimerTask runs on the timer's own thread and cannot touch views, so it posts to a
        // Handler created here on the UI thread, which does the UI change.
        final Timer timer = new Timer();

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 修改UI

                srl_ac_my_train_refresh.setRefreshing(false); // 停止刷新
                // Cancelling on the first message means the repeating schedule below fires in
                // effect once, about one second after startTime is called.
                timer.cancel();
            }
        };
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // First run after 1000 ms, then every 1000 ms until the handler cancels the timer.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * 获取数据
     */
    public void getData() {

        if (MyDataConfig.user == null) {
            return;
        }
        phNetWork.getMyTrain(new PhNetWork.OnGetTrain() {
            @Override
            public void onGetTrain(List<RailwayGoods> rail) {
                // A null list is treated as a network failure; rails and the adapter keep their
                // previous contents.
                if (rail == null) {
                    Toast.makeText(MyTrainActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                    startTime();
                } else if (rail.size() > 0) {
                    rails = rail;
                    // The adapter is created only once; later loads reuse it through refresh so
                    // the scroll view is not rebuilt.
                    if (reAdapter == null) {
                        reAdapter = new TrainReAdapter(rail, MyTrainActivity.this);
                        lv_ac_my_train_item.setAdapter(reAdapter);
                    } else {
                        reAdapter.refresh(rail);
                    }
                    lv_ac_my_train_item.setVisibility(View.VISIBLE);
                    // Stops the pull-to-refresh spinner one second after a successful load.
                    startTime();
                    // setOnClink needs reAdapter to be non-null, which is only guaranteed inside
                    // this branch; it re-registers both listeners on every load.
                    setOnClink();

                } else {
                    Toast.makeText(MyTrainActivity.this, "还没有发布过公铁联运", Toast.LENGTH_LONG).show();
                    // An empty list hides the RecyclerView instead of showing an empty adapter.
                    lv_ac_my_train_item.setVisibility(View.GONE);
                    startTime();
                }
            }
        });
    }

    /**
     * Registers the long-press menu (update or delete) and the tap-to-open-details listener on the
     * adapter; both read rails by the clicked position.
     */
    public void setOnClink() {

        reAdapter.setOnLongItemClickListener(new TrainReAdapter.OnRecyclerViewLongItemClickListener() {
            @Override
            public void onLongItemClick(View view, int position) {
                if (MyDataConfig.user == null) {
                    // Request code 0 makes onActivityResult reload the list once the login screen
                    // returns.
                    startActivityForResult(new Intent(MyTrainActivity.this, LoginActivity.class), 0);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyTrainActivity.this);
                    // The switch below assumes MyDataConfig.editDeleteItems lists update at index 0
                    // and delete at index 1.
                    builder.setItems(MyDataConfig.editDeleteItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch (i) {
                                // 更新
                                case 0:
                                    Toast.makeText(MyTrainActivity.this, "更新", Toast.LENGTH_SHORT).show();
                                    Intent iUpdate = new Intent(MyTrainActivity.this, PublishTrainActivity.class);
                                    // Code 1 makes PublishTrainActivity fill its form from the
                                    // passed item and keep its id, so the save becomes an update.
                                    iUpdate.putExtra("code", 1);
                                    iUpdate.putExtra("rails", rails.get(position));
                                    startActivityForResult(iUpdate, 0);
                                    break;
                                // 删除
                                case 1:
                                    // Deletes by the item's id; only a successful result triggers
                                    // a reload, a failure just shows a toast.
                                    phNetWork.delMyTrain(rails.get(position).getId(), new NetWork.OnJude() {
                                        @Override
                                        public void onJude(boolean jude) {
                                            if (jude) {
                                                getData();
                                                Toast.makeText(MyTrainActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(MyTrainActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    break;
                            }
                        }
                    });
                    builder.show();
                }


            }
        });
        reAdapter.setOnItemOnClink(new TrainReAdapter.OnItemOnClink() {
            @Override
            public void onItemOnClink(int position) {
                Intent i = new Intent(MyTrainActivity.this, MyTrainInfoActivity.class);
                i.putExtra("code",1);
                // The detail screen reads the item from the "train" extra.
                i.putExtra("train", rails.get(position));
                startActivityForResult(i, 0);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is used, and the list reloads whatever the result code, including a
        // cancelled return.
        switch (requestCode) {
            case 0:
                getData();
                break;
        }

    }
}
