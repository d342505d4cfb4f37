/*
 * Home screen with two rows of tiles: four query tiles switch the host HomeActivity to tab 1 after
 * leaving a code in its intent, and four publish tiles open the matching publish activity.
 * Publishing needs MyDataConfig.user; without one the tile opens LoginActivity with request code
 * 0, and a result code of 1 stores the returned user so the next tap goes through.
 */
package com.example.daji.myapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.HomeActivity;
import com.example.daji.myapplication.activity.gr.LoginActivity;
import com.example.daji.myapplication.activity.gr.carmanag.PublishCarActivity;
import com.example.daji.myapplication.activity.gr.expertmanage.PublishExpertActivity;
import com.example.daji.myapplication.activity.gr.trainmanage.PublishTrainActivity;
import com.example.daji.myapplication.activity.gr.truckmanag.PublishTrucksActivity;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.gr.User;

/**
 * 首页Fragment
 */
public class HomeFragment extends PublicFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        ll_fm_home_query_car = (LinearLayout) view.findViewById(R.id.ll_fm_home_query_car);
        ll_fm_home_query_truck = (LinearLayout) view.findViewById(R.id.ll_fm_home_query_truck);
        ll_fm_home_query_expert = (LinearLayout) view.findViewById(R.id.ll_fm_home_query_expert);
        ll_fm_home_query_train = (LinearLayout) view.findViewById(R.id.ll_fm_home_query_train);
        ll_fm_home_out_car = (LinearLayout) view.findViewById(R.id.ll_fm_home_out_car);
        ll_fm_home_out_truck = (LinearLayout) view.findViewById(R.id.ll_fm_home_out_truck);
        ll_fm_home_out_expert = (LinearLayout) view.findViewById(R.id.ll_fm_home_out_expert);
        ll_fm_home_out_train = (LinearLayout) view.findViewById(R.id.ll_fm_home_out_train);
        // Codes 0 to 3 follow the car, truck, expert and train tiles in that order; whatever reads
        // "code" must use the same numbering.
        query(ll_fm_home_query_car, 0);
        query(ll_fm_home_query_truck, 1);
        query(ll_fm_home_query_expert, 2);
        query(ll_fm_home_query_train, 3);
        out(ll_fm_home_out_car, PublishCarActivity.class);
        out(ll_fm_home_out_truck, PublishTrucksActivity.class);
        out(ll_fm_home_out_expert, PublishExpertActivity.class);
        out(ll_fm_home_out_train, PublishTrainActivity.class);
    }

    /**
     * 货运大厅: PhFragment picks its tab from the host intent's "code".
     */
    private void query(LinearLayout layout, final int code) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is written onto the host's intent before select(1), so the switched-to
                // tab can find the new value; the cast requires the host to be HomeActivity,
                // otherwise a ClassCastException is thrown.
                getActivity().getIntent().putExtra("code", code);
                ((HomeActivity) getActivity()).select(1);
            }
        });
    }

    /**
     * 发布: a logged-out user logs in first.
     */
    private void out(LinearLayout layout, final Class<?> target) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After logging in, the publish page is not opened automatically; the tile must be
                // tapped again.
                if (MyDataConfig.user == null) {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
                } else {
                    startActivity(new Intent(getActivity(), target));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 marks a successful login; other codes leave the user as it was, and this
        // page has nothing to redraw.
        if (requestCode == 0 && resultCode == 1) {
            MyDataConfig.user = (User) data.getSerializableExtra("user");
            Log.i("info", "回调数据" + MyDataConfig.user.toString());
        }
    }
}
