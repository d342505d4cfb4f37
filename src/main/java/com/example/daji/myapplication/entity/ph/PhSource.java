/*
 * Bundles the CarSource, TruckSource and ExpertLine lists in one object; with only getters here,
 * each list stays null unless filled elsewhere.
 */
package com.example.daji.myapplication.entity.ph;

import java.util.List;

public class PhSource {
    private List<CarSource> mCarSources;
    private List<TruckSource> mTruckSource;
    private List<ExpertLine> mExpertLine;

    public List<CarSource> getmCarSources() {
        return mCarSources;
    }

    public List<TruckSource> getmTruckSource() {
        return mTruckSource;
    }

    public List<ExpertLine> getmExpertLine() {
        return mExpertLine;
    }
}
