/*
 * Lists the user's cars, fetched by PhNetWork.getMyCar for the "user" extra. It reloads the list
 * on creation, on every resume, on pull-to-refresh, after a delete, and when a screen it started
 * returns. A tap opens CarInfoActivity; a long press offers edit (AddCarActivity with code 1) or
 * delete; the menu item opens AddCarActivity with code 0 to add a car. Each load result ends with
 * startTime, which turns the refresh spinner off about a second later. List positions index
 * myCars, the list last given to the adapter.
 */
package com.example.daji.myapplication.activity.gr.mycarmanage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.adapter.MyCarBaseAdapter;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.gr.MyCar;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ManagementCarActivity extends PublicActivity {

    /**
     * Last non-empty list received. The click handlers index it by list position, so it must be
     * the same list the adapter shows.
     */
    private List<MyCar> myCars;
    private MyCarBaseAdapter myCarBaseAdapter;
    private User mUser;

    private PhNetWork phNetWork=null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mg_car);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a first open requests the list from both
        // init and here. Later it refreshes whenever this screen comes back into view.
        getData();
    }

    private void init() {
        super.settingActionBar("车辆管理");
        mUser=(User)getIntent().getSerializableExtra("user");
        lv_ac_mg_car_item = (ListView) findViewById(R.id.lv_ac_mg_car_item);
        srl_ac_mg_car_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_ac_mg_car_refresh);
        phNetWork=new PhNetWork(this);
        getData();
        srl_ac_mg_car_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });


        lv_ac_mg_car_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(ManagementCarActivity.this,CarInfoActivity.class);
                intent.putExtra("code",1);
                intent.putExtra("user",mUser);
                intent.putExtra("car",myCars.get(position));
                startActivity(intent);
            }
        });

        lv_ac_mg_car_item.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ManagementCarActivity.this);
                // Dialog item 0 opens editing and item 1 deletes, so MyDataConfig.editDeleteItems
                // must list its options in that order.
                builder.setItems(MyDataConfig.editDeleteItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch(which){
                            case 0:
                                Toast.makeText(ManagementCarActivity.this,"更新",Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(ManagementCarActivity.this,AddCarActivity.class);
                                intent.putExtra("user",mUser);
                                intent.putExtra("mycar",myCars.get(position));
                                intent.putExtra("code",1);
                                // Started for a result so that onActivityResult reloads the list
                                // when the edit screen closes.
                                startActivityForResult(intent,1);
                                break;
                            case 1:
                                // Deletes by the car's id and, on success, reloads from the
                                // server, since the shown list is never edited locally.
                                phNetWork.delMyCar(myCars.get(position).getId(), new NetWork.OnJude() {
                                    @Override
                                    public void onJude(boolean jude) {
                                        if (jude){
                                            Toast.makeText(ManagementCarActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                                            getData();
                                        }else {
                                            Toast.makeText(ManagementCarActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                break;
                            default:break;
                        }
                    }
                });
                builder.show();
                // Returning true consumes the long press, so the item click that opens
                // CarInfoActivity does not also fire.
                return true;
            }
        });
    }

    public void getData() {
        phNetWork.getMyCar(mUser.getId(), new PhNetWork.OnGetMyCar() {
            @Override
            public void onGetMyCar(List<MyCar> list) {
                // A null list is treated as a network failure and leaves the current adapter in
                // place.
                if (list==null){
                    Toast.makeText(ManagementCarActivity.this,"网络连接失败",Toast.LENGTH_SHORT).show();
                    startTime();
                }else {
                    // An empty list clears the list view. A list whose first car has no id also
                    // counts as no cars, but keeps whatever was shown before.
                    if (list.size()<=0){
                        Toast.makeText(ManagementCarActivity.this,"暂无车辆",Toast.LENGTH_SHORT).show();
                        lv_ac_mg_car_item.setAdapter(null);
                        startTime();
                    }else if (list.get(0).getId()==null){
                        Toast.makeText(ManagementCarActivity.this,"暂无车辆",Toast.LENGTH_SHORT).show();
                        startTime();
                    }else {
                        // Each successful load builds a new adapter over the received list instead
                        // of updating the old one.
                        myCars=list;
                        myCarBaseAdapter=new MyCarBaseAdapter(myCars,ManagementCarActivity.this);
                        lv_ac_mg_car_item.setAdapter(myCarBaseAdapter);
                        startTime();
                    }
                }
            }
        });
    }



    public boolean onCreateOptionsMenu(Menu menu) {   //加载自定义菜单视图
        getMenuInflater().inflate(R.menu.caradd, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {   //设置点击事件响应
        switch (item.getItemId()) {
            case R.id.search: {
                // The authentication check runs only when MyDataConfig.user is set; with no global
                // user, the add screen opens without it.
                if (MyDataConfig.user!=null){
                    if (!MyDataConfig.AuthenticationStatus(this)){
                        Toast.makeText(this,"未认证，请认证后再添加车辆",Toast.LENGTH_SHORT).show();
                        // Returning false here skips both starting the add screen and the call to
                        // super.
                        return false;
                    }
                }

                Intent intent =new Intent(this,AddCarActivity.class);
                intent.putExtra("user",mUser);
                intent.putExtra("code",0);
                // Code 0 makes AddCarActivity add a new car, pre-filling the contact fields from
                // MyDataConfig.user.
                startActivityForResult(intent,1);
            }
            break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads after any started screen returns, whatever its request code, result code or data.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getData();
    }



    /**
     * 定时
     */

    public void startTime() {
        // A new Timer is created per call. Its task first runs after 1000 ms on the Timer's own
        // thread and is scheduled to repeat every 1000 ms, but the first message cancels the
        // timer.
        Timer timer = new Timer();
        @SuppressLint("HandlerLeak")
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Stops the pull-to-refresh animation whether the load succeeded, was empty or
                // failed.
                srl_ac_mg_car_refresh.setRefreshing(false);
                timer.cancel();
            }
        };
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                //需要做的事:发送消息
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }
}
