/*
 * Shows a price list in a RecyclerView, backed by the shared MyDataConfig.prices list. init sets
 * up the list and shows cached prices if there are any, and otherwise a state panel whose button
 * calls getData. getData fetches from PhNetWork, stores a non-empty result in MyDataConfig.prices
 * and then creates or refreshes the adapter. startTime stops the swipe spinner a second after each
 * attempt. Tapping a row while logged out opens the login screen, and onActivityResult stores the
 * returned user as the current user.
 */
package com.example.daji.myapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.gr.LoginActivity;
import com.example.daji.myapplication.adapter.PriceAdapter;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.IndexPrice;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.net.PhNetWork;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IndexPriceFragment extends PublicFragment {

    /**
     * Created in init and used by getData for every fetch.
     */
    private PhNetWork phNetWork;

    /**
     * Null until the first non-empty price list is shown, which is why setOnClink is only called
     * after it is assigned.
     */
    private PriceAdapter priceAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index_price,container,false);
        init(view);
        return view;
    }

    /**
     * Must be called again whenever priceAdapter is created. Tapping an item only does something
     * when logged out: it opens login with request code 0, which onActivityResult matches.
     */
    public void setOnClink(){
        priceAdapter.setOnItemOnClink(new PriceAdapter.OnItemOnClink() {
            @Override
            public void onItemOnClink(int position) {
                if(MyDataConfig.user==null){
                    startActivityForResult(new Intent(getActivity(),LoginActivity.class),0);
                }
            }
        });
    }

    private void init(View view){
        srl_fm_price_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_fm_price_refresh);
        lv_fm_price_item = (RecyclerView) view.findViewById(R.id.lv_fm_price_item);
        bt_fm_price_state = (Button) view.findViewById(R.id.bt_fm_price_state);
        ll_fm_price_state = (LinearLayout) view.findViewById(R.id.ll_fm_price_state);

        bt_fm_price_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        //init RecycleView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Vertical orientation so the rows stack as a plain list.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_fm_price_item.setLayoutManager(layoutManager);

        phNetWork = new PhNetWork(getActivity());

        // Null and empty are treated alike: both leave the adapter unset and show the state panel.
        if(MyDataConfig.prices==null){
            ll_fm_price_state.setVisibility(View.VISIBLE);
        }else {
            if(MyDataConfig.prices.size()<=0){
                ll_fm_price_state.setVisibility(View.VISIBLE);
            }else {
                priceAdapter = new PriceAdapter(MyDataConfig.prices,getActivity());
                lv_fm_price_item.setAdapter(priceAdapter);
                setOnClink();
                ll_fm_price_state.setVisibility(View.GONE);
            }
        }

        srl_fm_price_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe refresh needs a logged-in user; the state button calls getData without
                // this check.
                if(MyDataConfig.user==null){
                    Toast.makeText(getActivity(),"未登录",Toast.LENGTH_LONG).show();
                    startTime();
                }else {
                    getData();
                }
            }
        });
    }

    /**
     * 获取数据
     */
    public void getData(){

        phNetWork.getPrice(new PhNetWork.OnGetPrice() {
            @Override
            public void onGetPrice(List<IndexPrice> prices) {
                // Null means the fetch failed and empty means the server returned no rows. Both
                // leave the shown list and MyDataConfig.prices untouched and only stop the
                // spinner.
                if(prices==null){
                    Toast.makeText(getActivity(),"请检查网络",Toast.LENGTH_LONG).show();
                    startTime();
                }else {
                    if(prices.size()<=0){
                        Toast.makeText(getActivity(),"数据库暂无数据",Toast.LENGTH_LONG).show();
                        startTime();
                    }else {
                        // Cached so that a later view built by init shows these prices without a
                        // new fetch.
                        MyDataConfig.prices = prices;
                        if(priceAdapter!=null){
                            priceAdapter.refresh(prices);
                        }else {
                            priceAdapter = new PriceAdapter(prices,getActivity());
                            lv_fm_price_item.setAdapter(priceAdapter);
                        }
                        // Runs after both branches, so the click listener is set again even when
                        // the adapter already existed.
                        setOnClink();
                        Toast.makeText(getActivity(),"刷新成功",Toast.LENGTH_LONG).show();
                        startTime();
                        ll_fm_price_state.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    public void startTime(){
        Timer timer = new Timer();
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs on the thread that called startTime, because the Handler was created there;
                // the first tick also cancels the timer, so this fires once.
                srl_fm_price_refresh.setRefreshing(false);
                timer.cancel();
            }
        };

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(task,1000,1000);
    }


    /**
     * 用户登录返回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login started by setOnClink with request code 0 and finished with result code 1
        // updates the user; other results are ignored here. The returned intent must carry the
        // user under the key "user".
        if(requestCode==0&&resultCode==1){
            MyDataConfig.user = (User) data.getSerializableExtra("user");
            Log.i("info",MyDataConfig.user.toString());
        }

    }
}
