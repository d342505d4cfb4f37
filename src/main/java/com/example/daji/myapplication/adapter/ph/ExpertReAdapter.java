/*
 * Shows a list of ExpertLine records as RecyclerView rows inflated from item_expert, filling
 * origin, destination, detail text and last send time into an ExpertViewHolder. onBindViewHolder
 * stores each row's position as the row view's tag. The click listener attached in
 * onCreateViewHolder reads that tag back and passes it as the index to the OnItemOnClink callback.
 * refresh replaces the whole list reference and redraws every row.
 */
package com.example.daji.myapplication.adapter.ph;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.entity.ph.ExpertLine;

import java.util.List;

public class ExpertReAdapter extends RecyclerView.Adapter<ExpertViewHolder> {
	private  List<ExpertLine> list;

	private LayoutInflater layoutInflater;

	/**
	 * Set through setOnItemOnClink; every row click is sent to this one callback.
	 */
	private OnItemOnClink onItemOnClink;

	public ExpertReAdapter(List<ExpertLine> list, Context context) {
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public void refresh(List<ExpertLine> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public interface OnItemOnClink {
		void onItemOnClink(int index);
	}

	public void setOnItemOnClink(OnItemOnClink onItemOnClink) {
		this.onItemOnClink = onItemOnClink;
	}

	@Override
	public ExpertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false applies item_expert's layout params while
		// leaving the attaching to the RecyclerView.
		View view = layoutInflater.inflate(R.layout.item_expert, parent,false);
		ExpertViewHolder expertViewHolder = new ExpertViewHolder(view);
		// Created once per holder, not per bind; because the listener reads the tag set by the
		// latest onBindViewHolder, a recycled view reports its current position, not the one it
		// was first made for.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemOnClink.onItemOnClink((Integer) v.getTag());
			}
		});
		return expertViewHolder;
	}

	@Override
	public void onBindViewHolder(ExpertViewHolder holder, int position) {
		ExpertLine expert = list.get(position);
		holder.itemView.setTag(position);
		// The origin is built from the most specific run of non-null parts: placeholder text if
		// province is null, province alone if city is null, province plus city if county is null,
		// otherwise all three. For example, province "A", city "B", county null gives "AB". A null
		// city with a non-null county still shows only the province.
		if(expert.getOut_type_province_id()==null){
			holder.tv_item_expert_out.setText("暂无数据");
		}
		else if(expert.getOut_type_city_id()==null){
			holder.tv_item_expert_out.setText(expert.getOut_type_province_id());
		}
		else if(expert.getOut_type_country_id()==null){
			holder.tv_item_expert_out.setText(expert.getOut_type_province_id()+expert.getOut_type_city_id());
		}
		else{
			holder.tv_item_expert_out.setText(expert.getOut_type_province_id()+expert.getOut_type_city_id()+expert.getOut_type_country_id());
		}
		if(expert.getDes_type_province_id()==null){
			holder.tv_item_expert_des.setText("暂无数据");
		}
		else if(expert.getDes_type_city_id()==null){
			holder.tv_item_expert_des.setText(expert.getDes_type_province_id());
		}
		else if(expert.getDes_type_country_id()==null){
			holder.tv_item_expert_des.setText(expert.getDes_type_province_id()+expert.getDes_type_city_id());
		}
		else{
			holder.tv_item_expert_des.setText(expert.getDes_type_province_id()+expert.getDes_type_city_id()+expert.getDes_type_country_id());
		}
		if(expert.getLine_detail()==null){
			holder.tv_item_expert_text.setText("暂无数据");
		}
		else{
			holder.tv_item_expert_text.setText(expert.getLine_detail());
		}
		// Unlike the fields above, the time is written with no null fallback.
		holder.tv_item_expert_time.setText(expert.getLast_send_time());
	}

	@Override
	public int getItemCount() {
		return list.size();
	}



}
