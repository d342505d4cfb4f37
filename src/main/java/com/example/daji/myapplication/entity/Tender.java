/*
 * Tender record with its name, the posting user's id, a member type id, numbered data fields,
 * start and invalid times, and contact details. Every field is a String with a plain getter and
 * setter, and the class is Serializable, so it can travel in an Intent or Bundle.
 */
package com.example.daji.myapplication.entity;

import java.io.Serializable;

public class Tender implements Serializable {
    private String id;
    private String name;
    /**
     * Holds a user id as a string; nothing here checks that it matches an existing User.
     */
    private String data_user_id;
    private String type_member_id;
    /**
     * data1, data2, data3 and data7 keep these names; field names double as keys for any
     * reflection-based mapping such as Gson, so renaming one changes which key it reads.
     */
    private String data1;
    private String data2;
    private String data3;
    private String data7;
    /**
     * Both times are raw strings; comparing them or checking expiry needs parsing first, for
     * example with a date format.
     */
    private String start_time;
    private String invalid_time;
    /**
     * Contact fields are stored as given; no format check is done here, unlike the phone pattern
     * in MyDataConfig.
     */
    private String contact;
    private String tel;
    private String qq;
    private String email;
    private String contact_address;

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

    public String getData_user_id() {
        return data_user_id;
    }

    public void setData_user_id(String data_user_id) {
        this.data_user_id = data_user_id;
    }

    public String getType_member_id() {
        return type_member_id;
    }

    public void setType_member_id(String type_member_id) {
        this.type_member_id = type_member_id;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public String getData7() {
        return data7;
    }

    public void setData7(String data7) {
        this.data7 = data7;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getInvalid_time() {
        return invalid_time;
    }

    public void setInvalid_time(String invalid_time) {
        this.invalid_time = invalid_time;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContact_address() {
        return contact_address;
    }

    public void setContact_address(String contact_address) {
        this.contact_address = contact_address;
    }
}
