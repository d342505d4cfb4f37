/*
 * A form for publishing a new tender or editing an existing one, chosen by the int extra "code".
 * Code 1 loads the "tender" extra into the fields and spinners, and any other value prefills the
 * contact fields from MyDataConfig.user. Two date pickers fill the start and expiry text views.
 * The three spinners get their choices from MyDataConfig.tendertype, MyDataConfig.tenderis and the
 * province list read by MyDataConfig.MyReadJson. On submit, sendTender checks the text, the phone
 * number through isPhone and the dates through timeCompare. It then builds a Tender and passes it
 * with the code to PhNetWork.sendTender, closing the screen on success.
 */
package com.example.daji.myapplication.activity.gr.tendermanage;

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
import com.example.daji.myapplication.entity.Province;
import com.example.daji.myapplication.entity.Tender;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublicTender extends PublicActivity {
    private PhNetWork phNetWork;
    private List<String> provinceNames;
    private Calendar calendar;
    /**
     * Date the next picker opens on. It starts at today and is overwritten by whichever picker was
     * used last, so both pickers share it.
     */
    private int Year, month, day;
    private int mCode = -1;// 1 = edit an existing tender, otherwise publish a new one
    /**
     * Only set in edit mode. sendTender reads its id only when mCode is 1.
     */
    private Tender mytender;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tender);
        init();

    }

    private void init() {
        super.settingActionBar("\u53d1\u5e03\u62db\u6807");
        phNetWork = new PhNetWork(this);
        et_ac_publish_tender_people = (EditText) findViewById(R.id.et_ac_publish_tender_people);
        et_ac_publish_tender_tel = (EditText) findViewById(R.id.et_ac_publish_tender_tel);
        et_ac_publish_tender_qq = (EditText) findViewById(R.id.et_ac_publish_tender_qq);
        et_ac_publish_tender_email = (EditText) findViewById(R.id.et_ac_publish_tender_email);
        et_ac_publish_tender_address = (EditText) findViewById(R.id.et_ac_publish_tender_address);
        et_ac_publish_tender_content = (EditText) findViewById(R.id.et_ac_publish_tender_content);
        et_ac_publish_tender_name = (EditText) findViewById(R.id.et_ac_publish_tender_name);
        bt_ac_publish_tender = (Button) findViewById(R.id.bt_ac_publish_tender);
        sp_ac_publish_tender_line = (Spinner) findViewById(R.id.sp_ac_publish_tender_line);
        sp_ac_publish_tender_type = (Spinner) findViewById(R.id.sp_ac_publish_tender_type);
        sp_ac_publish_tender_area = (Spinner) findViewById(R.id.sp_ac_publish_tender_area);
        tv_ac_publish_tender_start_time = (TextView) findViewById(R.id.tv_ac_publish_tender_start_time);
        tv_ac_publish_tender_invalid_time = (TextView) findViewById(R.id.tv_ac_publish_tender_invalid_time);

        calendar = Calendar.getInstance();
        Year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), which is the form DatePickerDialog expects
        // back in its constructor.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);


        // province names for the area spinner
        List<Province> provinces = MyDataConfig.MyReadJson(this);
        provinceNames = new ArrayList<>();
        // One spinner entry per province, in file order, using the trimmed getName() value so it can
        // match stored area strings in getPosition.
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames.add(provinces.get(i).getName().trim());
        }

        tv_ac_publish_tender_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(PublicTender.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        System.out.println(String.format("%d-%d-%d", year, month + 1, dayOfMonth));
                        // The month is shown one-based and nothing is zero-padded. Picking 5
                        // January 2018 (month 0) shows "2018-1-5", which sendTender later extends
                        // to "2018-1-5 00:00:00".
                        tv_ac_publish_tender_start_time.setText(String.format("%d-%d-%d", year, month + 1, dayOfMonth));
                        // Saved so the next picker opens on this date instead of today.
                        PublicTender.this.Year = year;
                        PublicTender.this.month = month;
                        PublicTender.this.day = dayOfMonth;
                    }
                }, Year, month, day).show();
            }
        });
        tv_ac_publish_tender_invalid_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(PublicTender.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        System.out.println(String.format("%d-%d-%d", year, month + 1, dayOfMonth));
                        // Same format as the start date, so both strings go through the same
                        // timeCompare parsing and length rule in sendTender.
                        tv_ac_publish_tender_invalid_time.setText(String.format("%d-%d-%d", year, month + 1, dayOfMonth));
                        PublicTender.this.Year = year;
                        PublicTender.this.month = month;
                        PublicTender.this.day = dayOfMonth;
                    }
                }, Year, month, day).show();
            }
        });

        final ArrayAdapter tenderTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, MyDataConfig.tendertype);
        sp_ac_publish_tender_type.setAdapter(tenderTypeAdapter);

        final ArrayAdapter tenderLineAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, MyDataConfig.tenderis);
        sp_ac_publish_tender_line.setAdapter(tenderLineAdapter);

        final ArrayAdapter areaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, provinceNames);
        sp_ac_publish_tender_area.setAdapter(areaAdapter);
        Intent intent = getIntent();
        // A missing extra gives -1, which is treated like any non-1 value: a new tender prefilled
        // from the logged-in user.
        mCode = intent.getIntExtra("code", -1);
        if (mCode == 1) {
            mytender = (Tender) intent.getSerializableExtra("tender");

            // Edit mode shows the tender's own contact data, not the current user's.
            et_ac_publish_tender_people.setText(mytender.getContact());
            et_ac_publish_tender_tel.setText(mytender.getTel());
            et_ac_publish_tender_qq.setText(mytender.getQq());
            et_ac_publish_tender_email.setText(mytender.getEmail());
            et_ac_publish_tender_address.setText(mytender.getContact_address());
            tv_ac_publish_tender_start_time.setText(mytender.getStart_time());
            tv_ac_publish_tender_invalid_time.setText(mytender.getInvalid_time());
            et_ac_publish_tender_content.setText(mytender.getData7());
            // Only the name is null-checked. The other getters are passed to setText as they come.
            if(mytender.getName()!=null)
            {
                et_ac_publish_tender_name.setText(mytender.getName());

            }

            // preselect the spinners with the tender's current values
            String tenderType = mytender.getData1();
            // ArrayAdapter.getPosition returns the index of the first equal item, or -1 when the
            // stored text matches none of the choices.
            int positionTenderType = tenderTypeAdapter.getPosition(tenderType);
            sp_ac_publish_tender_type.setSelection(positionTenderType);

            String tenderLine = mytender.getData2();
            int positionTenderline = tenderLineAdapter.getPosition(tenderLine);
            sp_ac_publish_tender_line.setSelection(positionTenderline);

            String tenderArea = mytender.getData3();
            int positionTenderArea = areaAdapter.getPosition(tenderArea);
            sp_ac_publish_tender_area.setSelection(positionTenderArea);
        }
        // new tender: prefill contact data from the logged-in user
        else {
            // New-tender mode reads MyDataConfig.user directly, so a logged-in user is required to
            // reach this branch.
            et_ac_publish_tender_people.setText(MyDataConfig.user.getUsername());
            et_ac_publish_tender_tel.setText(MyDataConfig.user.getPhonenumber());
            et_ac_publish_tender_qq.setText(MyDataConfig.user.getQq());
            et_ac_publish_tender_email.setText(MyDataConfig.user.getE_mail());
            et_ac_publish_tender_address.setText(MyDataConfig.user.getId_address());
        }


        bt_ac_publish_tender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTender();
            }
        });
    }

    /**
     * Validates the form and publishes or updates the tender.
     */
    private void sendTender() {
        // Reads every field before any check, so the checks below run in a fixed order and stop at
        // the first failure with its own toast.
        final String contact = et_ac_publish_tender_people.getText().toString().trim();
        String tel = et_ac_publish_tender_tel.getText().toString().trim();
        String qq = et_ac_publish_tender_qq.getText().toString().trim();
        String email = et_ac_publish_tender_email.getText().toString().trim();
        String address = et_ac_publish_tender_address.getText().toString().trim();
        // The spinners return whatever item is selected, so type, line and area need no emptiness
        // check.
        String type = sp_ac_publish_tender_type.getSelectedItem().toString();
        String line = sp_ac_publish_tender_line.getSelectedItem().toString();
        String area = sp_ac_publish_tender_area.getSelectedItem().toString();
        String start_time = tv_ac_publish_tender_start_time.getText().toString().trim();
        String invalid_time = tv_ac_publish_tender_invalid_time.getText().toString().trim();
        String content = et_ac_publish_tender_content.getText().toString().trim();
        String name = et_ac_publish_tender_name.getText().toString().trim();

        if (content.equals("") || name.equals("")) {
            Toast.makeText(this, "\u5185\u5bb9\u548c\u6807\u9898\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
            return;
        }
        if (contact.trim().equals("")) {
            Toast.makeText(this, "\u8054\u7cfb\u4eba\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
            return;
        }
        // The phone text must match the whole pattern in MyDataConfig.phoneRegex. Partial matches
        // are rejected.
        if (!isPhone(tel)) {
            Toast.makeText(this, "\u8054\u7cfb\u7535\u8bdd\u683c\u5f0f\u4e0d\u5bf9", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null second argument compares against the current date, so the start date may not lie
        // before it.
        if (!timeCompare(tv_ac_publish_tender_start_time.getText().toString(), null)) {
            Toast.makeText(this, "\u65f6\u95f4\u683c\u5f0f\u9519\u8bef\u6216\u5f00\u59cb\u65f6\u95f4\u5fc5\u987b\u5927\u4e8e\u5f53\u524d\u65f6\u95f4", Toast.LENGTH_LONG).show();
            return;
        }
        if (!timeCompare(tv_ac_publish_tender_invalid_time.getText().toString(), null)) {
            Toast.makeText(this, "\u65f6\u95f4\u683c\u5f0f\u9519\u8bef\u6216\u622a\u6b62\u65f6\u95f4\u5fc5\u987b\u5927\u4e8e\u5f53\u524d\u65f6\u95f4", Toast.LENGTH_LONG).show();
            return;
        }
        // Here the start date is the reference. The check passes when the expiry date is the same
        // as the start date or later.
        if (!timeCompare(tv_ac_publish_tender_invalid_time.getText().toString(), tv_ac_publish_tender_start_time.getText().toString())) {
            Toast.makeText(this, "\u65f6\u95f4\u683c\u5f0f\u9519\u8bef\u6216\u5f00\u59cb\u65f6\u95f4\u5fc5\u987b\u5927\u4e8e\u622a\u6b62\u65f6\u95f4", Toast.LENGTH_LONG).show();
            return;
        }
        Tender tender = new Tender();
        if (mCode == 1) {
            // Only an edit carries the existing id. A new tender is sent without one.
            tender.setId(mytender.getId());
        }
        tender.setName(name);
        // The owner and member type always come from the logged-in user, even when editing.
        tender.setData_user_id(MyDataConfig.user.getId());
        tender.setContact(contact);
        tender.setTel(tel);
        tender.setQq(qq);
        tender.setEmail(email);
        tender.setContact_address(address);

        // length of a date-only value; date-only input gets a midnight time appended
        String dateOnly = "2017-12-17";
        if (invalid_time.length() > dateOnly.length()) {
            tender.setInvalid_time(invalid_time);
        } else {
            tender.setInvalid_time(invalid_time + " 00:00:00");
        }
        if (start_time.length() > dateOnly.length()) {
            tender.setStart_time(start_time);
        } else {
            tender.setStart_time(start_time + " 00:00:00");
        }
        tender.setData7(content);
        tender.setData1(type);
        tender.setData2(line);
        tender.setData3(area);
        tender.setType_member_id(MyDataConfig.user.getType_member_id());
        // The code is sent as a string, "1" when editing and "-1" or another value otherwise, next
        // to the Tender. The screen closes only when the callback reports success.
        phNetWork.sendTender(tender, new NetWork.OnJude() {
            @Override
            public void onJude(boolean jude) {
                if (jude) {
                    Toast.makeText(PublicTender.this, "\u53d1\u5e03\u6210\u529f", Toast.LENGTH_LONG).show();
                    PublicTender.this.finish();
                } else {
                    Toast.makeText(PublicTender.this, "\u53d1\u5e03\u5931\u8d25", Toast.LENGTH_LONG).show();
                }
            }
        }, mCode + "");
    }

    /**
     * Checks that timeStr is not earlier than timeEnd; a null timeEnd means the current date.
     *
     * @param timeStr
     * @param timeEnd
     * @return
     */
    public boolean timeCompare(String timeStr, String timeEnd) {
        long startMillis, endMillis;
        try {
            Date dateTimeStart = new Date();
            // Starts as now, so a null timeEnd makes the reference the current moment.
            Date dateTimeEnd = new Date();
            if (timeStr != null)
                dateTimeStart = MyDataConfig.dateFormat.parse(timeStr);
            if (timeEnd != null)
                dateTimeEnd = MyDataConfig.dateFormat.parse(timeEnd);
            // Formatting the reference and parsing it back cuts it to the precision of
            // dateFormat's format. A null timeEnd therefore compares against "now" only as far as
            // that format goes.
            String endDateStr = MyDataConfig.dateFormat.format(dateTimeEnd);
            startMillis = dateTimeStart.getTime();
            endMillis = MyDataConfig.dateFormat.parse(endDateStr).getTime();
        } catch (ParseException e) {
            Toast.makeText(this, "\u65f6\u95f4\u683c\u5f0f\u6709\u8bef", Toast.LENGTH_SHORT).show();
            return false;
        }
        // True when timeStr is at or after the reference. Equal times give a difference of 0 and
        // pass.
        return (startMillis - endMillis) >= 0;
    }
    /**
     * The pattern is compiled again on every call. matches() needs the whole input to fit the
     * pattern, and an empty string passes only if the pattern allows it.
     */
    public static boolean isPhone(String inputText) {
        Pattern p = Pattern.compile(MyDataConfig.phoneRegex);
        Matcher m = p.matcher(inputText);
        return m.matches();
    }

}
