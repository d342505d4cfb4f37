/*
 * Declares in one abstract base class the view fields used by several fragments, grouped by the
 * layout they belong to. A subclass fills only its own group, as IgFragment, IndexPriceFragment
 * and PhFragment do in their init methods with findViewById. Fields in every other group have no
 * initializer and stay null in that subclass. Because the fields are public, code outside the
 * fragment can also read them.
 */
package com.example.daji.myapplication.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.daji.myapplication.view.LoadMoreListView;

/**
 * 主Fragment
 */
public abstract class PublicFragment extends Fragment {

    //FmHomeFragment
    //    public init_view
    public LinearLayout ll_fm_home_query_car;
    /**
     * Home screen entry rows; like every field here, these are null until a subclass assigns them.
     */
    public LinearLayout ll_fm_home_out_car;
    public LinearLayout ll_fm_home_query_truck;
    public LinearLayout ll_fm_home_out_truck;
    public LinearLayout ll_fm_home_query_train;
    public LinearLayout ll_fm_home_out_train;
    public LinearLayout ll_fm_home_query_expert;
    public LinearLayout ll_fm_home_out_expert;
    public LinearLayout ll_fm_home_parking;
    public LinearLayout ll_fm_home_restaurant;
    public LinearLayout ll_fm_home_help;
    public LinearLayout ll_fm_home_live;
    public LinearLayout ll_fm_home_insurance;
    public LinearLayout ll_fm_home_illegal;
    public LinearLayout ll_fm_home_weather;
    public LinearLayout ll_fm_home_come;

    public ImageView iv_fm_home_point_one;
    public ImageView iv_fm_home_point_two;

    public ImageView iv_fm_home_point1_one;
    public ImageView iv_fm_home_point1_two;

    public ImageView iv_fm_home_point2_one;
    public ImageView iv_fm_home_point2_two;

    //滚动控件
    public ViewPager vp_fm_home_one;
    public ViewPager vp_fm_home_two;



    /**
     * Profile header views; null until a subclass assigns them.
     */
    public ImageView iv_fm_gr_head;
    public TextView tv_fm_gr_name;
    public TextView tv_fm_gr_type;
    public TextView tv_fm_gr_status;
    public TextView tv_fm_gr_user_phone;
    public TextView tv_fm_gr_user_credit;

    public ImageView iv_fm_gr_off;

    public LinearLayout ll_fm_gr_layout;

    //FmCarFragment

    public ListView lv_fm_wl_item;
    public LinearLayout ll_fm_wl_state;
    public SwipeRefreshLayout srl_fm_wl_refresh;
    public Button bt_fm_wl_state;

    //车主动态Fragment
    public LoadMoreListView lv_fm_ing_item;
    /**
     * Assigned in IgFragment.init from the fragment_ing layout; the state panel and its button are
     * shown when the ranked list is empty.
     */
    public LinearLayout ll_fm_ing_state;
    public SwipeRefreshLayout srl_fm_ing_refresh;
    public Button bt_fm_ing_state;

    //报价大厅Fragment
    public RecyclerView lv_fm_price_item;
    /**
     * Assigned in IndexPriceFragment.init, where the RecyclerView is given a vertical
     * LinearLayoutManager.
     */
    public LinearLayout ll_fm_price_state;
    public SwipeRefreshLayout srl_fm_price_refresh;
    public Button bt_fm_price_state;
    //竞价大厅Fragment
    public RecyclerView lv_fm_tender_item;
    public LinearLayout ll_fm_tender_state;
    public SwipeRefreshLayout srl_fm_tender_refresh;
    public Button bt_fm_tender_state;

    //FmPhFragment
    //init_main_view
    public TabLayout tl_fm_ph_title;
    /**
     * PhFragment.init assigns the tab bar and this pager and links them with setupWithViewPager.
     */
    public ViewPager vp_fm_ph_content;
    public TextView tv_fm_ph_out;
    public TextView tv_fm_ph_des;

    //FmFindFragment
    public TabLayout tl_fm_find_title;
    public ViewPager vp_fm_find_content;

    //搜索按钮
    public RelativeLayout bt_fm_ph_search;

    //ItemPhFragment
    //控件
    public LinearLayout ll_fm_car_state;
    /**
     * Per-tab state panels, refresh layouts, lists and buttons, one of each per tab; the train tab
     * has no login button in this set.
     */
    public LinearLayout ll_fm_expert_state;
    public LinearLayout ll_fm_truck_state;
    public LinearLayout ll_fm_train_state;

    public SwipeRefreshLayout srl_fm_car_refresh;
    public SwipeRefreshLayout srl_fm_expert_refresh;
    public SwipeRefreshLayout srl_fm_truck_refresh;
    public SwipeRefreshLayout srl_fm_train_refresh;

    public RecyclerView lv_fm_car_item;
    public RecyclerView lv_fm_expert_item;
    public RecyclerView lv_fm_truck_item;
    public RecyclerView lv_fm_train_item;

    //登录按钮
    public Button bt_fm_car_login;
    public Button bt_fm_truck_login;
    public Button bt_fm_expert_login;

    //刷新按钮
    public Button bt_fm_car_state;
    public Button bt_fm_expert_state;
    public Button bt_fm_truck_state;
    public Button bt_fm_train_state;

    //ItemGradeFragment
    public ImageView iv_item_gr;

    //ItemSendFragment
    //控件
    public TextView tv_item_truck_count;
    /**
     * Input and send controls; null until a subclass assigns them.
     */
    public EditText et_item_ps_number;
    public EditText et_item_ps_code;
    public Button bt_item_ps_send;
}
