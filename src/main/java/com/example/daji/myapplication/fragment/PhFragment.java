/*
 * Hosts four tabbed child fragments (car, truck, expert and train) in a ViewPager, plus a search
 * entry that opens SearchActivity. The starting tab comes from an int extra named "code" on the
 * host activity's intent. onActivityResult stores a returned login as the current user. For
 * request code 3 it fetches new source data using the route values held in MyDataConfig and hands
 * the three lists to the car, truck and expert tabs.
 */
package com.example.daji.myapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.ph.SearchActivity;
import com.example.daji.myapplication.adapter.ph.MFragmentPagerAdapter;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.entity.ph.PhSource;
import com.example.daji.myapplication.fragment.ph.CarFragment;
import com.example.daji.myapplication.fragment.ph.ExpertFragment;
import com.example.daji.myapplication.fragment.ph.TrainFragment;
import com.example.daji.myapplication.fragment.ph.TruckFragment;
import com.example.daji.myapplication.net.PhNetWork;

import java.util.ArrayList;
import java.util.List;

/**
 *  车源Fragment
 */

public class PhFragment extends PublicFragment {

    /**
     * Kept as fields so onActivityResult can push fresh lists into these three tabs; the train tab
     * is created inline and not kept.
     */
    public CarFragment car;
    public TruckFragment truck;
    public ExpertFragment expert;

    private PhNetWork phNetWork;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ph,container,false);
        init(view);
        return view;
    }
    private void init(View view){
        tl_fm_ph_title = (TabLayout) view.findViewById(R.id.tl_fm_ph_title);
        tl_fm_ph_title.setSelectedTabIndicatorHeight(7);
        vp_fm_ph_content = (ViewPager) view.findViewById(R.id.vp_fm_ph_content);
        phNetWork = new PhNetWork(getActivity());
        //init_view
        bt_fm_ph_search = (RelativeLayout) view.findViewById(R.id.bt_fm_ph_search);
        //设置点击事件
        bt_fm_ph_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        car = new CarFragment();
        expert = new ExpertFragment();
        truck = new TruckFragment();
        // List order sets tab order: 0 car, 1 truck, 2 expert, 3 train.
        List<Fragment> mFragments = new ArrayList<Fragment>();
        mFragments.add(car);
        mFragments.add(truck);
        mFragments.add(expert);
        mFragments.add(new TrainFragment());
        // Uses the child fragment manager, so the tab fragments belong to this fragment rather
        // than to the activity.
        FragmentPagerAdapter pagerAdapter = new MFragmentPagerAdapter(getChildFragmentManager(), mFragments);
        vp_fm_ph_content.setAdapter(pagerAdapter);
        tl_fm_ph_title.setupWithViewPager(vp_fm_ph_content);

        // -1 is the default when no "code" extra was passed, and the first tab then stays
        // selected; for example, code 1 opens the truck tab.
        int code = getActivity().getIntent().getIntExtra("code",-1);
        if(code!=-1){
            vp_fm_ph_content.setCurrentItem(code);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==0&&resultCode==1){
            MyDataConfig.user = (User) data.getSerializableExtra("user");
            Log.i("info","回调数据"+MyDataConfig.user.toString());
        }
        // Reacts to request code 3 whatever the result code is, and calls getId on the user, so
        // MyDataConfig.user must already be set by then.
        if(requestCode==3){
            phNetWork.getPh(MyDataConfig.pr_out, MyDataConfig.ci_out, MyDataConfig.count_out, MyDataConfig.pr_des
                    , MyDataConfig.ci_des, MyDataConfig.count_des, MyDataConfig.user.getId(), new PhNetWork.OnGetPh() {
                        @Override
                        public void onGetPh(PhSource source) {
                            // A null source means the fetch failed; the tabs keep their current
                            // data.
                            if(source==null){
                                Toast.makeText(getActivity(),"获取服务器数据失败",Toast.LENGTH_SHORT).show();
                            }else {
                                car.showNewData(source.getmCarSources());
                                truck.showNewData(source.getmTruckSource());
                                expert.showNewData(source.getmExpertLine());
                            }
                        }
                    });
        }
    }
}
