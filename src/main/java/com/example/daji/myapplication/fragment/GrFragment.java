/*
 * Shows the signed-in user's profile and a menu of personal pages, all driven by the shared static
 * MyDataConfig.user. refresh, run on every resume, renders either a 点击登录 prompt or the user's
 * name, member type, verification state, phone and credit. With no user set, the header and each
 * menu entry launch LoginActivity with request code 0, and onActivityResult stores the returned
 * user when the result code is 1. Logging out nulls the user, clears the "user" SharedPreferences
 * and redraws at once.
 */
package com.example.daji.myapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.gr.LoginActivity;
import com.example.daji.myapplication.activity.gr.OrderInfo;
import com.example.daji.myapplication.activity.gr.ResetPwActivity;
import com.example.daji.myapplication.activity.gr.carmanag.MyCarActivity;
import com.example.daji.myapplication.activity.gr.expertmanage.MyExpertActivity;
import com.example.daji.myapplication.activity.gr.mycarmanage.ManagementCarActivity;
import com.example.daji.myapplication.activity.gr.tendermanage.MyTender;
import com.example.daji.myapplication.activity.gr.tendermanage.PublicTender;
import com.example.daji.myapplication.activity.gr.trainmanage.MyTrainActivity;
import com.example.daji.myapplication.activity.gr.truckmanag.MyTruckActivity;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.gr.User;

/**
 * 我的Fragment
 */
public class GrFragment extends PublicFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated unattached, since the container adds the returned view; init must run here
        // because refresh in onResume uses the views it looks up.
        View view = inflater.inflate(R.layout.fragment_gr, container, false);
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on each resume makes a login finished in another activity appear when this
        // page returns, because onActivityResult is delivered before onResume.
        refresh();
    }

    private void init(View view) {
        tv_fm_gr_name = (TextView) view.findViewById(R.id.tv_fm_gr_name);
        tv_fm_gr_type = (TextView) view.findViewById(R.id.tv_fm_gr_type);
        tv_fm_gr_status = (TextView) view.findViewById(R.id.tv_fm_gr_status);
        tv_fm_gr_user_phone = (TextView) view.findViewById(R.id.tv_fm_gr_user_phone);
        tv_fm_gr_user_credit = (TextView) view.findViewById(R.id.tv_fm_gr_user_credit);
        iv_fm_gr_off = (ImageView) view.findViewById(R.id.iv_fm_gr_off);
        ll_fm_gr_layout = (LinearLayout) view.findViewById(R.id.ll_fm_gr_layout);

        ll_fm_gr_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header acts only when logged out; with a user set, tapping it does nothing.
                if (MyDataConfig.user == null) {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
                }
            }
        });
        //退出登录
        iv_fm_gr_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is cleared before refresh, otherwise refresh would redraw the old
                // profile; commit writes the emptied preferences synchronously.
                MyDataConfig.user = null;
                getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
                refresh();
            }
        });
        // All nine pages share entry's rule: no user means login first, and the page is not opened
        // after login, so a second tap is needed.
        entry(view, R.id.tv_fm_gr_my_car, MyCarActivity.class);
        entry(view, R.id.tv_fm_gr_my_truck, MyTruckActivity.class);
        entry(view, R.id.tv_fm_gr_my_expert, MyExpertActivity.class);
        entry(view, R.id.tv_fm_gr_my_train, MyTrainActivity.class);
        entry(view, R.id.tv_fm_gr_my_tender, MyTender.class);
        entry(view, R.id.tv_fm_gr_publish_tender, PublicTender.class);
        entry(view, R.id.tv_fm_gr_mg_car, ManagementCarActivity.class);
        entry(view, R.id.tv_fm_gr_order, OrderInfo.class);
        entry(view, R.id.tv_fm_gr_reset_pw, ResetPwActivity.class);
    }

    /**
     * Opens target with the current user under "user"; a logged-out user logs in first.
     */
    private void entry(View view, int id, final Class<?> target) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyDataConfig.user == null) {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
                } else {
                    Intent intent = new Intent(getActivity(), target);
                    intent.putExtra("user", MyDataConfig.user);
                    startActivity(intent);
                }
            }
        });
    }

    public void refresh() {
        User user = MyDataConfig.user;
        if (user == null) {
            tv_fm_gr_name.setText("点击登录");
            tv_fm_gr_type.setText("");
            tv_fm_gr_status.setText("");
            tv_fm_gr_user_phone.setText("");
            tv_fm_gr_user_credit.setText("");
            // The logout icon is hidden while nobody is signed in, so logout can only fire with a
            // user present.
            iv_fm_gr_off.setVisibility(View.GONE);
        } else {
            tv_fm_gr_name.setText(user.getUsername());
            tv_fm_gr_type.setText("会员类型:" + user.getType_member_id());
            // Only the exact string "1" counts as verified; "0", null or anything else shows 未认证,
            // and null causes no exception because the constant is the receiver of equals.
            tv_fm_gr_status.setText("1".equals(user.getStatus()) ? "已认证" : "未认证");
            tv_fm_gr_user_phone.setText("手机号:" + user.getPhonenumber());
            tv_fm_gr_user_credit.setText("诚信值:" + user.getCredit());
            iv_fm_gr_off.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the login launch and result 1 marks success; any other result code leaves
        // the user unchanged, and the redraw comes from the onResume that follows.
        if (requestCode == 0 && resultCode == 1) {
            MyDataConfig.user = (User) data.getSerializableExtra("user");
            Log.i("info", "回调数据" + MyDataConfig.user.toString());
        }
    }
}
