package com.example.daji.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.entity.gr.MyCar;

import java.util.List;

/**
 * 我的车辆列表适配器
 */
public class MyCarBaseAdapter extends BaseAdapter {
	private List<MyCar> mList;

	private LayoutInflater mLayoutInflater;

	public MyCarBaseAdapter(List<MyCar> mList, Context context) {
		this.mList = mList;
		this.mLayoutInflater = LayoutInflater.from(context);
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
			convertView = mLayoutInflater.inflate(R.layout.item_row_my_car, null);
		}
		MyCar myCar = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_item_row_my_car_number)).setText(myCar.getCar_number());
		((TextView) convertView.findViewById(R.id.tv_item_row_my_car_type)).setText(myCar.getType_car_id());
		((TextView) convertView.findViewById(R.id.tv_item_row_my_car_length)).setText("车长:" + myCar.getLength());
		((TextView) convertView.findViewById(R.id.tv_item_row_my_car_weight)).setText("载重:" + myCar.getWeight());
		return convertView;
	}
}
