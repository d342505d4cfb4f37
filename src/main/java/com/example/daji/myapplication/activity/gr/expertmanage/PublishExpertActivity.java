/*
 * Creates or edits a dedicated freight line. init wires up the form and prefills it, either from
 * an ExpertLine passed in the launching intent (code 1) or from the logged-in user and the
 * device's geocoded location. Origin and destination are picked through showCityDialog, which
 * builds a province, city and district cascade in settingCity and writes the choice into the out
 * and des fields. sendExpert reads those fields, the text inputs and the spinners, validates them
 * in a fixed order, builds an ExpertLine and posts it through PhNetWork. It finishes the activity
 * on success. The out and des strings, mCode and the dialog's list fields are state shared between
 * these methods.
 */
package com.example.daji.myapplication.activity.gr.expertmanage;

import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.City;
import com.example.daji.myapplication.entity.Country;
import com.example.daji.myapplication.entity.Province;
import com.example.daji.myapplication.entity.gr.TruckType;
import com.example.daji.myapplication.entity.ph.ExpertLine;
import com.example.daji.myapplication.net.GpsNetWork;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;
import com.example.daji.myapplication.net.TypeNetWork;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 添加专线信息页面：
 * <p>
 * 必填信息： 出发地
 * 目的地
 * 联系人
 * 联系方式
 * 公司信息
 */
