/*
 * Binds RailwayGoods items to RecyclerView rows built from item_row_train. Click handlers are
 * attached once per created row and read the row's tag, which onBindViewHolder resets to the bound
 * position on every bind, so a reused row reports its current position to the registered listener.
 */
package com.example.daji.myapplication.adapter.ph;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.entity.ph.RailwayGoods;

import java.util.List;

/**
 * 公铁联运列表适配器,点击与长按都回传位置
 */
public class TrainReAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<RailwayGoods> list;

	private LayoutInflater layoutInflater;

	/**
	 * Called without a null check, so setOnItemOnClink must run before any row is clicked; the
	 * same holds for the long-click listener.
	 */
	private OnItemOnClink onItemOnClink;

	private OnRecyclerViewLongItemClickListener onLongItemClickListener;

	public TrainReAdapter(List<RailwayGoods> list, Context context) {
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list reference and rebinds all rows.
	 */
	public void refresh(List<RailwayGoods> list) {
		this.list = list;
		notifyDataSetChanged();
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
		View view = layoutInflater.inflate(R.layout.item_row_train, parent, false);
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
				// Returning true consumes the long press, so the plain click handler is not also
				// fired.
				return true;
			}
		});
		// The holder adds no fields, so the text views are looked up again on every bind.
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		RailwayGoods rail = list.get(position);
		// Must be set before any click can happen: both handlers unbox this tag to an int
		// position.
		holder.itemView.setTag(position);
		((TextView) holder.itemView.findViewById(R.id.tv_item_row_train_out)).setText("出发站:" + rail.getOutStreetDetail());
		((TextView) holder.itemView.findViewById(R.id.tv_item_row_train_des)).setText("到达站:" + rail.getDesStreetDetail());
		((TextView) holder.itemView.findViewById(R.id.tv_item_row_train_name)).setText(rail.getName());
		((TextView) holder.itemView.findViewById(R.id.tv_item_row_train_time)).setText(rail.getAddtime());
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
}
