/*
 * Row view cache shared by the list adapters; each adapter fills only the fields for its own row
 * layout, and the remaining fields stay null on that instance.
 */
package com.example.daji.myapplication.adapter;

import android.widget.TextView;

/**
 * 列表行控件缓存
 */
public class ViewHold {
	public TextView tv_item_truck_out;
	public TextView tv_item_truck_des;
	public TextView tv_item_truck_type;
	public TextView tv_item_truck_time;
	public TextView tv_item_search_title;
	public TextView tv_item_search_count;
	public TextView tv_item_car_des;
	public TextView tv_item_car_out;
	public TextView tv_item_car_time;
	public TextView tv_item_car_type;
	public TextView tv_item_expert_out;
	public TextView tv_item_expert_des;
	public TextView tv_item_expert_text;
	public TextView tv_item_expert_time;
}
