/*
 * Shows the shared list of special lines in a RecyclerView with pull-to-refresh, starting from the
 * copy cached in MyDataConfig. init binds the views, layout manager and listeners. showNewData
 * builds a fresh adapter or shows the empty-state panel. getData requests the first page through
 * PhNetWork, caches a successful answer and passes it to showNewData. Taps on rows do nothing; the
 * only navigation is to login from the empty-state panel.
 */
package com.example.daji.myapplication.fragment.ph;

import android.content.Intent;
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
import com.example.daji.myapplication.activity.gr.LoginActivity;
import com.example.daji.myapplication.adapter.ph.ExpertReAdapter;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.ph.ExpertLine;
import com.example.daji.myapplication.fragment.PublicFragment;
import com.example.daji.myapplication.net.PhNetWork;

import java.util.List;

/**
 * 专线Fragment
 */
public class ExpertFragment extends PublicFragment {

    private PhNetWork phNetWork;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ph_expert, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        phNetWork = new PhNetWork(getActivity());
        lv_fm_expert_item = (RecyclerView) view.findViewById(R.id.lv_fm_expert_item);
        // A RecyclerView draws nothing without a layout manager, so it is set before the first
        // adapter arrives in showNewData.
        lv_fm_expert_item.setLayoutManager(new LinearLayoutManager(getActivity()));
        srl_fm_expert_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_fm_expert_refresh);
        ll_fm_expert_state = (LinearLayout) view.findViewById(R.id.ll_fm_expert_state);
        bt_fm_expert_state = (Button) view.findViewById(R.id.bt_fm_expert_state);
        bt_fm_expert_login = (Button) view.findViewById(R.id.bt_fm_expert_login);
        // Cached lines are drawn at once; null means nothing is loaded yet and shows the
        // empty-state panel.
        showNewData(MyDataConfig.expertLines);

        srl_fm_expert_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        bt_fm_expert_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        //登录结果由PhFragment接收
        bt_fm_expert_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragment().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
            }
        });
    }

    public void showNewData(List<ExpertLine> list) {
        // Null and empty lists both show the panel and drop the adapter; any other list gets a new
        // adapter rather than an update of the old one.
        if (list == null || list.size() <= 0) {
            ll_fm_expert_state.setVisibility(View.VISIBLE);
            lv_fm_expert_item.setAdapter(null);
        } else {
            ll_fm_expert_state.setVisibility(View.GONE);
            ExpertReAdapter expertReAdapter = new ExpertReAdapter(list, getActivity());
            // The row already shows the whole line; the adapter needs a listener for taps.
            expertReAdapter.setOnItemOnClink(new ExpertReAdapter.OnItemOnClink() {
                @Override
                public void onItemOnClink(int index) {
                }
            });
            lv_fm_expert_item.setAdapter(expertReAdapter);
        }
    }

    public void getData() {
        // Requests all lines (type "2", no user id) for the window 0 to 15. A null result means
        // the request failed: the spinner stops, a toast asks to check the network, and the rows
        // and cache are left as they were.
        phNetWork.getExpert(null, "2", new PhNetWork.OnGetExpert() {
            @Override
            public void onGetExpert(List<ExpertLine> list) {
                srl_fm_expert_refresh.setRefreshing(false);
                if (list == null) {
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    // The cache is written before redrawing, so the next onCreateView starts from
                    // this list without a request.
                    MyDataConfig.expertLines = list;
                    showNewData(list);
                    Toast.makeText(getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
                }
            }
        }, 0, 15);
    }
}
