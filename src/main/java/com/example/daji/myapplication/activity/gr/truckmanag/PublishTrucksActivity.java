/*
 * Builds and submits a freight listing form: a blank one prefilled from the logged-in user and a
 * geocoded GPS origin, or, when the intent carries code 1, a copy of a passed TruckSource for
 * editing. The goods-type and car-type spinners read the shared lists in MyDataConfig, or fill
 * those lists from TypeNetWork callbacks that also select the edited value once data arrives.
 * Origin and destination come from a dialog of three cascading spinners (province, city, Country
 * entries), whose backing lists are fields shared with the dialog's OK handler. sendTruck checks
 * the inputs in a fixed order and stops with a toast at the first failure. Otherwise it builds a
 * new TruckSource and posts it through PhNetWork with the code as a string, and on success the
 * activity finishes.
 */
package com.example.daji.myapplication.activity.gr.truckmanag;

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
import com.example.daji.myapplication.entity.gr.CarType;
import com.example.daji.myapplication.entity.gr.TruckType;
import com.example.daji.myapplication.entity.ph.TruckSource;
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

public class PublishTrucksActivity extends PublicActivity {
    /**
     * Origin route parts, null until set from edit data, geolocation or the city dialog; sendTruck
     * checks only outProvince for null before submitting.
     */
    private String outProvince = null;
    private String outCity = null;
    private String outCountry = null;

    /**
     * Destination route parts, filled the same way as the origin; only desProvince is checked for
     * null in sendTruck.
     */
    private String desProvince = null;
    private String desCity = null;
    private String desCountry = null;

    /**
     * Lists behind the dialog's three spinners at their current level; the OK handler indexes them
     * by the spinners' selected positions, so each must be replaced together with the adapter it
     * feeds.
     */
    private List<Province> provinces;
    private List<City> cities;
    private List<Country> countries;


    /**
     * Display names taken from the entity lists above, in the same order, so a spinner position
     * maps straight back to an entity.
     */
    private List<String> mProvince;
    private List<String> mCity;
    private List<String> mCountry;

    private ArrayAdapter arrayAdapterProvince;
    private ArrayAdapter arrayAdapterCity;
    private ArrayAdapter arrayAdapterCountry;

    private ArrayAdapter arrayAdapterTruck;
    private ArrayAdapter arrayAdapterCar;
    private ArrayAdapter arrayAdapterCarLengthType;

    /**
     * Parts of the last geocoded address used to preselect the dialog; a failed lookup leaves the
     * values from an earlier dialog opening in place.
     */
    private  String locality = null;
    private String  adminArea = null;
    private String subLocality = null;

    GpsNetWork gpsNetWork = null;

    /**
     * -1 for a new listing, 1 when editing; read from the intent in init and also sent to
     * PhNetWork as a string.
     */
    private int mCode = -1;
    /**
     * The listing being edited, set only when mCode is 1; its id and stored field values are
     * copied back into the form.
     */
    private TruckSource mTruckSource;

    //网络请求的对象
    private PhNetWork mPhNetWork;

    /**
     * Seed for the date picker, starting at today; month is zero-based as in Calendar, and each
     * pick overwrites all three so the picker reopens at the last choice.
     */
    private  Calendar  calendar;
    private int Year;
    private int month;
    private int day;

