/*
 * Records one listing as String fields with getters and setters, each value stored as given and
 * null until set. It shares the out_ and des_ province, city and country id triples and the
 * contact block with CarSource, and adds type_transport_id, type_goods_id, a huowumingchen,
 * weight, tiji and jian group, and a car_type, car_length and needquantity group. Counts and
 * measures are text, so callers parse them before any arithmetic. Serializable lets an instance
 * travel in an Intent extra.
 */
package com.example.daji.myapplication.entity.ph;

import java.io.Serializable;

public class TruckSource implements Serializable {
    /**
     * id, data_user_id, type_member_id and type_transport_id are raw id strings; nothing here
     * resolves or checks them.
     */
    private String id;
    private String data_user_id;
    private String type_member_id;
    private String type_transport_id;
    /**
     * out_ triple: province, city and country ids are set independently, so any level may be null.
     */
    private String out_type_province_id;
    private String out_type_city_id;
    private String out_type_country_id;
    /**
     * des_ triple with the same shape as out_; a change to one side's levels should be made to
     * both.
     */
    private String des_type_province_id;
    private String des_type_city_id;
    private String des_type_country_id;
    /**
     * time is free text; no date format is parsed or enforced.
     */
    private String time;
    /**
     * type_goods_id is kept as an id string, unresolved here.
     */
    private String type_goods_id;
    /**
     * huowumingchen, weight, tiji and jian are independent strings; any may be null while the
     * others are set.
     */
    private String huowumingchen;
    private String weight;
    private String tiji;
    private String jian;
    private String car_type;
    private String car_length;
    /**
     * needquantity is text, so no integer or minimum check applies; a value of 0 or a non-number
     * is stored as given.
     */
    private String needquantity;
    /**
     * contact through fax match CarSource's contact fields without its tax field; all are optional
     * and none is validated.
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

    /**
     * Setters assign the argument directly, null included, with no trimming.
     */
    public void setId(String id) {
        this.id = id;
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

    public void setType_transport_id(String type_transport_id) {
        this.type_transport_id = type_transport_id;
    }

    public String getOut_type_province_id() {
        return out_type_province_id;
    }

    public void setOut_type_province_id(String out_type_province_id) {
        this.out_type_province_id = out_type_province_id;
    }

    public String getOut_type_city_id() {
        return out_type_city_id;
    }

    public void setOut_type_city_id(String out_type_city_id) {
        this.out_type_city_id = out_type_city_id;
    }

    public String getOut_type_country_id() {
        return out_type_country_id;
    }

    public void setOut_type_country_id(String out_type_country_id) {
        this.out_type_country_id = out_type_country_id;
    }

    public String getDes_type_province_id() {
        return des_type_province_id;
    }

    public void setDes_type_province_id(String des_type_province_id) {
        this.des_type_province_id = des_type_province_id;
    }

    public String getDes_type_city_id() {
        return des_type_city_id;
    }

    public void setDes_type_city_id(String des_type_city_id) {
        this.des_type_city_id = des_type_city_id;
    }

    public String getDes_type_country_id() {
        return des_type_country_id;
    }

    public void setDes_type_country_id(String des_type_country_id) {
        this.des_type_country_id = des_type_country_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType_goods_id() {
        return type_goods_id;
    }

    public void setType_goods_id(String type_goods_id) {
        this.type_goods_id = type_goods_id;
    }

    public String getHuowumingchen() {
        return huowumingchen;
    }

    public void setHuowumingchen(String huowumingchen) {
        this.huowumingchen = huowumingchen;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getTiji() {
        return tiji;
    }

    public void setTiji(String tiji) {
        this.tiji = tiji;
    }

    public String getJian() {
        return jian;
    }

    public void setJian(String jian) {
        this.jian = jian;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getCar_length() {
        return car_length;
    }

    public void setCar_length(String car_length) {
        this.car_length = car_length;
    }

    public String getNeedquantity() {
        return needquantity;
    }

    public void setNeedquantity(String needquantity) {
        this.needquantity = needquantity;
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
