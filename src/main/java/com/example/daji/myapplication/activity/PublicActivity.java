package com.example.daji.myapplication.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.daji.myapplication.view.LoadMoreListView;

/**
 * 主Activity
 * A shared holder of widget fields for the activities; each subclass fills only its own group.
 */
public class PublicActivity extends AppCompatActivity {

    //LoginActivity
    public TextView tv_ac_login_register;
    public TextView tv_ac_login_forget_password;
    public EditText et_ac_login_user;
    public EditText et_ac_login_password;
    public Button bt_ac_login;

    //RegisterActivity
    public Spinner sp_ac_register_type;
    public TextView tv_ac_register_where;
    public Button bt_ac_register_send_sms;
    public EditText et_ac_register_phone;
    public EditText et_ac_register_password;
    public EditText et_ac_register_password_r;
    public EditText et_ac_register_code;
    public Button bt_ac_register;

    //ForgetPwActivity, ResetPwActivity
    public Button bt_ac_forget_send_sms;
    public Button bt_ac_forget_send_ps;
    public EditText et_ac_forget_phone;
    public EditText et_ac_forget_code;
    public EditText et_ac_forget_ps;

    //订单 OrderInfo
    public LoadMoreListView lv_ac_order_info_item;
    public SwipeRefreshLayout srl_ac_order_info_refresh;

    //订单详情 OrderDetaInfo
    public TextView tv_ac_deta_info_time;
    public TextView tv_ac_deta_info_state;
    public TextView tv_ac_deta_info_code;
    public TextView tv_ac_deta_submit;
    public TextView tv_ac_deta_check;
    public FrameLayout tv_ac_deta_info_framelayout;
    public View tv_ac_deta_info_intruck;
    public View tv_ac_deta_info_incar;
    public ScrollView scrollview_truck_info;
    public ScrollView scrollview_car_info;
    public Button bt_ac_car_info_order;
    public Button bt_ac_car_Info_help;

    //货源详情 TruckInfo, MyTruckInfo
    public TextView tv_ac_truck_info_type;
    public TextView tv_ac_truck_info_time;
    public TextView tv_ac_truck_info_des;
    public TextView tv_ac_truck_info_out;
    public TextView tv_ac_truck_info_tel;
    public TextView tv_ac_truck_info_people;
    public TextView tv_ac_truck_info_name;
    public TextView tv_ac_truck_info_weight;
    public TextView tv_ac_truck_info_volume;
    public TextView tv_ac_truck_info_jian;
    public TextView tv_ac_truck_info_car_type;
    public TextView tv_ac_truck_info_car_length;
    public TextView tv_ac_truck_info_car_count;
    public TextView tv_ac_truck_info_pay_type;
    public TextView tv_ac_truck_info_address;
    public Button bt_ac_truck_info_order;
    public Button bt_ac_truck_Info_help;
    public Button bt_my_truck_Info_delete;
    public Button bt_my_truck_info_update;
    //选择车源对话框
    public Spinner sp_item_city_select_carsource;
    public TextView et_item_publish_car_length;
    public TextView et_item_publish_car_weight;
    public TextView sp_item_publish_car_type;
    public TextView et_item_publish_car_date;

    //车源详情 MyCarInfo, 车辆详情 CarInfo
    public TextView tv_ac_car_info_weight;
    public TextView tv_ac_car_info_length;
    public TextView tv_ac_car_info_number;
    public TextView tv_ac_car_info_type;
    public TextView tv_ac_car_info_des;
    public TextView tv_ac_car_info_out;
    public TextView tv_ac_car_info_tel;
    public TextView tv_ac_car_info_people;
    public TextView tv_ac_car_info_time;
    public TextView tv_ac_car_info_truck_type;
    public TextView tv_ac_car_info_main_line;
    public TextView tv_ac_car_info_pay_type;
    public TextView tv_ac_car_info_tax;
    public TextView tv_ac_car_info_address;
    public TextView tv_ac_car_info_hang_number;
    public TextView tv_ac_goods_info_type;
    public Button bt_my_car_info_update;
    public Button bt_my_car_Info_delete;

    //添加车辆 AddCar
    public Button bt_ac_add_car;
    public EditText et_ac_add_car_tel;
    public EditText et_ac_add_car_people;
    public EditText et_ac_add_car_num;
    public EditText et_ac_add_car_hang_num;
    public Spinner et_ac_add_car_length;
    public EditText et_ac_add_car_weight;

    //列表 车辆管理, 我的车源, 我的货源
    public ListView lv_ac_mg_car_item;
    public SwipeRefreshLayout srl_ac_mg_car_refresh;
    public LoadMoreListView lv_ac_my_car_item;
    public SwipeRefreshLayout srl_ac_my_car_refresh;
    public LoadMoreListView lv_ac_my_truck_item;
    public SwipeRefreshLayout srl_ac_my_truck_refresh;

