/*
 * Shows the shared list of car sources in a ListView with pull-to-refresh, filling it first from
 * the cache in MyDataConfig and then from the server on demand. init binds the views and
 * listeners. showNewData swaps in a new adapter or the empty-state panel. getData asks PhNetWork
 * for the first page and feeds a successful answer back through showNewData. mList mirrors
 * whatever the adapter was built from, so a tap position can be turned into the entry to open.
 */
package com.example.daji.myapplication.fragment.ph;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.gr.LoginActivity;
import com.example.daji.myapplication.activity.ph.CarInfoActivity;
import com.example.daji.myapplication.adapter.ph.CarBaseAdapter;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.ph.CarSource;
import com.example.daji.myapplication.fragment.PublicFragment;
import com.example.daji.myapplication.net.PhNetWork;

import java.util.List;

/**
 * 车源Fragment
 */
public class CarFragment extends PublicFragment {

    //ListView, hides PublicFragment's RecyclerView field of the same name
    private ListView lv_fm_car_item;

    private PhNetWork phNetWork;

    /**
     * The same list the adapter was built from, set only in showNewData, so position i of a tap is
     * entry i here. It is null or empty while the empty-state panel is shown.
     */
    private List<CarSource> mList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ph_car, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        phNetWork = new PhNetWork(getActivity());
        lv_fm_car_item = (ListView) view.findViewById(R.id.lv_fm_car_item);
        srl_fm_car_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_fm_car_refresh);
        ll_fm_car_state = (LinearLayout) view.findViewById(R.id.ll_fm_car_state);
        bt_fm_car_state = (Button) view.findViewById(R.id.bt_fm_car_state);
        bt_fm_car_login = (Button) view.findViewById(R.id.bt_fm_car_login);
        // Draws the cached list before any request, so a list fetched earlier shows at once; a
        // null cache gives the empty-state panel.
        showNewData(MyDataConfig.carSources);

        lv_fm_car_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CarInfoActivity.class);
                intent.putExtra("car", mList.get(position));
                startActivity(intent);
            }
        });
        srl_fm_car_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        bt_fm_car_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        //登录结果由PhFragment接收
        bt_fm_car_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragment().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
            }
        });
    }

    public void showNewData(List<CarSource> list) {
        mList = list;
        // Null and an empty list are treated alike: the panel with the retry and login buttons is
        // shown and the adapter is removed, so no rows remain to tap.
        boolean empty = list == null || list.size() <= 0;
        ll_fm_car_state.setVisibility(empty ? View.VISIBLE : View.GONE);
        lv_fm_car_item.setAdapter(empty ? null : new CarBaseAdapter(list, getActivity()));
    }

    public void getData() {
        // Asks for everyone's car sources (type "2", no user id) in the window 0 to 15. On failure
        // the list is null: the old rows and cache stay and only a toast is shown. The spinner is
        // stopped in both cases, whether pull-to-refresh or the retry button started the request.
        phNetWork.getCar(null, "2", new PhNetWork.OnGetCar() {
            @Override
            public void onGetCar(List<CarSource> list) {
                srl_fm_car_refresh.setRefreshing(false);
                if (list == null) {
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    MyDataConfig.carSources = list;
                    showNewData(list);
                    Toast.makeText(getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
                }
            }
        }, 0, 15);
    }
}