public class PublishExpertActivity extends PublicActivity {
    private Button bt_ac_publish_expert,bt_ac_publish_expert_des,bt_ac_publish_expert_out;
    private EditText et_ac_publish_expert_people,et_ac_publish_expert_tel,et_ac_publish_expert_company,et_ac_publish_expert_qprice,
            et_ac_publish_expert_zprice,et_ac_publish_expert_qbprice,et_ac_publish_expert_company_address;
    private EditText et_ac_publish_expert_people_des,et_ac_publish_expert_tel_des,et_ac_publish_expert_company_des,et_ac_publish_car_tax,et_ac_publish_expert_company_address_des;
    private Spinner sp_ac_publish_truck_type,sp_ac_publish_pay_type,sp_ac_publish_pay_type_z,sp_ac_publish_pay_type_q
            ,sp_ac_publish_truck_type_qb;
    private Spinner sp_item_city_select_city,sp_item_city_select_country,sp_item_city_select_province;
    /**
     * The province tree loaded by settingCity. cityList holds the cities of the currently chosen
     * province and countryList the districts of the currently chosen city, so the dialog's confirm
     * handler can index them with the spinner positions.
     */
    private List<Province> provinceList;
    private List<City> cityList;
    private List<Country> countryList;
    /**
     * Display names built from provinceList, cityList and countryList, in the same order, so a
     * spinner position maps directly back to the entity list.
     */
    private List<String> mProvince;
    private List<String> mCity;
    private List<String> mCountry;
    private PhNetWork mPhNetWork;
    private ArrayAdapter arrayAdapterProvince;
    private ArrayAdapter arrayAdapterCity;
    private ArrayAdapter arrayAdapterCountry;
    private ArrayAdapter arrayAdapterTruck;
    private ArrayAdapter qUnitAdapter,zUnitAdapter,qbUnitAdapter;
    /**
     * Chosen origin and destination names. They are null until set from the intent, from geocoding
     * or from the city dialog. sendExpert refuses to submit while outProvince or desProvince is
     * null, but the city and district parts may stay null.
     */
    private String outProvince=null;
    private String outCity=null;
    private String outCountry=null;
    private String desProvince=null;
    private String desCity=null;
    private String desCountry=null;
    /**
     * Geocoded area names used only to preselect the dialog spinners. They keep their previous
     * values when a later geocoding attempt returns nothing.
     */
    private String locality=null;
    private String adminArea=null;
    private String subLocality=null;
    /**
     * Launch mode read from the intent extra "code". A value of 1 means edit an existing line, and
     * any other value (default -1) means a new one. The value is also passed to the server call as
     * a string.
     */
    private int mCode=-1;
    TypeNetWork typeNetWork=null;
    GpsNetWork gpsNetWork=null;
    /**
     * The line being edited, set only when mCode is 1. Its id is copied into the submission so the
     * request refers to the same record.
     */
    private ExpertLine mExpertLine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_expert);
        init();

    }

    /**
     * 初始化页面
     */
    private void init(){
        super.settingActionBar("发布专线");
        mPhNetWork=new PhNetWork(this);
        typeNetWork=new TypeNetWork(this);
        gpsNetWork=new GpsNetWork();
        bt_ac_publish_expert= (Button) findViewById(R.id.bt_ac_publish_expert);
        bt_ac_publish_expert_des= (Button) findViewById(R.id.bt_ac_publish_expert_des);
        bt_ac_publish_expert_out= (Button) findViewById(R.id.bt_ac_publish_expert_out);
        et_ac_publish_expert_people= (EditText) findViewById(R.id.et_ac_publish_expert_people);
        et_ac_publish_expert_tel= (EditText) findViewById(R.id.et_ac_publish_expert_tel);
        et_ac_publish_expert_company= (EditText) findViewById(R.id.et_ac_publish_expert_company);
        et_ac_publish_expert_company_address= (EditText) findViewById(R.id.et_ac_publish_expert_company_address);
        et_ac_publish_expert_people_des= (EditText) findViewById(R.id.et_ac_publish_expert_people_des);
        et_ac_publish_expert_tel_des= (EditText) findViewById(R.id.et_ac_publish_expert_tel_des);
        et_ac_publish_expert_company_des= (EditText) findViewById(R.id.et_ac_publish_expert_company_des);
        et_ac_publish_expert_company_address_des= (EditText) findViewById(R.id.et_ac_publish_expert_company_address_des);
        et_ac_publish_expert_qbprice= (EditText) findViewById(R.id.et_ac_publish_expert_qbprice);
        sp_ac_publish_truck_type_qb= (Spinner) findViewById(R.id.sp_ac_publish_truck_type_qb);
        et_ac_publish_expert_zprice= (EditText) findViewById(R.id.et_ac_publish_expert_zprice);
        sp_ac_publish_pay_type_z= (Spinner) findViewById(R.id.sp_ac_publish_pay_type_z);
        et_ac_publish_expert_qprice= (EditText) findViewById(R.id.et_ac_publish_expert_qprice);
        sp_ac_publish_pay_type_q= (Spinner) findViewById(R.id.sp_ac_publish_pay_type_q);
        sp_ac_publish_truck_type= (Spinner) findViewById(R.id.sp_ac_publish_truck_type);
        et_ac_publish_car_tax= (EditText) findViewById(R.id.et_ac_publish_car_tax);
        sp_ac_publish_pay_type= (Spinner) findViewById(R.id.sp_ac_publish_pay_type);

        // The order of this array is the pay type code: indexes 0 to 5 match the numeric string
        // that sendExpert stores and that the edit path passes to setSelection. Reordering or
        // inserting entries would shift the meaning of stored codes.
        String[] pays=new String[]{"现付","提付","回单付","月结","短欠","两笔付"};
        ArrayAdapter arrayAdapterPay=new ArrayAdapter(this,android.R.layout.simple_list_item_1,pays);
        sp_ac_publish_pay_type.setAdapter(arrayAdapterPay);
        // Each price unit spinner gets its own adapter over the same array, so getPosition on any
        // of them finds, for example, 元/吨 at index 1.
        String[] units=new String[]{"面议","元/吨","元/立方","元/车"};
        qbUnitAdapter=new ArrayAdapter(this,android.R.layout.simple_list_item_1,units);
        sp_ac_publish_truck_type_qb.setAdapter(qbUnitAdapter);
        zUnitAdapter=new ArrayAdapter(this,android.R.layout.simple_list_item_1,units);
        sp_ac_publish_pay_type_z.setAdapter(zUnitAdapter);
        qUnitAdapter=new ArrayAdapter(this,android.R.layout.simple_list_item_1,units);
        sp_ac_publish_pay_type_q.setAdapter(qUnitAdapter);
        // MyDataConfig.mTruckType is a static list shared beyond this screen. When it already
        // holds entries, the network request is skipped and the cached names are shown at once.
        if (MyDataConfig.mTruckType.size()>0){
            arrayAdapterTruck=new ArrayAdapter(this,android.R.layout.simple_list_item_1,MyDataConfig.mTruckType);
            sp_ac_publish_truck_type.setAdapter(arrayAdapterTruck);
        }else{
            // Asynchronous fetch: the callback fills the shared list and only then installs the
            // adapter. Until it returns, the truck type spinner has no adapter.
            typeNetWork.getTruckType(new TypeNetWork.OnTruckType() {
                @Override
                public void onTruckType(List<TruckType> truckTypes) {
                    if (truckTypes==null){
                        Toast.makeText(PublishExpertActivity.this, "货物类型数据获取失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }else{
                        if (truckTypes.size()>0){
                            // The placeholder 未选择 is added first so it becomes the default
                            // selection. sendExpert refuses to submit while it is still selected.
                            MyDataConfig.mTruckType.add("未选择");
                            for (int i=0;i<truckTypes.size();i++){
                                MyDataConfig.mTruckType.add(truckTypes.get(i).getTruckType());
                            }
                        }else{
                            Toast.makeText(PublishExpertActivity.this, "货物类型数据获取失败,请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The adapter is installed even after a failed fetch, in which case it wraps
                    // whatever the shared list holds, possibly nothing.
                    arrayAdapterTruck=new ArrayAdapter(PublishExpertActivity.this,android.R.layout.simple_list_item_1,MyDataConfig.mTruckType);
                    sp_ac_publish_truck_type.setAdapter(arrayAdapterTruck);
                    if (mCode==1){
                        sp_ac_publish_truck_type.setSelection(arrayAdapterTruck.getPosition(mExpertLine.getTruck_type()));
                    }
                }
            });
        }
         final Intent intent=getIntent();
         mCode=intent.getIntExtra("code",-1);
        // Edit mode: every stored field of the passed ExpertLine is copied back into the form,
        // including the route names, so they count as already selected.
        if (mCode==1){
            mExpertLine= (ExpertLine) intent.getSerializableExtra("car");
            outProvince=mExpertLine.getOut_type_province_id();
            outCity=mExpertLine.getOut_type_city_id();
            outCountry=mExpertLine.getOut_type_country_id();
            // The route label is province--city, with --district appended only when a district is
            // stored. For example, 广东, 深圳 and a null district give 广东--深圳.
            String out=outProvince+"--"+outCity;
            if (outCountry!=null){
                out=out+"--"+outCountry;
            }
            bt_ac_publish_expert_out.setText(out);
            desProvince=mExpertLine.getDes_type_province_id();
            desCity=mExpertLine.getDes_type_city_id();
            desCountry=mExpertLine.getDes_type_country_id();
            String des=desProvince+"--"+desCity;
            if (desCountry!=null){
                des=des+"--"+desCountry;
            }
            bt_ac_publish_expert_des.setText(des);
            et_ac_publish_expert_tel.setText(mExpertLine.getTel());
            et_ac_publish_expert_people.setText(mExpertLine.getOut_contact());
            et_ac_publish_expert_company.setText(mExpertLine.getOut_company());
            et_ac_publish_expert_company_address.setText(mExpertLine.getOut_address());
            et_ac_publish_expert_people_des.setText(mExpertLine.getDes_contact());
            et_ac_publish_expert_tel_des.setText(mExpertLine.getTel2());
            et_ac_publish_expert_company_des.setText(mExpertLine.getDes_company());
            et_ac_publish_expert_company_address_des.setText(mExpertLine.getDes_address());
            et_ac_publish_expert_qbprice.setText(mExpertLine.getPrice());
            et_ac_publish_expert_zprice.setText(mExpertLine.getPrice_heavy());
            et_ac_publish_expert_qprice.setText(mExpertLine.getPrice_light());
            et_ac_publish_car_tax.setText(mExpertLine.getTax());
            String payType=mExpertLine.getPay_type();
            // A missing or empty pay type falls back to code 0, the first entry of pays. The code
            // is parsed as an integer and used directly as the spinner index.
            if (payType==null||payType.equals("")){
                payType="0";
            }
            sp_ac_publish_pay_type.setSelection(Integer.parseInt(payType));
            String truckType=mExpertLine.getTruck_type();
            // Truck type and units are stored as display text, so each one is matched back to a
            // spinner position by looking the text up in that spinner's adapter.
            // Without cached types the adapter comes with the fetch, which selects the type then.
            if (arrayAdapterTruck!=null){
                int positionTruck=arrayAdapterTruck.getPosition(truckType);
                sp_ac_publish_truck_type.setSelection(positionTruck);
            }
            String qbunit=mExpertLine.getPrice_unit();
            int positionqb=qbUnitAdapter.getPosition(qbunit);
            sp_ac_publish_truck_type_qb.setSelection(positionqb);
            String zunit=mExpertLine.getPrice_heavy_unit();
            int positionz=zUnitAdapter.getPosition(zunit);
            sp_ac_publish_pay_type_z.setSelection(positionz);
            String qunit=mExpertLine.getPrice_light_unit();
            int positionq=qUnitAdapter.getPosition(qunit);
            sp_ac_publish_pay_type_q.setSelection(positionq);
        }else{
            // New line: the first contact's phone and name come from the logged-in user, and the
            // origin is prefilled from the current location when one can be resolved.
            et_ac_publish_expert_tel.setText(MyDataConfig.user.getPhonenumber());
            et_ac_publish_expert_people.setText(MyDataConfig.user.getUsername());
            Location location=gpsNetWork.getLocation(this);
            List<Address> listAddress = getAddress(location);
            // The origin is set only when geocoding returned a non-null first address. Otherwise
            // outProvince stays null and the user must pick it in the dialog before submitting.
            if (listAddress!=null&&listAddress.size()>0&&listAddress.get(0)!=null){
                Address address=listAddress.get(0);
                outCity=address.getLocality();
                outProvince=address.getAdminArea();
                outCountry=address.getSubLocality();
                bt_ac_publish_expert_out.setText(outProvince+"--"+outCity+"--"+outCountry);
            }
        }
        // Type 0 of showCityDialog writes the origin fields and type 1 writes the destination
        // fields.
        bt_ac_publish_expert_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityDialog(0);
            }
        });
        bt_ac_publish_expert_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityDialog(1);
            }
        });
        bt_ac_publish_expert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendExpert();
            }
        });
    }

    /**
     * 发布公司专线
     */
    private void sendExpert() {
        String people=et_ac_publish_expert_people.getText().toString();
        String tel=et_ac_publish_expert_tel.getText().toString();

        String commpany=et_ac_publish_expert_company.getText().toString();
        String commpanyaddress=et_ac_publish_expert_company_address.getText().toString();
        String peoledes=et_ac_publish_expert_people_des.getText().toString();
        String teldes=et_ac_publish_expert_tel_des.getText().toString();
        String companydes=et_ac_publish_expert_company_des.getText().toString();
        String addressdes=et_ac_publish_expert_company_address_des.getText().toString();
        String qbprice=et_ac_publish_expert_qbprice.getText().toString();
        // Unit spinners always have adapters from init, so their selected item is read here before
        // any validation.
        String qbtype=sp_ac_publish_truck_type_qb.getSelectedItem().toString();
        String zprice=et_ac_publish_expert_zprice.getText().toString();
        String ztype=sp_ac_publish_pay_type_z.getSelectedItem().toString();
        String qprice=et_ac_publish_expert_qprice.getText().toString();
        String qtype=sp_ac_publish_pay_type_q.getSelectedItem().toString();
        // Checks run one at a time in this order, and only the first failing one shows a toast.
        // The order is: origin contact and both phones present, both companies, destination,
        // origin, truck type, then phone format. Addresses, prices and tax are optional and are
        // sent exactly as typed, including empty strings.
        if (people.trim().equals("")||tel.trim().equals("")||peoledes.trim().equals("")){
            Toast.makeText(this, "联系人信息不能为空", Toast.LENGTH_SHORT).show();
        }else{
            if (teldes.trim().equals("")){
            Toast.makeText(this, "联系人信息不能为空", Toast.LENGTH_SHORT).show();
        }else{
            if (commpany.trim().equals("")){
                Toast.makeText(this, "公司不能为空", Toast.LENGTH_SHORT).show();
            }else{
                if (companydes.trim().equals("")){
                    Toast.makeText(this, "公司不能为空", Toast.LENGTH_SHORT).show();
                }else{
                    if (desProvince==null){
                        Toast.makeText(this, "未选择出发地货目的地", Toast.LENGTH_SHORT).show();
                    }else{
                        if (outProvince==null){
                            Toast.makeText(this, "未选择出发地货目的地", Toast.LENGTH_SHORT).show();
                        }else{
                            Object trucktype=sp_ac_publish_truck_type.getSelectedItem();
                            if (trucktype==null||trucktype.equals("未选择")){
                                Toast.makeText(this, "您还没有选择货物类型", Toast.LENGTH_LONG).show();
                            }else{
                                // Both the origin phone and the destination phone must match
                                // MyDataConfig.phoneRegex in full.
                                if (!isPhone(tel)||!isPhone(teldes)){
                                    Toast.makeText(this, "联系电话格式不对", Toast.LENGTH_SHORT).show();
                                }else{
                                    String id=MyDataConfig.user.getId();
                                    final ExpertLine exper=new ExpertLine();
                                    // For a new line no id is set, so the request carries only the
                                    // user and line data.
                                    if (mCode==1){
                                        exper.setId(mExpertLine.getId());
                                    }
                                    exper.setUser_id(id);
                                    // The line state is set to 0 for both new and edited lines.
                                    exper.setLine_state(0);
                                    // The user id and member type come from the logged-in user,
                                    // not from the edited line.
                                    exper.setType_member_id(MyDataConfig.user.getType_member_id());
                                    exper.setOut_contact(people);
                                    exper.setTel(tel);
                                    exper.setDes_type_country_id(desCountry);
                                    exper.setDes_type_city_id(desCity);
                                    exper.setDes_type_province_id(desProvince);
                                    exper.setOut_type_province_id(outProvince);
                                    exper.setOut_type_city_id(outCity);
                                    exper.setOut_type_country_id(outCountry);
                                    exper.setOut_company(commpany);
                                    exper.setOut_address(commpanyaddress);
                                    exper.setDes_company(companydes);
                                    exper.setDes_address(addressdes);
                                    exper.setTel2(teldes);
                                    exper.setDes_contact(peoledes);
                                    exper.setPrice(qbprice);
                                    exper.setPrice_unit(qbtype);
                                    exper.setPrice_heavy(zprice);
                                    exper.setPrice_heavy_unit(ztype);
                                    exper.setPrice_light(qprice);
                                    exper.setPrice_light_unit(qtype);
                                    exper.setTruck_type(sp_ac_publish_truck_type.getSelectedItem().toString());
                                    exper.setTax( et_ac_publish_car_tax.getText().toString());
                                    String payType=sp_ac_publish_pay_type.getSelectedItem().toString();
                                    // Turns the selected label back into its index in pays. For
                                    // example, 月结 becomes 3. The default branch covers the last
                                    // label, 两笔付, giving 5.
                                    switch (payType){
                                        case "现付":
                                            payType="0";
                                            break;
                                        case "提付":
                                            payType="1";
                                            break;
                                        case "回单付":
                                            payType="2";
                                            break;
                                        case "月结":
                                            payType="3";
                                            break;
                                        case "短欠":
                                            payType="4";
                                            break;
                                        default:
                                            payType="5";
                                            break;
                                    }
                                    exper.setPay_type(payType);
                                    // The trailing argument is mCode as a string, such as "1" in
                                    // edit mode or "-1" for a new line. The activity closes only
                                    // on success, so after a failure the form stays filled for
                                    // another try.
                                    mPhNetWork.sendExpert(exper, new NetWork.OnJude() {
                                        @Override
                                        public void onJude(boolean isSuccess) {
                                            if (isSuccess){
                                                Toast.makeText(PublishExpertActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                                                PublishExpertActivity.this.finish();
                                            }else{
                                                Toast.makeText(PublishExpertActivity.this, "发布失败.请检查网络", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    },mCode+"");
                                    // The object is logged after the request has been handed to
                                    // PhNetWork, not after it completes.
                                    Log.i("info", "数据:"+exper.toString());
                                }
                            }
                }
            }
        }
        }
        }
        }
    }
    /**
     * Compiles MyDataConfig.phoneRegex on every call and uses matches rather than find, so the whole
     * input, not just part of it, must fit the pattern.
     */
    public static boolean isPhone(String inputText) {
        Pattern p = Pattern.compile(MyDataConfig.phoneRegex);
        Matcher m = p.matcher(inputText);
        return m.matches();
    }
    //选择城市Alertdialog
    public void showCityDialog(final int type) {
        // A fresh view with fresh spinners is inflated each time the dialog opens. settingCity
        // then rebinds the shared spinner fields and list fields to that view.
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("选择城市");
        View mView = LayoutInflater.from(this).inflate(R.layout.item_city_select, null);
        settingCity(mView);
        mBuilder.setView(mView);
        mBuilder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The selected positions index provinceList, cityList and countryList. The cascade
                // listeners replace these lists together with the adapters, so each list stays
                // aligned with what its spinner shows.
                Province province=provinceList.get(sp_item_city_select_province.getSelectedItemPosition());
                City city=cityList.get(sp_item_city_select_city.getSelectedItemPosition());
                Country country=countryList.get(sp_item_city_select_country.getSelectedItemPosition());
                // Unlike the edit-mode label, this label always includes the district part.
                if (type==0){
                    outProvince=province.getName();
                    outCity=city.getName();
                    outCountry=country.getName();
                    bt_ac_publish_expert_out.setText(outProvince+"--"+outCity+"--"+outCountry);
                }else{
                    desProvince=province.getName();
                    desCity=city.getName();
                    desCountry=country.getName();
                    bt_ac_publish_expert_des.setText(desProvince+"--"+desCity+"--"+desCountry);
                }
            }
        });
        // Cancelling only dismisses the dialog, leaving any earlier origin or destination choice
        // unchanged.
        mBuilder.setNegativeButton("取消",null);
        mBuilder.show();
    }

    /**
     * 获取地址
     */
    private List<Address> getAddress(Location location){
        // Returns null when there is no location or when the Geocoder throws, and otherwise at
        // most one address. Callers therefore check for null, for an empty list and for a null
        // first element.
        List<Address> result=null;
        try {
            if (location!=null){
                Geocoder gc=new Geocoder(this, Locale.getDefault());
                result=gc.getFromLocation(location.getLatitude(),location.getLongitude(),1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 设置城市选择器联动
     */
    private void settingCity(View view) {
        sp_item_city_select_city= (Spinner) view.findViewById(R.id.sp_item_city_select_city);
        sp_item_city_select_country= (Spinner) view.findViewById(R.id.sp_item_city_select_country);
        sp_item_city_select_province= (Spinner) view.findViewById(R.id.sp_item_city_select_province);
        // The location is resolved again on every dialog opening, so the preselection follows the
        // device's current area.
        Location location=gpsNetWork.getLocation(this);
        List<Address> listAddress = getAddress(location);
        if (listAddress!=null&&listAddress.size()>0&&listAddress.get(0)!=null){
            Address address=listAddress.get(0);
            locality=address.getLocality();
            adminArea=address.getAdminArea();
            subLocality=address.getSubLocality();
        }

        // The cascade is built in order: province names from the JSON tree, then the cities of the
        // chosen province, then the districts of the chosen city.
        provinceList = MyDataConfig.MyReadJson(this);
        mProvince = new ArrayList<>();
        for (int i = 0; i < provinceList.size(); i++) {
            mProvince.add(provinceList.get(i).getName());
        }
        arrayAdapterProvince = new ArrayAdapter(this, R.layout.spinner_item, mProvince);
        sp_item_city_select_province.setAdapter(arrayAdapterProvince);
        // getPosition gives -1 when the geocoded name is null or absent from the list. The index
        // is then reset to 0 so the first province's cities are loaded into cityList.
        int positionAdminArea = arrayAdapterProvince.getPosition(adminArea);
        sp_item_city_select_province.setSelection(positionAdminArea,true);
        if (positionAdminArea==-1){
            positionAdminArea=0;
        }
        cityList = provinceList.get(positionAdminArea).getCities();
        mCity = new ArrayList<>();
        for (int i = 0; i < cityList.size(); i++) {
            mCity.add(cityList.get(i).getName());
        }
        arrayAdapterCity = new ArrayAdapter(this, R.layout.spinner_item, mCity);
        sp_item_city_select_city.setAdapter(arrayAdapterCity);
        // The city is matched against the geocoded locality within the chosen province. A miss
        // falls back to the first city, and that city's districts are loaded.
        int positionCity=arrayAdapterCity.getPosition(locality);
        sp_item_city_select_city.setSelection(positionCity,true);
        if (positionCity==-1){
            positionCity=0;
        }
        countryList = cityList.get(positionCity).getCountries();
        mCountry = new ArrayList<>();
        for (int i = 0; i < countryList.size(); i++) {
            mCountry.add(countryList.get(i).getName());
        }
        arrayAdapterCountry = new ArrayAdapter(this, R.layout.spinner_item, mCountry);
        sp_item_city_select_country.setAdapter(arrayAdapterCountry);
        // The district position is not reset, since no further level is loaded from it.
        int positionCountry=arrayAdapterCountry.getPosition(subLocality);

        sp_item_city_select_country.setSelection(positionCountry,true);
        // The listeners are attached after the initial selections. From then on, changing a higher
        // level rebuilds the level below it: a new province reloads cityList and the city adapter,
        // and a new city reloads countryList and the district adapter.
        sp_item_city_select_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cityList = provinceList.get(position).getCities();
                mCity = new ArrayList<>();
                for (int i = 0; i < cityList.size(); i++) {
                    mCity.add(cityList.get(i).getName());
                }
                arrayAdapterCity = new ArrayAdapter(PublishExpertActivity.this, R.layout.spinner_item, mCity);
                sp_item_city_select_city.setAdapter(arrayAdapterCity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sp_item_city_select_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This reads cityList, which the province listener has just replaced, so the position
                // refers to the cities of the province currently shown.
                countryList = cityList.get(position).getCountries();
                mCountry = new ArrayList<>();
                for (int i = 0; i < countryList.size(); i++) {
                    mCountry.add(countryList.get(i).getName());
                }
                arrayAdapterCountry = new ArrayAdapter(PublishExpertActivity.this, R.layout.spinner_item, mCountry);
                sp_item_city_select_country.setAdapter(arrayAdapterCountry);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

}
