/*
 * Shows a ranked list of users in a load-more list, backed by the shared MyDataConfig.creditUsers
 * list and the paging window count_lever_start to count_lever_end. init wires up the views and
 * listeners, then shows the cached list if it has entries and otherwise a state panel whose button
 * calls getData. getData replaces the list with the first page and resets the window, while
 * load-more appends later pages and moves the window on. Swipe refresh and load-more need
 * MyDataConfig.user to be set. startTime stops the swipe spinner one second after each refresh
 * attempt.
 */
package com.example.daji.myapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.daji.myapplication.IgInfoActivity;
import com.example.daji.myapplication.R;
import com.example.daji.myapplication.adapter.IngBaseAdapter;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.net.TypeNetWork;
import com.example.daji.myapplication.view.LoadMoreListView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 榜单Fragment
 */

public class IgFragment extends PublicFragment {

    /**
     * Created anew in init for each inflated view; getData and the load-more listener both send
     * their requests through it.
     */
    private TypeNetWork typeNetWork;//网络

    /**
     * Stays null until a non-empty list is first shown, either from the cached list in init or
     * from the first successful getData.
     */
    private IngBaseAdapter ingBaseAdapter;//适配器

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ing,container,false);
        init(view);
        return view;
    }
    private void init(View view){
        typeNetWork = new TypeNetWork(getActivity());

        //init_main_view
        lv_fm_ing_item = (LoadMoreListView) view.findViewById(R.id.lv_fm_ing_item);
        srl_fm_ing_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_fm_ing_refresh);
        ll_fm_ing_state = (LinearLayout) view.findViewById(R.id.ll_fm_ing_state);

        //init_bt_view
        bt_fm_ing_state = (Button) view.findViewById(R.id.bt_fm_ing_state);

        lv_fm_ing_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), IgInfoActivity.class);
                // The position indexes straight into the shared MyDataConfig.creditUsers list, so
                // the adapter must always be showing that same list or the click opens the wrong
                // user.
                intent.putExtra("user",MyDataConfig.creditUsers.get(position));
                startActivity(intent);
            }
        });

        // size() is called directly, so creditUsers must be non-null when the view is built; an
        // empty list leaves the adapter unset and shows the state panel instead.
        if(MyDataConfig.creditUsers.size()>0){
            ingBaseAdapter = new IngBaseAdapter(MyDataConfig.creditUsers,getActivity());
            lv_fm_ing_item.setAdapter(ingBaseAdapter);
            ll_fm_ing_state.setVisibility(View.GONE);
        }else {
            ll_fm_ing_state.setVisibility(View.VISIBLE);
        }
        //点击刷新
        bt_fm_ing_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the swipe refresh, this button calls getData without checking for a
                // logged-in user.
                getData();
            }
        });

        /**
         * 顶部刷新
         */
        srl_fm_ing_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(MyDataConfig.user==null){
                    Toast.makeText(getActivity(),"未登录",Toast.LENGTH_LONG).show();
                    // The swipe itself started the spinner, so startTime is still needed to stop
                    // it when no request is sent.
                    startTime();
                }else {
                    getData();
                }
            }
        });

        /**
         * 底部刷新
         */
        lv_fm_ing_item.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                // Paging shifts the shared window by 15 only when a page came back, so a failed
                // page is asked for again at the next scroll.
                if(MyDataConfig.user!=null){
                    typeNetWork.getUserLever(new TypeNetWork.OnUserLever() {
                        @Override
                        public void onUserLever(List<User> users) {
                            // The footer is released only when this page answers, so no second
                            // page request overlaps it.
                            lv_fm_ing_item.setLoadCompleted();
                            // A null list stands for a failed request and an empty one means there
                            // are no more rows; neither changes the shared list or the window.
                            if(users==null){
                                Toast.makeText(getActivity(),"请检查网络",Toast.LENGTH_LONG).show();
                            }else {
                                if(users.size()<=0){
                                    Toast.makeText(getActivity(),"已显示全部数据",Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(getActivity(),"正在加载",Toast.LENGTH_SHORT).show();
                                    for(int i=0;i<users.size();i++){
                                        // Appends to the same list object that the adapter and the
                                        // click handler index into, so earlier rows keep their
                                        // positions.
                                        MyDataConfig.creditUsers.add(users.get(i));
                                    }
                                    Log.i("info","返回车源数据数量:"+users.size());
                                    ingBaseAdapter.refresh(MyDataConfig.creditUsers);
                                    // Example: after a refresh the window is 15 to 30; one
                                    // successful page moves it to 30 to 45, and the next to 45 to
                                    // 60.
                                    MyDataConfig.count_lever_start+=15;
                                    MyDataConfig.count_lever_end+=15;
                                }
                            }
                        }
                    }, MyDataConfig.count_lever_start, MyDataConfig.count_lever_end);
                }else {
                    Toast.makeText(getActivity(),"未登录",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 刷新
     */
    public void getData(){
        // A full refresh asks for 0 to 15 and, on success, sets the window to 15 to 30 so that
        // the next load-more goes on from there.
        typeNetWork.getUserLever(new TypeNetWork.OnUserLever() {
            @Override
            public void onUserLever(List<User> users) {
                // A null list means the request failed; startTime only stops the spinner, and the
                // shown list stays as it was.
                if(users==null){
                    Toast.makeText(getContext(),"请检查网络",Toast.LENGTH_LONG).show();
                    startTime();
                }else {
                    if(users.size()>0){
                        // Replaces the shared list with the first page, so pages appended by
                        // load-more are dropped and the window reset below matches the new list.
                        MyDataConfig.creditUsers = users;
                        // The adapter may not exist yet if the view started with an empty list; in
                        // that case it is created here and attached.
                        if(ingBaseAdapter!=null){
                            ingBaseAdapter.refresh(MyDataConfig.creditUsers);
                        }else {
                            ingBaseAdapter = new IngBaseAdapter(MyDataConfig.creditUsers,getActivity());
                            lv_fm_ing_item.setAdapter(ingBaseAdapter);
                        }
                        Toast.makeText(getActivity(),"刷新成功",Toast.LENGTH_LONG).show();
                        ll_fm_ing_state.setVisibility(View.GONE);
                        // The window only moves when data came back; on failure or an empty result
                        // it stays where it was.
                        startTime();
                        MyDataConfig.count_lever_start=15;
                        MyDataConfig.count_lever_end=30;
                    }else {
                        Toast.makeText(getActivity(),"暂无相关数据",Toast.LENGTH_LONG).show();
                        startTime();
                    }
                }
            }
        }, 0, 15);
    }

    /**
     * Stops the swipe spinner one second later without blocking the caller.
     */
    public void startTime(){
        Timer timer = new Timer();
        // Handler() binds to the thread that calls startTime, so setRefreshing runs on that thread
        // and not on the Timer's own thread.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                srl_fm_ing_refresh.setRefreshing(false);
                // Cancelling on the first tick turns the repeating one-second schedule into a
                // single delayed call.
                timer.cancel();
            }
        };

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread and only posts a message; the view is changed in
                // handleMessage.
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(task,1000,1000);
    }

}
