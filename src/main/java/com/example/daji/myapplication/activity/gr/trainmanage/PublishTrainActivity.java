/*
 * Form for publishing a new rail-road posting or editing an existing one, chosen by the "code"
 * intent extra (1 means edit, anything else creates). init fills the fields from the passed
 * RailwayGoods or from the logged-in user. It makes sure the shared station list in MyDataConfig
 * is loaded (getData fetches it, then addData fills the spinners) and sets up the fixed option
 * spinners and the date picker. sendTrain reads the form, checks it, builds a fresh RailwayGoods
 * and submits it with mCode as a string. Station spinners show names, but the submitted values are
 * station ids taken from the same position in MyDataConfig.stations, so spinner order must match
 * that list.
 */
package com.example.daji.myapplication.activity.gr.trainmanage;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.Station;
import com.example.daji.myapplication.entity.ph.RailwayGoods;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;
import com.example.daji.myapplication.net.TypeNetWork;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PublishTrainActivity extends PublicActivity {
    RailwayGoods railwayGoods;
    TypeNetWork typeNetWork;
    private PhNetWork phNetWork;
    /**
     * -1 means create; 1 means update and requires railwayGoods to be set from the intent.
     */
    private int mCode = -1;
    private Calendar calendar;
    /**
     * Year, month and day seed the date picker; month is 0-based as in Calendar.MONTH, and all
     * three are overwritten by each pick so reopening the picker shows the last choice.
     */
    private int Year;
    private int month;
    private int day;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_train);
        init();
    }

    /***
     * 加载数据
     * 1. 获取登陆的 电话姓名
     */
    private void init() {


        super.settingActionBar("发布公铁联运");
        typeNetWork = new TypeNetWork(this);
        phNetWork = new PhNetWork(this);
        bt_ac_publish_train = (Button) findViewById(R.id.bt_ac_publish_train);
        sp_ac_publish_train_type = (Spinner) findViewById(R.id.sp_ac_publish_train_type);
        et_ac_publish_train_volume = (EditText) findViewById(R.id.et_ac_publish_train_volume);
        et_ac_publish_train_weight = (EditText) findViewById(R.id.et_ac_publish_train_weight);
        et_ac_publish_train_name = (EditText) findViewById(R.id.et_ac_publish_train_name);
        sp_ac_publish_train_des = (Spinner) findViewById(R.id.sp_ac_publish_train_des);
        sp_ac_publish_train_out = (Spinner) findViewById(R.id.sp_ac_publish_train_out);
        et_ac_publish_train_tel = (EditText) findViewById(R.id.et_ac_publish_train_tel);
        et_ac_publish_train_people = (EditText) findViewById(R.id.et_ac_publish_train_people);

        calendar = Calendar.getInstance();
        Year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        Intent i = getIntent();
        // Falls back to -1 when the extra is absent, which selects create mode.
        mCode = i.getIntExtra("code", -1);

        if (mCode == 1) {// 更新 数据
            // Edit mode dereferences this at once, so callers using code 1 must also pass "rails".
            railwayGoods = (RailwayGoods) i.getSerializableExtra("rails");
            et_ac_publish_train_people.setText(railwayGoods.getContact());
            et_ac_publish_train_name.setText(railwayGoods.getName());
            et_ac_publish_train_tel.setText(railwayGoods.getTel());
            et_ac_publish_train_volume.setText(railwayGoods.getVolume());
            et_ac_publish_train_weight.setText(railwayGoods.getWeight());

        } else {
            // Create mode prefills the contact phone and name from the logged-in user, so
            // MyDataConfig.user must be non-null here.
            et_ac_publish_train_tel.setText(MyDataConfig.user.getPhonenumber());
            et_ac_publish_train_people.setText(MyDataConfig.user.getUsername());
        }
        // The station list is cached in MyDataConfig and shared across screens; it is fetched only
        // when nothing has been cached yet.
        if (MyDataConfig.stations == null) {
            getData();
        } else {
            addData();
        }

        // 确定发送
        bt_ac_publish_train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendTrain();
            }
        });


        // 添加车的类型
        sp_ac_publish_car_type = (Spinner) findViewById(R.id.sp_ac_publish_car_type);
        // Fixed car-type options; the selected text is sent unchanged as car_type.
        String[] types = new String[]{"五定班列", "行包专列", "行邮快件"};

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, types);
        sp_ac_publish_car_type.setAdapter(arrayAdapter);
        et_ac_publish_car_jian = (EditText) findViewById(R.id.et_ac_publish_car_jian);

        tv_ac_publish_tender_time = (TextView) findViewById(R.id.tv_ac_publish_tender_time);
        tv_ac_publish_tender_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker returns a 0-based month and the text shows month + 1, so month index
                // 2 with day 5 is shown as "…-3-5".
                DatePickerDialog datePickerDialog = new DatePickerDialog(PublishTrainActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        //输出用户选择的日期
                        System.out.println(String.format("%d-%d-%d", year, month + 1, day));
                        // This text is also the submitted time, and sendTrain compares it with the
                        // placeholder to tell whether a date was picked.
                        tv_ac_publish_tender_time.setText(String.format("%d-%d-%d", year, month + 1, day));
                        Year = year;
                        PublishTrainActivity.this.month = month;
                        PublishTrainActivity.this.day = day;
                    }
                }, Year, month, day);
                //显示日期选择对话框
                datePickerDialog.show();

            }
        });


        sp_ac_publish_pay_type = (Spinner) findViewById(R.id.sp_ac_publish_pay_type);
        // Fixed payment options; the selected text is sent unchanged as pay_type.
        String[] pays = new String[]{"到付", "预付", "月结", "其它"};

        ArrayAdapter<String> arrayAdapterPay = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, pays);
        sp_ac_publish_pay_type.setAdapter(arrayAdapterPay);
        et_ac_publish_car_lianxidizhi = (EditText) findViewById(R.id.et_ac_publish_car_lianxidizhi);
        et_ac_publish_car_qq = (EditText) findViewById(R.id.et_ac_publish_car_qq);
        et_ac_publish_car_email = (EditText) findViewById(R.id.et_ac_publish_car_email);
        et_ac_publish_car_fax = (EditText) findViewById(R.id.et_ac_publish_car_fax);

    }


    /**
     * 发送公铁联运数据
     */
    private void sendTrain() {
        // 获得 数据
        String peloe = et_ac_publish_train_people.getText().toString();
        String tel = et_ac_publish_train_tel.getText().toString();
        String name = et_ac_publish_train_name.getText().toString();
        String volme = et_ac_publish_train_volume.getText().toString();
        String weight = et_ac_publish_train_weight.getText().toString();
        // The goods-type spinner is filled from MyDataConfig.mTruckType in addData, the station
        // spinners from MyDataConfig.stations; until they hold entries nothing can be sent.
        if (sp_ac_publish_train_type.getSelectedItem() == null || sp_ac_publish_train_des.getSelectedItemPosition() < 0) {
            Toast.makeText(this, "数据不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        String truckname = sp_ac_publish_train_type.getSelectedItem().toString();
        // Converts the selected positions into station ids, which requires MyDataConfig.stations
        // to be loaded and ordered the same as the spinner entries.
        String des = MyDataConfig.stations.get(sp_ac_publish_train_des.getSelectedItemPosition()).getId();
        String out = MyDataConfig.stations.get(sp_ac_publish_train_out.getSelectedItemPosition()).getId();


        // A goods type equal to "未选择" counts as no selection and stops the submit.
        if (truckname.equals("未选择")) { // 如果没有选择 货物的类型
            Toast.makeText(this, "请选择货源类型", Toast.LENGTH_LONG).show();
            return;
        }
        // 如果 数据中有为空的
        if (des.trim().equals("") || peloe.trim().equals("") || tel.trim().equals("") ||
                name.trim().equals("") || volme.trim().equals("") || weight.trim().equals("")) {
            Toast.makeText(this, "数据不能为空", Toast.LENGTH_LONG).show();
        } else {
            RailwayGoods rail = new RailwayGoods();
            if (mCode == 1) {
                // Only edit mode copies the id, so the server can tell which record to overwrite.
                rail.setId(railwayGoods.getId());
            }
            rail.setContact(peloe);
            rail.setTel(tel);
            rail.setName(name);
            rail.setVolume(volme);
            rail.setWeight(weight);
            rail.setTypegoods(truckname);
            rail.setDesStreetDetail(des);
            rail.setOutStreetDetail(out);
            // The posting is tied to the logged-in user's id, so a user must be signed in when
            // submitting.
            rail.setUser_id(MyDataConfig.user.getId());

            // The date check runs after the other fields are copied; the text must equal the
            // layout's placeholder exactly for the check to catch an unpicked date.
            if (tv_ac_publish_tender_time.getText().toString().equals("请选择出发时间")) {
                Toast.makeText(this, "您还没有选择出发时间", Toast.LENGTH_LONG).show();
                return;
            }
            rail.setCar_type(sp_ac_publish_car_type.getSelectedItem().toString());
            rail.setJian(et_ac_publish_car_jian.getText().toString());
            rail.setTime(tv_ac_publish_tender_time.getText().toString());// 时间
            rail.setLianxidizhi(et_ac_publish_car_lianxidizhi.getText().toString());
            rail.setQq(et_ac_publish_car_qq.getText().toString());
            rail.setEmail(et_ac_publish_car_email.getText().toString());
            rail.setFax(et_ac_publish_car_fax.getText().toString());
            rail.setPay_type(sp_ac_publish_pay_type.getSelectedItem().toString());

            phNetWork.sendRailGoods(rail, new NetWork.OnJude() {
                @Override
                public void onJude(boolean jude) {
                    if (jude) {
                        Toast.makeText(PublishTrainActivity.this, "发布成功", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(PublishTrainActivity.this, "发布失败", Toast.LENGTH_LONG).show();
                    }
                }
            }, mCode + "");
        }

    }

    /**
     * Fills the station and goods-type spinners from the cached lists and, in edit mode,
     * preselects the entries that match the item being edited.
     */
    public void addData() {

        if (MyDataConfig.stations != null) {
            List<String> stationNames = new ArrayList<>();
            for (int i = 0; i < MyDataConfig.stations.size(); i++) {
                stationNames.add(MyDataConfig.stations.get(i).getName());
            }
            // Both station spinners share one adapter built from station names in list order.
            ArrayAdapter<String> stationAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, stationNames);
            sp_ac_publish_train_des.setAdapter(stationAdapter);
            sp_ac_publish_train_out.setAdapter(stationAdapter);
            if (mCode == 1) {
                for (int i = 0; i < MyDataConfig.stations.size(); i++) {
                    // The loop does not stop at the first match, so if names repeat the last
                    // matching station is selected; with no match the spinner stays on its first
                    // entry.
                    if (MyDataConfig.stations.get(i).getName().equals(railwayGoods.getDesStreetDetail())) {
                        sp_ac_publish_train_des.setSelection(i);
                    }
                    if (MyDataConfig.stations.get(i).getName().equals(railwayGoods.getOutStreetDetail())) {
                        sp_ac_publish_train_out.setSelection(i);
                    }
                }
            }
        }

        // Nothing in this class loads mTruckType, so the goods-type spinner is filled only if it
        // was cached earlier.
        if (MyDataConfig.mTruckType != null) {
            ArrayAdapter<String> goodsTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, MyDataConfig.mTruckType);
            sp_ac_publish_train_type.setAdapter(goodsTypeAdapter);
            if (mCode == 1) {
                for (int i = 0; i < MyDataConfig.mTruckType.size(); i++) {
                    if (railwayGoods.getTypegoods().equals(MyDataConfig.mTruckType.get(i))) {
                        sp_ac_publish_train_type.setSelection(i);
                    }
                }
            }
        }
    }

    /**
     * 获取站点的 数据
     */
    public void getData() {
        // Stores the fetched list globally before filling the spinners; if the result is null,
        // addData leaves the station spinners empty.
        phNetWork.getStation(new PhNetWork.OnGetStation() {
            @Override
            public void onGetStation(List<Station> stations) {
                MyDataConfig.stations = stations;
                addData();
            }
        });
    }
}
