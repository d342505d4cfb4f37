package com.example.daji.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.entity.gr.User;

import java.util.List;

/**
 * 诚信榜单适配器
 */
public class IngBaseAdapter extends BaseAdapter {
	private List<User> mList;

	private LayoutInflater mLayoutInflater;

	public IngBaseAdapter(List<User> mList, Context context) {
		this.mList = mList;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	public void refresh(List<User> list) {
		this.mList = list;
		notifyDataSetChanged();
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
			convertView = mLayoutInflater.inflate(R.layout.item_row_ing, null);
		}
		User user = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_item_row_ing_name)).setText(user.getUsername());
		((TextView) convertView.findViewById(R.id.tv_item_row_ing_type)).setText(user.getType_member_id());
		((TextView) convertView.findViewById(R.id.tv_item_row_ing_credit)).setText("信用:" + user.getCredit());
		return convertView;
	}
}
