/*
 * Shows the details of one vehicle offer passed in through the launching Intent under the key
 * "car", and lets the signed-in user dial its contact or order against it. init reads that
 * CarSource, fills the detail views and wires two buttons: the dial button checks
 * MyDataConfig.user and authentication before opening the dialer, and the order button runs
 * authentication, member-type and departure-time checks before calling showTruckSourceDialog. That
 * dialog inflates a selection layout, and settingMyTurck loads the current user's goods sources
 * into its spinner through PhNetWork without waiting for the result. Confirming builds an Order
 * from the car source and the chosen goods source and sends it; a successful send closes the
 * activity.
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
import com.example.daji.myapplication.entity.ph.CarSource;
import com.example.daji.myapplication.entity.ph.TruckSource;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarInfoActivity extends PublicActivity {
    /**
     * Read from the Intent in init; every detail view and every Order built here reads from it, so
     * the activity expects the "car" extra to be present.
     */
    private CarSource carSource;
    private Button bt_ac_car_info_order;
    private TextView tv_ac_car_info_weight, tv_ac_car_info_length, tv_ac_car_info_number, tv_ac_car_info_type, tv_ac_car_info_des, tv_ac_car_info_out, tv_ac_car_info_time, tv_ac_car_info_people;
    private Button bt_ac_car_Info_help;
    private TextView tv_ac_car_info_truck_type, tv_ac_car_info_main_line, tv_ac_car_info_pay_type, tv_ac_car_info_tax, tv_ac_car_info_address;

    /**
     * Created once in init with this activity as context, and shared by the goods-source lookup
     * and order submission.
     */
    private PhNetWork phNetWork;
    /**
     * Set only when a lookup returns at least one item; spinner positions index straight into it,
     * so the adapter's order must match this list's order.
     */
    private List<TruckSource> truckSourceList;//当前用户发布的所有货源
    /**
     * This spinner and the TextViews below belong to the dialog layout, not the activity layout;
     * they are rebound each time showTruckSourceDialog inflates a new view.
     */
    private Spinner sp_item_city_select_carsource;//货物类型
    private TextView et_item_publish_car_length;//货源体积
    private TextView et_item_publish_car_weight;//货源的重量
    private TextView sp_item_publish_car_type;//车的类型
    private TextView et_item_publish_car_date;//发货时间
    private TextView sp_item_city_select_carsource_title;//货物类型
    private TextView et_item_publish_car_length_title;//货源体积
    private TextView et_item_publish_car_weight_title;//货源的重量
    private TextView et_item_publish_car_date_title;//发货时间


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info);
        // All view lookups run after setContentView because findViewById searches the layout set
        // there.
        init();
    }

    private void init() {
        super.settingActionBar("车源详情");
        phNetWork = new PhNetWork(this);
        carSource = (CarSource) getIntent().getSerializableExtra("car");
        bt_ac_car_info_order = findViewById(R.id.bt_ac_car_info_order);
        tv_ac_car_info_weight = findViewById(R.id.tv_ac_car_info_weight);
        tv_ac_car_info_length = findViewById(R.id.tv_ac_car_info_length);
        tv_ac_car_info_number = findViewById(R.id.tv_ac_car_info_number);
        tv_ac_car_info_type = findViewById(R.id.tv_ac_car_info_type);
        tv_ac_car_info_des = findViewById(R.id.tv_ac_car_info_des);
        tv_ac_car_info_out = findViewById(R.id.tv_ac_car_info_out);
        tv_ac_car_info_time = findViewById(R.id.tv_ac_car_info_time);
        tv_ac_car_info_people = findViewById(R.id.tv_ac_car_info_people);
        bt_ac_car_Info_help = findViewById(R.id.bt_ac_car_Info_help);
        tv_ac_car_info_truck_type = findViewById(R.id.tv_ac_car_info_truck_type);
        tv_ac_car_info_main_line = findViewById(R.id.tv_ac_car_info_main_line);
        tv_ac_car_info_pay_type = findViewById(R.id.tv_ac_car_info_pay_type);
        tv_ac_car_info_tax = findViewById(R.id.tv_ac_car_info_tax);
        tv_ac_car_info_address = findViewById(R.id.tv_ac_car_info_address);

        // With no signed-in user, or an unverified one, the same message appears and the dialer is
        // not opened.
        bt_ac_car_Info_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyDataConfig.user != null) {
                    if (MyDataConfig.AuthenticationStatus(CarInfoActivity.this)) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        Uri uri = Uri.parse("tel:" + carSource.getTel());
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    } else {
                        Toast.makeText(CarInfoActivity.this, "未认证，请认证后再联系", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CarInfoActivity.this, "未认证，请认证后再联系", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_ac_car_info_weight.setText(carSource.getCar_weight() + "吨");
        tv_ac_car_info_length.setText(carSource.getCar_length() + "米");
        tv_ac_car_info_type.setText(carSource.getType_car());
        tv_ac_car_info_number.setText(carSource.getCar_number());

        // The origin is shown down to the first missing level: province only gives "P", province
        // and city give "P--C", all three give "P--C--D"; a missing province shows the no-data
        // text even if the lower parts are set.
        String item_Out;
        if (carSource.getOut_type_province_id() == null) {
            item_Out = "暂无数据";
        } else if (carSource.getOut_type_city_id() == null) {
            item_Out = carSource.getOut_type_province_id();
        } else if (carSource.getOut_type_country_id() == null) {
            item_Out = carSource.getOut_type_province_id() + "--" + carSource.getOut_type_city_id();
        } else {
            item_Out = carSource.getOut_type_province_id() + "--" + carSource.getOut_type_city_id() + "--" + carSource.getOut_type_country_id();
        }

        // Same rule as the origin, applied to the destination fields.
        String item_Des;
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
        tv_ac_car_info_people.setText(carSource.getContact());
        tv_ac_car_info_time.setText(carSource.getTime());

        tv_ac_car_info_truck_type.setText(carSource.getTruck_type());
        tv_ac_car_info_main_line.setText(carSource.getZhuyinxianlu());

        // Maps the pay-type code to its label, e.g. "3" becomes 月结; "5" and any code other than
        // "0" to "4" get the last label, and a null code shows as empty text.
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
                case "5":
                default:
                    payType = "两笔付";
                    break;
            }
        } else {
            payType = "";
        }
        tv_ac_car_info_pay_type.setText(payType);

        // A null tax or the literal text "null" both display as "0%"; any other value is shown as
        // given with a percent sign, e.g. "6" shows "6%".
        String tax = carSource.getTax();
        if (tax == null || tax.equals("null")) {
            tax = "0";
        }
        tv_ac_car_info_tax.setText(tax + "%");

        tv_ac_car_info_address.setText(carSource.getLianxidizhi());

        // The checks run in order and each returns early with its own toast; only when
        // authentication, member type and departure time all pass does the selection dialog open.
        bt_ac_car_info_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //接单
                if (!MyDataConfig.AuthenticationStatus(CarInfoActivity.this)) {//没有认证
                    Toast.makeText(CarInfoActivity.this, "未认证，请认证后再接单", Toast.LENGTH_SHORT).show();
                    return;
                }
                //车主不能接受车源订单
                if (MyDataConfig.user.getType_member_id().equals("车主")) {
                    Toast.makeText(CarInfoActivity.this, "只有货主、中介、物流公司能接受车源订单", Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断车辆时间是否已经超过
                try {
                    // The departure time and the current time must both parse with
                    // MyDataConfig.dateFormat. Formatting "now" and parsing it back drops
                    // whatever that pattern leaves out, so both sides are compared at the same
                    // precision. For example, if the pattern stops at minutes, a 10:30 departure
                    // still passes at 10:30:45, because "now" becomes 10:30 and the difference is
                    // 0.
                    Date dateTime = MyDataConfig.dateFormat.parse(carSource.getTime());
                    String nowDateStr = MyDataConfig.dateFormat.format(new Date());

                    Date dateNow = MyDataConfig.dateFormat.parse(nowDateStr);
                    long haomiao = dateNow.getTime() - dateTime.getTime();
                    // A positive difference means the current time is strictly past departure;
                    // equal times still allow the order.
                    if (haomiao > 0) {
                        Toast.makeText(CarInfoActivity.this, "已经超出发车时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (ParseException e) {
                    // A departure time that the shared format cannot parse blocks the order with
                    // this message.
                    Toast.makeText(CarInfoActivity.this, "时间格式有误", Toast.LENGTH_SHORT).show();
                    return;
                }

                //显示所有货源给用户选择
                showTruckSourceDialog(1);
            }
        });
    }

    /**
     * 弹出选择货源的选择框
     */
    public void showTruckSourceDialog(int chooseType) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(CarInfoActivity.this);
        mBuilder.setTitle("选择货源");
        // Inflated with a null parent because the view is attached to the dialog later through
        // setView.
        View mView = LayoutInflater.from(CarInfoActivity.this).inflate(R.layout.item_car_select, null);
        // Must run on this new view before the dialog is shown so the spinner fields point into
        // this dialog; the lookup it starts finishes later, so the spinner can still be empty when
        // confirm is pressed.
        settingMyTurck(mView);
        mBuilder.setView(mView);
        mBuilder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //查看用户是否认证
                if (MyDataConfig.user != null) {
                    if (!MyDataConfig.AuthenticationStatus(CarInfoActivity.this)) {
                        Toast.makeText(CarInfoActivity.this, "未认证，请认证后再接单", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                //发起网络请求
                //订单的生成

                if ((truckSourceList == null) || (truckSourceList.size() < 1) || sp_item_city_select_carsource.getSelectedItemPosition() < 0) {
                    // Confirming with no loaded goods sources, or before this dialog's spinner got
                    // its list, stops here.
                    Toast.makeText(CarInfoActivity.this, "没有车辆，无法接单", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The order links the car source and the chosen goods source, names the car
                // publisher as checker and the current user as submitter, and starts with status
                // "0".
                Order order = new Order();
                order.setCar_source_id(carSource.getId());//车源头

                int truckSelectPosition = sp_item_city_select_carsource.getSelectedItemPosition();
                // The spinner position indexes truckSourceList directly, which holds because the
                // adapter was built from that list in the same order.
                TruckSource truckSource = truckSourceList.get(truckSelectPosition);
                order.setGoods_source_id(truckSource.getId());//货源头

                order.setCheck_user_id(carSource.getData_user_id());//车源发布者
                order.setInfo1(MyDataConfig.user.getUsername());//接单用户名
                order.setSubmit_user_id(MyDataConfig.user.getId());//接单用户的id

                order.setStatus("0");
                // The remark joins the goods source's origin and destination cities, e.g. origin A
                // and destination B give "A-->B".
                order.setRemark(truckSource.getOut_type_city_id() + "-->" + truckSource.getDes_type_city_id());
                Log.i("info", "订单数据" + order.toString());
                // sendOrder reports through OnJude: true shows success and closes the activity,
                // false keeps it open so the user can try again.
                phNetWork.sendOrder(order, new NetWork.OnJude() {
                    @Override
                    public void onJude(boolean jude) {
                        if (jude) {
                            Toast.makeText(CarInfoActivity.this, "接受成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(CarInfoActivity.this, "接受失败。请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
        // A null listener means cancel only closes the dialog.
        mBuilder.setNegativeButton("取消", null);
        mBuilder.show();

    }

    /**
     * Binds the dialog's views, sets its four title labels, starts the lookup of the current
     * user's goods sources, and attaches the listener that shows the picked source's details.
     */
    private void settingMyTurck(View view) {

        sp_item_city_select_carsource = (Spinner) view.findViewById(R.id.sp_item_city_select_carsource);//货物类型
        et_item_publish_car_length = (TextView) view.findViewById(R.id.et_item_publish_car_length);//货源体积
        et_item_publish_car_weight = (TextView) view.findViewById(R.id.et_item_publish_car_weight);//货源的重量
        sp_item_publish_car_type = (TextView) view.findViewById(R.id.sp_item_publish_car_type);//车的类型
        et_item_publish_car_date = (TextView) view.findViewById(R.id.et_item_publish_car_date);//发货时间
        sp_item_city_select_carsource_title = (TextView) view.findViewById(R.id.sp_item_city_select_carsource_title);//货物类型
        sp_item_city_select_carsource_title.setText("货物类型:");
        et_item_publish_car_length_title = (TextView) view.findViewById(R.id.et_item_publish_car_length_title);//货源体积
        et_item_publish_car_length_title.setText("货源体积:");
        et_item_publish_car_weight_title = (TextView) view.findViewById(R.id.et_item_publish_car_weight_title);//货源的重量
        et_item_publish_car_weight_title.setText("货源重量:");
        et_item_publish_car_date_title = (TextView) view.findViewById(R.id.et_item_publish_car_date_title);//发货时间
        et_item_publish_car_date_title.setText("发货时间:");

        //获得我的货源
        phNetWork.getTruck(MyDataConfig.user.getId(), "1", new PhNetWork.OnGetTruck() {
            @Override
            public void onGetTruck(List<TruckSource> list) {
                if (list != null && list.size() > 0) {//有货源
                    truckSourceList = list;
                    // Each spinner label is that source's goods type, kept in the same order as
                    // truckSourceList.
                    List<String> goodsTypes = new ArrayList<>();
                    for (int i = 0; i < truckSourceList.size(); i++) {
                        goodsTypes.add(truckSourceList.get(i).getType_goods_id());
                    }
                    ArrayAdapter goodsTypeAdapter = new ArrayAdapter(CarInfoActivity.this, R.layout.spinner_item, goodsTypes);
                    sp_item_city_select_carsource.setAdapter(goodsTypeAdapter);//给货物类型下拉框
                }
            }
        }, 0, 50);


        // Fires once the adapter is set and the spinner selects an item, filling volume, weight,
        // vehicle type and shipping time from the source at that position.
        sp_item_city_select_carsource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TruckSource truckSource = truckSourceList.get(position);

                et_item_publish_car_length.setText(truckSource.getTiji() + "m³");//货源体积
                et_item_publish_car_weight.setText(truckSource.getWeight() + "吨");//货源的重量
                sp_item_publish_car_type.setText(truckSource.getCar_type());//车的类型
                et_item_publish_car_date.setText(truckSource.getTime());//发货时间
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
