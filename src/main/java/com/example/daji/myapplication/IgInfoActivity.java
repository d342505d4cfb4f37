package com.example.daji.myapplication;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.entity.gr.User;

/**
 * 诚信榜单的用户详情
 */
public class IgInfoActivity extends PublicActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ig_info);
        super.settingActionBar("用户详情");
        User user = (User) getIntent().getSerializableExtra("user");
        ((TextView) findViewById(R.id.tv_ac_ig_info_name)).setText(user.getUsername());
        ((TextView) findViewById(R.id.tv_ac_ig_info_type)).setText("会员类型:" + user.getType_member_id());
        ((TextView) findViewById(R.id.tv_ac_ig_info_phone)).setText("手机号:" + user.getPhonenumber());
        ((TextView) findViewById(R.id.tv_ac_ig_info_credit)).setText("诚信值:" + user.getCredit());
        ((TextView) findViewById(R.id.tv_ac_ig_info_status)).setText("1".equals(user.getStatus()) ? "已认证" : "未认证");
    }
}
