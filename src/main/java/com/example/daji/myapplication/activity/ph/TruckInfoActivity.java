/*
 * Shows the details of one goods source passed in the launching intent under "truck", and lets a
 * verified carrier accept it with one of their own car sources. init fills the detail views from
 * the TruckSource, wires a dial button that needs verification, and asks the server whether the
 * user has cars, keeping the answer in hasMyCar. The order button runs a chain of checks
 * (verification, member type, ship time, hasMyCar) before opening showCarSourceDialog. That
 * dialog's spinner is filled by settingMyCar from getCar, and confirming builds an Order from the
 * chosen car source and this goods source and sends it. carSourceList is the shared state that
 * maps spinner positions to car sources.
 */
package com.example.daji.myapplication.activity.ph;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.Order;
import com.example.daji.myapplication.entity.gr.MyCar;
import com.example.daji.myapplication.entity.ph.CarSource;
import com.example.daji.myapplication.entity.ph.TruckSource;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TruckInfoActivity extends PublicActivity {

    private PhNetWork phNetWork;
    /**
     * Set once in init from the intent extra and read by every view setter and both click
     * handlers, so a launch without the "truck" extra fails at its first getter call.
     */
    private TruckSource truckSource;

    /**
     * Starts true, so ordering is allowed until the getMyCar callback reports a null or empty car
     * list; no code here sets it back to true.
     */
    private boolean hasMyCar = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truck_info);
        init();
    }

    private void init() {
        super.settingActionBar("货源详情");
        phNetWork = new PhNetWork(this);
        // The extra must hold a TruckSource, or this cast throws ClassCastException.
        truckSource = (TruckSource) getIntent().getSerializableExtra("truck");

        tv_ac_truck_info_type = (TextView) findViewById(R.id.tv_ac_truck_info_type);
        tv_ac_truck_info_time = (TextView) findViewById(R.id.tv_ac_truck_info_time);
        tv_ac_truck_info_des = (TextView) findViewById(R.id.tv_ac_truck_info_des);
        tv_ac_truck_info_out = (TextView) findViewById(R.id.tv_ac_truck_info_out);
        tv_ac_truck_info_people = (TextView) findViewById(R.id.tv_ac_truck_info_people);
        tv_ac_truck_info_name = (TextView) findViewById(R.id.tv_ac_truck_info_name);
        tv_ac_truck_info_weight = (TextView) findViewById(R.id.tv_ac_truck_info_weight);
        tv_ac_truck_info_volume= (TextView) findViewById(R.id.tv_ac_truck_info_volume);

        bt_ac_truck_info_order= (Button) findViewById(R.id.bt_ac_truck_info_order);

        bt_ac_truck_Info_help= (Button) findViewById(R.id.bt_ac_truck_Info_help);

       tv_ac_truck_info_jian= (TextView) findViewById(R.id.tv_ac_truck_info_jian);
        tv_ac_truck_info_car_type= (TextView) findViewById(R.id.tv_ac_truck_info_car_type);
        tv_ac_truck_info_car_length= (TextView) findViewById(R.id.tv_ac_truck_info_car_length);
        tv_ac_truck_info_car_count= (TextView) findViewById(R.id.tv_ac_truck_info_car_count);
        tv_ac_truck_info_pay_type= (TextView) findViewById(R.id.tv_ac_truck_info_pay_type);
        tv_ac_truck_info_address= (TextView) findViewById(R.id.tv_ac_truck_info_address);

        bt_ac_truck_Info_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialing needs both a logged-in user and a passed verification check; otherwise
                // only a toast is shown and no dial intent starts.
                if(MyDataConfig.user != null && MyDataConfig.AuthenticationStatus(TruckInfoActivity.this) ){
                    Uri uri = Uri.parse("tel:" + truckSource.getTel());
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }else{
                    Toast.makeText(TruckInfoActivity.this,"未认证，请认证后再联系",Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Unlike the dial handler, this call reads MyDataConfig.user without a null check, so init
        // requires a logged-in user.
        phNetWork.getMyCar(MyDataConfig.user.getId(), new PhNetWork.OnGetMyCar() {
            @Override
            public void onGetMyCar(List<MyCar> carList) {
                if(carList == null || carList.size() <= 0){
                    hasMyCar = false;
                }
            }
        });




        // Route text uses as many levels as are present, stopping at the first null: province "A",
        // city "B", county null gives "A--B"; a null province gives the no-data text even if city
        // or county are set.
        String item_Out = "";
        String item_Des = "";
        if (truckSource.getOut_type_province_id() == null) {
            item_Out = "暂无数据";
        } else {
            if (truckSource.getOut_type_city_id() == null) {
                item_Out = truckSource.getOut_type_province_id();
            } else {
                if (truckSource.getOut_type_country_id() == null) {
                    item_Out = truckSource.getOut_type_province_id() + "--" + truckSource.getOut_type_city_id();
                } else {
                    item_Out = truckSource.getOut_type_province_id() + "--" + truckSource.getOut_type_city_id() + "--" + truckSource.getOut_type_country_id();
                }
            }
        }
        if (truckSource.getDes_type_province_id() == null) {
            item_Des = "暂无数据";
        } else {
            if (truckSource.getDes_type_city_id() == null) {
                item_Des = truckSource.getDes_type_province_id();
            } else {
                if (truckSource.getDes_type_country_id() == null) {
                    item_Des = truckSource.getDes_type_province_id() + "--" + truckSource.getDes_type_city_id();
                } else {
                    item_Des = truckSource.getDes_type_province_id() + "--" + truckSource.getDes_type_city_id() + "--" + truckSource.getDes_type_country_id();

                }
            }
        }

        tv_ac_truck_info_out.setText(item_Out);
        tv_ac_truck_info_des.setText(item_Des);
        tv_ac_truck_info_people.setText(truckSource.getContact());
        tv_ac_truck_info_type.setText(truckSource.getType_goods_id());
        tv_ac_truck_info_name.setText(truckSource.getHuowumingchen());
        tv_ac_truck_info_weight.setText(truckSource.getWeight() + "吨");
        tv_ac_truck_info_volume.setText(truckSource.getTiji() + "m³");
        tv_ac_truck_info_time.setText(truckSource.getTime());
        tv_ac_truck_info_jian.setText(truckSource.getJian()+"件");
        tv_ac_truck_info_car_type.setText(truckSource.getCar_type());
        tv_ac_truck_info_car_length.setText(truckSource.getCar_length() + "米");
        tv_ac_truck_info_car_count.setText(truckSource.getNeedquantity() + "辆");
        // Pay codes "0", "1" and "2" map to fixed labels, any other non-null code to the "other"
        // label, and null to an empty string.
        String payType = truckSource.getPay_type();
        if(payType != null){
            switch (payType){
                case "0":
                    payType = "到付";
                    break;
                case "1":
                    payType = "预付";
                    break;
                case "2":
                    payType = "月结";
                    break;
                default:
                    payType = "其他";
                    break;
            }
        }else{
            payType = "";
        }

        tv_ac_truck_info_pay_type.setText(payType);
        tv_ac_truck_info_address.setText(truckSource.getLianxidizhi());

        bt_ac_truck_info_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and each failure shows a toast and returns, so later checks
                // and the dialog are reached only when all earlier ones pass.
                if (!MyDataConfig.AuthenticationStatus(TruckInfoActivity.this)) {
                    Toast.makeText(TruckInfoActivity.this, "未认证，请认证后再接单", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Users whose member type is shipper or information broker may not accept goods
                // orders; every other type passes this check.
                if (MyDataConfig.user.getType_member_id().equals("货主")
                        || MyDataConfig.user.getType_member_id().equals("信息中介")) {
                    Toast.makeText(TruckInfoActivity.this, "只有车主或物流企业才能接受货源订单", Toast.LENGTH_SHORT).show();
                    return;
                }

                //判断是否已超出发货时间
                try {
                    // Formatting now and parsing it back cuts the current time to the same
                    // precision as the ship date, so both compare at the format's granularity.
                    // Only a strictly positive difference counts as past, so a ship time equal to
                    // now is still accepted. An unparseable ship time blocks the order.
                    Date shipDate = MyDataConfig.dateFormat.parse(truckSource.getTime());
                    String nowDateStr = MyDataConfig.dateFormat.format(new Date());
                    Date nowDate = MyDataConfig.dateFormat.parse(nowDateStr);
                    if (nowDate.getTime() - shipDate.getTime() > 0) {
                        Toast.makeText(TruckInfoActivity.this, "已经超出发货时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (ParseException e) {
                    Toast.makeText(TruckInfoActivity.this, "时间格式有误", Toast.LENGTH_SHORT).show();
                    return;
                }


                try {
                    // Blocks the click handler for 500 ms before hasMyCar is read, giving the
                    // getMyCar callback time to set it.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if(!hasMyCar){
                    Toast.makeText(TruckInfoActivity.this,"没有车辆无法接订单，请先添加车辆",Toast.LENGTH_SHORT).show();
                    return;
                }

                // The argument is not read by showCarSourceDialog.
                showCarSourceDialog(0);

            }
        });

    }

    private List<CarSource> carSourceList;

    /**
     * Builds a fresh dialog each call. settingMyCar binds the shared spinner and text fields to
     * this dialog's view and starts loading car sources, so the spinner may still be empty when
     * the dialog first shows.
     */
    public void showCarSourceDialog(int i) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("选择车源");
        View mView = LayoutInflater.from(this).inflate(R.layout.item_car_select, null);

        settingMyCar(mView);

        mBuilder.setView(mView);

        mBuilder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // carSourceList is a field kept across dialogs. It is only replaced when getCar
                // returns a non-empty list, so a later empty result leaves the earlier list in
                // place; this dialog's spinner then has no selection.
                if(carSourceList == null || carSourceList.size() < 1 || sp_item_city_select_carsource.getSelectedItemPosition() < 0){
                    Toast.makeText(TruckInfoActivity.this, "没有货源，无法接单", Toast.LENGTH_SHORT).show();
                    return ;
                }


                Order order = new Order();
                order.setGoods_source_id(truckSource.getId());
                // The spinner adapter is built from carSourceList in the same order, so the
                // selected position indexes the matching car source.
                CarSource carSource =  carSourceList.get( sp_item_city_select_carsource.getSelectedItemPosition() );
                order.setCar_source_id(carSource.getId());
                // The order is checked by the user who published the goods source and submitted by
                // the current user, whose username goes into info1.
                order.setCheck_user_id(truckSource.getData_user_id());

                order.setInfo1(MyDataConfig.user.getUsername());


                order.setSubmit_user_id(MyDataConfig.user.getId());

                order.setStatus("0");
                // The remark holds the car source's route as out city, then destination city, for
                // example "X-->Y".
                order.setRemark(carSource.getOut_type_city_id()+"-->"+carSource.getDes_type_city_id());

                Log.i("info","订单数据"+order.toString());
                // The result arrives by callback after the dialog has closed, so success or
                // failure is reported only by toast.
                phNetWork.sendOrder(order, new NetWork.OnJude() {
                    @Override
                    public void onJude(boolean jude) {
                        if (jude) {
                            Toast.makeText(TruckInfoActivity.this, "接受成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TruckInfoActivity.this, "接受失败。请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        mBuilder.setNegativeButton("取消", null);
        mBuilder.show();

    }

    private void settingMyCar(View view) {

        // These are class fields, so each new dialog rebinds them to its own views; older dialogs'
        // views are no longer updated.
        sp_item_city_select_carsource = (Spinner) view.findViewById(R.id.sp_item_city_select_carsource);
        et_item_publish_car_length = (TextView) view.findViewById(R.id.et_item_publish_car_length);
        et_item_publish_car_weight = (TextView) view.findViewById(R.id.et_item_publish_car_weight);
        sp_item_publish_car_type = (TextView) view.findViewById(R.id.sp_item_publish_car_type);
        et_item_publish_car_date = (TextView) view.findViewById(R.id.et_item_publish_car_date);

        //加载spinner
        phNetWork.getCar(MyDataConfig.user.getId(), "1", new PhNetWork.OnGetCar() {
            @Override
            public void onGetCar(List<CarSource> carSources) {
                // A null or empty result leaves the spinner without an adapter and keeps any
                // earlier carSourceList.
                if (carSources != null && carSources.size() > 0) {

                    //添加车辆数据
                    carSourceList = carSources;

                    //设置spinner适配器
                    List<String> carNumbers = new ArrayList<String>();
                    // Car numbers are added in list order so that spinner position i matches
                    // carSourceList.get(i).
                    for (int i = 0; i < carSourceList.size(); i++)
                        carNumbers.add(carSourceList.get(i).getCar_number());

                    // Setting the adapter lets the spinner select its first item, which fires
                    // onItemSelected and fills the detail fields.
                    ArrayAdapter<String> carNumberAdapter = new ArrayAdapter<String>(TruckInfoActivity.this, R.layout.spinner_item, carNumbers);
                    sp_item_city_select_carsource.setAdapter(carNumberAdapter);
                }
            }
        }, 0, 50);

        sp_item_city_select_carsource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the shared carSourceList by the spinner position; it is the list that
                // filled this adapter unless a later getCar result has replaced it.
                CarSource carSource = carSourceList.get(position);
                et_item_publish_car_length.setText(carSource.getCar_length() + "米");
                // Length is shown with a metre suffix and weight with a ton suffix; type and time
                // are shown unchanged.
                et_item_publish_car_weight.setText(carSource.getCar_weight() + "吨");
                sp_item_publish_car_type.setText(carSource.getType_car());
                et_item_publish_car_date.setText(carSource.getTime());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

}
