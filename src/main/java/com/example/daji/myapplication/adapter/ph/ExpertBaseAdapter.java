/*
 * Shows ExpertLine items in a list view using the item_expert row layout. As rows scroll, getView
 * reuses recycled rows together with the ViewHold kept in their tag, so settingItem only has to
 * rewrite four texts: departure, destination, line detail and last send time. refresh swaps the
 * backing list and triggers a redraw.
 */
package com.example.daji.myapplication.adapter.ph;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.adapter.ViewHold;
import com.example.daji.myapplication.entity.ph.ExpertLine;

import java.util.List;

/**
 * 专线列表适配器,行控件缓存在行视图的tag里
 */
public class ExpertBaseAdapter extends BaseAdapter {
	/**
	 * Read directly by getCount and getView, so it must stay non-null.
	 */
	private List<ExpertLine> mList;

	private LayoutInflater mLayoutInflater;

	public ExpertBaseAdapter(List<ExpertLine> mList, Context context) {
		this.mList = mList;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Takes the given list as is and redraws every visible row.
	 */
	public void refresh(List<ExpertLine> list) {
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
		ViewHold viewHold;
		// Only a freshly inflated row needs its text views looked up; the ViewHold then travels
		// with the row as its tag.
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = mLayoutInflater.inflate(R.layout.item_expert, null);
			viewHold.tv_item_expert_out = convertView.findViewById(R.id.tv_item_expert_out);
			viewHold.tv_item_expert_des = convertView.findViewById(R.id.tv_item_expert_des);
			viewHold.tv_item_expert_text = convertView.findViewById(R.id.tv_item_expert_text);
			viewHold.tv_item_expert_time = convertView.findViewById(R.id.tv_item_expert_time);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		settingItem(viewHold, mList.get(position));
		return convertView;
	}

	/**
	 * Departure and destination follow the same rule: a null province gives the no-data text,
	 * otherwise the leading non-null levels are concatenated. Example: province "X", city "Y",
	 * county "Z" gives "XYZ"; province "X" with city null gives "X".
	 */
	private void settingItem(ViewHold viewHold, ExpertLine expert) {
		String item_Out = null;
		if (expert.getOut_type_province_id() == null) {
			item_Out = "暂无数据";
		} else if (expert.getOut_type_city_id() == null) {
			item_Out = expert.getOut_type_province_id();
		} else if (expert.getOut_type_country_id() == null) {
			item_Out = expert.getOut_type_province_id() + expert.getOut_type_city_id();
		} else {
			item_Out = expert.getOut_type_province_id() + expert.getOut_type_city_id() + expert.getOut_type_country_id();
		}
		String item_Des = null;
		if (expert.getDes_type_province_id() == null) {
			item_Des = "暂无数据";
		} else if (expert.getDes_type_city_id() == null) {
			item_Des = expert.getDes_type_province_id();
		} else if (expert.getDes_type_country_id() == null) {
			item_Des = expert.getDes_type_province_id() + expert.getDes_type_city_id();
		} else {
			item_Des = expert.getDes_type_province_id() + expert.getDes_type_city_id() + expert.getDes_type_country_id();
		}
		viewHold.tv_item_expert_out.setText(item_Out);
		viewHold.tv_item_expert_des.setText(item_Des);
		viewHold.tv_item_expert_text.setText(expert.getLine_detail());
		viewHold.tv_item_expert_time.setText(expert.getLast_send_time());
	}
}
