/*
 * One vehicle record: owner, phone, two car number fields, length, weight and the ids of its car
 * type and goods type, all strings behind plain getters and setters. Being Serializable, it can be
 * passed between screens in an Intent.
 */
package com.example.daji.myapplication.entity.gr;

import java.io.Serializable;

public class MyCar implements Serializable {
    private String id;
    private String data_user_id;
    private String owner_name;
    private String tel;
    /**
     * car_number and license_car_number are separate fields; neither is checked here against
     * MyDataConfig.carnumRegex.
     */
    private String car_number;
    private String license_car_number;
    /**
     * length and weight are strings, so a value like the non-numeric last entry of
     * MyDataConfig.carlengthtype fits, and numeric use needs parsing.
     */
    private String length;
    private String weight;
    /**
     * Both link to type records only by id string; nothing here resolves them.
     */
    private String type_car_id;
    private String type_transportgood_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData_user_id() {
        return data_user_id;
    }

    public void setData_user_id(String data_user_id) {
        this.data_user_id = data_user_id;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public String getLicense_car_number() {
        return license_car_number;
    }

    public void setLicense_car_number(String license_car_number) {
        this.license_car_number = license_car_number;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getType_car_id() {
        return type_car_id;
    }

    public void setType_car_id(String type_car_id) {
        this.type_car_id = type_car_id;
    }

    public String getType_transportgood_id() {
        return type_transportgood_id;
    }

    public void setType_transportgood_id(String type_transportgood_id) {
        this.type_transportgood_id = type_transportgood_id;
    }
}
