/*
 * Lists tenders in a RecyclerView and reloads them through PhNetWork. It first shows the cached
 * MyDataConfig.tenders, then pulling to refresh or tapping the state button calls getData, whose
 * callback stops the spinner and either toasts a network hint, keeping the current rows, or stores
 * the new list in the cache and shows it through showNewData.
 */
package com.example.daji.myapplication.fragment;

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
import com.example.daji.myapplication.adapter.TenderAdapter;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.Tender;
import com.example.daji.myapplication.net.PhNetWork;

import java.util.List;

/**
 * 招标Fragment
 */
public class TenderFragment extends PublicFragment {

    private PhNetWork phNetWork;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tender, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        phNetWork = new PhNetWork(getActivity());
        lv_fm_tender_item = (RecyclerView) view.findViewById(R.id.lv_fm_tender_item);
        // Without a layout manager the RecyclerView lays out no rows, so it is set before any
        // adapter is attached.
        lv_fm_tender_item.setLayoutManager(new LinearLayoutManager(getActivity()));
        srl_fm_tender_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_fm_tender_refresh);
        ll_fm_tender_state = (LinearLayout) view.findViewById(R.id.ll_fm_tender_state);
        bt_fm_tender_state = (Button) view.findViewById(R.id.bt_fm_tender_state);
        // Runs after the state panel and list are looked up, since showNewData touches both; a
        // null cache shows the empty state.
        showNewData(MyDataConfig.tenders);

        srl_fm_tender_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        bt_fm_tender_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    public void showNewData(List<Tender> list) {
        // Null and empty are treated alike: the state panel with its reload button appears and the
        // adapter is removed so stale rows disappear.
        if (list == null || list.size() <= 0) {
            ll_fm_tender_state.setVisibility(View.VISIBLE);
            lv_fm_tender_item.setAdapter(null);
        } else {
            ll_fm_tender_state.setVisibility(View.GONE);
            TenderAdapter adapter = new TenderAdapter(list, getActivity());
            // The row already shows the entry; the adapter calls both listeners unchecked.
            adapter.setOnItemOnClink(new TenderAdapter.OnItemOnClink() {
                @Override
                public void onItemOnClink(int position) {
                }
            });
            adapter.setOnLongItemClickListener(new TenderAdapter.OnRecyclerViewLongItemClickListener() {
                @Override
                public void onLongItemClick(View view, int position) {
                }
            });
            lv_fm_tender_item.setAdapter(adapter);
        }
    }

    public void getData() {
        phNetWork.getTender(new PhNetWork.OnGetTender() {
            @Override
            public void onGetTender(List<Tender> list) {
                // Stopped on both outcomes, so a failed fetch does not leave the spinner running.
                srl_fm_tender_refresh.setRefreshing(false);
                // A null list is read as a fetch failure; the cache and the rows on screen stay as
                // they were.
                if (list == null) {
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    // An empty but non-null list is still cached and passed on, which switches the
                    // view to the state panel.
                    MyDataConfig.tenders = list;
                    showNewData(list);
                    Toast.makeText(getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
