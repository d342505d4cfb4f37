/*
 * Transport type pairing an id with traType, which can be read but has no setter.
 */
package com.example.daji.myapplication.entity.gr;

public class TransportType {
    private String id;
    private String traType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTraType() {
        return traType;
    }
}
