/*
 * Shows the signed-in user's lines (from MyDataConfig.user) in a paged list with pull-to-refresh,
 * load-more, tap for details and long-press for update or delete. Every fetch goes through
 * PhNetWork.getExpert with the user id, "1" and the window held in my_expert_start/my_expert_end.
 * getData reloads the first page and resets the window, while the load-more listener appends later
 * pages to mList and moves the window on. mList and mBaseAdapter are shared by every handler, and
 * list positions index straight into mList. onResume, a pull, a successful delete and any activity
 * result all go through getData, which ends each path by calling startTime to stop the refresh
 * spinner.
 */
package com.example.daji.myapplication.activity.gr.expertmanage;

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
import com.example.daji.myapplication.adapter.ph.ExpertBaseAdapter;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.ph.ExpertLine;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;
import com.example.daji.myapplication.view.LoadMoreListView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的专线
 */
public class MyExpertActivity extends PublicActivity  {
    private LoadMoreListView lv_ac_my_expert_item;
    private ExpertBaseAdapter mBaseAdapter;
    private PhNetWork mPhNetWork;
    /**
     * Rows behind the adapter. A reload replaces it, load-more appends to it, and tap and
     * long-press read it by list position.
     */
    private List<ExpertLine> mList;
    private SwipeRefreshLayout srl_ac_my_expert_refresh;
    /**
     * Paging window sent with every fetch, 15 rows per page. It starts at 0..15, getData resets it
     * to that, a non-empty first page sets it to 15..30 and each further page moves both ends up by 15.
     */
    private int my_expert_start=0;
    private int my_expert_end=15;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_expert);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }
    //倒计时，1秒后关闭刷新动画
    public void startTime(){
        final Timer timer=new Timer();
        final Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                srl_ac_my_expert_refresh.setRefreshing(false);
                timer.cancel();
            }
        };
        TimerTask timerTask=new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(timerTask,1000,1000);
    }
    private void init() {
        super.settingActionBar("我的专线");
        mPhNetWork=new PhNetWork(this);
        lv_ac_my_expert_item= (LoadMoreListView) findViewById(R.id.lv_ac_my_expert_item);
        srl_ac_my_expert_refresh= (SwipeRefreshLayout) findViewById(R.id.srl_ac_my_expert_refresh);
        // Without a signed-in user this first fetch is skipped. The getData call from onResume
        // still runs and stops the spinner.
        if(MyDataConfig.user!=null){
            mPhNetWork.getExpert(MyDataConfig.user.getId(), "1", new PhNetWork.OnGetExpert() {
                @Override
                public void onGetExpert(List<ExpertLine> list) {
                    if(list!=null){
                        if(list.size()>0){
                            // A first row with a null id is treated the same as an empty answer:
                            // nothing is shown and a no-data toast appears.
                            if(list.get(0).getId()!=null){
                                mBaseAdapter=new ExpertBaseAdapter(list,MyExpertActivity.this);
                                lv_ac_my_expert_item.setAdapter(mBaseAdapter);
                                mList=list;
                                // The window is moved only by getData, which onResume runs too.
                            }else {
                                Toast.makeText(MyExpertActivity.this,"暂无相关数据",Toast.LENGTH_LONG).show();
                            }
                        }else {
                            Toast.makeText(MyExpertActivity.this,"暂无相关数据",Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(MyExpertActivity.this,"请检查网络",Toast.LENGTH_LONG).show();
                    }
                }
            }, my_expert_start, my_expert_end);
        }

        // Worked example: after a first page the window is 15..30. This asks for 15..30, and a
        // non-empty answer moves the window to 30..45, then 45..60 on the next page.
        lv_ac_my_expert_item.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                final int start=my_expert_start;
                mPhNetWork.getExpert(MyDataConfig.user.getId(), "1", new PhNetWork.OnGetExpert() {
                    @Override
                    public void onGetExpert(List<ExpertLine> list) {
                        // The next load-more may start only once this page is in.
                        lv_ac_my_expert_item.setLoadCompleted();
                        // A reload has reset the window since the request: this page belongs to the
                        // old list.
                        if(start!=my_expert_start){
                            return;
                        }
                        if(list==null){
                            Toast.makeText(MyExpertActivity.this,"请检查网络",Toast.LENGTH_LONG).show();
                        }else {
                            if(list.size()>0){
                                Toast.makeText(MyExpertActivity.this,"正在加载",Toast.LENGTH_SHORT).show();
                                // Rows are appended in server order after the rows already shown,
                                // so earlier positions, and the rows that taps resolve from mList,
                                // stay the same.
                                for(int i=0;i<list.size();i++){
                                    mList.add(list.get(i));
                                }
                                Log.i("info","返回专线数据数量:"+list.size());
                                mBaseAdapter.refresh(mList);
                                my_expert_start+=15;
                                my_expert_end+=15;
                            }else {
                                Toast.makeText(MyExpertActivity.this,"已显示全部数据",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, my_expert_start, my_expert_end);
            }
        });

        srl_ac_my_expert_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                    getData();
            }
        });

        // position indexes mList, which matches the adapter's rows because both are set together
        // in getData and load-more.
        lv_ac_my_expert_item.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder=new AlertDialog.Builder(MyExpertActivity.this);
                builder.setItems(MyDataConfig.editDeleteItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // Only indexes 0 (update) and 1 (delete) of MyDataConfig.editDeleteItems
                        // are handled. Any other choice does nothing.
                        switch (which){
                            case 0:
                                Toast.makeText(MyExpertActivity.this,"更新",Toast.LENGTH_SHORT).show();
                                // Opens PublishExpertActivity in mode code 1 with this row under
                                // "car". The detail screen's update button sends the same extras.
                                intent=new Intent(MyExpertActivity.this,PublishExpertActivity.class);
                                intent.putExtra("code",1);
                                intent.putExtra("car", mList.get(position));
                                startActivity(intent);
                                break;
                            case 1:
                                    // Deletes by the row's id. On success, getData reloads the
                                    // first page, so the deleted row disappears. On failure, the
                                    // list is left as it was.
                                    mPhNetWork.delExpert(mList.get(position).getId(), new NetWork.OnJude() {
                                        @Override
                                        public void onJude(boolean jude) {
                                            if(jude){
                                                getData();
                                                Toast.makeText(MyExpertActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                                            }else {
                                                Toast.makeText(MyExpertActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                break;
                        }
                    }
                });
                builder.show();
                // Returning true consumes the long press, so the item click listener below does
                // not also open the detail screen.
                return true;
            }
        });

        lv_ac_my_expert_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row goes under "expert", which MyExpertInfoActivity reads back as an
                // ExpertLine.
                Intent intent=new Intent(MyExpertActivity.this,MyExpertInfoActivity.class);
                intent.putExtra("code",1);
                intent.putExtra("expert", mList.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Reloads from the first page. The window is reset before the request so that the fetch asks
     * for rows 0..15, and it is moved to 15..30 only once that page has arrived.
     */
    public void getData(){
        my_expert_start=0;
        my_expert_end=15;
        // With no user there is nothing to fetch. Only the spinner is stopped, and the list keeps
        // what it shows.
        if(MyDataConfig.user==null){
            startTime();
            return;
        }
        mPhNetWork.getExpert(MyDataConfig.user.getId(), "1", new PhNetWork.OnGetExpert() {
            @Override
            public void onGetExpert(List<ExpertLine> list) {
                // A null list is handled as a network failure. mList, the adapter and the window
                // stay as they are.
                if(list==null){
                    Toast.makeText(MyExpertActivity.this,"请检查网络",Toast.LENGTH_LONG).show();
                    startTime();
                }else {
                    if(list.size()>0){
                        // Replaces rather than appends, so after a delete or an edit the list
                        // holds only the fresh first page.
                        mList=list;
                        //首次加载没有数据时适配器还未创建
                        if(mBaseAdapter==null){
                            mBaseAdapter=new ExpertBaseAdapter(mList,MyExpertActivity.this);
                            lv_ac_my_expert_item.setAdapter(mBaseAdapter);
                        }else {
                            mBaseAdapter.refresh(mList);
                        }
                        lv_ac_my_expert_item.setVisibility(View.VISIBLE);
                        Toast.makeText(MyExpertActivity.this,"刷新成功",Toast.LENGTH_LONG).show();
                        startTime();
                        // Set, not moved, so two reloads answered in turn still leave 15..30.
                        my_expert_start=15;
                        my_expert_end=30;
                    }else {
                        Toast.makeText(MyExpertActivity.this,"暂无相关数据",Toast.LENGTH_LONG).show();
                        startTime();
                        // An empty first page hides the list view. A later non-empty reload makes
                        // it visible again.
                        lv_ac_my_expert_item.setVisibility(View.GONE);
                    }
                }
            }
        }, my_expert_start, my_expert_end);
    }

    /**
     * Any returning result, whatever its codes, reloads the first page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getData();
    }
}
