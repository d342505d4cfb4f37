/*
 * Account record for one user, built by MyDataConfig.localLogin from the login response with Gson,
 * so field names must match the JSON keys. It is Serializable for passing between screens.
 */
package com.example.daji.myapplication.entity.gr;

import java.io.Serializable;

public class User implements Serializable {
    private String id;
    private String username;
    private String password;
    private String phonenumber;
    private String type_member_id;
    private String e_mail;
    private String qq;
    private String id_address;
    private String liveaddress;
    /**
     * MyDataConfig.AuthenticationStatus treats only the value "1" as verified; any other value, or
     * null, counts as not verified.
     */
    private String status;
    private String credit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getType_member_id() {
        return type_member_id;
    }

    public void setType_member_id(String type_member_id) {
        this.type_member_id = type_member_id;
    }

    /**
     * e_mail, id_address, liveaddress and credit have getters only; Gson fills them when the
     * response holds them, and otherwise they stay null.
     */
    public String getE_mail() {
        return e_mail;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getId_address() {
        return id_address;
    }

    public String getLiveaddress() {
        return liveaddress;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCredit() {
        return credit;
    }
}
