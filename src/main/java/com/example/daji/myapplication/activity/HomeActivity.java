package com.example.daji.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.fragment.FindFragment;
import com.example.daji.myapplication.fragment.GrFragment;
import com.example.daji.myapplication.fragment.HomeFragment;
import com.example.daji.myapplication.fragment.PhFragment;
import com.example.daji.myapplication.service.MyService;

/**
 * 主界面: 首页, 货运大厅, 发现, 我的
 */
public class HomeActivity extends PublicActivity {

    private TextView[] tabs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        //订单提醒
        startService(new Intent(this, MyService.class));
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_ac_home_home), (TextView) findViewById(R.id.tv_ac_home_ph),
                (TextView) findViewById(R.id.tv_ac_home_find), (TextView) findViewById(R.id.tv_ac_home_gr)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A bottom tab opens its page's first tab.
                    getIntent().removeExtra("code");
                    select(index);
                }
            });
        }
        // "code" 0-3 opens the hall on that tab, 5 the tender page; PhFragment and FindFragment
        // read the same extra themselves.
        int code = getIntent().getIntExtra("code", -1);
        select(code == 5 ? 2 : (code >= 0 && code <= 3 ? 1 : 0));
    }

    /**
     * Replaces the page, so each page is built anew and reads the intent's "code" again.
     */
    public void select(int index) {
        Fragment fragment;
        if (index == 1) {
            fragment = new PhFragment();
        } else if (index == 2) {
            fragment = new FindFragment();
        } else if (index == 3) {
            fragment = new GrFragment();
        } else {
            fragment = new HomeFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_ac_home_content, fragment).commit();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == index ? 0xff1e88e5 : 0xff333333);
        }
    }
}
