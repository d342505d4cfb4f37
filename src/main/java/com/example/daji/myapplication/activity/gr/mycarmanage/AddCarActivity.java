/*
 * Shows a form that either adds a car (code 0, or -1 when the extra is missing) or edits one (code
 * 1, with the car passed as the "mycar" extra). init fills the car-type and goods-type spinners
 * from shared lists in MyDataConfig. When those lists are empty, it first downloads them through
 * TypeNetWork and caches them there. It then pre-fills the form from the passed car or from
 * MyDataConfig.user. The button runs sendAddCar, which validates the fields, builds a new MyCar
 * and passes it with the mode to PhNetWork.sendMyCar. The screen closes only when the server
 * answers "1000".
 */
package com.example.daji.myapplication.activity.gr.mycarmanage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.config.ErrorInfoConfig;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.gr.CarType;
import com.example.daji.myapplication.entity.gr.MyCar;
import com.example.daji.myapplication.entity.gr.TransportGood;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;
import com.example.daji.myapplication.net.TypeNetWork;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddCarActivity extends PublicActivity {
    private String text = null;
    private String text1 = null;
    private String text2 = null;
    private String label = null;
    private String label1 = null;
    private String label2 = null;
    /**
     * Owner from the "user" extra; its id becomes the new car's data_user_id in sendAddCar.
     */
    private User mUser=null;
    TypeNetWork typeNetWork = null;
    /**
     * Car being edited. It is set from the "mycar" extra only when code is 1, and read again for
     * its id on send and for the type selections in the download callbacks.
     */
    private MyCar myCar=null;
    /**
     * Mode from the "code" extra: 1 edits myCar, while any other value (0 from the list screen, -1
     * if the extra is absent) adds a new car.
     */
    private int code;
    private PhNetWork phNetWork=null;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        init();
    }

    //页面初始化
    private void init() {
        super.settingActionBar("添加车辆");
        typeNetWork = new TypeNetWork(this);
        mUser=(User)getIntent().getSerializableExtra("user");
        code=getIntent().getIntExtra("code",-1);
        phNetWork=new PhNetWork(this);


        bt_ac_add_car = (Button) findViewById(R.id.bt_ac_add_car);//添加车辆
        et_ac_add_car_tel = (EditText) findViewById(R.id.et_ac_add_car_tel);//联系方式
        et_ac_add_car_people = (EditText) findViewById(R.id.et_ac_add_car_people);//联系人
        et_ac_add_car_num = (EditText) findViewById(R.id.et_ac_add_car_num);//车牌号
        et_ac_add_car_hang_num = (EditText) findViewById(R.id.et_ac_add_car_hang_num);//行车编号
        et_ac_add_car_length = (Spinner) findViewById(R.id.et_ac_add_car_length);//车辆长度
        et_ac_add_car_weight = (EditText) findViewById(R.id.et_ac_add_car_weight);//载重
        sp_ac_publish_car_type = (Spinner) findViewById(R.id.sp_ac_publish_car_type);//车辆类型下拉列表
        sp_ac_publish_truck_type = (Spinner) findViewById(R.id.sp_ac_publish_truck_type);//运货类型下拉列表
        // MyDataConfig.mCarTypes is a shared cache. Once a download fills it, every later opening
        // of this screen reuses it, and the adapter shows that list directly.
        if (MyDataConfig.mCarTypes.size()>0){
            //适配器
            arrayAdapterCar = new ArrayAdapter<>(
                    this, android.R.layout.simple_list_item_1, MyDataConfig.mCarTypes);
            sp_ac_publish_car_type.setAdapter(arrayAdapterCar);
        }else {
            // An empty cache is filled from the server. The spinner has no items until this
            // callback sets its adapter, which is why sendAddCar checks for a null selection.
            typeNetWork.getCarType(new TypeNetWork.OnCarType() {
                @Override
                public void onCarType(List<CarType> list) {
                    if (list==null){
                        Toast.makeText(AddCarActivity.this,"车辆类型数据获取失败,请检查网络",Toast.LENGTH_SHORT).show();
                    }else if (list.size()>0){
                        // Only each CarType's name string is cached, and the saved car carries
                        // that same string in its type_car_id field.
                        for (int i = 0; i < list.size(); i++) {
                            MyDataConfig.mCarTypes.add(list.get(i).getCarType());
                        }
                        //适配器
                        arrayAdapterCar = new ArrayAdapter<>(
                                AddCarActivity.this, android.R.layout.simple_list_item_1, MyDataConfig.mCarTypes);
                        sp_ac_publish_car_type.setAdapter(arrayAdapterCar);
                        // In edit mode the stored type name is looked up in the new adapter;
                        // getPosition gives -1 for a name that is not in the list.
                        if (code==1){//修改时类型到达后再回显
                            sp_ac_publish_car_type.setSelection(arrayAdapterCar.getPosition(myCar.getType_car_id()));
                        }
                    }else {
                        Toast.makeText(AddCarActivity.this,"车辆类型数据获取失败,请检查网络",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }


        // Same cache-or-download path as the car types, here for goods types held in
        // MyDataConfig.mCarTruckTypes, keeping each TransportGood's name.
        if (MyDataConfig.mCarTruckTypes.size()>0){
            //适配器
            arrayAdapterCarTruck = new ArrayAdapter<>(
                    this, android.R.layout.simple_list_item_1, MyDataConfig.mCarTruckTypes);

            sp_ac_publish_truck_type.setAdapter(arrayAdapterCarTruck);
        }else {
            typeNetWork.getTransportGood(new TypeNetWork.OnTransportGood() {
                @Override
                public void onTransportGood(List<TransportGood> list) {
                    if (list==null){
                        Toast.makeText(AddCarActivity.this,"车辆运货类型数据获取失败,请检查网络",Toast.LENGTH_SHORT).show();
                    }else if (list.size()>0){
                        for (int i = 0; i < list.size(); i++) {
                            MyDataConfig.mCarTruckTypes.add(list.get(i).getName());
                        }
                        //适配器
                        arrayAdapterCarTruck = new ArrayAdapter<>(
                                AddCarActivity.this, android.R.layout.simple_list_item_1, MyDataConfig.mCarTruckTypes);
                        sp_ac_publish_truck_type.setAdapter(arrayAdapterCarTruck);
                        if (code==1){
                            sp_ac_publish_truck_type.setSelection(arrayAdapterCarTruck.getPosition(myCar.getType_transportgood_id()));
                        }
                    }else {
                        Toast.makeText(AddCarActivity.this,"车辆运货类型数据获取失败,请检查网络",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // Length options come only from the static MyDataConfig.carlengthtype array. There is no
        // download fallback, so without that array the length spinner gets no adapter.
        if (MyDataConfig.carlengthtype != null && MyDataConfig.carlengthtype.length > 0) {
            arrayAdapterCarLengthType = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1, MyDataConfig.carlengthtype);
            et_ac_add_car_length.setAdapter(arrayAdapterCarLengthType);
        }

        // Edit mode fills every field from the passed car; add mode only pre-fills the two contact
        // fields.
        if (code==1){
            myCar=(MyCar) getIntent().getSerializableExtra("mycar");
            et_ac_add_car_people.setText(myCar.getOwner_name());
            et_ac_add_car_tel.setText(myCar.getTel());
            et_ac_add_car_num.setText(myCar.getCar_number());
            // The plate is read-only while editing, but sendAddCar still reads and sends the shown
            // value.
            et_ac_add_car_num.setEnabled(false);
            et_ac_add_car_hang_num.setText(myCar.getLicense_car_number());
            et_ac_add_car_weight.setText(myCar.getWeight());
            String lengthType=myCar.getLength();
            // Length "0" stands for the 其他 option. A car saved with "0" selects 其他 here, and
            // sendAddCar turns 其他 back into "0".
            if(lengthType.equals("0")){
                lengthType="其他";
            }
            // Uses the length adapter built above, so edit mode depends on
            // MyDataConfig.carlengthtype being non-empty.
            int positionLengthType=arrayAdapterCarLengthType.getPosition(lengthType);
            et_ac_add_car_length.setSelection(positionLengthType);
            // The type fields hold the displayed type names, the same strings sendAddCar copies
            // from the spinners. A type list still loading has no adapter yet; its callback selects.
            String carType=myCar.getType_car_id();
            if (arrayAdapterCar!=null){
                int positionCarType=arrayAdapterCar.getPosition(carType);
                sp_ac_publish_car_type.setSelection(positionCarType);
            }
            String transportGood=myCar.getType_transportgood_id();
            if (arrayAdapterCarTruck!=null){
                int positionGoodType=arrayAdapterCarTruck.getPosition(transportGood);
                sp_ac_publish_truck_type.setSelection(positionGoodType);
            }
        }else {
            // Defaults for a new car come from the global MyDataConfig.user, not from the "user"
            // extra held in mUser.
            et_ac_add_car_tel.setText(MyDataConfig.user.getPhonenumber());
            et_ac_add_car_people.setText(MyDataConfig.user.getUsername());
        }


        bt_ac_add_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAddCar();
            }
        });
    }

    /**
     * Runs the checks in a fixed order and toasts only the first failure: type lists loaded, contact
     * and phone present, phone pattern, plate present, plate pattern, driving number, then weight
     * present. The car is built and sent only after all of them pass.
     */
    private void sendAddCar() {

        String tel = et_ac_add_car_tel.getText().toString();//手机号
        String people = et_ac_add_car_people.getText().toString();//联系人
        String carNumber = et_ac_add_car_num.getText().toString();//车牌号
        String hangNumber = et_ac_add_car_hang_num.getText().toString();//行车编号
        String length = et_ac_add_car_length.getSelectedItem().toString();//车辆长度
        String weight = et_ac_add_car_weight.getText().toString();//载重
        // The type spinners have no item until their lists arrive.
        if (sp_ac_publish_car_type.getSelectedItem()==null||sp_ac_publish_truck_type.getSelectedItem()==null){
            Toast.makeText(AddCarActivity.this,"车辆类型数据获取失败,请检查网络",Toast.LENGTH_SHORT).show();
            return;
        }
        String cartype= sp_ac_publish_car_type.getSelectedItem().toString();
        String trucktype=sp_ac_publish_truck_type.getSelectedItem().toString();
        // trim() makes whitespace-only input count as empty, but the untrimmed strings are what
        // get validated and sent.
        if (tel.trim().equals("") || people.trim().equals("")) {
            Toast.makeText(AddCarActivity.this,"联系人或联系电话不能为空",Toast.LENGTH_SHORT).show();
        } else {
            // isPhone needs the whole string to match MyDataConfig.phoneRegex, so a valid number
            // with a space before or after it fails here.
            if (!isPhone(tel)) {
                Toast.makeText(AddCarActivity.this,"联系电话格式不对",Toast.LENGTH_SHORT).show();
            } else {
                if (carNumber.trim().equals("")){
                    Toast.makeText(AddCarActivity.this,"车牌号不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    if (isCarNumber(carNumber)){
                        // The driving number may be left empty. If filled, it must pass the same
                        // plate pattern, and a failure shows the same message as a bad plate.
                        if (!(hangNumber.trim().equals("")||isCarNumber(hangNumber))){
                            Toast.makeText(AddCarActivity.this,"车辆牌号格式不对",Toast.LENGTH_SHORT).show();
                        }else {
                            if (weight.trim().equals("")){
                                Toast.makeText(AddCarActivity.this,"载重不能为空",Toast.LENGTH_SHORT).show();
                            }else {
                                // A fresh MyCar is built on each send. In edit mode only the id is
                                // copied from myCar; every other field comes from the form.
                                MyCar newCar=new MyCar();
                                newCar.setData_user_id(mUser.getId());
                                if (code==1){
                                    newCar.setId(myCar.getId());
                                }
                                newCar.setOwner_name(people);
                                newCar.setTel(tel);
                                newCar.setWeight(weight);
                                // Example: choosing 其他 sends length "0", while choosing "9.6"
                                // sends "9.6" unchanged.
                                if (length.equals("其他")){
                                    newCar.setLength("0");
                                }else {
                                    newCar.setLength(length);
                                }
                                newCar.setCar_number(carNumber);
                                newCar.setLicense_car_number(hangNumber);
                                newCar.setType_car_id(cartype);
                                newCar.setType_transportgood_id(trucktype);
                                // The last argument, ""+code, is the activity's int mode ("1" or
                                // "0").
                                phNetWork.sendMyCar(newCar, new NetWork.OnCode() {
                                    @Override
                                    public void onCode(String resultCode) {
                                        String msg=ErrorInfoConfig.GetErrorInfo(AddCarActivity.this,resultCode);
                                        // Only result code "1000" closes the screen. Every code,
                                        // success or not, is shown as the text ErrorInfoConfig
                                        // maps it to.
                                        if (resultCode.equals("1000")){
                                            Toast.makeText(AddCarActivity.this,msg,Toast.LENGTH_SHORT).show();
                                            finish();
                                        }else {
                                            Toast.makeText(AddCarActivity.this,msg,Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                },""+code);
                                Log.i("info",newCar.toString());
                            }
                        }

                    }else {
                        Toast.makeText(AddCarActivity.this,"车辆牌号格式不对",Toast.LENGTH_SHORT).show();
                    }
                }


            }
        }
    }

    //手机号判断
    public static boolean isPhone(String inputText) {
        // Compiles the pattern on each call and uses matches(), which requires the entire input to
        // fit rather than just a part of it.
        Pattern p = Pattern.compile(MyDataConfig.phoneRegex);
        Matcher m = p.matcher(inputText);
        return m.matches();
    }

    //车牌号的验证
    public static boolean isCarNumber(String inputText){
        // Same whole-string check against MyDataConfig.carnumRegex; sendAddCar uses it for both
        // the plate and the optional driving number.
        Pattern p=Pattern.compile(MyDataConfig.carnumRegex);
        Matcher m=p.matcher(inputText);
        return m.matches();
    }


    //声明
    private ArrayAdapter arrayAdapterCarTruck;

    private ArrayAdapter arrayAdapterCar;

    private ArrayAdapter arrayAdapterCarLengthType;


}
