/*
 * Order record linking one car source and one goods source by id, with the ids of the submitting
 * and checking users, a status, numbered info fields, a remark and a submit time. It can also
 * carry the full CarSource and TruckSource objects, and being Serializable it can be passed in an
 * Intent or Bundle.
 */
package com.example.daji.myapplication.entity;

import com.example.daji.myapplication.entity.ph.CarSource;
import com.example.daji.myapplication.entity.ph.TruckSource;

import java.io.Serializable;

public class Order implements Serializable {
    private String id;
    private String car_source_id;
    private String goods_source_id;
    private String submit_user_id;
    private String check_user_id;
    private String status;
    private String info1;
    private String info2;
    private String info3;
    private String remark;
    private String submit_time;
    /**
     * Java serialization of an Order succeeds only if a non-null CarSource here and a non-null
     * TruckSource below are serializable too.
     */
    private CarSource carSource;
    private TruckSource truckSource;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCar_source_id() {
        return car_source_id;
    }

    public void setCar_source_id(String car_source_id) {
        this.car_source_id = car_source_id;
    }

    public String getGoods_source_id() {
        return goods_source_id;
    }

    public void setGoods_source_id(String goods_source_id) {
        this.goods_source_id = goods_source_id;
    }

    public String getSubmit_user_id() {
        return submit_user_id;
    }

    public void setSubmit_user_id(String submit_user_id) {
        this.submit_user_id = submit_user_id;
    }

    public String getCheck_user_id() {
        return check_user_id;
    }

    public void setCheck_user_id(String check_user_id) {
        this.check_user_id = check_user_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo1() {
        return info1;
    }

    public void setInfo1(String info1) {
        this.info1 = info1;
    }

    /**
     * info2, info3, submit_time and both nested objects have getters only, so they are set only by
     * reflection or deserialization.
     */
    public String getInfo2() {
        return info2;
    }

    public String getInfo3() {
        return info3;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSubmit_time() {
        return submit_time;
    }

    public CarSource getCarSource() {
        return carSource;
    }

    public TruckSource getTruckSource() {
        return truckSource;
    }
}
