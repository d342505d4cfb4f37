/*
 * Shows search results as an expandable list whose groups are car sources, truck sources or expert
 * lines. Each group is a list of integers: its first value picks the kind (0, 1 or 2) and its size
 * gives the number of children. Children come from the matching list in PhSource, indexed by child
 * position. Every group and child view is inflated fresh and its text views are stored in one
 * shared ViewHold. The setting* helpers fill that holder, so each helper only works right after
 * getGroupView or getChildView has assigned the fields it reads.
 */
package com.example.daji.myapplication.adapter.ph;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.adapter.ViewHold;
import com.example.daji.myapplication.entity.ph.CarSource;
import com.example.daji.myapplication.entity.ph.ExpertLine;
import com.example.daji.myapplication.entity.ph.PhSource;
import com.example.daji.myapplication.entity.ph.TruckSource;

import java.util.List;

public class SearchAdapter implements ExpandableListAdapter {
    /**
     * Only the first value of each inner list is read, as the kind code. Apart from that, only the
     * list's size matters, and it becomes the group's child count.
     */
    private List<List<Integer>> groups;

    private PhSource phSource;

    private Context context;

    /**
     * One holder shared by all rows; each getGroupView or getChildView call overwrites the fields
     * it uses, so the holder always points at the most recently built row.
     */
    private ViewHold mViewHold;

    public SearchAdapter(List<List<Integer>> groups, PhSource phSource, Context context) {
        this.groups = groups;
        this.phSource = phSource;
        this.context = context;
        this.mViewHold = new ViewHold();
    }

