/*
 * One city in the place data of province.json: getName returns n and getCountries returns its list
 * a of Country entries.
 */
package com.example.daji.myapplication.entity;

import java.util.List;

public class City {
    private String n;
    private List<Country> a;

    public String getName() {
        return n;
    }

    public List<Country> getCountries() {
        return a;
    }
}