    TypeNetWork  typeNetWork;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_truck);
        init();
    }

    private void init() {
        // Network helpers are created before any spinner setup because the type lists may need a
        // request right away.
        typeNetWork = new TypeNetWork(PublishTrucksActivity.this);
        mPhNetWork = new PhNetWork(this);
        gpsNetWork = new GpsNetWork();

        //设置ActionBar
        super.settingActionBar("发布货源");
        //获取布局
        bt_ac_publish_truck_out = (Button) findViewById(R.id.bt_ac_publish_truck_out);
        bt_ac_publish_truck_des = (Button) findViewById(R.id.bt_ac_publish_truck_des);
        sp_ac_publish_truck_type = (Spinner) findViewById(R.id.sp_ac_publish_truck_type);
        et_ac_publish_truck_tel = (EditText) findViewById(R.id.et_ac_publish_truck_tel);
        et_ac_publish_truck_people = (EditText) findViewById(R.id.et_ac_publish_truck_people);
        bt_ac_publish_truck = (Button) findViewById(R.id.bt_ac_publish_truck);

        et_ac_publish_car_weight = (EditText) findViewById(R.id.et_ac_publish_car_weight);
        et_ac_publish_car_tiji = (EditText) findViewById(R.id.et_ac_publish_car_tiji);
        et_ac_publish_car_jian = (EditText) findViewById(R.id.et_ac_publish_car_jian);
        tv_ac_publish_tender_time = (TextView) findViewById(R.id.tv_ac_publish_tender_time);
        sp_ac_publish_pay_type = (Spinner) findViewById(R.id.sp_ac_publish_pay_type);

        et_ac_publish_car_lianxidizhi = (EditText) findViewById(R.id.et_ac_publish_car_lianxidizhi);
        et_ac_publish_car_qq = (EditText) findViewById(R.id.et_ac_publish_car_qq);
        et_ac_publish_car_email = (EditText) findViewById(R.id.et_ac_publish_car_email);
        et_ac_publish_car_fax = (EditText) findViewById(R.id.et_ac_publish_car_fax);
        et_ac_publish_car_huowumingchen = (EditText) findViewById(R.id.et_ac_publish_car_huowumingchen);
        tv_ac_publish_car_count = (EditText) findViewById(R.id.tv_ac_publish_car_count);
        sp_ac_publish_car_type = (Spinner) findViewById(R.id.sp_ac_publish_car_type);
        sp_ac_publish_car_length = (Spinner) findViewById(R.id.sp_ac_publish_car_length);


        // Takes today's date once so the first picker opening starts there.
        calendar = Calendar.getInstance();

        Year = calendar.get(Calendar.YEAR);

        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // MyDataConfig.mTruckType is shared and only appended to, so once one screen has loaded
        // it, later screens reuse it without a request.
        if (MyDataConfig.mTruckType.size()>0){
            arrayAdapterTruck = new ArrayAdapter(this,android.R.layout.simple_list_item_1,MyDataConfig.mTruckType);
            sp_ac_publish_truck_type.setAdapter(arrayAdapterTruck);
        }else {
            // Runs only when the shared list is empty; the result arrives in the callback,
            // possibly after the edit branch below has skipped selecting the goods type.
            typeNetWork.getTruckType(new TypeNetWork.OnTruckType() {
                @Override
                public void onTruckType(List<TruckType> list) {
                    if (list==null){
                        Toast.makeText(PublishTrucksActivity.this,"车辆类型数据获取失败,请检查网络",Toast.LENGTH_SHORT).show();
                    }else if (list.size()<=0){
                        Toast.makeText(PublishTrucksActivity.this,"车辆类型数据获取失败,请检查网络",Toast.LENGTH_SHORT).show();
                    }else {
                        //需要将里面插入第一个
                        MyDataConfig.mTruckType.add("未选择");
                        for (int i = 0; i < list.size(); i++) {
                            MyDataConfig.mTruckType.add(list.get(i).getTruckType());
                        }
                    }
                    // Runs after failure too, so the spinner always gets an adapter, empty when
                    // nothing was loaded.
                    arrayAdapterTruck = new ArrayAdapter(PublishTrucksActivity.this,android.R.layout.simple_list_item_1, MyDataConfig.mTruckType);
                    sp_ac_publish_truck_type.setAdapter(arrayAdapterTruck);
                    // Selects the edited goods type by matching its stored text against the loaded
                    // labels.
                    if (mCode==1){    //编辑时类型到达后再回填
                        sp_ac_publish_truck_type.setSelection(arrayAdapterTruck.getPosition(mTruckSource.getType_goods_id()));
                    }
                }
            });
        }

        // Same cache-or-fetch pattern for car types, but no placeholder is added and the adapter
        // is set only on success.
        if (MyDataConfig.mCarTypes.size()>0){
            arrayAdapterCar = new ArrayAdapter(this,android.R.layout.simple_list_item_1,MyDataConfig.mCarTypes);
            sp_ac_publish_car_type.setAdapter(arrayAdapterCar);
        }else {
            typeNetWork.getCarType(new TypeNetWork.OnCarType() {
                @Override
                public void onCarType(List<CarType> list) {
                    if (list==null){
                        Toast.makeText(PublishTrucksActivity.this,"车辆类型数据获取失败,请检查网络",Toast.LENGTH_SHORT).show();
                    }else if (list.size()<=0){
                        Toast.makeText(PublishTrucksActivity.this,"车辆类型数据获取失败,请检查网络",Toast.LENGTH_SHORT).show();
                    }else {
                        for (int i = 0; i < list.size(); i++) {
                            MyDataConfig.mCarTypes.add(list.get(i).getCarType());
                        }
                        arrayAdapterCar = new ArrayAdapter(PublishTrucksActivity.this,android.R.layout.simple_list_item_1,MyDataConfig.mCarTypes);
                        sp_ac_publish_car_type.setAdapter(arrayAdapterCar);
                        if (mCode==1){
                            sp_ac_publish_car_type.setSelection(arrayAdapterCar.getPosition(mTruckSource.getCar_type()));
                        }
                    }
                }
            });
        }
        // Car lengths come from a fixed array; if it is null or empty no adapter is set here.
        if (MyDataConfig.carlengthtype!=null&&MyDataConfig.carlengthtype.length>0) {
            arrayAdapterCarLengthType = new ArrayAdapter(PublishTrucksActivity.this, android.R.layout.simple_list_item_1, MyDataConfig.carlengthtype);
            sp_ac_publish_car_length.setAdapter(arrayAdapterCarLengthType);
        }

        // The order matters: positions 0 to 3 equal the pay codes written in sendTruck, and edit
        // mode selects by parsing the stored code as a position, so "2" selects index 2.
        String[] pays = new String[]{"到付","预付","月结","其它"};
        ArrayAdapter<String> arrayAdapterPay = new ArrayAdapter<String>(PublishTrucksActivity.this,android.R.layout.simple_list_item_1,pays);
        sp_ac_publish_pay_type.setAdapter(arrayAdapterPay);

        //编辑已有货源时回填数据
        Intent intent = getIntent();
        // Read after the type requests have started, because the callbacks check mCode only when
        // they run.
        mCode = intent.getIntExtra("code",-1);

        if (mCode==1){
            mTruckSource = (TruckSource) intent.getSerializableExtra("car");
            outProvince =   mTruckSource.getOut_type_province_id();
            outCity =   mTruckSource.getOut_type_city_id();
            outCountry =  mTruckSource.getOut_type_country_id();
            // The button shows the route as province--city--county, the same form the city dialog
            // writes.
            bt_ac_publish_truck_out.setText(outProvince+"--"+outCity+"--"+outCountry);

            desProvince =   mTruckSource.getDes_type_province_id();
            desCity =  mTruckSource.getDes_type_city_id();
            desCountry = mTruckSource.getDes_type_country_id();
            bt_ac_publish_truck_des.setText(desProvince+"--"+desCity+"--"+desCountry);


            et_ac_publish_truck_tel.setText(mTruckSource.getTel());
            et_ac_publish_truck_people.setText(mTruckSource.getContact());
            et_ac_publish_car_huowumingchen.setText(mTruckSource.getHuowumingchen());

            et_ac_publish_car_weight.setText(mTruckSource.getWeight());
            et_ac_publish_car_tiji.setText( mTruckSource.getTiji());
            et_ac_publish_car_jian.setText(mTruckSource.getJian());
            tv_ac_publish_car_count.setText(mTruckSource.getNeedquantity());

            String dateStr = mTruckSource.getTime();
            try {
                // Parsing and re-formatting normalises the stored time to the dateFormat pattern.
                // If parsing fails, the raw string is shown unchanged.
                Date dt = MyDataConfig.dateFormat.parse(dateStr);
                dateStr = MyDataConfig.dateFormat.format(dt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tv_ac_publish_tender_time.setText(dateStr);

           String payType =  mTruckSource.getPay_type();
            if (payType!=null&&!payType.equals("")){
                // Expects the numeric code 0 to 3 that sendTruck stores; a non-numeric value makes
                // parseInt throw.
                sp_ac_publish_pay_type.setSelection(Integer.parseInt(payType));
            }

            //货物类型
            String truckType = mTruckSource.getType_goods_id();
            // Spinners are matched by display text, so a stored value must equal a label exactly.
            // getPosition returns -1 when no label matches. While a type list is still loading its
            // adapter is null, and the network callback selects instead.
            if (arrayAdapterTruck!=null){
                int positionTruck = arrayAdapterTruck.getPosition(truckType);
                sp_ac_publish_truck_type.setSelection(positionTruck);
            }

            //车辆类型
            String carType = mTruckSource.getCar_type();
            if (arrayAdapterCar!=null){
                int positionCar = arrayAdapterCar.getPosition(carType);
                sp_ac_publish_car_type.setSelection(positionCar);
            }

            String lengthType = mTruckSource.getCar_length();
            // Reverses sendTruck's mapping: a stored "0" or a missing length selects the "其他"
            // label.
            if (lengthType==null||lengthType.equals("0")){
                lengthType = "其他";
            }
            int positionLengthType = arrayAdapterCarLengthType.getPosition(lengthType);
            sp_ac_publish_car_length.setSelection(positionLengthType);


            et_ac_publish_car_lianxidizhi.setText(mTruckSource.getLianxidizhi());
            et_ac_publish_car_qq.setText(mTruckSource.getQq());
            et_ac_publish_car_email.setText(mTruckSource.getEmail());
            et_ac_publish_car_fax.setText(mTruckSource.getFax());

        }else {
            // New listings prefill contact details only when a user is present in MyDataConfig.
            if (MyDataConfig.user!=null){
                et_ac_publish_truck_tel.setText(MyDataConfig.user.getPhonenumber());
                et_ac_publish_truck_people.setText(MyDataConfig.user.getUsername());

                et_ac_publish_car_lianxidizhi.setText(MyDataConfig.user.getLiveaddress());
                et_ac_publish_car_qq.setText(MyDataConfig.user.getQq());
                et_ac_publish_car_email.setText(MyDataConfig.user.getE_mail());

                //出发地
                Location location =     gpsNetWork.getLocation(PublishTrucksActivity.this);
                List<Address> listAddress = getAddress(location);
                if (listAddress!=null&&listAddress.size()>0&&listAddress.get(0)!=null){
                     Address address = listAddress.get(0);
                     outCity = address.getLocality();
                     outProvince = address.getAdminArea();
                     // The sub-locality is used as the county part of the route.
                     outCountry = address.getSubLocality();
                     bt_ac_publish_truck_out.setText(outProvince+"--"+outCity+"--"+outCountry);
                }
            }
        }




        //确定按钮
        bt_ac_publish_truck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTruck();
            }
        });
        //出发地
        bt_ac_publish_truck_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityDialog(0);
            }
        });

        //目的地
        bt_ac_publish_truck_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityDialog(1);
            }
        });

        tv_ac_publish_tender_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the last chosen date; monthOfYear is zero-based, so it is
                // shown plus one without zero padding, e.g. monthOfYear 0 and day 5 end in "-1-5".
                // timeCompare later parses this text with MyDataConfig.dateFormat.
                new DatePickerDialog(PublishTrucksActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        System.out.println(String.format("%d-%d-%d",year,monthOfYear+1,dayOfMonth));
                        tv_ac_publish_tender_time.setText(String.format("%d-%d-%d",year,monthOfYear+1,dayOfMonth));
                        Year = year;
                        month = monthOfYear;
                        day = dayOfMonth;
                    }
                },Year,month,day).show();
            }
        });
    }

    /**
     * Checks run in this order and each failure returns before the network call; setters applied
     * before a later check do no harm because mTruck is discarded on return.
     */
    private void sendTruck(){
        //判断路线是否填写
        if (desProvince==null||outProvince==null){
            Toast.makeText(PublishTrucksActivity.this,"未选择路线",Toast.LENGTH_SHORT).show();
            return;
        }
        //判断联系方式是否填写
        String people = et_ac_publish_truck_people.getText().toString();
        String tel = et_ac_publish_truck_tel.getText().toString();
        // Blank means empty after trimming, but the untrimmed text is what gets stored.
        if ( people.trim().equals("")||tel.trim().equals("")){
            Toast.makeText(PublishTrucksActivity.this,"联系人货联系电话不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        //判断手机号格式是否正确
        if (!isPhone(tel)){
            Toast.makeText(PublishTrucksActivity.this,"联系电话格式不对",Toast.LENGTH_SHORT).show();
            return;
        }

        // Reads the user without a null check, so a user must be set by this point.
        String id = MyDataConfig.user.getId();
        // String.valueOf turns a missing selection into "null", so the null check below has to use
        // getSelectedItem directly.
        String goodsType = String.valueOf(sp_ac_publish_truck_type.getSelectedItem());

        if (sp_ac_publish_truck_type.getSelectedItem()==null||goodsType.equals("未选择")){
            Toast.makeText(this,"请选择货物类型",Toast.LENGTH_LONG).show();
            return;
        }
        TruckSource mTruck = new TruckSource();

        if (mCode==1)
        {
            // Editing carries over the original id; a new listing leaves it unset.
            mTruck.setId(mTruckSource.getId());
        }


        mTruck.setContact(people);
        mTruck.setData_user_id(id);

        mTruck.setDes_type_province_id(desProvince);
        mTruck.setDes_type_city_id(desCity);
        mTruck.setDes_type_country_id(desCountry);

        mTruck.setOut_type_city_id(outCity);
        mTruck.setOut_type_country_id(outCountry);
        mTruck.setOut_type_province_id(outProvince);

        mTruck.setType_goods_id(goodsType);
        mTruck.setTel(tel);

        // Every listing from this screen gets the same fixed transport type.
        mTruck.setType_transport_id("公路整车");

        if (sp_ac_publish_car_type.getSelectedItem()==null||sp_ac_publish_car_type.getSelectedItem().toString().equals("未选择")){
            Toast.makeText(PublishTrucksActivity.this,"您还没有选择车辆类型",Toast.LENGTH_LONG).show();
            return;
        }
        // The label still showing its prompt text means no date was ever picked.
        if (tv_ac_publish_tender_time.getText().toString().equals("请选择出发时间")){
            Toast.makeText(PublishTrucksActivity.this,"您还没有选择发货时间",Toast.LENGTH_LONG).show();
            return;
        }
        // The chosen time must not be earlier than now, at the precision of dateFormat.
        if (!timeCompare(tv_ac_publish_tender_time.getText().toString())){
            Toast.makeText(PublishTrucksActivity.this,"发货时间必须大于当前时间",Toast.LENGTH_LONG).show();
            return;
        }

        mTruck.setHuowumingchen(et_ac_publish_car_huowumingchen.getText().toString());
        mTruck.setCar_type(sp_ac_publish_car_type.getSelectedItem().toString());
        mTruck.setTime(tv_ac_publish_tender_time.getText().toString());

        mTruck.setLianxidizhi(et_ac_publish_car_lianxidizhi.getText().toString());
        mTruck.setQq(et_ac_publish_car_qq.getText().toString());
        mTruck.setEmail(et_ac_publish_car_email.getText().toString());
        mTruck.setFax(et_ac_publish_car_fax.getText().toString());

        String carCount = tv_ac_publish_car_count.getText().toString();
        String weight = et_ac_publish_car_weight.getText().toString();
        String tiji = et_ac_publish_car_tiji.getText().toString();
        String jian = et_ac_publish_car_jian.getText().toString();

        // These four are checked only for being blank, not for being numeric.
        if (carCount.trim().equals("")){
            Toast.makeText(PublishTrucksActivity.this,"需求车数不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        if (weight.trim().equals("")){
            Toast.makeText(PublishTrucksActivity.this,"重量不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        if (tiji.trim().equals("")){
            Toast.makeText(PublishTrucksActivity.this,"体积不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        if (jian.trim().equals("")){
            Toast.makeText(PublishTrucksActivity.this,"件数不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        mTruck.setNeedquantity(carCount);
        mTruck.setWeight(weight);
        mTruck.setTiji(tiji);
        mTruck.setJian(jian);

        String  payType="";
        // Maps the pay label to its code, the reverse of the position lookup used when editing;
        // any other label becomes "3".
        switch (sp_ac_publish_pay_type.getSelectedItem().toString()){
            case "到付":
                payType="0";
                break;
            case "预付":
                payType="1";
                break;
            case "月结":
                payType="2";
                break;
            default:
                payType="3";
        }

        mTruck.setPay_type(payType);

        //会员id
        mTruck.setType_member_id(MyDataConfig.user.getType_member_id());

        // The "其他" length label is stored as "0", which the edit branch maps back.
        String length =  sp_ac_publish_car_length.getSelectedItem().toString();
        if (length.equals("其他")){
            mTruck.setCar_length("0");
        }else {
            mTruck.setCar_length(length);
        }


        // The third argument is "1" for an edit and "-1" for a new listing; success shows a toast
        // and closes the screen, failure keeps the form so it can be resent.
        mPhNetWork.sendTruck(mTruck, new NetWork.OnJude() {
            @Override
            public void onJude(boolean jude) {
                if(jude){
                    Toast.makeText(PublishTrucksActivity.this,"发布成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(PublishTrucksActivity.this,"发布失败.请检查网络",Toast.LENGTH_SHORT).show();
                }
            }
        },mCode+"");
        // Logs right after the request is started, before its result is known.
        Log.i("info","最后整理的数据:"+mTruck.toString());

    }

    /**
     * matches() requires the whole input to fit MyDataConfig.phoneRegex, not just a substring.
     */
    public boolean isPhone(String inputText) {
        // The pattern is compiled again on each call.
        Pattern p = Pattern.compile(MyDataConfig.phoneRegex);
        Matcher m = p.matcher(inputText);
        return m.matches();
    }

    /**
     *
     * 判断给定时间是否不早于当前时间，是则返回true
     *
     */
    public boolean timeCompare(String timeStr) {
        // Both times pass through the same formatter, so only the fields that dateFormat keeps are
        // compared.
        long timeResult = 0;
        Date dateTime = null;
        try {
            dateTime = MyDataConfig.dateFormat.parse(timeStr);
            // Now is formatted and parsed back to cut it to dateFormat's precision; with a
            // day-only pattern, for example, today's date gives a difference of 0 and passes.
            String nowDateStr = MyDataConfig.dateFormat.format(new Date());
            Date nowDate = MyDataConfig.dateFormat.parse(nowDateStr);
            timeResult = (dateTime.getTime() - nowDate.getTime());
        } catch (ParseException e) {
            // After this toast sendTruck also shows its own time toast, since both failure cases
            // return false.
            Toast.makeText(PublishTrucksActivity.this,"时间格式有误",Toast.LENGTH_SHORT).show();
            return false;
        }

        return timeResult >= 0;
    }


    public void showCityDialog(final int direction){
        // Each opening inflates a new view, and settingCity points the select spinner fields and
        // lists at it, replacing those of any earlier dialog.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("选择城市");
        View     mView = LayoutInflater.from(this).inflate(R.layout.item_city_select,null);
        settingCity(mView);
        mBuilder.setView(mView);
        mBuilder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Reads the three positions against the lists the cascade listeners last
                // installed, so names match what the spinners show.
                Province province = provinces.get( sp_item_city_select_province.getSelectedItemPosition());
                City city = cities.get( sp_item_city_select_city.getSelectedItemPosition());
                Country country = countries.get( sp_item_city_select_country.getSelectedItemPosition());

                if (direction==0) {
                    outProvince = province.getName();
                    outCity = city.getName();
                    outCountry = country.getName();
                    bt_ac_publish_truck_out.setText(outProvince+"--"+outCity+"--"+outCountry);
                }else {
                    desProvince = province.getName();
                    desCity = city.getName();
                    desCountry = country.getName();
                    bt_ac_publish_truck_des.setText(desProvince+"--"+desCity+"--"+desCountry);
                }

            }
        });
        // Cancel leaves the earlier route values unchanged.
        mBuilder.setNegativeButton("取消",null);
        mBuilder.show();
    }

    private List<Address> getAddress(Location location){
        List<Address> result = null;
        if (location != null) {
            try{
                Geocoder gc = new Geocoder(this, Locale.getDefault());
                // Asks for at most one address; any exception from the geocoder is printed and the
                // result stays null.
                result = gc.getFromLocation(location.getLatitude(), location.getLongitude(),1);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Fills the dialog's spinners: geocode the current position, load the province tree, then
     * preselect each level by matching the geocoded name, and only after that attach the cascade
     * listeners.
     */
    private  void settingCity(View view){
        sp_item_city_select_city = (Spinner) view.findViewById(R.id.sp_item_city_select_city);
        sp_item_city_select_country = (Spinner) view.findViewById(R.id.sp_item_city_select_country);
        sp_item_city_select_province = (Spinner) view.findViewById(R.id.sp_item_city_select_province);

        //获取定位
        Location location =     gpsNetWork.getLocation(PublishTrucksActivity.this);
        List<Address> listAddress = getAddress(location);
        if (listAddress!=null&&listAddress.size()>0&&listAddress.get(0)!=null){
            Address address = listAddress.get(0);
            locality = address.getLocality();
            adminArea =  address.getAdminArea();
            subLocality = address.getSubLocality();
        }

        // The province tree is read again each time the dialog opens.
        provinces = MyDataConfig.MyReadJson(this) ;
        mProvince = new ArrayList<>();
        for (int i = 0; i < provinces.size(); i++) {
            mProvince.add(provinces.get(i).getName());
        }
        arrayAdapterProvince = new ArrayAdapter(this, R.layout.spinner_item,mProvince);
        sp_item_city_select_province.setAdapter(arrayAdapterProvince);
        // If the geocoded province is missing, getPosition gives -1 and the cities of the first
        // province are loaded, e.g. an unmatched adminArea loads the first province's cities.
        int positionAdminArea = arrayAdapterProvince.getPosition(adminArea);
        sp_item_city_select_province.setSelection(positionAdminArea , true);
        if (positionAdminArea==-1){
            positionAdminArea=0;
        }
        cities = provinces.get(positionAdminArea).getCities();
        mCity = new ArrayList<>();
        for (int i = 0; i < cities.size(); i++) {
            mCity.add(cities.get(i).getName());
        }
        arrayAdapterCity = new ArrayAdapter(this, R.layout.spinner_item, mCity);
        sp_item_city_select_city.setAdapter(arrayAdapterCity);
        int positionCity = arrayAdapterCity.getPosition(locality);
        // Same matching for the city; an unmatched locality falls back to the first city's Country
        // list.
        sp_item_city_select_city.setSelection(positionCity, true);
        if (positionCity==-1){
            positionCity=0;
        }
        countries = cities.get(positionCity).getCountries();
        mCountry = new ArrayList<>();
        for (int i = 0; i < countries.size(); i++) {
            mCountry.add(countries.get(i).getName());
        }
        arrayAdapterCountry = new ArrayAdapter(this, R.layout.spinner_item, mCountry);
        sp_item_city_select_country.setAdapter(arrayAdapterCountry);
        // The county level is matched on the geocoded sub-locality.
        int positionCountry = arrayAdapterCountry.getPosition(subLocality);
        sp_item_city_select_country.setSelection(positionCountry, true);
        // The province listener replaces only the city level; the Country lists are refreshed by
        // the city listener when the new city adapter reports its selection.
        sp_item_city_select_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new province replaces cities and the city adapter together, so the OK
                // handler's index stays valid. The first layout reports the province already shown;
                // rebuilding then would drop the located city.
                if (provinces.get(position).getCities()==cities) return;
                cities =  provinces.get(position).getCities();
                mCity = new ArrayList<>();
                for (int i = 0; i < cities.size(); i++) {
                    mCity.add(cities.get(i).getName());
                }
                arrayAdapterCity = new ArrayAdapter(PublishTrucksActivity.this, R.layout.spinner_item, mCity);
                sp_item_city_select_city.setAdapter(arrayAdapterCity);

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        sp_item_city_select_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same guard one level down: the first report from the city spinner, or a city
                // whose Country list is already shown, keeps the current list and the located
                // county.
                if (cities.get(position).getCountries()==countries) return;
                countries = cities.get(position).getCountries();
                mCountry = new ArrayList<>();
                for (int i = 0; i < countries.size(); i++) {
                    mCountry.add(countries.get(i).getName());
                }
                arrayAdapterCountry = new ArrayAdapter(PublishTrucksActivity.this, R.layout.spinner_item, mCountry);
                sp_item_city_select_country.setAdapter(arrayAdapterCountry);

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
