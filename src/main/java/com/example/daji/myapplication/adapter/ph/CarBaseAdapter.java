/*
 * Feeds CarSource items into a list view through the item_car row layout. getView inflates a row
 * only when no recycled view is given, caches the row's four text views in a ViewHold stored as
 * the row's tag, and then settingItem writes one item's route, car type and time into them.
 * refresh swaps in a new list and redraws.
 */
package com.example.daji.myapplication.adapter.ph;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.adapter.ViewHold;
import com.example.daji.myapplication.entity.ph.CarSource;

import java.util.List;

/**
 * 车源列表适配器,行控件缓存在行视图的tag里
 */
public class CarBaseAdapter extends BaseAdapter {
	/**
	 * getCount and getView read this directly, so it must stay non-null.
	 */
	private List<CarSource> mList;

	private LayoutInflater mLayoutInflater;

	public CarBaseAdapter(List<CarSource> mList, Context context) {
		this.mList = mList;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is replaced, so later edits to the passed list show on the next redraw.
	 */
	public void refresh(List<CarSource> list) {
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
		// A recycled row already carries its ViewHold in the tag, so the lookups by id run only
		// once per inflated row.
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = mLayoutInflater.inflate(R.layout.item_car, null);
			viewHold.tv_item_car_out = convertView.findViewById(R.id.tv_item_car_out);
			viewHold.tv_item_car_des = convertView.findViewById(R.id.tv_item_car_des);
			viewHold.tv_item_car_type = convertView.findViewById(R.id.tv_item_car_type);
			viewHold.tv_item_car_time = convertView.findViewById(R.id.tv_item_car_time);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		// Text is rewritten on every call because a recycled row still shows its previous item.
		settingItem(viewHold, mList.get(position));
		return convertView;
	}

	/**
	 * Each location joins up to three levels with no separator and stops at the first null level;
	 * a null first level gives the no-data text. Example: province "A", city "B", county null
	 * gives "AB"; if the city is null the county is ignored even when set.
	 */
	private void settingItem(ViewHold viewHold, CarSource carSource) {
		String item_Out = null;
		if (carSource.getOut_type_province_id() == null) {
			item_Out = "暂无数据";
		} else if (carSource.getOut_type_city_id() == null) {
			item_Out = carSource.getOut_type_province_id();
		} else if (carSource.getOut_type_country_id() == null) {
			item_Out = carSource.getOut_type_province_id() + carSource.getOut_type_city_id();
		} else {
			item_Out = carSource.getOut_type_province_id() + carSource.getOut_type_city_id() + carSource.getOut_type_country_id();
		}
		String item_Des = null;
		if (carSource.getDes_type_province_id() == null) {
			item_Des = "暂无数据";
		} else if (carSource.getDes_type_city_id() == null) {
			item_Des = carSource.getDes_type_province_id();
		} else if (carSource.getDes_type_country_id() == null) {
			item_Des = carSource.getDes_type_province_id() + carSource.getDes_type_city_id();
		} else {
			item_Des = carSource.getDes_type_province_id() + carSource.getDes_type_city_id() + carSource.getDes_type_country_id();
		}
		viewHold.tv_item_car_out.setText(item_Out);
		viewHold.tv_item_car_des.setText(item_Des);
		viewHold.tv_item_car_type.setText(carSource.getType_car());
		viewHold.tv_item_car_time.setText(carSource.getTime());
	}
}
