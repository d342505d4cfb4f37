/*
 * Builds a tabbed, swipeable screen of three pages (IgFragment, TenderFragment,
 * IndexPriceFragment), and opens on the second page when the host activity's intent carries code
 * 5.
 */
package com.example.daji.myapplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.daji.myapplication.R;
import com.example.daji.myapplication.adapter.FindFmAdapter;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends PublicFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        init(view);
        return view;
    }

    private void init(View view){
        tl_fm_find_title = view.findViewById(R.id.tl_fm_find_title);
        vp_fm_find_content = view.findViewById(R.id.vp_fm_find_content);
        List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(new IgFragment());
        mFragments.add(new TenderFragment());
        mFragments.add(new IndexPriceFragment());
        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        FindFmAdapter findFmAdapter = new FindFmAdapter(getChildFragmentManager(), mFragments);
        vp_fm_find_content.setAdapter(findFmAdapter);
        // Links the tab strip to the pager so that selecting a tab and swiping stay in step.
        tl_fm_find_title.setupWithViewPager(vp_fm_find_content);

//        根据intent里面编码定位
        if (getActivity().getIntent().getIntExtra("code", -1) == 5){
            // Index 1 is TenderFragment, the second page added above. A missing code reads as -1,
            // so the pager stays on page 0.
            vp_fm_find_content.setCurrentItem(1);
        }
    }
}
