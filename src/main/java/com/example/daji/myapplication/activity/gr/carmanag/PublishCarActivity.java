/*
 * Runs the screen for publishing a new car source or editing an existing one. init wires the
 * views, loads the truck-type list (reused from MyDataConfig.mTruckType or fetched) and the user's
 * cars, then either fills the form from the CarSource in the intent (code 1) or prefills the
 * contact and a GPS-based departure. The two location buttons open showCityDialog, whose province,
 * city and county spinners are built by settingCity; confirming writes the out* or des* fields.
 * The publish button runs sendCar, which validates the form, builds a CarSource, maps the pay
 * option to a code and sends it through PhNetWork. The callbacks and listeners share the static
 * lists in MyDataConfig (mTruckType, myCarCodes, myCarList).
 */
package com.example.daji.myapplication.activity.gr.carmanag;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.example.daji.myapplication.entity.City;
import com.example.daji.myapplication.entity.Country;
import com.example.daji.myapplication.entity.Province;
import com.example.daji.myapplication.entity.gr.MyCar;
import com.example.daji.myapplication.entity.gr.TruckType;
import com.example.daji.myapplication.entity.ph.CarSource;
import com.example.daji.myapplication.net.GpsNetWork;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;
import com.example.daji.myapplication.net.TypeNetWork;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublishCarActivity extends PublicActivity {

    /**
     * Default date for the date picker. month is zero-based, as Calendar.MONTH and DatePicker both
     * use it. The three values change only when a date is picked, so the picker reopens on the
     * last picked day.
     */
    private Calendar calendar;
    private int Year;
    private int month;
    private int day;
    // 获取到的地址:
    private String outProvince = null;
    private String outCity = null;
    private String outCountry = null;

    /**
     * Destination names, set only by the dialog with a non-zero type or from the edited source. A
     * null desProvince blocks publishing just as a null outProvince does.
     */
    private String desProvince = null;
    private String desCity = null;
    private String desCountry = null;

    //定位地址
    private String locality = null;
    /**
     * Last geocoded names, used only to preselect the dialog spinners. A failed lookup leaves the
     * previous values in place.
     */
    private String adminArea = null;
    private String subLocality = null;

    PhNetWork phNetWork = null;
    /**
     * -1 for a new source, 1 when editing. It is read from the intent extra "code", passed as text
     * to PhNetWork.sendCar, and decides whether the list callbacks restore the edited selections.
     */
    private int mCode = -1;
    /**
     * Set only when mCode is 1; sendCar copies its id so the same source is updated.
     */
    private CarSource mCarSource;
    TypeNetWork typeNetWork = null;
    GpsNetWork gpsNetWork = null;
    /**
     * provinceList comes from MyDataConfig.MyReadJson. cityList and countryList are always the
     * lists currently shown in the city and county spinners, so the confirm button can index them
     * by selected position.
     */
    private List<Province> provinceList;
    private List<City> cityList;
    private List<Country> countryList;
    private ArrayAdapter arrayAdapterTruck;
    private ArrayAdapter arrayAdapterCity;
    private ArrayAdapter arrayAdapterProvince;
    private ArrayAdapter arrayAdapterCountry;
    private ArrayAdapter arrayAdapterMyCar;
    /**
     * Name lists backing the spinner adapters, built in the same order as the object lists, so
     * spinner position i is element i of the matching object list.
     */
    private List<String> mProvince;
    private List<String> mCity;
    private List<String> mCountry;
    private ArrayAdapter arrayAdapterCar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_car);
        // All view lookup, data loading and listener wiring happens in init.
        init();

    }

    /*
    * 根据type判断数据的修改，type为0发货地址，为1收货地址
    *
    * */
    public void showCityDialog(final int locationType) {
        // settingCity fills and wires the inflated view's spinners before it is set on the dialog.
        // A fresh view is inflated on each open, so the spinner fields always point to the latest
        // dialog.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("选择城市");
        final View mView = LayoutInflater.from(this).inflate(R.layout.item_city_select, null);

        settingCity(mView);
        mBuilder.setView(mView);
        mBuilder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The three positions index the current lists because the province and city
                // listeners replace cityList and countryList whenever the upper level changes.
                Province province = provinceList.get(sp_item_city_select_province.getSelectedItemPosition());
                City city = cityList.get(sp_item_city_select_city.getSelectedItemPosition());
                Country country = countryList.get(sp_item_city_select_country.getSelectedItemPosition());
                // Type 0 writes the departure fields; every other value writes the destination
                // fields.
                if (locationType == 0) {    //发货地
                    outProvince = province.getName();
                    outCity = city.getName();
                    outCountry = country.getName();
                    // The button shows the three names joined by "--", for example "A--B--C".
                    bt_ac_publish_car_out_location.setText(outProvince + "--" + outCity + "--" + outCountry);
                } else {        //收货地
                    desProvince = province.getName();
                    desCity = city.getName();
                    desCountry = country.getName();
                    bt_ac_publish_car_des_location.setText(desProvince + "--" + desCity + "--" + desCountry);
                }
            }
        });
        // Cancel only dismisses the dialog, so the previously chosen names stay.
        mBuilder.setNegativeButton("取消", null);

        mBuilder.show();
    }

    private void init() {
        super.settingActionBar("发布车源");
        // The network helpers are created first because the truck-type and car requests below use
        // them straight away.
        typeNetWork = new TypeNetWork(this);
        phNetWork = new PhNetWork(this);
        gpsNetWork = new GpsNetWork();
        bt_ac_publish_car_out_location = (Button) findViewById(R.id.bt_ac_publish_car_out_location);
        bt_ac_publish_car_des_location = (Button) findViewById(R.id.bt_ac_publish_car_des_location);
        et_ac_publish_car_people = (EditText) findViewById(R.id.et_ac_publish_car_people);
        et_ac_publish_car_tel = (EditText) findViewById(R.id.et_ac_publish_car_tel);
        et_ac_publish_car_code_sp = (Spinner) findViewById(R.id.et_ac_publish_car_code_sp);
        et_ac_publish_car_length = (EditText) findViewById(R.id.et_ac_publish_car_length);
        et_ac_publish_car_weight = (EditText) findViewById(R.id.et_ac_publish_car_weight);
        sp_ac_publish_car_type_edit = (EditText) findViewById(R.id.sp_ac_publish_car_type_edit);
        sp_ac_publish_truck_type = (Spinner) findViewById(R.id.sp_ac_publish_truck_type);
        et_ac_publish_car_zhuyinxianlu = (EditText) findViewById(R.id.et_ac_publish_car_zhuyinxianlu);
        tv_ac_publish_tender_time = (TextView) findViewById(R.id.tv_ac_publish_tender_time);
        sp_ac_publish_pay_type = (Spinner) findViewById(R.id.sp_ac_publish_pay_type);
        et_ac_publish_car_tax = (EditText) findViewById(R.id.et_ac_publish_car_tax);
        et_ac_publish_car_lianxidizhi = (EditText) findViewById(R.id.et_ac_publish_car_lianxidizhi);
        et_ac_publish_car_qq = (EditText) findViewById(R.id.et_ac_publish_car_qq);
        et_ac_publish_car_email = (EditText) findViewById(R.id.et_ac_publish_car_email);
        et_ac_publish_car_fax = (EditText) findViewById(R.id.et_ac_publish_car_fax);
        bt_ac_publish_car = (Button) findViewById(R.id.bt_ac_publish_car);

        // Length, weight and car type are not typed by the user. They are filled only from the
        // chosen car in the car spinner's listener or from the source being edited.
        et_ac_publish_car_length.setEnabled(false);
        et_ac_publish_car_weight.setEnabled(false);
        sp_ac_publish_car_type_edit.setEnabled(false);
        // Today's date is the picker's starting point until the user picks another day.
        calendar = Calendar.getInstance();
        Year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);

        /**
         * 获取货物支持的类型*/
        if (MyDataConfig.mTruckType.size() > 0) {
            // On the cached path the adapter exists at once, so the edit branch further down
            // restores the truck type itself.
            arrayAdapterTruck = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, MyDataConfig.mTruckType);
            sp_ac_publish_truck_type.setAdapter(arrayAdapterTruck);
        } else {
            typeNetWork.getTruckType(new TypeNetWork.OnTruckType() {
                @Override
                public void onTruckType(List<TruckType> truckTypeList) {

                    // A null list and an empty list both show the same toast. The adapter is still
                    // set afterwards, over a list that may be empty.
                    if (truckTypeList == null) {
                        Toast.makeText(PublishCarActivity.this, "货物类型数据获取失败,请检查网络", Toast.LENGTH_SHORT).show();
                    } else if (truckTypeList.size() <= 0) {
                        Toast.makeText(PublishCarActivity.this, "货物类型数据获取失败,请检查网络", Toast.LENGTH_SHORT).show();
                    } else {
                        // This branch runs only when the shared list was empty, so the placeholder
                        // lands at position 0 and is the default selection that sendCar rejects.
                        MyDataConfig.mTruckType.add("未选择");
                        for (int i = 0; i < truckTypeList.size(); i++) {        // 获取卡车类型
                            MyDataConfig.mTruckType.add(truckTypeList.get(i).getTruckType());
                        }
                    }
                    arrayAdapterTruck = new ArrayAdapter<String>(PublishCarActivity.this, android.R.layout.simple_list_item_1, MyDataConfig.mTruckType);
                    sp_ac_publish_truck_type.setAdapter(arrayAdapterTruck);
                    if (mCode == 1) {    // 修改时类型列表到达后再回显
                        // getPosition returns -1 when the stored type is not in the loaded list.
                        sp_ac_publish_truck_type.setSelection(arrayAdapterTruck.getPosition(mCarSource.getTruck_type()));
                    }
                }
            });
        }

        // The car list is requested on every open, without a cache. The callback clears myCarCodes
        // and puts the placeholder first, so code position i+1 is car i of myCarList.
        phNetWork.getMyCar(MyDataConfig.user.getId(), new PhNetWork.OnGetMyCar() {
            @Override
            public void onGetMyCar(List<MyCar> myCarList) {
                MyDataConfig.myCarCodes.clear();
                MyDataConfig.myCarCodes.add("未选择");
                if (myCarList == null) {
                    Toast.makeText(PublishCarActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                } else if (myCarList.size() <= 0) {
                    Toast.makeText(PublishCarActivity.this, "暂无车辆", Toast.LENGTH_SHORT).show();
                } else {
                    for (int i = 0; i < myCarList.size(); i++) {
                        MyDataConfig.myCarCodes.add(myCarList.get(i).getCar_number());
                    }
                }
                // When myCarList is null, myCarCodes holds only the "未选择" placeholder. The
                // car spinner's listener therefore never reaches the loop over a null list.
                MyDataConfig.myCarList = myCarList;     //获取我的车辆列表!
                // The spinner's adapter is backed by the shared code list. Selecting an entry runs
                // the listener set at the end of init, which fills length, weight and car type.
                arrayAdapterMyCar = new ArrayAdapter<String>(PublishCarActivity.this, android.R.layout.simple_list_item_1, MyDataConfig.myCarCodes);
                et_ac_publish_car_code_sp.setAdapter(arrayAdapterMyCar);

                // The edited car is restored only if mCode is already 1 when this callback runs.
                if (mCode == 1) {
                    String carNumber = mCarSource.getCar_number();
                    // getPosition returns -1 when the stored car number is not among the user's
                    // current cars.
                    int positionCarNumber = arrayAdapterMyCar.getPosition(carNumber);
                    et_ac_publish_car_code_sp.setSelection(positionCarNumber);
                }
            }
        });

        // The array order defines the stored pay codes 0 to 5. The edit branch below selects by
        // the stored code, so this adapter is set before that branch runs.
        String pays[] = {"现付", "提付", "回单付", "月结", "短欠", "两笔付"};
        ArrayAdapter arrayAdapterPay = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, pays);
        sp_ac_publish_pay_type.setAdapter(arrayAdapterPay);


        // code为1时回显要修改的车源
        Intent intent = getIntent();
        // A missing extra gives -1; only the value 1 switches to edit mode.
        mCode = intent.getIntExtra("code", -1);
        if (mCode == 1) {
            // In edit mode the intent must carry the CarSource as a Serializable extra under
            // "car"; it is logged at once.
            mCarSource = (CarSource) intent.getSerializableExtra("car");
            Log.i("info", "更新的数据" + mCarSource.toString());
            // The stored names are shown on the buttons as they are and are sent back unchanged
            // unless the dialog picks new ones.
            outProvince = mCarSource.getOut_type_province_id();
            outCity = mCarSource.getOut_type_city_id();
            outCountry = mCarSource.getOut_type_country_id();
            bt_ac_publish_car_out_location.setText(outProvince + "--" + outCity + "--" + outCountry);
            desProvince = mCarSource.getDes_type_province_id();
            desCity = mCarSource.getDes_type_city_id();
            desCountry = mCarSource.getDes_type_country_id();
            bt_ac_publish_car_des_location.setText(desProvince + "--" + desCity + "--" + desCountry);
            et_ac_publish_car_tel.setText(mCarSource.getTel());
            et_ac_publish_car_people.setText(mCarSource.getContact());
            et_ac_publish_car_length.setText(mCarSource.getCar_length());
            et_ac_publish_car_weight.setText(mCarSource.getCar_weight());
            sp_ac_publish_car_type_edit.setText(mCarSource.getType_car());
            et_ac_publish_car_zhuyinxianlu.setText(mCarSource.getZhuyinxianlu());
            // A parse-and-format round trip puts the stored time into dateFormat's pattern. On a
            // parse failure the raw stored text is shown. Year, month and day are not updated
            // here, so the picker still opens on today.
            String datestr = mCarSource.getTime();
            Date dt = null;
            try {
                dt = MyDataConfig.dateFormat.parse(mCarSource.getTime());
                datestr = MyDataConfig.dateFormat.format(dt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tv_ac_publish_tender_time.setText(datestr);
            String payType = mCarSource.getPay_type();
            // The stored pay code is used directly as the spinner position, so "3" selects "月结".
            sp_ac_publish_pay_type.setSelection(Integer.parseInt(payType));
            String truckType = mCarSource.getTruck_type();
            // While the type list is still loading there is no adapter yet; its callback selects.
            if (arrayAdapterTruck != null) {
                int positionTruck = arrayAdapterTruck.getPosition(truckType);
                sp_ac_publish_truck_type.setSelection(positionTruck);
            }
            et_ac_publish_car_tax.setText(mCarSource.getTax());
            et_ac_publish_car_lianxidizhi.setText(mCarSource.getLianxidizhi());
            et_ac_publish_car_qq.setText(mCarSource.getQq());
            et_ac_publish_car_email.setText(mCarSource.getEmail());
            et_ac_publish_car_fax.setText(mCarSource.getFax());
        } else if (MyDataConfig.user != null) {
            // A new source is prefilled from the logged-in user. When MyDataConfig.user is null,
            // both this and the GPS departure are skipped.
            et_ac_publish_car_tel.setText(MyDataConfig.user.getPhonenumber());
            et_ac_publish_car_people.setText(MyDataConfig.user.getUsername());

            // Only the first geocoder result is used: admin area as province, locality as city,
            // sub-locality as county. A successful lookup sets outProvince, which satisfies the
            // departure part of the route check in sendCar.
            Location location = gpsNetWork.getLocation(this);
            List<Address> listAddress = getAddress(location);
            if (listAddress != null && listAddress.size() > 0) {
                if (listAddress.get(0) != null) {
                    Address address = listAddress.get(0);
                    outCity = address.getLocality();
                    outProvince = address.getAdminArea();
                    outCountry = address.getSubLocality();
                    bt_ac_publish_car_out_location.setText(outProvince + "--" + outCity + "--" + outCountry);
                }
            }

        }
        tv_ac_publish_tender_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new DatePickerDialog(PublishCarActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        System.out.println(String.format("%d-%d-%d", year, monthOfYear + 1,  dayOfMonth));
                        // The month is shown as monthOfYear + 1 without zero padding, because
                        // DatePicker months start at 0. sendCar later parses this text with
                        // MyDataConfig.dateFormat.
                        tv_ac_publish_tender_time.setText(String.format("%d-%d-%d", year, monthOfYear + 1,  dayOfMonth));
                        // Kept so the next picker opens on the day just chosen.
                        Year = year;
                        month = monthOfYear;
                        day = dayOfMonth;
                    }
                }, Year, month, day).show();

            }
        });
        bt_ac_publish_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCar();
            }
        });
        bt_ac_publish_car_out_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 selects the departure fields in showCityDialog.
                showCityDialog(0);
            }
        });
        bt_ac_publish_car_des_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 selects the destination fields.
                showCityDialog(1);
            }
        });
        et_ac_publish_car_code_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes myCarCodes, the list backing this spinner's adapter, so the name
                // matches the entry shown.
                String carNumber = MyDataConfig.myCarCodes.get(pos);
                if (carNumber.equals("未选择")) {
                    // The placeholder clears the three read-only fields that depend on a car.
                    et_ac_publish_car_length.setText(null);
                    et_ac_publish_car_weight.setText(null);
                    sp_ac_publish_car_type_edit.setText(null);
                } else {
                    // Cars are matched by number with a linear search. If two cars share a number,
                    // the last match fills the fields. The type field receives the car's type id
                    // value.
                    List<MyCar> listMyCar = MyDataConfig.myCarList;
                    for (int i = 0; i < listMyCar.size(); i++) {
                        MyCar car = listMyCar.get(i);
                        if (carNumber.equals(car.getCar_number())) {
                            et_ac_publish_car_length.setText(car.getLength());
                            et_ac_publish_car_weight.setText(car.getWeight());
                            sp_ac_publish_car_type_edit.setText(car.getType_car_id());
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /*
    * 发送车源信息*/
    private void sendCar() {

        // The text is read as typed. Only the contact and phone are trimmed, and only for the
        // blank check below.
        String people = et_ac_publish_car_people.getText().toString();
        String tel = et_ac_publish_car_tel.getText().toString();
        String car_weight = et_ac_publish_car_weight.getText().toString();
        String car_length = et_ac_publish_car_length.getText().toString();
        // The CarSource is filled before the checks below. Returning early from any of them
        // discards it without sending.
        // Before the my-car list arrives the spinner has no item; that counts as no car chosen.
        String car_code = String.valueOf(et_ac_publish_car_code_sp.getSelectedItem());
        String cartype = sp_ac_publish_car_type_edit.getText().toString();

        // Only blank input is caught here. The phone number is checked untrimmed below, so
        // surrounding spaces fail the format test.
        if (people.trim().equals("") || tel.trim().equals("")) {
            Toast.makeText(this, "联系人不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The route needs both provinces. The city and county may still be null, for example from
        // a partial geocoder result.
        if (desProvince == null || outProvince == null) {        //   必须选中才能发布车源
            Toast.makeText(this, "未选择路线", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isPhone(tel)) {
            Toast.makeText(this, "联系电话格式不对", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both the user id and the member type come from the logged-in user in MyDataConfig.
        String id = MyDataConfig.user.getId();

        final CarSource car = new CarSource();
        car.setTel(tel);
        car.setContact(people);
        // Only an edit carries the original id. A new source is sent without one.
        if (mCode == 1) {
            car.setId(mCarSource.getId());
        }
        car.setDes_type_country_id(desCountry);
        car.setDes_type_city_id(desCity);
        car.setDes_type_province_id(desProvince);
        car.setOut_type_province_id(outProvince);
        car.setOut_type_city_id(outCity);
        car.setOut_type_country_id(outCountry);

        car.setType_car(cartype);
        car.setData_user_id(id);
        car.setCar_length(car_length);
        car.setCar_weight(car_weight);
        car.setCar_number(car_code);
        car.setType_member_id(MyDataConfig.user.getType_member_id());

        // my_car_id is taken from the car whose number matches the chosen code. When the list is
        // null, or no car matches, it stays unset; if two cars match, the last one wins.
        List<MyCar> listMyCar = MyDataConfig.myCarList;
        if (listMyCar != null) {
            for (int i = 0; i < listMyCar.size(); i++) {
                MyCar mcar = listMyCar.get(i);
                if (car_code.equals(mcar.getCar_number())) {
                    car.setMy_car_id(mcar.getId());
                }
            }
        }

        // getSelectedItem is null when the type list failed to load and the spinner has no items.
        if (sp_ac_publish_truck_type.getSelectedItem() == null || sp_ac_publish_truck_type.getSelectedItem().toString().equals("未选择")) {
            Toast.makeText(this, "您还没有选择货物类型", Toast.LENGTH_LONG).show();
            return;
        }

        if (et_ac_publish_car_code_sp.getSelectedItem() == null || et_ac_publish_car_code_sp.getSelectedItem().toString().equals("未选择")) {
            Toast.makeText(this, "请选择车辆或添加车辆信息后再发布车源", Toast.LENGTH_LONG).show();
            return;
        }

        // Text still equal to the prompt means no date was picked. Any other text must parse with
        // dateFormat and must not be earlier than now.
        if (tv_ac_publish_tender_time.getText().toString().equals("请选择出发时间")) {
            Toast.makeText(this, "您还没有选择出发时间", Toast.LENGTH_LONG).show();
            return;
        } else {
            if (!timeCompare(tv_ac_publish_tender_time.getText().toString())) {
                Toast.makeText(this, "发货时间必须大于当前时间", Toast.LENGTH_LONG).show();
                return;
            }
        }
        car.setZhuyinxianlu(et_ac_publish_car_zhuyinxianlu.getText().toString());
        car.setTruck_type(sp_ac_publish_truck_type.getSelectedItem().toString());
        car.setTime(tv_ac_publish_tender_time.getText().toString());
        car.setTax(et_ac_publish_car_tax.getText().toString());
        car.setLianxidizhi(et_ac_publish_car_lianxidizhi.getText().toString());
        car.setQq(et_ac_publish_car_qq.getText().toString());
        car.setEmail(et_ac_publish_car_email.getText().toString());
        car.setFax(et_ac_publish_car_fax.getText().toString());

        // The chosen name becomes its index in pays; for example "回单付" gives 2, which is stored
        // below as "2".
        String payName = sp_ac_publish_pay_type.getSelectedItem().toString();
        int index = 0;
        switch (payName) {
            case "现付":
                index = 0;
                break;
            case "提付":
                index = 1;
                break;
            case "回单付":
                index = 2;
                break;
            case "月结":
                index = 3;
                break;
            case "短欠":
                index = 4;
                break;
            case "两笔付":
                index = 5;
                break;
            default:
                index = -1;
                break;
        }
        // The name assigned here is always replaced by the switch below, because that switch has a
        // default.
        String payType = sp_ac_publish_pay_type.getSelectedItem().toString();

        // The stored pay code is the option's index in pays, and the edit path feeds it straight
        // back into setSelection. So pays and both switches must keep the same order. Both "两笔付"
        // and an unmatched name (index -1) end up as "5".
        switch (index) {
            case 0:
                payType = "0";
                break;
            case 1:
                payType = "1";
                break;
            case 2:
                payType = "2";
                break;
            case 3:
                payType = "3";
                break;
            case 4:
                payType = "4";
                break;
            default:
                payType = "5";
        }
        car.setPay_type(payType);
        // The last argument is mCode as text: "-1" for a new source, "1" for an edit. Success
        // closes the screen; failure keeps the form so it can be sent again.
        phNetWork.sendCar(car, new NetWork.OnJude() {
            @Override
            public void onJude(boolean jude) {
                if (jude) {
                    Toast.makeText(PublishCarActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(PublishCarActivity.this, "发布失败.请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        }, mCode + "");
        // Logged as soon as sendCar is called, before its result callback runs.
        Log.i("info", "数据:" + car.toString());

    }

    /**
     * 判断手机格式是否正确*/
    public static boolean isPhone(String inputText) {
        // The pattern comes from MyDataConfig.phoneRegex and is compiled on every call. matches()
        // requires the whole input to fit, not just a part of it.
        Pattern p = Pattern.compile(MyDataConfig.phoneRegex);
        Matcher m = p.matcher(inputText);
        return m.matches();
    }

    /**
     * 时间比较
     *
     * @param timeStr
     * @return boolean
     */
    public boolean timeCompare(String timeStr) {

        // Returns true when the given time is not earlier than now at dateFormat's precision. On a
        // parse error it shows its own toast and returns false, so sendCar then shows its time
        // message as well.
        Date dateTime = null;
        String nowDateStr = null;
        long timeMillis;
        long nowMillis;

        try {
            dateTime = MyDataConfig.dateFormat.parse(timeStr);
            nowDateStr = MyDataConfig.dateFormat.format(new Date());
            timeMillis = dateTime.getTime();
            // "Now" is formatted and parsed again, so it is cut down to the precision of
            // dateFormat before comparing. A time equal to now at that precision counts as valid.
            // For example, with a day-only pattern, today passes.
            nowMillis = MyDataConfig.dateFormat.parse(nowDateStr).getTime();

        } catch (ParseException e1) {
            Toast.makeText(this, "时间格式有误", Toast.LENGTH_SHORT).show();
            return false;
        }
        // A zero difference passes, so a time equal to now at that precision is accepted.
        if (timeMillis - nowMillis >= 0) {
            return true;
        }
        return false;
    }

    /*
    * 根据gps获得的经纬度解析出地址
    * */
    private List<Address> getAddress(Location location) {
        // Asks the Geocoder for at most one address. A null location, or any exception during the
        // lookup, returns null; both callers check for null and empty before use.
        List<Address> result = null;
        try {
            if (location != null) {
                Geocoder gc = new Geocoder(this, Locale.getDefault());
                result = gc.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
    * 设置城市选择器的内容
    * 并根据gps定位当前地址!
    * */
    private void settingCity(View mView) {

        // The spinners are looked up in the freshly inflated dialog view, replacing the ones from
        // any earlier dialog.
        sp_item_city_select_city = (Spinner) mView.findViewById(R.id.sp_item_city_select_city);
        sp_item_city_select_country = (Spinner) mView.findViewById(R.id.sp_item_city_select_country);
        sp_item_city_select_province = (Spinner) mView.findViewById(R.id.sp_item_city_select_province);

        // A new GPS lookup on each open. If it yields nothing, locality, adminArea and subLocality
        // keep their earlier values.
        Location location = gpsNetWork.getLocation(this);
        List<Address> listAddress = getAddress(location);
        if (listAddress != null && listAddress.size() > 0) {
            if (listAddress.get(0) != null) {
                Address address = listAddress.get(0);
                locality = address.getLocality();
                adminArea = address.getAdminArea();
                subLocality = address.getSubLocality();
            }
        }

        // The province tree is reloaded on every open, and each province's city list object is
        // what the listeners compare by identity.
        provinceList = MyDataConfig.MyReadJson(this);
        mProvince = new ArrayList<>();
        for (int i = 0; i < provinceList.size(); i++) {
            mProvince.add(provinceList.get(i).getName());
        }

        arrayAdapterProvince = new ArrayAdapter<String>(PublishCarActivity.this, R.layout.spinner_item, mProvince);

        sp_item_city_select_province.setAdapter(arrayAdapterProvince);
        // getPosition gives -1 when the located province is not in the list, for example when
        // adminArea is null. The clamp below then uses province 0's cities.
        int positionAdminArea = arrayAdapterProvince.getPosition(adminArea);
        sp_item_city_select_province.setSelection(positionAdminArea, true);

        if (positionAdminArea == -1) {
            positionAdminArea = 0;

        }
        // This list object is the one the province listener compares against. Its first call sees
        // the same object and returns without rebuilding.
        cityList = provinceList.get(positionAdminArea).getCities();
        mCity = new ArrayList<>();
        for (int i = 0; i < cityList.size(); i++) {  // 根据省设置城市
            mCity.add(cityList.get(i).getName());
        }
        arrayAdapterCity = new ArrayAdapter<String>(PublishCarActivity.this, R.layout.spinner_item, mCity);
        sp_item_city_select_city.setAdapter(arrayAdapterCity);
        // Same lookup as for the province. A city that is not found falls back to city 0 for the
        // county list.
        int positionCity = arrayAdapterCity.getPosition(locality);
        sp_item_city_select_city.setSelection(positionCity, true);

        if (positionCity == -1) {
            positionCity = 0;
        }

        // This list object is the one the city listener compares against, so the located county is
        // kept on first layout.
        countryList = cityList.get(positionCity).getCountries();
        mCountry = new ArrayList<>();
        for (int i = 0; i < countryList.size(); i++) {
            mCountry.add(countryList.get(i).getName());
        }
        arrayAdapterCountry = new ArrayAdapter<String>(PublishCarActivity.this, R.layout.spinner_item, mCountry);
        sp_item_city_select_country.setAdapter(arrayAdapterCountry);
        int positionCountry = arrayAdapterCountry.getPosition(subLocality);
        // There is no clamp here; when the county is not found the spinner keeps its default
        // selection.
        sp_item_city_select_country.setSelection(positionCountry, true);

        sp_item_city_select_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // cityList is replaced here, so the confirm button and the city listener always
                // index into the current province's cities. The first layout reports the province
                // already shown; rebuilding then would drop the located city.
                if (provinceList.get(position).getCities() == cityList) return;
                cityList = provinceList.get(position).getCities();
                mCity = new ArrayList<>();
                for (int i = 0; i < cityList.size(); i++) {  // 根据省设置城市
                    mCity.add(cityList.get(i).getName());
                }
                arrayAdapterCity = new ArrayAdapter<String>(PublishCarActivity.this, R.layout.spinner_item, mCity);

                // A new adapter resets the city selection, which fires the city listener. That
                // listener rebuilds the counties for the new province's first city.
                sp_item_city_select_city.setAdapter(arrayAdapterCity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_item_city_select_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (cityList.get(position).getCountries() == countryList) return;    // the counties shown already
                // Replacing countryList keeps the confirm button reading the county from the city
                // currently shown.
                countryList = cityList.get(position).getCountries();
                mCountry = new ArrayList<>();
                for (int i = 0; i < countryList.size(); i++) {
                    mCountry.add(countryList.get(i).getName());
                }
                arrayAdapterCountry = new ArrayAdapter<String>(PublishCarActivity.this, R.layout.spinner_item, mCountry);
                sp_item_city_select_country.setAdapter(arrayAdapterCountry);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with MyDataConfig.id set changes the bind button's text to "已绑定"; any
        // other result leaves it unchanged.
        if (requestCode == 1) {
            if (MyDataConfig.id != null) {
                bt_ac_publish_add_mycar.setText("已绑定");
            }
        }
    }
}
