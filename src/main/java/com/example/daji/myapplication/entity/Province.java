/*
 * Top level of the place data loaded by MyDataConfig.MyReadJson; getName returns p and getCities
 * returns c.
 */
package com.example.daji.myapplication.entity;

import java.util.List;

public class Province {
    private String p;
    private List<City> c;

    public String getName() {
        return p;
    }

    public List<City> getCities() {
        return c;
    }
}
