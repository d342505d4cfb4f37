package com.example.daji.myapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.entity.IndexPrice;

import java.util.List;

/**
 * 价格指数列表适配器
 */
public class PriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<IndexPrice> list;

	private LayoutInflater layoutInflater;

	private OnItemOnClink onItemOnClink;

	public PriceAdapter(List<IndexPrice> list, Context context) {
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public void refresh(List<IndexPrice> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public interface OnItemOnClink {
		void onItemOnClink(int position);
	}

	public void setOnItemOnClink(OnItemOnClink onItemOnClink) {
		this.onItemOnClink = onItemOnClink;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = layoutInflater.inflate(R.layout.item_row_price, parent, false);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemOnClink.onItemOnClink((Integer) v.getTag());
			}
		});
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		IndexPrice price = list.get(position);
		holder.itemView.setTag(position);
		((TextView) holder.itemView.findViewById(R.id.tv_item_row_price_name)).setText(price.getName());
		((TextView) holder.itemView.findViewById(R.id.tv_item_row_price_price)).setText(price.getPrice() + price.getUnit());
		((TextView) holder.itemView.findViewById(R.id.tv_item_row_price_time)).setText(price.getTime());
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
}
