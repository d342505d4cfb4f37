package com.example.daji.myapplication.entity;

public class Country {
    private String s;

    public String getS() {
        return s;
    }
}
