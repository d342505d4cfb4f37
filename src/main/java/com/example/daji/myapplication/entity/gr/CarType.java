/*
 * Car type with an id and a type name; the name has a getter but no setter.
 */
package com.example.daji.myapplication.entity.gr;

public class CarType {
    private String id;
    private String carType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCarType() {
        return carType;
    }
}
