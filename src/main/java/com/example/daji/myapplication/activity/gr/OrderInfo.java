/*
 * Shows the logged-in user's orders in a paged list with pull-to-refresh, load-more and a
 * per-order action dialog. Pages come from PhNetWork.getOrder as start/end positions. getData
 * always fetches positions 0 to 15 and replaces the list, while load-more fetches at
 * my_order_start/my_order_end and appends. mList holds the orders currently shown and is what item
 * clicks read, so each path that changes the adapter's data also updates mList. The pager fields
 * move only after a page actually arrives, and startTime hides the refresh spinner about one
 * second after each getData response.
 */
package com.example.daji.myapplication.activity.gr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.activity.PublicActivity;
import com.example.daji.myapplication.adapter.OrderBaseAdapter;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.Order;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;
import com.example.daji.myapplication.view.LoadMoreListView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 个人订单详情界面
 */

public class OrderInfo extends PublicActivity {
    //请求订单起始位置
    private int my_order_start = 0;

    /**
     * End position of the next load-more request. It stays 15 above my_order_start (0/15, then
     * 15/30 after a refresh, then 30/45 and so on), so each page is 15 orders.
     */
    private int my_order_end = 15;
    /**
     * Orders behind the list rows; item clicks index into it by row position, so it has to match
     * what the adapter shows. It stays null until a non-empty page arrives through init or
     * getData.
     */
    private List<Order> mList;
    private PhNetWork phNetWork;
    private OrderBaseAdapter orderBaseAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page every time the screen becomes visible, including the first show
        // right after onCreate, so init's request and this one both run and either may answer
        // first.
        getData();
    }

    private void init() {
        super.settingActionBar("订单");
        phNetWork = new PhNetWork(this);
        lv_ac_order_info_item = (LoadMoreListView) findViewById(R.id.lv_ac_order_info_item);
        srl_ac_order_info_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_ac_order_info_refresh);
        if (MyDataConfig.user != null) {//查看用户信息是否存在
            // Asks for positions 0 to 15, the initial pager values. The adapter is built only when
            // the first order has an id; otherwise the response counts as no data.
            phNetWork.getOrder(MyDataConfig.user.getId(), new PhNetWork.OnGetOrder() {
                @Override
                public void onGetOrder(final List<Order> orders) {
                    if (orders != null) {//判断返回数据是否为空
                        if (orders.size() > 0) {//判断返回数据是否大于0
                            // A null id on the first order is treated the same as an empty result.
                            if (orders.get(0).getId() != null) {
                                orderBaseAdapter = new OrderBaseAdapter(orders, OrderInfo.this);
                                lv_ac_order_info_item.setAdapter(orderBaseAdapter);
                                //getData的请求可能先返回,这里也设置刷新回调
                                orderBaseAdapter.setUpDataOrder(new OrderBaseAdapter.UpDataOrder() {
                                    @Override
                                    public void upDataOrder() {
                                        getData();
                                    }
                                });
                                mList = orders;
                                //分页位置只由getData移动,onResume也会调用它
                            } else {
                                Toast.makeText(OrderInfo.this, "暂无相关数据", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(OrderInfo.this, "暂无相关数据", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(OrderInfo.this, "请检查网络", Toast.LENGTH_LONG).show();
                    }

                }
            }, my_order_start, my_order_end);
        }

        // Pull-to-refresh reuses getData; the spinner is hidden later through startTime, not here.
        srl_ac_order_info_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        lv_ac_order_info_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Dialog choices by index, delivered to onClick as which: 0 opens the order details
            // and 2 opens the comment box.
            String[] strings = {"查看", "删除", "评论"};

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OrderInfo.this);
                builder.setTitle("编辑");
                builder.setItems(strings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0://订单详情
                                Intent intent = new Intent(OrderInfo.this, OrderDetaInfo.class);
                                // The clicked order travels as an Intent extra, so Order has to be
                                // Serializable or Parcelable for putExtra to accept it.
                                intent.putExtra("order", mList.get(position));
                                startActivity(intent);
                                break;
                            case 2:
                                AlertDialog.Builder builder = new AlertDialog.Builder(OrderInfo.this);
                                builder.setTitle("评论");
                                final EditText edit = new EditText(OrderInfo.this);
                                builder.setView(edit);
                                builder.setNegativeButton("取消", null);
                                builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String messge = edit.getText().toString().trim();
                                        String type = "0";
                                        // Type "0" marks a comment by the order's submitter and
                                        // "1" a comment by anyone else, decided by comparing the
                                        // submitter id with the logged-in user's id.
                                        if (!mList.get(position).getSubmit_user_id().equals(MyDataConfig.user.getId())) {
                                            type = "1";
                                        }
                                        // Sends the trimmed text as entered, even when it is
                                        // empty; on success getData reloads the first page.
                                        phNetWork.commentOrder(mList.get(position).getId(), type, messge, new NetWork.OnJude() {
                                            @Override
                                            public void onJude(boolean jude) {
                                                if (jude) {
                                                    Toast.makeText(OrderInfo.this, "评论成功", Toast.LENGTH_SHORT).show();
                                                    getData();
                                                } else {
                                                    Toast.makeText(OrderInfo.this, "评论提交失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                });
                                builder.show();
                                break;
                        }
                    }
                });
                builder.show();
            }
        });

        lv_ac_order_info_item.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                // Requests the next page at the current pager positions, for example 15 to 30
                // after a refresh. The positions advance only when orders come back, so a failed
                // or empty response leaves the same range for the next attempt.
                phNetWork.getOrder(MyDataConfig.user.getId(), new PhNetWork.OnGetOrder() {
                    @Override
                    public void onGetOrder(List<Order> mOrderList) {
                        lv_ac_order_info_item.setLoadCompleted();//这一页返回后才允许加载下一页
                        if (mOrderList != null) {
                            if (mOrderList.size() > 0) {
                                Toast.makeText(OrderInfo.this, "正在加载", Toast.LENGTH_SHORT).show();
                                for (int i = 0; i < mOrderList.size(); i++) {
                                    // Appends the new orders in arrival order to mList, which is
                                    // then handed to refresh.
                                    mList.add(mOrderList.get(i));
                                }
                                Log.i("info", "返回订单数据数量:" + mOrderList.size());
                                orderBaseAdapter.refresh(mList);
                                // Moves both bounds forward by one page, so 15/30 becomes 30/45.
                                my_order_start = my_order_start + 15;
                                my_order_end = my_order_end + 15;
                            } else {
                                Toast.makeText(OrderInfo.this, "已显示全部数据", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(OrderInfo.this, "请检查网络", Toast.LENGTH_LONG).show();
                        }
                    }
                }, my_order_start, my_order_end);
            }
        });
    }

    //获取数据
    public void getData() {
        // Always asks for positions 0 to 15, whatever the pager fields hold, so a refresh replaces
        // any loaded-more pages with the first page.
        phNetWork.getOrder(MyDataConfig.user.getId(), new PhNetWork.OnGetOrder() {
            @Override
            public void onGetOrder(List<Order> orders) {
                // Null means the request failed. The spinner is still stopped through startTime,
                // and the list already shown stays as it was.
                if (orders == null) {
                    Toast.makeText(OrderInfo.this, "请检查网络", Toast.LENGTH_LONG).show();
                    startTime();
                } else if (orders.size() > 0) {
                    if (orderBaseAdapter == null) {//首次加载还没有返回或没有数据
                        orderBaseAdapter = new OrderBaseAdapter(orders, OrderInfo.this);
                        lv_ac_order_info_item.setAdapter(orderBaseAdapter);
                    }
                    // refresh is called even on an adapter built just above. mList is switched to
                    // the new list so that item clicks match the rows.
                    orderBaseAdapter.refresh(orders);
                    mList = orders;
                    // Makes the list visible again in case an earlier empty response hid it.
                    lv_ac_order_info_item.setVisibility(View.VISIBLE);
                    // Re-registers the adapter callback, so an adapter created here (when init's
                    // response had no data) also reloads through getData.
                    orderBaseAdapter.setUpDataOrder(new OrderBaseAdapter.UpDataOrder() {
                        @Override
                        public void upDataOrder() {
                            getData();
                        }
                    });
                    Toast.makeText(OrderInfo.this, "刷新成功", Toast.LENGTH_LONG).show();
                    startTime();
                    //刷新取到第一页后,下一页从第15条开始;刷新失败时分页位置不变
                    my_order_start = 15;
                    my_order_end = 30;
                } else {
                    // An empty first page hides the list; mList and the pager fields are left
                    // unchanged.
                    startTime();
                    lv_ac_order_info_item.setVisibility(View.GONE);
                    Toast.makeText(OrderInfo.this, "暂无相关数据", Toast.LENGTH_LONG).show();
                }
            }
        }, 0, 15);
    }

    /**
     * Stops the pull-to-refresh spinner about one second later. The Handler is bound to the Looper
     * of the calling thread, so the Timer thread only posts a message and the view is changed on
     * that thread. The first message also cancels the Timer, which ends its one-second repeat.
     */
    public void startTime() {
        final Timer timer = new Timer();
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                srl_ac_order_info_refresh.setRefreshing(false);
                timer.cancel();
            }
        };
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(timerTask, 1000, 1 * 1000);

    }
}
