/*
 * Supplies an item_truck row for each TruckSource in a list, showing origin, destination, goods
 * type and time. getView reuses recycled rows. A new row gets a fresh ViewHold stored in its tag,
 * and a recycled row gets that ViewHold back from its tag, so the four findViewById lookups happen
 * once per row view. refresh swaps in a new list and asks the attached widget to redraw.
 */
package com.example.daji.myapplication.adapter.ph;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.adapter.ViewHold;
import com.example.daji.myapplication.entity.ph.TruckSource;

import java.util.List;

public class TruckBaseAdapter extends BaseAdapter {
	private List<TruckSource> mList;

	private LayoutInflater mLayoutInflater;


	public TruckBaseAdapter(List<TruckSource> mList, Context context) {
		this.mList = mList;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	public void refresh(List<TruckSource> list) {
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
		// The item id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// A null convertView means no recycled row is available, so one is inflated and its views
		// are cached.
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = mLayoutInflater.inflate(R.layout.item_truck, null);
			viewHold.tv_item_truck_out = convertView.findViewById(R.id.tv_item_truck_out);
			viewHold.tv_item_truck_des = convertView.findViewById(R.id.tv_item_truck_des);
			viewHold.tv_item_truck_type = convertView.findViewById(R.id.tv_item_truck_type);
			viewHold.tv_item_truck_time = convertView.findViewById(R.id.tv_item_truck_time);
			// Storing the holder as the tag lets a later getView on this recycled view skip the
			// lookups.
			convertView.setTag(viewHold);
		} else {
			// This cast relies on every row reaching this adapter having been built by the branch
			// above, which sets a ViewHold tag.
			viewHold = (ViewHold) convertView.getTag();
		}
		// The row is rebound on every call, so a recycled view never keeps text from its previous
		// item.
		settingItem(viewHold, mList.get(position));
		return convertView;
	}

	private void settingItem(ViewHold viewHold, TruckSource truckSource) {
		String item_Out = null;
		// Same fallback chain as elsewhere: placeholder if province is null, then province,
		// province plus city, or all three. For example, province "A", city null and county "C"
		// gives just "A".
		if (truckSource.getOut_type_province_id() == null) {
			item_Out = "暂无数据";
		} else if (truckSource.getOut_type_city_id() == null) {
			item_Out = truckSource.getOut_type_province_id();
		} else if (truckSource.getOut_type_country_id() == null) {
			item_Out = truckSource.getOut_type_province_id() + truckSource.getOut_type_city_id();
		} else {
			item_Out = truckSource.getOut_type_province_id() + truckSource.getOut_type_city_id() + truckSource.getOut_type_country_id();
		}
		String item_Des = null;
		if (truckSource.getDes_type_province_id() == null) {
			item_Des = "暂无数据";
		} else if (truckSource.getDes_type_city_id() == null) {
			item_Des = truckSource.getDes_type_province_id();
		} else if (truckSource.getDes_type_country_id() == null) {
			item_Des = truckSource.getDes_type_province_id() + truckSource.getDes_type_city_id();
		} else {
			item_Des = truckSource.getDes_type_province_id() + truckSource.getDes_type_city_id() + truckSource.getDes_type_country_id();
		}
		// Unlike the search adapter's truck rows, these values are written without a leading
		// label.
		viewHold.tv_item_truck_out.setText(item_Out);
		viewHold.tv_item_truck_des.setText(item_Des);
		viewHold.tv_item_truck_type.setText(truckSource.getType_goods_id());
		viewHold.tv_item_truck_time.setText(truckSource.getTime());
	}
}
