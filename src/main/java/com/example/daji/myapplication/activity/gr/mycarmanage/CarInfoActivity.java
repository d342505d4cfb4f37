/*
 * Shows one car, received as the "car" extra, in read-only text views and offers two actions. The
 * update button reopens that car in AddCarActivity in edit mode and passes on the "user" extra.
 * The delete button asks PhNetWork.delMyCar to remove the car by id and closes the screen only
 * when that reports success.
 */
package com.example.daji.myapplication.activity.gr.mycarmanage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.entity.gr.MyCar;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;

public class CarInfoActivity extends PublicActivity {

    private PhNetWork phNetWork=null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car_my);
        init();
    }

    private void init(){
        super.settingActionBar("车辆详情");
        phNetWork=new PhNetWork(this);
        Intent intent=getIntent();
        myCar=(MyCar)getIntent().getSerializableExtra("car");
        mUser=(User)intent.getSerializableExtra("user");
        bt_my_car_info_update=(Button)findViewById(R.id.bt_my_car_info_update);
        bt_my_car_Info_delete=(Button)findViewById(R.id.bt_my_car_Info_delete);
        tv_ac_car_info_people=(TextView)findViewById(R.id.tv_ac_car_info_people);
        tv_ac_car_info_tel=(TextView)findViewById(R.id.tv_ac_car_info_tel);
        tv_ac_car_info_number=(TextView)findViewById(R.id.tv_ac_car_info_number);
        tv_ac_car_info_hang_number=(TextView)findViewById(R.id.tv_ac_car_info_hang_number);
        tv_ac_car_info_length=(TextView)findViewById(R.id.tv_ac_car_info_length);
        tv_ac_car_info_weight=(TextView)findViewById(R.id.tv_ac_car_info_weight);
        tv_ac_car_info_type=(TextView)findViewById(R.id.tv_ac_car_info_type);
        tv_ac_goods_info_type=(TextView)findViewById(R.id.tv_ac_goods_info_type);
        // Values are shown exactly as stored. The length is not mapped, so a car saved with length
        // "0" (the 其他 option in AddCarActivity) shows 0 here.
        tv_ac_car_info_weight.setText(myCar.getWeight());
        tv_ac_car_info_length.setText(myCar.getLength());
        // type_car_id and type_transportgood_id hold type names, as AddCarActivity saves them, so
        // they can be displayed directly.
        tv_ac_car_info_type.setText(myCar.getType_car_id());
        tv_ac_car_info_number.setText(myCar.getCar_number());
        tv_ac_car_info_hang_number.setText(myCar.getLicense_car_number());
        tv_ac_car_info_tel.setText(myCar.getTel());
        tv_ac_car_info_people.setText(myCar.getOwner_name());
        tv_ac_goods_info_type.setText(myCar.getType_transportgood_id());


        bt_my_car_info_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CarInfoActivity.this,AddCarActivity.class);
                // Key names must match what AddCarActivity reads: "mycar" for the car and "code" 1
                // for edit mode. This screen itself reads the car under "car".
                intent.putExtra("code",1);
                intent.putExtra("user",mUser);
                intent.putExtra("mycar",myCar);
                startActivity(intent);
            }
        });


        bt_my_car_Info_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phNetWork.delMyCar(myCar.getId(), new NetWork.OnJude() {
                    @Override
                    public void onJude(boolean jude) {
                        if (jude){
                            Toast.makeText(CarInfoActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                            // Closing returns to the calling screen; ManagementCarActivity reloads
                            // its list in onResume, so the deleted car disappears there.
                            finish();
                        }else {
                            Toast.makeText(CarInfoActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
    private User mUser;
    private MyCar myCar;

}
