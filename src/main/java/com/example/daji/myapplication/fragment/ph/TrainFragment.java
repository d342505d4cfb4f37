/*
 * Lists railway goods in a RecyclerView with pull-to-refresh, first from the list cached in
 * MyDataConfig and then from the server. init binds views and listeners. showNewData chooses
 * between a new adapter and the empty-state panel. getData fetches through PhNetWork and routes a
 * successful answer into the cache and showNewData. Unlike the other lists here, the empty-state
 * panel has only a retry button and the request has no paging window.
 */
package com.example.daji.myapplication.fragment.ph;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.adapter.ph.TrainReAdapter;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.ph.RailwayGoods;
import com.example.daji.myapplication.fragment.PublicFragment;
import com.example.daji.myapplication.net.PhNetWork;

import java.util.List;

/**
 * 铁路货源Fragment
 */
public class TrainFragment extends PublicFragment {

    private PhNetWork phNetWork;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ph_train, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        phNetWork = new PhNetWork(getActivity());
        lv_fm_train_item = (RecyclerView) view.findViewById(R.id.lv_fm_train_item);
        // The layout manager must exist before any adapter is attached by the showNewData call
        // below.
        lv_fm_train_item.setLayoutManager(new LinearLayoutManager(getActivity()));
        srl_fm_train_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_fm_train_refresh);
        ll_fm_train_state = (LinearLayout) view.findViewById(R.id.ll_fm_train_state);
        bt_fm_train_state = (Button) view.findViewById(R.id.bt_fm_train_state);
        showNewData(MyDataConfig.railwayGoods);

        srl_fm_train_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        bt_fm_train_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    public void showNewData(List<RailwayGoods> list) {
        // An empty or null list hides the rows by removing the adapter and shows the panel whose
        // button calls getData again.
        if (list == null || list.size() <= 0) {
            ll_fm_train_state.setVisibility(View.VISIBLE);
            lv_fm_train_item.setAdapter(null);
        } else {
            ll_fm_train_state.setVisibility(View.GONE);
            TrainReAdapter adapter = new TrainReAdapter(list, getActivity());
            // The row already shows the entry; the adapter calls both listeners unchecked.
            adapter.setOnItemOnClink(new TrainReAdapter.OnItemOnClink() {
                @Override
                public void onItemOnClink(int position) {
                }
            });
            adapter.setOnLongItemClickListener(new TrainReAdapter.OnRecyclerViewLongItemClickListener() {
                @Override
                public void onLongItemClick(View view, int position) {
                }
            });
            lv_fm_train_item.setAdapter(adapter);
        }
    }

    public void getData() {
        // getTrain asks for all entries (no user id, type "2"). The spinner is stopped first on
        // every answer; a null list leaves the current rows and cache unchanged and only shows the
        // network toast.
        phNetWork.getTrain(new PhNetWork.OnGetTrain() {
            @Override
            public void onGetTrain(List<RailwayGoods> list) {
                srl_fm_train_refresh.setRefreshing(false);
                if (list == null) {
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    // Writing the cache first means the next onCreateView of this fragment shows
                    // this list without a request.
                    MyDataConfig.railwayGoods = list;
                    showNewData(list);
                    Toast.makeText(getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
