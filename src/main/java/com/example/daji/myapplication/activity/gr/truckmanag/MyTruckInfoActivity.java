/*
 * Shows one truck-source entry, passed in as the "car" intent extra, with buttons to edit or
 * delete it. init reads the extra, looks up the views and formats the origin, destination and pay
 * type into text before filling them. The update button reopens the same entry in
 * PublishTrucksActivity with "code" 1. The delete button calls delTruck and closes the screen when
 * it reports success. The entry is read once and kept in truckSource for both buttons.
 */
package com.example.daji.myapplication.activity.gr.truckmanag;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.entity.ph.TruckSource;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;

public class MyTruckInfoActivity extends PublicActivity{
    private PhNetWork phNetWork;
    /**
     * Read from the "car" extra; it must be present, since every value shown is read from it with
     * no null check.
     */
    private TruckSource truckSource;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_truck_info_my);
        // init must follow setContentView because it looks up views by id.
        init();
    }


    private void init() {

        super.settingActionBar("货源详情");

        phNetWork=new PhNetWork(this);

        /**
         * 获取数据
         */
        truckSource = (TruckSource) getIntent().getSerializableExtra("car");

        /**
         * 条目绑定
         */
        tv_ac_truck_info_type = (TextView) findViewById(R.id.tv_ac_truck_info_type);//货物类型
        tv_ac_truck_info_des = (TextView) findViewById(R.id.tv_ac_truck_info_des);//目的地
        tv_ac_truck_info_out = (TextView) findViewById(R.id.tv_ac_truck_info_out);//出发地
        tv_ac_truck_info_tel = (TextView) findViewById(R.id.tv_ac_truck_info_tel);//电话
        tv_ac_truck_info_people = (TextView) findViewById(R.id.tv_ac_truck_info_people);//联系人
        tv_ac_truck_info_name =(TextView)findViewById(R.id.tv_ac_truck_info_name);//货物名称
        tv_ac_truck_info_weight =(TextView)findViewById(R.id.tv_ac_truck_info_weight);//重量
        tv_ac_truck_info_volume =(TextView)findViewById(R.id.tv_ac_truck_info_volume);//体积
        tv_ac_truck_info_time =(TextView)findViewById(R.id.tv_ac_truck_info_time);//需求时间
        bt_my_truck_Info_delete =(Button)findViewById(R.id.bt_my_truck_Info_delete);//删除
        bt_my_truck_info_update =(Button)findViewById(R.id.bt_my_truck_info_update);//更新
        tv_ac_truck_info_jian=(TextView)findViewById(R.id.tv_ac_truck_info_jian);//件数
        tv_ac_truck_info_car_type=(TextView)findViewById(R.id.tv_ac_truck_info_car_type);//车辆类型
        tv_ac_truck_info_car_length=(TextView)findViewById(R.id.tv_ac_truck_info_car_length);//车长
        tv_ac_truck_info_car_count=(TextView)findViewById(R.id.tv_ac_truck_info_car_count);//需求车辆数
        tv_ac_truck_info_pay_type=(TextView)findViewById(R.id.tv_ac_truck_info_pay_type);//结算方式
        tv_ac_truck_info_address=(TextView)findViewById(R.id.tv_ac_truck_info_address);//位置

        /**
         * 设置数据
         */
        String item_Out;
        // Joins province, city and country with "--", stopping at the first null part: province A
        // with a null city gives just A even if a country is set, and a null province gives the
        // no-data text.
        if (truckSource.getOut_type_province_id()==null){
            item_Out="暂无数据";
        }else if (truckSource.getOut_type_city_id()==null){
            item_Out=truckSource.getOut_type_province_id();
        }else if (truckSource.getOut_type_country_id()==null){
            item_Out=truckSource.getOut_type_province_id()+"--"+truckSource.getOut_type_city_id();
        }else{
            item_Out=truckSource.getOut_type_province_id()+"--"+truckSource.getOut_type_city_id()+"--"+truckSource.getOut_type_country_id();
        }

        String item_Des;
        // The destination is built the same way from the des_ fields.
        if (truckSource.getDes_type_province_id()==null){
            item_Des="暂无数据";
        }else if (truckSource.getDes_type_city_id()==null){
            item_Des=truckSource.getDes_type_province_id();
        }else if (truckSource.getDes_type_country_id()==null){
            item_Des=truckSource.getDes_type_province_id()+"--"+truckSource.getDes_type_city_id();
        }else{
            item_Des=truckSource.getDes_type_province_id()+"--"+truckSource.getDes_type_city_id()+"--"+truckSource.getDes_type_country_id();
        }
        tv_ac_truck_info_out.setText(item_Out);
        tv_ac_truck_info_des.setText(item_Des);
        tv_ac_truck_info_people.setText(truckSource.getContact());
        tv_ac_truck_info_type.setText(truckSource.getType_goods_id());
        tv_ac_truck_info_tel.setText(truckSource.getTel());
        tv_ac_truck_info_name.setText(truckSource.getHuowumingchen());
        tv_ac_truck_info_weight.setText(truckSource.getWeight()+"吨");
        tv_ac_truck_info_volume.setText(truckSource.getTiji()+"m³");
        tv_ac_truck_info_time.setText(truckSource.getTime());
        tv_ac_truck_info_jian.setText(truckSource.getJian()+"件");
        tv_ac_truck_info_car_type.setText(truckSource.getCar_type());
        tv_ac_truck_info_car_length.setText(truckSource.getCar_length()+"米");
        tv_ac_truck_info_car_count.setText(truckSource.getNeedquantity()+"辆");

        // "0", "1" and "2" map to their own labels and every other code to the catch-all label.
        // The value must not be null, since a switch on a null String throws NullPointerException.
        String payType=truckSource.getPay_type();

        switch (payType){
            case "0":
                payType="到付";
                break;
            case "1":
                payType="预付";
                break;
            case "2":
                payType="月结";
                break;

                default:
                    payType="其他";
                    break;

        }
        tv_ac_truck_info_pay_type.setText(payType);
        tv_ac_truck_info_address.setText(truckSource.getLianxidizhi());

        /**
         *更新
         */
        bt_my_truck_info_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the same extras as the list screen's edit action. This screen stays open
                // underneath and still shows the values read in init.
                Intent intent=new Intent(MyTruckInfoActivity.this,PublishTrucksActivity.class);
                intent.putExtra("code",1);
                intent.putExtra("car",truckSource);
                startActivity(intent);

            }
        });

        /**
         * 删除
         */
        bt_my_truck_Info_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MyTruckInfoActivity.this,"删除",Toast.LENGTH_SHORT).show();
                // On success this screen closes, and the list screen reloads when its onResume
                // runs again.
                phNetWork.delTruck(truckSource.getId(), new NetWork.OnJude() {
                    @Override
                    public void onJude(boolean jude) {
                        if (jude){
                            Toast.makeText(MyTruckInfoActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            Toast.makeText(MyTruckInfoActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }




}
