/*
 * Shows a read-only detail page for one Order passed in through the launching Intent. init fills
 * the header views with the order id, submit time, a status label and two comment lines. It then
 * picks one of two inflated layouts based on the logged-in user's type in MyDataConfig.user. For
 * the type "车主" the cargo layout is filled from the order's TruckSource; for any other type the
 * vehicle layout is filled from its CarSource. The chosen layout becomes the FrameLayout's
 * content, with its action buttons hidden.
 */
package com.example.daji.myapplication.activity.gr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.Order;
import com.example.daji.myapplication.entity.ph.CarSource;
import com.example.daji.myapplication.entity.ph.TruckSource;

public class OrderDetaInfo extends PublicActivity {

    /**
     * The order being displayed, read from the Intent in init and used only there.
     */
    private Order order;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deta_info);
        init();

    }

    private void init() {
        super.settingActionBar("订单详情");
        tv_ac_deta_info_time = (TextView) findViewById(R.id.tv_ac_deta_info_time);
        tv_ac_deta_info_state = (TextView) findViewById(R.id.tv_ac_deta_info_state);
        tv_ac_deta_info_code = (TextView) findViewById(R.id.tv_ac_deta_info_code);

        tv_ac_deta_submit = (TextView) findViewById(R.id.tv_ac_deta_submit);
        tv_ac_deta_check = (TextView) findViewById(R.id.tv_ac_deta_check);


        tv_ac_deta_info_framelayout = (FrameLayout) findViewById(R.id.tv_ac_deta_info_framelayout);
        LayoutInflater minflater = getLayoutInflater();
        // Both layouts are inflated with a null parent, so each stays detached until one of them
        // is added to the FrameLayout below; the other is never attached.
        tv_ac_deta_info_intruck = minflater.inflate(R.layout.activity_truck_info, null);
        tv_ac_deta_info_incar = minflater.inflate(R.layout.activity_car_info, null);
        // The Intent must carry a non-null Serializable Order under "order", because the next line
        // calls toString on it straight away.
        order = (Order) getIntent().getSerializableExtra("order");
        Log.i("info", "订单详细数据" + order.toString());
        // info2 fills the reviewer comment and info3 the submitter comment. A null value shows the
        // placeholder "暂无信息" after the label instead.
        if (order.getInfo2() == null) {
            tv_ac_deta_check.setText("审核人评论:" + "暂无信息");
        } else {
            tv_ac_deta_check.setText("审核人评论:" + order.getInfo2());
        }
        if (order.getInfo3() == null) {
            tv_ac_deta_submit.setText("发起人评论:" + "暂无信息");
        } else {
            tv_ac_deta_submit.setText("发起人评论:" + order.getInfo3());
        }
        // The id and submit time are shown exactly as Order returns them, with no formatting.
        tv_ac_deta_info_code.setText(order.getId());
        tv_ac_deta_info_time.setText(order.getSubmit_time());
        // Status must be non-null for these equals calls. Codes "0" to "3" map to waiting,
        // accepted, rejected and completed; any other value leaves the status view with its layout
        // text.
        if (order.getStatus().equals("0")) {
            tv_ac_deta_info_state.setText("等待接受");
        }
        if (order.getStatus().equals("1")) {
            tv_ac_deta_info_state.setText("已接受");
        }
        if (order.getStatus().equals("2")) {
            tv_ac_deta_info_state.setText("已拒绝");
        }
        if (order.getStatus().equals("3")) {
            tv_ac_deta_info_state.setText("订单完成");
        }
        //判断用户类型
        tv_ac_deta_info_framelayout.removeAllViews();
        // MyDataConfig.user and its type must be non-null here. The match is on the exact string
        // "车主", and every other type, including an empty one, takes the vehicle branch.
        if (MyDataConfig.user.getType_member_id().equals("车主")) {
           //加载货源信息布局
            scrollview_truck_info = (ScrollView) tv_ac_deta_info_intruck.findViewById(R.id.scrollview_truck_info);
            // Zero padding overrides whatever padding the inflated ScrollView had, so it sits
            // flush inside the FrameLayout.
            scrollview_truck_info.setPadding(0, 0, 0, 0);
            tv_ac_car_info_people = (TextView) tv_ac_deta_info_intruck.findViewById(R.id.tv_ac_car_info_people);
            bt_ac_truck_info_order = (Button) tv_ac_deta_info_intruck.findViewById(R.id.bt_ac_truck_info_order);
            bt_ac_truck_Info_help = (Button) tv_ac_deta_info_intruck.findViewById(R.id.bt_ac_truck_Info_help);
            // The help and order buttons of the reused cargo layout are hidden, leaving it
            // display-only.
            bt_ac_truck_Info_help.setVisibility(View.GONE);
            bt_ac_truck_info_order.setVisibility(View.GONE);
            tv_ac_truck_info_type = (TextView) tv_ac_deta_info_intruck.findViewById(R.id.tv_ac_truck_info_type);
            tv_ac_truck_info_des = (TextView) tv_ac_deta_info_intruck.findViewById(R.id.tv_ac_truck_info_des);
            tv_ac_truck_info_out = (TextView) tv_ac_deta_info_intruck.findViewById(R.id.tv_ac_truck_info_out);
            tv_ac_truck_info_tel = (TextView) tv_ac_deta_info_intruck.findViewById(R.id.tv_ac_truck_info_tel);
            tv_ac_truck_info_people = (TextView) tv_ac_deta_info_intruck.findViewById(R.id.tv_ac_truck_info_people);
            tv_ac_truck_info_time = (TextView) tv_ac_deta_info_intruck.findViewById(R.id.tv_ac_truck_info_time);
            tv_ac_truck_info_name = (TextView) tv_ac_deta_info_intruck.findViewById(R.id.tv_ac_truck_info_name);
            tv_ac_truck_info_weight = (TextView) tv_ac_deta_info_intruck.findViewById(R.id.tv_ac_truck_info_weight);
            tv_ac_truck_info_volume = (TextView) tv_ac_deta_info_intruck.findViewById(R.id.tv_ac_truck_info_volume);
            tv_ac_truck_info_jian = (TextView) tv_ac_deta_info_intruck.findViewById(R.id.tv_ac_truck_info_jian);
            tv_ac_truck_info_car_type = (TextView) tv_ac_deta_info_intruck.findViewById(R.id.tv_ac_truck_info_car_type);
            tv_ac_truck_info_car_length = (TextView) tv_ac_deta_info_intruck.findViewById(R.id.tv_ac_truck_info_car_length);
            tv_ac_truck_info_car_count = (TextView) tv_ac_deta_info_intruck.findViewById(R.id.tv_ac_truck_info_car_count);
            tv_ac_truck_info_pay_type = (TextView) tv_ac_deta_info_intruck.findViewById(R.id.tv_ac_truck_info_pay_type);
            tv_ac_truck_info_address = (TextView) tv_ac_deta_info_intruck.findViewById(R.id.tv_ac_truck_info_address);
            // When the order has no TruckSource, the fields keep their layout text but the layout
            // is still attached below.
            TruckSource truck = order.getTruckSource();
            if (truck != null) {
                // Places are joined with "--" in province, city, country order; for example,
                // values A, B and C show as "A--B--C". The destination below follows the same
                // rule.
                tv_ac_truck_info_out.setText(truck.getOut_type_province_id() + "--" + truck.getOut_type_city_id() + "--" + truck.getOut_type_country_id());
                tv_ac_truck_info_des.setText(truck.getDes_type_province_id() + "--" + truck.getDes_type_city_id() + "--" + truck.getDes_type_country_id());
                tv_ac_truck_info_people.setText(truck.getContact());
                tv_ac_truck_info_type.setText(truck.getType_goods_id());
                tv_ac_truck_info_tel.setText(truck.getTel());
                tv_ac_truck_info_time.setText(truck.getTime());
                tv_ac_truck_info_name.setText(truck.getHuowumingchen());
                tv_ac_truck_info_weight.setText(truck.getWeight());
                tv_ac_truck_info_volume.setText(truck.getTiji());
                tv_ac_truck_info_jian.setText(truck.getJian());
                tv_ac_truck_info_car_type.setText(truck.getCar_type());
                tv_ac_truck_info_car_length.setText(truck.getCar_length());
                // The needed-quantity value goes into the car-count view, and lianxidizhi into the
                // address view below.
                tv_ac_truck_info_car_count.setText(truck.getNeedquantity());
                tv_ac_truck_info_pay_type.setText(truck.getPay_type());
                tv_ac_truck_info_address.setText(truck.getLianxidizhi());
            }
            // The cargo view is attached here, once all its fields have been set; the vehicle view
            // stays detached.
            tv_ac_deta_info_framelayout.addView(tv_ac_deta_info_intruck);

        } else {
            //加载车源信息布局
            scrollview_car_info = (ScrollView) tv_ac_deta_info_incar.findViewById(R.id.scrollview_car_info);
            // The same zero-padding override as in the cargo branch, applied to the vehicle
            // layout's ScrollView.
            scrollview_car_info.setPadding(0, 0, 0, 0);
            bt_ac_car_info_order = (Button) tv_ac_deta_info_incar.findViewById(R.id.bt_ac_car_info_order);
            bt_ac_car_Info_help = (Button) tv_ac_deta_info_incar.findViewById(R.id.bt_ac_car_Info_help);
            // The vehicle layout's order and help buttons are hidden for the same display-only
            // use.
            bt_ac_car_info_order.setVisibility(View.GONE);
            bt_ac_car_Info_help.setVisibility(View.GONE);
            tv_ac_car_info_weight = (TextView) tv_ac_deta_info_incar.findViewById(R.id.tv_ac_car_info_weight);
            tv_ac_car_info_length = (TextView) tv_ac_deta_info_incar.findViewById(R.id.tv_ac_car_info_length);
            tv_ac_car_info_number = (TextView) tv_ac_deta_info_incar.findViewById(R.id.tv_ac_car_info_number);
            tv_ac_car_info_type = (TextView) tv_ac_deta_info_incar.findViewById(R.id.tv_ac_car_info_type);
            tv_ac_car_info_des = (TextView) tv_ac_deta_info_incar.findViewById(R.id.tv_ac_car_info_des);
            tv_ac_car_info_out = (TextView) tv_ac_deta_info_incar.findViewById(R.id.tv_ac_car_info_out);
            tv_ac_car_info_tel = (TextView) tv_ac_deta_info_incar.findViewById(R.id.tv_ac_car_info_tel);
            tv_ac_car_info_people = (TextView) tv_ac_deta_info_incar.findViewById(R.id.tv_ac_car_info_people);
            tv_ac_car_info_truck_type = (TextView) tv_ac_deta_info_incar.findViewById(R.id.tv_ac_car_info_truck_type);
            tv_ac_car_info_main_line = (TextView) tv_ac_deta_info_incar.findViewById(R.id.tv_ac_car_info_main_line);
            tv_ac_car_info_pay_type = (TextView) tv_ac_deta_info_incar.findViewById(R.id.tv_ac_car_info_pay_type);
            tv_ac_car_info_tax = (TextView) tv_ac_deta_info_incar.findViewById(R.id.tv_ac_car_info_tax);
            tv_ac_car_info_address = (TextView) tv_ac_deta_info_incar.findViewById(R.id.tv_ac_car_info_address);
            tv_ac_car_info_time = (TextView) tv_ac_deta_info_incar.findViewById(R.id.tv_ac_car_info_time);
            // A null CarSource is handled as in the cargo branch: the layout is attached with its
            // default texts.
            CarSource car = order.getCarSource();
            if (car != null) {

                tv_ac_car_info_weight.setText(car.getCar_weight());
                tv_ac_car_info_length.setText(car.getCar_length());
                tv_ac_car_info_type.setText(car.getType_car());
                tv_ac_car_info_number.setText(car.getCar_number());
                // Place names are joined with "--" in province, city, country order, the same
                // format as the cargo route.
                tv_ac_car_info_out.setText(car.getOut_type_province_id() + "--" + car.getOut_type_city_id() + "--" + car.getOut_type_country_id());
                tv_ac_car_info_des.setText(car.getDes_type_province_id() + "--" + car.getDes_type_city_id() + "--" + car.getDes_type_country_id());
                tv_ac_car_info_tel.setText(car.getTel());
                tv_ac_car_info_people.setText(car.getContact());
                tv_ac_car_info_truck_type.setText(car.getTruck_type());
                // zhuyinxianlu is shown in the main-line view, and lianxidizhi in the address view
                // three lines down.
                tv_ac_car_info_main_line.setText(car.getZhuyinxianlu());
                tv_ac_car_info_pay_type.setText(car.getPay_type());
                tv_ac_car_info_tax.setText(car.getTax());
                tv_ac_car_info_address.setText(car.getLianxidizhi());
                tv_ac_car_info_time.setText(car.getTime());
            }
            // The vehicle view becomes the FrameLayout's only child, and the cargo view inflated
            // earlier stays unused.
            tv_ac_deta_info_framelayout.addView(tv_ac_deta_info_incar);

        }

    }


}
