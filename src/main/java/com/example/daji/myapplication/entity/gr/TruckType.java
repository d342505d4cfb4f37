/*
 * Truck type pairing an id with truckType, which has a getter and no setter.
 */
package com.example.daji.myapplication.entity.gr;

public class TruckType {
    private String id;
    private String truckType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTruckType() {
        return truckType;
    }
}
