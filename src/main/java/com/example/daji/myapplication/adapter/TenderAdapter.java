package com.example.daji.myapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.entity.Tender;

import java.util.List;

/**
 * 招标列表适配器,点击与长按都回传位置
 */
public class TenderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<Tender> list;

	private LayoutInflater layoutInflater;

	private OnItemOnClink onItemOnClink;

	private OnRecyclerViewLongItemClickListener onLongItemClickListener;

	public TenderAdapter(List<Tender> list, Context context) {
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public interface OnRecyclerViewLongItemClickListener {
		void onLongItemClick(View view, int position);
	}

	public interface OnItemOnClink {
		void onItemOnClink(int position);
	}

	public void setOnLongItemClickListener(OnRecyclerViewLongItemClickListener onLongItemClickListener) {
		this.onLongItemClickListener = onLongItemClickListener;
	}

	public void setOnItemOnClink(OnItemOnClink onItemOnClink) {
		this.onItemOnClink = onItemOnClink;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = layoutInflater.inflate(R.layout.item_row_tender, parent, false);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemOnClink.onItemOnClink((Integer) v.getTag());
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onLongItemClickListener.onLongItemClick(v, (Integer) v.getTag());
				return true;
			}
		});
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Tender tender = list.get(position);
		holder.itemView.setTag(position);
		((TextView) holder.itemView.findViewById(R.id.tv_item_row_tender_name)).setText(tender.getName());
		((TextView) holder.itemView.findViewById(R.id.tv_item_row_tender_data1)).setText(tender.getData1());
		((TextView) holder.itemView.findViewById(R.id.tv_item_row_tender_data2)).setText(tender.getData2());
		((TextView) holder.itemView.findViewById(R.id.tv_item_row_tender_time)).setText("截止时间:" + tender.getInvalid_time());
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
}
