/*
 * Shows the details of one car source passed in as the serializable "car" extra, with buttons to
 * edit or delete it. init reads the extra and binds each field to its TextView. It also joins the
 * departure and destination region parts into one string each and maps the pay type code and tax
 * to display text. Edit opens PublishCarActivity with code 1 and the same object; delete calls
 * delCar and closes the screen on success.
 */
package com.example.daji.myapplication.activity.gr.carmanag;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.entity.ph.CarSource;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;

public class MyCarInfoActivity extends PublicActivity {

    private PhNetWork phNetWork;
    private CarSource carSource;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info_my);

        init();

    }

    private void init() {
        super.settingActionBar("车源详情");

        phNetWork = new PhNetWork(this);

        // The extra is required, since every binding below dereferences carSource.
        carSource = ((CarSource) getIntent().getSerializableExtra("car"));

        bt_my_car_info_update = (Button) findViewById(R.id.bt_my_car_info_update);
        bt_my_car_Info_delete = (Button) findViewById(R.id.bt_my_car_Info_delete);

        tv_ac_car_info_weight = (TextView) findViewById(R.id.tv_ac_car_info_weight);//吨位
        tv_ac_car_info_length = (TextView) findViewById(R.id.tv_ac_car_info_length);//长度
        tv_ac_car_info_number = (TextView) findViewById(R.id.tv_ac_car_info_number);//车牌
        tv_ac_car_info_type = (TextView) findViewById(R.id.tv_ac_car_info_type);//车型
        tv_ac_car_info_des = (TextView) findViewById(R.id.tv_ac_car_info_des);//目的地
        tv_ac_car_info_out = (TextView) findViewById(R.id.tv_ac_car_info_out);//出发
        tv_ac_car_info_tel = (TextView) findViewById(R.id.tv_ac_car_info_tel);//联系电话
        tv_ac_car_info_people = (TextView) findViewById(R.id.tv_ac_car_info_people);//联系人
        tv_ac_car_info_time = (TextView) findViewById(R.id.tv_ac_car_info_time);//出发时间
        tv_ac_car_info_truck_type = (TextView) findViewById(R.id.tv_ac_car_info_truck_type);//厢型
        tv_ac_car_info_main_line = (TextView) findViewById(R.id.tv_ac_car_info_main_line);//主营路线

        tv_ac_car_info_pay_type = (TextView) findViewById(R.id.tv_ac_car_info_pay_type);//付款方式
        tv_ac_car_info_tax = (TextView) findViewById(R.id.tv_ac_car_info_tax);//税率
        tv_ac_car_info_address = (TextView) findViewById(R.id.tv_ac_car_info_address);//联系地址

        // Units are appended as text, so a weight of 10 shows as "10吨" and a length of 9.6 as
        // "9.6米".
        tv_ac_car_info_weight.setText(carSource.getCar_weight() + "吨");
        tv_ac_car_info_length.setText(carSource.getCar_length() + "米");
        tv_ac_car_info_type.setText(carSource.getType_car());
        tv_ac_car_info_number.setText(carSource.getCar_number());

        // Each route is built from three region parts and stops at the first null one; for
        // example, "A" and "B" with a null third part give "A--B". A null first part gives the
        // no-data text even when later parts are set.
        String item_Out, item_Des;
        if (carSource.getOut_type_province_id() == null) {
            item_Out = "暂无数据";
        } else if (carSource.getOut_type_city_id() == null) {
            item_Out = carSource.getOut_type_province_id();
        } else if (carSource.getOut_type_country_id() == null) {
            item_Out = carSource.getOut_type_province_id() + "--" + carSource.getOut_type_city_id();
        } else {
            item_Out = carSource.getOut_type_province_id() + "--" + carSource.getOut_type_city_id() + "--" + carSource.getOut_type_country_id();
        }

        if (carSource.getDes_type_province_id() == null) {
            item_Des = "暂无数据";
        } else if (carSource.getDes_type_city_id() == null) {
            item_Des = carSource.getDes_type_province_id();
        } else if (carSource.getDes_type_country_id() == null) {
            item_Des = carSource.getDes_type_province_id() + "--" + carSource.getDes_type_city_id();
        } else {
            item_Des = carSource.getDes_type_province_id() + "--" + carSource.getDes_type_city_id() + "--" + carSource.getDes_type_country_id();
        }

        tv_ac_car_info_out.setText(item_Out);
        tv_ac_car_info_des.setText(item_Des);

        tv_ac_car_info_tel.setText(carSource.getTel());
        tv_ac_car_info_people.setText(carSource.getContact());
        tv_ac_car_info_time.setText(carSource.getTime());
        tv_ac_car_info_truck_type.setText(carSource.getTruck_type());
        tv_ac_car_info_main_line.setText(carSource.getZhuyinxianlu());

        // Codes "0" to "4" map to fixed labels. Any other non-null value, including an empty
        // string, falls to the default label, and null shows an empty field.
        String payType = carSource.getPay_type();

        if (payType != null) {
            switch (payType) {
                case "0":
                    payType = "现付";
                    break;
                case "1":
                    payType = "提付";
                    break;
                case "2":
                    payType = "回单付";
                    break;
                case "3":
                    payType = "月结";
                    break;
                case "4":
                    payType = "短欠";
                    break;
                default:
                    payType = "两笔付";
                    break;
            }
        } else {
            payType = "";
        }

        tv_ac_car_info_pay_type.setText(payType);

        // Both null and the literal text "null" show as 0%; any other value is shown as it is with
        // a percent sign, so "6" becomes "6%".
        String tax = carSource.getTax();
        if (tax == null || tax.equals("null")) {
            tax = "0";
        }

        tv_ac_car_info_tax.setText(tax + "%");
        tv_ac_car_info_address.setText(carSource.getLianxidizhi());

        bt_my_car_info_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCarInfoActivity.this, PublishCarActivity.class);
                intent.putExtra("code", 1);
                // The edit screen gets the same object shown here. The fields on this screen are
                // bound only once, in init, so they do not change after an edit.
                intent.putExtra("car", carSource);
                startActivity(intent);
            }
        });

        bt_my_car_Info_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MyCarInfoActivity.this, "删除", Toast.LENGTH_SHORT).show();
                // On success the screen finishes and returns to the one that started it; when that
                // is MyCarActivity, its onResume reloads the list. On failure this screen stays
                // open.
                phNetWork.delCar(carSource.getId(), new NetWork.OnJude() {
                    @Override
                    public void onJude(boolean jude) {
                        if (jude) {
                            Toast.makeText(MyCarInfoActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(MyCarInfoActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }
}
