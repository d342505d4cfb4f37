/*
 * Describes one listing as String fields behind getters and setters, each stored as given and null
 * until set. Unlike CarSource and TruckSource, the out and des locations are each a single
 * street-detail string rather than a province, city and country id triple. Serializable lets an
 * instance be passed whole in an Intent extra.
 */
package com.example.daji.myapplication.entity.ph;

import java.io.Serializable;

public class RailwayGoods implements Serializable {
    private String id;
    private String user_id;
    private String addtime;
    /**
     * time is free text with no date format enforced; it is separate from addtime and neither is
     * derived from the other.
     */
    private String time;
    private String name;
    /**
     * typegoods and car_type hold text values; no allowed set is checked.
     */
    private String typegoods;
    private String car_type;
    /**
     * One free-text string per end, with no split into province, city or country, so it cannot be
     * matched against the id triples of the other listings without parsing.
     */
    private String outStreetDetail;
    private String desStreetDetail;
    /**
     * weight, volume and jian stay strings; any value, null included, is accepted, so numeric
     * checks belong to the caller.
     */
    private String weight;
    private String volume;
    private String jian;
    /**
     * contact through fax are independent optional fields with no format checks.
     */
    private String contact;
    private String tel;
    private String pay_type;
    private String lianxidizhi;
    private String qq;
    private String email;
    private String fax;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypegoods() {
        return typegoods;
    }

    public void setTypegoods(String typegoods) {
        this.typegoods = typegoods;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getOutStreetDetail() {
        return outStreetDetail;
    }

    public void setOutStreetDetail(String outStreetDetail) {
        this.outStreetDetail = outStreetDetail;
    }

    public String getDesStreetDetail() {
        return desStreetDetail;
    }

    public void setDesStreetDetail(String desStreetDetail) {
        this.desStreetDetail = desStreetDetail;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getJian() {
        return jian;
    }

    public void setJian(String jian) {
        this.jian = jian;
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

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getLianxidizhi() {
        return lianxidizhi;
    }

    public void setLianxidizhi(String lianxidizhi) {
        this.lianxidizhi = lianxidizhi;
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

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }
}
