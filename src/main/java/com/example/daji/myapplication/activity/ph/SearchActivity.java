package com.example.daji.myapplication.activity.ph;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.activity.gr.LoginActivity;
import com.example.daji.myapplication.adapter.ph.SearchAdapter;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.City;
import com.example.daji.myapplication.entity.Country;
import com.example.daji.myapplication.entity.Province;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.entity.ph.PhSource;
import com.example.daji.myapplication.net.PhNetWork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 按线路搜索车源、货源、专线
 */
public class SearchActivity extends PublicActivity {

    private Spinner sp_ac_search_out_province;
    private Spinner sp_ac_search_out_city;
    private Spinner sp_ac_search_out_country;
    private Spinner sp_ac_search_des_province;
    private Spinner sp_ac_search_des_city;
    private Spinner sp_ac_search_des_country;
    private Button bt_ac_search;
    private ExpandableListView elv_ac_search_item;

    private List<Province> provinceList;
    private PhNetWork phNetWork;

    //one group per non-empty list, each holding its type code (0 car, 1 truck, 2 expert) once per row
    private List<List<Integer>> mGroups;
    private PhSource mPhSource;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
    }

    private void init() {
        super.settingActionBar("搜索");
        phNetWork = new PhNetWork(this);
        provinceList = MyDataConfig.MyReadJson(this);
        sp_ac_search_out_province = (Spinner) findViewById(R.id.sp_ac_search_out_province);
        sp_ac_search_out_city = (Spinner) findViewById(R.id.sp_ac_search_out_city);
        sp_ac_search_out_country = (Spinner) findViewById(R.id.sp_ac_search_out_country);
        sp_ac_search_des_province = (Spinner) findViewById(R.id.sp_ac_search_des_province);
        sp_ac_search_des_city = (Spinner) findViewById(R.id.sp_ac_search_des_city);
        sp_ac_search_des_country = (Spinner) findViewById(R.id.sp_ac_search_des_country);
        bt_ac_search = (Button) findViewById(R.id.bt_ac_search);
        elv_ac_search_item = (ExpandableListView) findViewById(R.id.elv_ac_search_item);
        settingSpinner(sp_ac_search_out_province, sp_ac_search_out_city, sp_ac_search_out_country);
        settingSpinner(sp_ac_search_des_province, sp_ac_search_des_city, sp_ac_search_des_country);

        bt_ac_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        elv_ac_search_item.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                int code = mGroups.get(groupPosition).get(0);
                if (code == 0) {
                    Intent intent = new Intent(SearchActivity.this, CarInfoActivity.class);
                    intent.putExtra("car", mPhSource.getmCarSources().get(childPosition));
                    startActivity(intent);
                }
                if (code == 1) {
                    // TruckInfoActivity reads MyDataConfig.user as it opens, so log in first.
                    if (MyDataConfig.user == null) {
                        startActivityForResult(new Intent(SearchActivity.this, LoginActivity.class), 0);
                    } else {
                        Intent intent = new Intent(SearchActivity.this, TruckInfoActivity.class);
                        intent.putExtra("truck", mPhSource.getmTruckSource().get(childPosition));
                        startActivity(intent);
                    }
                }
                // Lines have no detail screen; the row shows them.
                return true;
            }
        });
    }

    /**
     * Province -> city -> county: choosing one level refills the next.
     */
    private void settingSpinner(Spinner province, final Spinner city, final Spinner country) {
        List<String> mProvince = new ArrayList<>();
        for (int i = 0; i < provinceList.size(); i++) {
            mProvince.add(provinceList.get(i).getName());
        }
        province.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, mProvince));
        province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final List<City> cityList = provinceList.get(position).getCities();
                List<String> mCity = new ArrayList<>();
                for (int i = 0; i < cityList.size(); i++) {
                    mCity.add(cityList.get(i).getName());
                }
                city.setAdapter(new ArrayAdapter<String>(SearchActivity.this, R.layout.spinner_item, mCity));
                city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        List<Country> countryList = cityList.get(position).getCountries();
                        List<String> mCountry = new ArrayList<>();
                        for (int i = 0; i < countryList.size(); i++) {
                            mCountry.add(countryList.get(i).getName());
                        }
                        country.setAdapter(new ArrayAdapter<String>(SearchActivity.this, R.layout.spinner_item, mCountry));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void search() {
        MyDataConfig.pr_out = (String) sp_ac_search_out_province.getSelectedItem();
        MyDataConfig.ci_out = (String) sp_ac_search_out_city.getSelectedItem();
        MyDataConfig.count_out = (String) sp_ac_search_out_country.getSelectedItem();
        MyDataConfig.pr_des = (String) sp_ac_search_des_province.getSelectedItem();
        MyDataConfig.ci_des = (String) sp_ac_search_des_city.getSelectedItem();
        MyDataConfig.count_des = (String) sp_ac_search_des_country.getSelectedItem();
        String userId = MyDataConfig.user == null ? null : MyDataConfig.user.getId();
        phNetWork.getPh(MyDataConfig.pr_out, MyDataConfig.ci_out, MyDataConfig.count_out, MyDataConfig.pr_des
                , MyDataConfig.ci_des, MyDataConfig.count_des, userId, new PhNetWork.OnGetPh() {
                    @Override
                    public void onGetPh(PhSource source) {
                        if (source == null) {
                            Toast.makeText(SearchActivity.this, "获取服务器数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mPhSource = source;
                        mGroups = new ArrayList<>();
                        addGroup(source.getmCarSources(), 0);
                        addGroup(source.getmTruckSource(), 1);
                        addGroup(source.getmExpertLine(), 2);
                        if (mGroups.size() <= 0) {
                            Toast.makeText(SearchActivity.this, "暂无相关数据", Toast.LENGTH_SHORT).show();
                        }
                        elv_ac_search_item.setAdapter(new SearchAdapter(mGroups, source, SearchActivity.this));
                    }
                });
    }

    private void addGroup(List<?> list, int code) {
        if (list != null && list.size() > 0) {
            mGroups.add(new ArrayList<Integer>(Collections.nCopies(list.size(), code)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 1) {
            MyDataConfig.user = (User) data.getSerializableExtra("user");
            Log.i("info", "回调数据" + MyDataConfig.user.toString());
        }
    }
}
