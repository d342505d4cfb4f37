package com.example.daji.myapplication.entity;

import java.util.List;

public class Province {
    private String p;
    private List<City> c;

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public List<City> getC() {
        return c;
    }

    public void setC(List<City> c) {
        this.c = c;
    }
}
