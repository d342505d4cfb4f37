/*
 * Price entry holding id, name, price, unit and time, all as strings, so any arithmetic on the
 * price needs parsing first.
 */
package com.example.daji.myapplication.entity;

public class IndexPrice {
    private String id;
    private String name;
    private String price;
    private String unit;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * There is no setter for unit, so it can only be filled through reflection, for example by
     * Gson.
     */
    public String getUnit() {
        return unit;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