    //公铁联运 MyTrain, MyTrainInfo
    public RecyclerView lv_ac_my_train_item;
    public SwipeRefreshLayout srl_ac_my_train_refresh;
    public TextView tv_ac_train_info_people;
    public TextView tv_ac_train_info_tel;
    public TextView tv_ac_train_info_out;
    public TextView tv_ac_train_info_des;
    public TextView tv_ac_train_info_carType;
    public TextView tv_ac_train_info_type;
    public TextView tv_ac_train_info_weight;
    public TextView tv_ac_train_info_volume;
    public TextView tv_ac_train_info_addtime;
    public Button bt_my_train_Info_delete;
    public Button bt_my_train_info_update;

    //招标 MyTender, MyTenderInfo
    public RecyclerView lv_ac_tender_item;
    public SwipeRefreshLayout srl_ac_tender_refresh;
    public TextView tv_ac_tender_info_name;
    public TextView tv_ac_tender_info_data1;
    public TextView tv_ac_tender_info_data2;
    public TextView tv_ac_tender_info_data3;
    public TextView tv_ac_tender_info_contact;
    public TextView tv_ac_tender_info_tel;
    public TextView tv_ac_tender_info_qq;
    public TextView tv_ac_tender_info_contact_address;
    public TextView tv_ac_tender_info_data7;
    public TextView tv_ac_tender_info_invalid_time;
    public Button bt_my_tender_Info_delete;
    public Button bt_my_tender_info_update;

    //发布招标 PublicTender
    public EditText et_ac_publish_tender_people;
    public EditText et_ac_publish_tender_tel;
    public EditText et_ac_publish_tender_qq;
    public EditText et_ac_publish_tender_email;
    public EditText et_ac_publish_tender_address;
    public EditText et_ac_publish_tender_content;
    public EditText et_ac_publish_tender_name;
    public Button bt_ac_publish_tender;
    public Spinner sp_ac_publish_tender_line;
    public Spinner sp_ac_publish_tender_type;
    public Spinner sp_ac_publish_tender_area;
    public TextView tv_ac_publish_tender_start_time;
    public TextView tv_ac_publish_tender_invalid_time;

    //发布 PublishCar, PublishTrucks, PublishTrain 共用
    public EditText et_ac_publish_car_weight;
    public EditText et_ac_publish_car_jian;
    public EditText et_ac_publish_car_lianxidizhi;
    public EditText et_ac_publish_car_qq;
    public EditText et_ac_publish_car_email;
    public EditText et_ac_publish_car_fax;
    public TextView tv_ac_publish_tender_time;
    public Spinner sp_ac_publish_pay_type;
    public Spinner sp_ac_publish_car_type;
    public Spinner sp_ac_publish_truck_type;
    //选择城市对话框
    public Spinner sp_item_city_select_province;
    public Spinner sp_item_city_select_city;
    public Spinner sp_item_city_select_country;

    //发布车源 PublishCar
    public Button bt_ac_publish_car_out_location;
    public Button bt_ac_publish_car_des_location;
    public EditText et_ac_publish_car_people;
    public EditText et_ac_publish_car_tel;
    public Spinner et_ac_publish_car_code_sp;
    public EditText et_ac_publish_car_length;
    public EditText sp_ac_publish_car_type_edit;
    public EditText et_ac_publish_car_zhuyinxianlu;
    public EditText et_ac_publish_car_tax;
    public Button bt_ac_publish_car;
    public TextView bt_ac_publish_add_mycar;

    //发布货源 PublishTrucks
    public Button bt_ac_publish_truck_out;
    public Button bt_ac_publish_truck_des;
    public EditText et_ac_publish_truck_tel;
    public EditText et_ac_publish_truck_people;
    public Button bt_ac_publish_truck;
    public EditText et_ac_publish_car_tiji;
    public EditText et_ac_publish_car_huowumingchen;
    public EditText tv_ac_publish_car_count;
    public Spinner sp_ac_publish_car_length;

    //发布公铁联运 PublishTrain
    public Button bt_ac_publish_train;
    public Spinner sp_ac_publish_train_type;
    public EditText et_ac_publish_train_volume;
    public EditText et_ac_publish_train_weight;
    public EditText et_ac_publish_train_name;
    public Spinner sp_ac_publish_train_des;
    public Spinner sp_ac_publish_train_out;
    public EditText et_ac_publish_train_tel;
    public EditText et_ac_publish_train_people;

    /**
     * 设置标题栏: title and the back arrow (MainActivity has no title bar).
     */
    public void settingActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