    /**
     * Observers are neither stored nor notified, so an attached list is not told of data changes
     * through this adapter.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, even when there are no groups.
        return false;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just group indexes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are child indexes, so children at the same index in different groups get the
        // same id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call. With a null parent, the
        // root layout params of item_search are not applied.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_search, null);
        mViewHold.tv_item_search_title = convertView.findViewById(R.id.tv_item_search_title);
        mViewHold.tv_item_search_count = convertView.findViewById(R.id.tv_item_search_count);
        // For example, a group {2, 2} yields kind 2 with a count of 2.
        settingGroup(groups.get(groupPosition).get(0), groups.get(groupPosition).size());
        return convertView;
    }

    /**
     * For example, a group {1, 1, 1} gives the truck title with a count of 3. For a code outside 0 to
     * 2, the title is set to null and the count text is left unchanged.
     */
    private void settingGroup(int typeCode, Integer groupSize) {
        // The three checks test distinct values, so at most one matches. If none matches, s stays
        // null.
        String s = null;
        if (typeCode == 0) {
            s = "车源";
            mViewHold.tv_item_search_count.setText("共" + groupSize + "条车源数据");
        }
        if (typeCode == 1) {
            s = "货源";
            mViewHold.tv_item_search_count.setText("共" + groupSize + "条货源数据");
        }
        if (typeCode == 2) {
            mViewHold.tv_item_search_count.setText("共" + groupSize + "条专线数据");
            s = "专线";
        }
        mViewHold.tv_item_search_title.setText(s);
    }


    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // Every child gets the combined id 0, regardless of group or child.
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        // Every group gets the combined id 0 as well.
        return 0;
    }

    /**
     * Reads the tv_item_car_* fields, so it relies on getChildView having just assigned them for
     * the new row. Origin and destination use the fallback chain of province, city and county, and
     * a label is prepended to each of the four values.
     */
    private void settingChildCar(CarSource mCarSource){
        String item_Out = null;
        if (mCarSource.getOut_type_province_id() == null) {
            item_Out = "暂无数据";
        } else if (mCarSource.getOut_type_city_id() == null) {
            item_Out = mCarSource.getOut_type_province_id();
        } else if (mCarSource.getOut_type_country_id() == null) {
            item_Out = mCarSource.getOut_type_province_id() + mCarSource.getOut_type_city_id();
        } else {
            item_Out = mCarSource.getOut_type_province_id() + mCarSource.getOut_type_city_id() + mCarSource.getOut_type_country_id();
        }
        String item_Des = null;
        if (mCarSource.getDes_type_province_id() == null) {
            item_Des = "暂无数据";
        } else if (mCarSource.getDes_type_city_id() == null) {
            item_Des = mCarSource.getDes_type_province_id();
        } else if (mCarSource.getDes_type_country_id() == null) {
            item_Des = mCarSource.getDes_type_province_id() + mCarSource.getDes_type_city_id();
        } else {
            item_Des = mCarSource.getDes_type_province_id() + mCarSource.getDes_type_city_id() + mCarSource.getDes_type_country_id();
        }
        mViewHold.tv_item_car_out.setText("出发地:" + item_Out);
        mViewHold.tv_item_car_des.setText("目的地:" + item_Des);
        mViewHold.tv_item_car_type.setText("车辆类型:" + mCarSource.getType_car());
        mViewHold.tv_item_car_time.setText("发车时间:" + mCarSource.getTime());
    }

    private void settingChildTruck(TruckSource truckSource){
        // A null entry skips all writes, leaving the freshly inflated item_truck row with its
        // layout's default text.
        if (truckSource != null) {
            String item_Out = null;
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
            mViewHold.tv_item_truck_out.setText("出发地:" + item_Out);
            mViewHold.tv_item_truck_des.setText("目的地:" + item_Des);
            mViewHold.tv_item_truck_type.setText("货物类型:" + truckSource.getType_goods_id());
            mViewHold.tv_item_truck_time.setText("发货时间:" + truckSource.getTime());
        }
    }

    /**
     * Fills the tv_item_expert_* fields that getChildView has just assigned. It uses the same
     * fallback chain as the car and truck helpers, and every value gets a label.
     */
    private void settingChildExpert(ExpertLine expertLine){
        String item_Out = null;
        if (expertLine.getOut_type_province_id() == null) {
            item_Out = "暂无数据";
        } else if (expertLine.getOut_type_city_id() == null) {
            item_Out = expertLine.getOut_type_province_id();
        } else if (expertLine.getOut_type_country_id() == null) {
            item_Out = expertLine.getOut_type_province_id() + expertLine.getOut_type_city_id();
        } else {
            item_Out = expertLine.getOut_type_province_id() + expertLine.getOut_type_city_id() + expertLine.getOut_type_country_id();
        }
        String item_Des = null;
        if (expertLine.getDes_type_province_id() == null) {
            item_Des = "暂无数据";
        } else if (expertLine.getDes_type_city_id() == null) {
            item_Des = expertLine.getDes_type_province_id();
        } else if (expertLine.getDes_type_country_id() == null) {
            item_Des = expertLine.getDes_type_province_id() + expertLine.getDes_type_city_id();
        } else {
            item_Des = expertLine.getDes_type_province_id() + expertLine.getDes_type_city_id() + expertLine.getDes_type_country_id();
        }
        mViewHold.tv_item_expert_out.setText("出发地:" + item_Out);
        mViewHold.tv_item_expert_des.setText("目的地:" + item_Des);
        mViewHold.tv_item_expert_text.setText("详情:" + expertLine.getLine_detail());
        mViewHold.tv_item_expert_time.setText("发布时间:" + expertLine.getLast_send_time());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // childPosition indexes the kind's list in PhSource directly, no matter which group is
        // being expanded. So a group {1, 1, 1} shows truck sources 0, 1 and 2. If the first value
        // is none of 0, 1 or 2, no branch runs and the convertView passed in is returned
        // unchanged.
        if (groups.get(groupPosition).get(0) == 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car, null);
            mViewHold.tv_item_car_des = convertView.findViewById(R.id.tv_item_car_des);
            mViewHold.tv_item_car_out = convertView.findViewById(R.id.tv_item_car_out);
            mViewHold.tv_item_car_time = convertView.findViewById(R.id.tv_item_car_time);
            mViewHold.tv_item_car_type = convertView.findViewById(R.id.tv_item_car_type);
            settingChildCar(phSource.getmCarSources().get(childPosition));
        }
        // The branches are separate checks, but only one can match because each tests a different
        // value.
        if (groups.get(groupPosition).get(0) == 1) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_truck, null);
            mViewHold.tv_item_truck_out = convertView.findViewById(R.id.tv_item_truck_out);
            mViewHold.tv_item_truck_des = convertView.findViewById(R.id.tv_item_truck_des);
            mViewHold.tv_item_truck_type = convertView.findViewById(R.id.tv_item_truck_type);
            mViewHold.tv_item_truck_time = convertView.findViewById(R.id.tv_item_truck_time);
            settingChildTruck(phSource.getmTruckSource().get(childPosition));
        }
        if (groups.get(groupPosition).get(0) == 2) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expert, null);
            mViewHold.tv_item_expert_out = convertView.findViewById(R.id.tv_item_expert_out);
            mViewHold.tv_item_expert_des = convertView.findViewById(R.id.tv_item_expert_des);
            mViewHold.tv_item_expert_text = convertView.findViewById(R.id.tv_item_expert_text);
            mViewHold.tv_item_expert_time = convertView.findViewById(R.id.tv_item_expert_time);
            settingChildExpert(phSource.getmExpertLine().get(childPosition));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself as selectable, so taps on any child reach the list's child
        // click handling.
        return true;
    }
}
