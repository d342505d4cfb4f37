/*
 * Holds one listing record as String fields with getters and setters, so values pass through
 * unparsed and read null until set. It has one primitive, line_state, and a contact block on each
 * side: out_ and des_ both carry contact, phone, company and address, with the des_ phone named
 * tel2. Prices come as three value/unit pairs, price, price_heavy and price_light, each value kept
 * as text next to its own unit string. Serializable lets an instance be passed whole in an Intent
 * extra.
 */
package com.example.daji.myapplication.entity.ph;

import java.io.Serializable;

public class ExpertLine implements Serializable {
    private String id;
    private String user_id;
    private String type_member_id;
    /**
     * Only primitive field: it defaults to 0, not null, so an unset state cannot be told apart
     * from an explicit 0.
     */
    private int line_state;
    private String last_send_time;
    /**
     * line_detail is one free-text string; no structure is imposed on it.
     */
    private String line_detail;
    /**
     * out_ triple of province, city and country ids, each set independently and possibly null.
     */
    private String out_type_province_id;
    private String out_type_city_id;
    private String out_type_country_id;
    /**
     * des_ triple mirroring out_; keep both triples in step when changing location handling.
     */
    private String des_type_province_id;
    private String des_type_city_id;
    private String des_type_country_id;
    /**
     * out_ side block: out_contact, tel, out_company and out_address.
     */
    private String out_contact;
    private String tel;
    private String out_company;
    private String out_address;
    /**
     * des_ side block mirrors the out_ one, but its phone is tel2 rather than a des_ name, so
     * mappings must pair des_contact with tel2.
     */
    private String des_contact;
    private String tel2;
    private String des_company;
    private String des_address;
    /**
     * price and price_unit are separate strings; the unit is never applied or converted here, so a
     * price cannot be read correctly without its unit.
     */
    private String price;
    private String price_unit;
    /**
     * The heavy and light prices follow the same value-plus-unit pattern and may be filled
     * independently of price and of each other.
     */
    private String price_heavy;
    private String price_heavy_unit;
    private String price_light;
    private String price_light_unit;
    /**
     * truck_type, pay_type and tax are stored verbatim; no allowed values are checked.
     */
    private String truck_type;
    private String pay_type;
    private String tax;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getType_member_id() {
        return type_member_id;
    }

    public void setType_member_id(String type_member_id) {
        this.type_member_id = type_member_id;
    }

    /**
     * Accepts any int; no range of valid states is checked.
     */
    public void setLine_state(int line_state) {
        this.line_state = line_state;
    }

    public String getLast_send_time() {
        return last_send_time;
    }

    public String getLine_detail() {
        return line_detail;
    }

    public void setLine_detail(String line_detail) {
        this.line_detail = line_detail;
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

    public String getOut_contact() {
        return out_contact;
    }

    public void setOut_contact(String out_contact) {
        this.out_contact = out_contact;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getOut_company() {
        return out_company;
    }

    public void setOut_company(String out_company) {
        this.out_company = out_company;
    }

    public String getOut_address() {
        return out_address;
    }

    public void setOut_address(String out_address) {
        this.out_address = out_address;
    }

    public String getDes_contact() {
        return des_contact;
    }

    public void setDes_contact(String des_contact) {
        this.des_contact = des_contact;
    }

    public String getTel2() {
        return tel2;
    }

    public void setTel2(String tel2) {
        this.tel2 = tel2;
    }

    public String getDes_company() {
        return des_company;
    }

    public void setDes_company(String des_company) {
        this.des_company = des_company;
    }

    public String getDes_address() {
        return des_address;
    }

    public void setDes_address(String des_address) {
        this.des_address = des_address;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public String getPrice_heavy() {
        return price_heavy;
    }

    public void setPrice_heavy(String price_heavy) {
        this.price_heavy = price_heavy;
    }

    public String getPrice_heavy_unit() {
        return price_heavy_unit;
    }

    public void setPrice_heavy_unit(String price_heavy_unit) {
        this.price_heavy_unit = price_heavy_unit;
    }

    public String getPrice_light() {
        return price_light;
    }

    public void setPrice_light(String price_light) {
        this.price_light = price_light;
    }

    public String getPrice_light_unit() {
        return price_light_unit;
    }

    public void setPrice_light_unit(String price_light_unit) {
        this.price_light_unit = price_light_unit;
    }

    public String getTruck_type() {
        return truck_type;
    }

    public void setTruck_type(String truck_type) {
        this.truck_type = truck_type;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }
}
