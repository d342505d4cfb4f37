/*
 * Lowest level of the place data from province.json; getName returns s.
 */
package com.example.daji.myapplication.entity;

public class Country {
    private String s;

    public String getName() {
        return s;
    }
}
