/*
 * Shows one rail-road posting in read-only text views and offers buttons to edit it or delete it.
 * The item comes only from the "train" intent extra; nothing is fetched here. Editing hands the
 * same object to PublishTrainActivity in update mode, and deleting calls PhNetWork and closes this
 * screen on success.
 */
package com.example.daji.myapplication.activity.gr.trainmanage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.entity.ph.RailwayGoods;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;

public class MyTrainInfoActivity extends PublicActivity {
    private PhNetWork mPhNetWork ;
    /**
     * Set once in init from the intent; init reads its fields immediately, so the caller must
     * always pass the "train" extra.
     */
    RailwayGoods railway;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_info_my);
        init();

    }

    /***
     * title以及绑定 信息 以及 获取传递的类  更新 和 删除
     */
    private void init() {
        super.settingActionBar("公铁详情");
        mPhNetWork = new PhNetWork(this);
        Intent i = getIntent();
        // The object is read from the intent, so the screen shows the values as they were when it
        // was opened.
        railway = (RailwayGoods) i.getSerializableExtra("train");
        tv_ac_train_info_people = (TextView) findViewById(R.id.tv_ac_train_info_people);
        tv_ac_train_info_tel = (TextView) findViewById(R.id.tv_ac_train_info_tel);
        tv_ac_train_info_out = (TextView) findViewById(R.id.tv_ac_train_info_out);
        tv_ac_train_info_des = (TextView) findViewById(R.id.tv_ac_train_info_des);

        tv_ac_train_info_carType = (TextView) findViewById(R.id.tv_ac_train_info_carType);
        tv_ac_train_info_type = (TextView) findViewById(R.id.tv_ac_train_info_type);
        tv_ac_train_info_weight = (TextView) findViewById(R.id.tv_ac_train_info_weight);
        tv_ac_train_info_volume = (TextView) findViewById(R.id.tv_ac_train_info_volume);
        tv_ac_train_info_addtime = (TextView) findViewById(R.id.tv_ac_train_info_addtime);

        bt_my_train_Info_delete = (Button) findViewById(R.id.bt_my_train_Info_delete);
        bt_my_train_info_update = (Button) findViewById(R.id.bt_my_train_info_update);

        tv_ac_train_info_people.setText(railway.getContact());
        tv_ac_train_info_tel.setText(railway.getTel());
        tv_ac_train_info_out.setText(railway.getOutStreetDetail());
        tv_ac_train_info_des.setText(railway.getDesStreetDetail());
        // The car-type label shows the item's name field.
        tv_ac_train_info_carType.setText(railway.getName());
        tv_ac_train_info_type.setText(railway.getTypegoods());
        tv_ac_train_info_weight.setText(railway.getWeight());
        tv_ac_train_info_volume.setText(railway.getVolume());
        tv_ac_train_info_addtime.setText(railway.getAddtime());

        // 更新
        bt_my_train_info_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors what MyTrainActivity passes for an update: code 1 plus the item under
                // "rails".
                Intent i = new Intent(MyTrainInfoActivity.this,PublishTrainActivity.class);
                i.putExtra("code",1);
                i.putExtra("rails",railway);
                // Started without a request code, so this screen is not refreshed after an edit
                // and keeps showing the old values.
                startActivity(i);
            }
        });
        // 删除
        bt_my_train_Info_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown before the request is sent; the outcome is reported by the toasts in the
                // callback.
                Toast.makeText(MyTrainInfoActivity.this, "删除", Toast.LENGTH_SHORT).show();
                mPhNetWork.delMyTrain(railway.getId(), new NetWork.OnJude() {
                    @Override
                    public void onJude(boolean jude) {
                        if(jude){
                            Toast.makeText(MyTrainInfoActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            // Closing returns to MyTrainActivity, which reloads the list because
                            // it opened this screen with request code 0.
                            finish();
                        }else {
                            Toast.makeText(MyTrainInfoActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
