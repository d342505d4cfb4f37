/*
 * Holds the four text views of one item_expert row, looked up once when the holder is created so
 * that binding does not search the view tree again.
 */
package com.example.daji.myapplication.adapter.ph;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.daji.myapplication.R;

class ExpertViewHolder extends RecyclerView.ViewHolder {
	public TextView tv_item_expert_des;
	public TextView tv_item_expert_text;
	public TextView tv_item_expert_time;
	public TextView tv_item_expert_out;
	public ExpertViewHolder(View view) {
		super(view);
		tv_item_expert_des=view.findViewById(R.id.tv_item_expert_des);
		tv_item_expert_time=view.findViewById(R.id.tv_item_expert_time);
		tv_item_expert_text=view.findViewById(R.id.tv_item_expert_text);
		tv_item_expert_out=view.findViewById(R.id.tv_item_expert_out);
	}
}
