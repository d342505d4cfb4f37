/*
 * Supplies the pages of a tabbed pager from a given fragment list, with each page title taken by
 * index from a fixed four-entry array.
 */
package com.example.daji.myapplication.adapter.ph;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 物流页:车源、货源、专线、铁路
 */
public class MFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments;

	/**
	 * Indexed by page position, so the fragment list must hold at most four pages, in this same
	 * order.
	 */
	private String[] titles = {"车源", "货源", "专线", "铁路"};

	public MFragmentPagerAdapter(FragmentManager fm, List<Fragment> mFragments) {
		super(fm);
		this.mFragments = mFragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
