/*
 * Shows the details of one of the user's own tenders, taken from the "tender" Serializable extra,
 * with buttons to edit or delete it. The fields are filled once in init, with the data7 value
 * rendered as HTML. Edit opens PublicTender in edit mode with the same Tender. Delete calls
 * PhNetWork.delTender and, on success, closes this screen, and MyTender reloads its list when it
 * resumes.
 */
package com.example.daji.myapplication.activity.gr.tendermanage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.entity.Tender;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;

public class MyTenderInfoActivity extends PublicActivity {
    private PhNetWork phNetWork;
    Tender tender;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tender_info_my);
        init();
    }

    private void init() {
        super.settingActionBar("\u62db\u6807\u8be6\u60c5");
        phNetWork = new PhNetWork(this);
        // The caller must supply this extra. Every setText below dereferences it, and the buttons
        // reuse it.
        tender = (Tender) getIntent().getSerializableExtra("tender");
        tv_ac_tender_info_name = (TextView) findViewById(R.id.tv_ac_tender_info_name);
        tv_ac_tender_info_data1 = (TextView) findViewById(R.id.tv_ac_tender_info_data1);
        tv_ac_tender_info_data2 = (TextView) findViewById(R.id.tv_ac_tender_info_data2);
        tv_ac_tender_info_data3 = (TextView) findViewById(R.id.tv_ac_tender_info_data3);
        tv_ac_tender_info_contact = (TextView) findViewById(R.id.tv_ac_tender_info_contact);
        tv_ac_tender_info_tel = (TextView) findViewById(R.id.tv_ac_tender_info_tel);
        tv_ac_tender_info_qq = (TextView) findViewById(R.id.tv_ac_tender_info_qq);
        tv_ac_tender_info_contact_address = (TextView) findViewById(R.id.tv_ac_tender_info_contact_address);
        tv_ac_tender_info_data7 = (TextView) findViewById(R.id.tv_ac_tender_info_data7);
        tv_ac_tender_info_invalid_time = (TextView) findViewById(R.id.tv_ac_tender_info_invalid_time);
        bt_my_tender_Info_delete = (Button) findViewById(R.id.bt_my_tender_Info_delete);
        bt_my_tender_info_update = (Button) findViewById(R.id.bt_my_tender_info_update);

        tv_ac_tender_info_name.setText(tender.getName());
        tv_ac_tender_info_data1.setText(tender.getData1());
        tv_ac_tender_info_data2.setText(tender.getData2());
        tv_ac_tender_info_data3.setText(tender.getData3());
        tv_ac_tender_info_contact.setText(tender.getContact());
        tv_ac_tender_info_tel.setText(tender.getTel());
        tv_ac_tender_info_qq.setText(tender.getQq());
        tv_ac_tender_info_invalid_time.setText(tender.getInvalid_time());
        // data7 is treated as HTML markup, so tags in it are rendered instead of shown as text.
        tv_ac_tender_info_data7.setText(Html.fromHtml(tender.getData7()));
        tv_ac_tender_info_contact_address.setText(tender.getContact_address());

        bt_my_tender_info_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTenderInfoActivity.this, PublicTender.class);
                // Code 1 opens PublicTender in edit mode. Started without a result, so this screen
                // keeps showing the values it was opened with after an edit.
                intent.putExtra("code", 1);
                intent.putExtra("tender", tender);
                startActivity(intent);
            }
        });

        bt_my_tender_Info_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MyTenderInfoActivity.this, "\u5220\u9664", Toast.LENGTH_SHORT).show();
                // Deletes by server id. Finishing on success returns to MyTender, whose onResume
                // fetches the list again.
                phNetWork.delTender(tender.getId(), new NetWork.OnJude() {
                    @Override
                    public void onJude(boolean jude) {
                        if (jude) {
                            Toast.makeText(MyTenderInfoActivity.this, "\u5220\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
                            MyTenderInfoActivity.this.finish();
                        } else {
                            Toast.makeText(MyTenderInfoActivity.this, "\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });


    }
}
