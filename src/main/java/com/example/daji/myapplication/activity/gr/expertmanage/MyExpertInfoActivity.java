/*
 * Shows one line's details from the ExpertLine passed in the "expert" extra, and lets the user
 * open it for update or delete it. init reads the extra first because every view it fills reads
 * from expertLine. It then builds the origin and destination routes, contact fields, three price
 * texts, truck type, pay type and tax, and wires the two buttons. Null route or price parts are
 * left out of the joined text, a blank pay type falls back to the first label, and a missing tax
 * shows as 0%. Deleting closes the screen once the server confirms.
 */
package com.example.daji.myapplication.activity.gr.expertmanage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.entity.ph.ExpertLine;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;

/**
 * 我的专线详情
 */

public class MyExpertInfoActivity extends PublicActivity {
    private TextView tv_ac_expert_info_des;//到车城市
    private TextView tv_ac_expert_info_out;//发车城市
    private TextView tv_ac_expert_info_tel;//发车城市电话
    private TextView tv_ac_expert_info_people;//发车城市负责人
    /**
     * Origin company and address. The *_des views below show the destination side's contact,
     * company and address, and tel2 shows the second phone.
     */
    private TextView tv_ac_expert_info_company;
    private TextView tv_ac_expert_info_address;
    private TextView tv_ac_expert_info_tel2;
    private TextView tv_ac_expert_info_people_des;
    private TextView tv_ac_expert_info_company_des;
    private TextView tv_ac_expert_info_address_des;
    /**
     * Three price texts: general, heavy (pricez) and light (priceq), each an amount followed by
     * its unit.
     */
    private TextView tv_ac_expert_info_price;
    private TextView tv_ac_expert_info_pricez;
    private TextView tv_ac_expert_info_priceq;
    private TextView tv_ac_expert_truck_type;
    private TextView tv_ac_expert_pay_type;
    private TextView tv_ac_expert_tax;
    private Button bt_my_expert_Info_delete;
    private Button bt_my_expert_info_update;
    /**
     * The line shown here, set from the "expert" extra in init. The update button passes it on,
     * and delete uses its id.
     */
    private ExpertLine expertLine;
    private PhNetWork phNetWork;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_info_my);
        init();
    }

    private void init() {
        super.settingActionBar("专线详情");
        phNetWork=new PhNetWork(this);
        // Every later step dereferences expertLine, so this extra must hold an ExpertLine.
        // MyExpertActivity sends one on item tap.
        expertLine= (ExpertLine) getIntent().getSerializableExtra("expert");
        tv_ac_expert_info_des= (TextView) findViewById(R.id.tv_ac_expert_info_des);
        tv_ac_expert_info_out= (TextView) findViewById(R.id.tv_ac_expert_info_out);
        tv_ac_expert_info_tel= (TextView) findViewById(R.id.tv_ac_expert_info_tel);
        tv_ac_expert_info_people= (TextView) findViewById(R.id.tv_ac_expert_info_people);
        tv_ac_expert_info_company= (TextView) findViewById(R.id.tv_ac_expert_info_company);
        tv_ac_expert_info_address= (TextView) findViewById(R.id.tv_ac_expert_info_address);
        tv_ac_expert_info_people_des= (TextView) findViewById(R.id.tv_ac_expert_info_people_des);
        tv_ac_expert_info_tel2= (TextView) findViewById(R.id.tv_ac_expert_info_tel2);
        tv_ac_expert_info_company_des= (TextView) findViewById(R.id.tv_ac_expert_info_company_des);
        tv_ac_expert_info_address_des= (TextView) findViewById(R.id.tv_ac_expert_info_address_des);
        tv_ac_expert_info_price= (TextView) findViewById(R.id.tv_ac_expert_info_price);
        tv_ac_expert_info_pricez= (TextView) findViewById(R.id.tv_ac_expert_info_pricez);
        tv_ac_expert_info_priceq= (TextView) findViewById(R.id.tv_ac_expert_info_priceq);
        tv_ac_expert_truck_type= (TextView) findViewById(R.id.tv_ac_expert_truck_type);
        tv_ac_expert_pay_type= (TextView) findViewById(R.id.tv_ac_expert_pay_type);
        tv_ac_expert_tax= (TextView) findViewById(R.id.tv_ac_expert_tax);
        bt_my_expert_Info_delete= (Button) findViewById(R.id.bt_my_expert_Info_delete);
        bt_my_expert_info_update= (Button) findViewById(R.id.bt_my_expert_info_update);

        int payIndex;
        // Labels are chosen by the pay type number parsed below. Index 0 is the fallback for a
        // blank value.
        String[] pays={"现付","提付","回单付","月结","短欠","两笔付"};
        String item_Out;
        // Builds the origin as province--city--county, stopping at the first null part. Province P
        // and city C with no county give "P--C", and a null province gives 暂无数据 even when later
        // parts are set.
        if(expertLine.getOut_type_province_id()==null){
            item_Out="暂无数据";
        }else {
            if(expertLine.getOut_type_city_id()==null){
                item_Out=expertLine.getOut_type_province_id();
            }else {
                if(expertLine.getOut_type_country_id()==null){
                    item_Out=expertLine.getOut_type_province_id()+"--"+expertLine.getOut_type_city_id();
                }else {
                    item_Out=expertLine.getOut_type_province_id()+"--"+expertLine.getOut_type_city_id()+"--"+expertLine.getOut_type_country_id();
                }
            }
        }
        String item_Des;
        // Destination route, by the same rule as the origin.
        if(expertLine.getDes_type_province_id()==null){
            item_Des="暂无数据";
        }else {
            if(expertLine.getDes_type_city_id()==null){
                item_Des=expertLine.getDes_type_province_id();
            }else {
                if(expertLine.getDes_type_country_id()==null){
                    item_Des=expertLine.getDes_type_province_id()+"--"+expertLine.getDes_type_city_id();
                }else {
                    item_Des=expertLine.getDes_type_province_id()+"--"+expertLine.getDes_type_city_id()+"--"+expertLine.getDes_type_country_id();
                }
            }
        }
        tv_ac_expert_info_out.setText(item_Out);
        tv_ac_expert_info_des.setText(item_Des);
        tv_ac_expert_info_tel.setText(expertLine.getTel());
        tv_ac_expert_info_people.setText(expertLine.getOut_contact());
        tv_ac_expert_info_company.setText(expertLine.getOut_company());
        tv_ac_expert_info_address.setText(expertLine.getOut_address());
        tv_ac_expert_info_people_des.setText(expertLine.getDes_contact());
        tv_ac_expert_info_tel2.setText(expertLine.getTel2());
        tv_ac_expert_info_company_des.setText(expertLine.getDes_company());
        tv_ac_expert_info_address_des.setText(expertLine.getDes_address());
        // Amount and unit are concatenated with no separator, and each is skipped when null.
        // Amount 5 with unit X shows "5X", and both null shows an empty text.
        String pricestr="";
        if(expertLine.getPrice()!=null)pricestr+=expertLine.getPrice();
        if(expertLine.getPrice_unit()!=null)pricestr+=expertLine.getPrice_unit();
        tv_ac_expert_info_price.setText(pricestr);
        pricestr="";
        if(expertLine.getPrice_heavy()!=null)pricestr+=expertLine.getPrice_heavy();
        if(expertLine.getPrice_heavy_unit()!=null)pricestr+=expertLine.getPrice_heavy_unit();
        tv_ac_expert_info_pricez.setText(pricestr);
        pricestr="";
        if(expertLine.getPrice_light()!=null)pricestr+=expertLine.getPrice_light();
        if(expertLine.getPrice_light_unit()!=null)pricestr+=expertLine.getPrice_light_unit();
        tv_ac_expert_info_priceq.setText(pricestr);
        tv_ac_expert_truck_type.setText(expertLine.getTruck_type());

        // Pay type arrives as text holding an index into pays. Null or empty shows the first
        // label, and "2" shows the third.
        if(expertLine.getPay_type()==null||expertLine.getPay_type().equals("")){
            payIndex=0;
        }else {
            payIndex=Integer.parseInt(expertLine.getPay_type());
        }
        tv_ac_expert_pay_type.setText(pays[payIndex]);

        String tax=expertLine.getTax();
        // Tax may be null or the literal text "null", and both show as 0%. Any other value is
        // shown as is with % appended.
        if(tax==null||tax.equals("null")){
            tax="0";
        }
        tv_ac_expert_tax.setText(tax+"%");

        bt_my_expert_info_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as the list's long-press update: code 1 and this line under "car".
                Intent intent=new Intent(MyExpertInfoActivity.this,PublishExpertActivity.class);
                intent.putExtra("code",1);
                intent.putExtra("car",expertLine);
                startActivity(intent);
            }
        });
        bt_my_expert_Info_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MyExpertInfoActivity.this,"删除",Toast.LENGTH_SHORT).show();
                // Deletes by id. On success the screen closes, and MyExpertActivity, if it is the
                // screen beneath, reloads its first page in onResume. On failure the screen stays
                // open.
                phNetWork.delExpert(expertLine.getId(), new NetWork.OnJude() {
                    @Override
                    public void onJude(boolean jude) {
                        if(jude){
                            Toast.makeText(MyExpertInfoActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            Toast.makeText(MyExpertInfoActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
