package com.example.daji.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.Order;
import com.example.daji.myapplication.net.NetWork;
import com.example.daji.myapplication.net.PhNetWork;

import java.util.List;

/**
 * 订单列表适配器:审核人可接受/拒绝待审核订单,已接受订单双方都可标记完成
 */
public class OrderBaseAdapter extends BaseAdapter {
	private List<Order> mList;

	private Context context;

	private UpDataOrder upDataOrder;

	public OrderBaseAdapter(List<Order> mList, Context context) {
		this.mList = mList;
		this.context = context;
	}

	public void refresh(List<Order> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public interface UpDataOrder {
		void upDataOrder();
	}

	public void setUpDataOrder(UpDataOrder upDataOrder) {
		this.upDataOrder = upDataOrder;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_row_order, null);
		}
		final Order order = mList.get(position);
		String state = "待审核";
		if (order.getStatus().equals("1")) {
			state = "已接受";
		}
		if (order.getStatus().equals("2")) {
			state = "已拒绝";
		}
		if (order.getStatus().equals("3")) {
			state = "已完成";
		}
		((TextView) convertView.findViewById(R.id.tv_item_row_order_remark)).setText(order.getRemark());
		((TextView) convertView.findViewById(R.id.tv_item_row_order_status)).setText(state);
		((TextView) convertView.findViewById(R.id.tv_item_row_order_time)).setText(order.getSubmit_time());
		((TextView) convertView.findViewById(R.id.tv_item_row_order_info1)).setText("发起人:" + order.getInfo1());
		Button bt_ok = (Button) convertView.findViewById(R.id.bt_item_row_order_ok);
		Button bt_no = (Button) convertView.findViewById(R.id.bt_item_row_order_no);
		bt_ok.setVisibility(View.GONE);
		bt_no.setVisibility(View.GONE);
		if (order.getStatus().equals("0") && order.getCheck_user_id().equals(MyDataConfig.user.getId())) {
			bt_ok.setText("接受");
			bt_ok.setVisibility(View.VISIBLE);
			bt_no.setVisibility(View.VISIBLE);
			bt_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					change(order.getId(), "1");
				}
			});
			bt_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					change(order.getId(), "2");
				}
			});
		}
		if (order.getStatus().equals("1")) {
			bt_ok.setText("完成");
			bt_ok.setVisibility(View.VISIBLE);
			bt_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					change(order.getId(), "3");
				}
			});
		}
		return convertView;
	}

	//修改订单状态 1接受 2拒绝 3完成
	private void change(String orderId, String status) {
		new PhNetWork(context).changeOrder(orderId, status, new NetWork.OnJude() {
			@Override
			public void onJude(boolean jude) {
				if (jude) {
					Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
					upDataOrder.upDataOrder();
				} else {
					Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
