/*
 * Shows the logged-in user's tenders in a swipe-to-refresh list and sends item actions to the
 * detail, edit and delete flows. getData asks PhNetWork for the user's tenders. On a non-empty
 * result it builds a fresh TenderAdapter, rewires its listeners through setOnClink and stops the
 * refresh spinner with startTime. A tap opens MyTenderInfoActivity, and a long press offers edit
 * (PublicTender in edit mode) or delete, where a successful delete reloads the list. Each action
 * checks MyDataConfig.user first and sends a logged-out user to LoginActivity.
 */
package com.example.daji.myapplication.activity.gr.tendermanage;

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
import com.example.daji.myapplication.adapter.TenderAdapter;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.Tender;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyTender extends PublicActivity {
    /**
     * Holds the last non-empty list from the server. Adapter positions index straight into it, so
     * it must stay the same list the current adapter was built from.
     */
    private List<Tender> tenders;
    private PhNetWork phNetWork;
    private TenderAdapter tenderAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tender);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is refetched every time the screen returns to the front, so edits and deletions
        // made in PublicTender or MyTenderInfoActivity show up without a manual refresh.
        getData();
    }

    /**
     * Listeners belong to one adapter instance, so this must run again each time getData replaces
     * tenderAdapter. Otherwise the new adapter would have no click handling.
     */
    public void setOnClink() {
        tenderAdapter.setOnLongItemClickListener(new TenderAdapter.OnRecyclerViewLongItemClickListener() {
            @Override
            public void onLongItemClick(View view, final int position) {
                // A logged-out user is sent to the login screen instead of seeing the edit/delete
                // menu.
                if (MyDataConfig.user == null) {
                    startActivityForResult(new Intent(MyTender.this, LoginActivity.class), 0);
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(MyTender.this);


                builder.setItems(MyDataConfig.editDeleteItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into MyDataConfig.editDeleteItems. Only indexes 0
                        // (edit) and 1 (delete) do anything, and any other entry closes the dialog
                        // silently.
                        switch (which) {
                            case 0:
                                Toast.makeText(MyTender.this, "\u66f4\u65b0", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(MyTender.this, PublicTender.class);
                                // Code 1 tells PublicTender to open in edit mode, prefilled from
                                // the serialized tender below.
                                intent.putExtra("code", 1);
                                intent.putExtra("tender", tenders.get(position));
                                startActivityForResult(intent, 0);
                                break;

                            case 1:
                                // Deletes by the tender's server id. On success the whole list is
                                // fetched again rather than one row being removed locally.
                                phNetWork.delTender(tenders.get(position).getId(), new NetWork.OnJude() {
                                    @Override
                                    public void onJude(boolean jude) {
                                        if (jude) {
                                            getData();
                                            Toast.makeText(MyTender.this, "\u5220\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(MyTender.this, "\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                                break;
                        }
                    }
                });
                builder.show();


            }
        });

        tenderAdapter.setOnItemOnClink(new TenderAdapter.OnItemOnClink() {
            @Override
            public void onItemOnClink(int position) {
                if (MyDataConfig.user == null) {
                    startActivityForResult(new Intent(MyTender.this, LoginActivity.class), 0);
                    return;
                }
                Intent intent = new Intent(MyTender.this, MyTenderInfoActivity.class);
                // Code 1 is passed along so the detail screen's data matches the edit flow, and
                // the Tender itself travels as a Serializable extra.
                intent.putExtra("code", 1);
                intent.putExtra("tender", tenders.get(position));
                startActivityForResult(intent, 0);
            }
        });
    }

    private void init() {
        super.settingActionBar("\u6211\u7684\u62db\u6295\u6807");
        srl_ac_tender_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_ac_tender_refresh);
        lv_ac_tender_item = (RecyclerView) findViewById(R.id.lv_ac_tender_item);
        // vertical list
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_ac_tender_item.setLayoutManager(layoutManager);
        // phNetWork must be created before getData, which calls it immediately.
        phNetWork = new PhNetWork(this);
        getData();

        srl_ac_tender_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a logged-in user nothing is fetched. The spinner the swipe started is
                // simply stopped one second later.
                if (MyDataConfig.user == null) {
                    Toast.makeText(MyTender.this, "\u672a\u767b\u5f55", Toast.LENGTH_LONG).show();
                    startTime();
                } else {
                    getData();
                }
            }
        });
    }

    /**
     * Stops the refresh indicator after one second.
     */
    public void startTime() {
        final Timer timer = new Timer();
        // The no-argument Handler binds to the Looper of the thread that creates it. Called from
        // the UI thread here, setRefreshing therefore runs on the UI thread even though the
        // message comes from the Timer's thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                srl_ac_tender_refresh.setRefreshing(false);
                timer.cancel();
            }
        };
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // First run comes after 1000 ms. The handler cancels the timer when it handles the first
        // message, so the 1000 ms repeat acts only as a fallback period.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Fetches the logged-in user's tenders by user id and rebuilds the list from the callback
     * result.
     */
    public void getData() {
        if (MyDataConfig.user == null) {
            return;
        }
        phNetWork.getMyTender(new PhNetWork.OnGetTender() {
            @Override
            public void onGetTender(List<Tender> list) {
                // A null list means the request failed. The toast is shown and the current list
                // and adapter stay as they were.
                if (list == null) {
                    Toast.makeText(MyTender.this, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_LONG).show();
                    startTime();
                    return;
                }
                if (list.size() <= 0) {
                    Toast.makeText(MyTender.this, "\u6682\u65f6\u6ca1\u6709\u6570\u636e", Toast.LENGTH_LONG).show();
                    // An empty result hides the RecyclerView and leaves tenders and the adapter
                    // untouched.
                    lv_ac_tender_item.setVisibility(View.GONE);
                    startTime();
                    return;
                }
                tenders = list;
                tenderAdapter = new TenderAdapter(tenders, MyTender.this);
                lv_ac_tender_item.setAdapter(tenderAdapter);
                lv_ac_tender_item.setVisibility(View.VISIBLE);
                // The new adapter needs its click listeners attached, and startTime then stops any
                // refresh spinner after a second.
                setOnClink();
                startTime();
            }
        }, MyDataConfig.user.getId());
    }
}
