package com.example.daji.myapplication.entity;

import java.util.List;

public class City {
    private String n;
    private List<Country> a;

    public String getN() {
        return n;
    }

    public List<Country> getA() {
        return a;
    }
}
