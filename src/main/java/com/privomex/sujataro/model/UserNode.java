/*
 * Holds a user's profile: key, name, phone, email, two address lines, city, state, zip and a
 * creation time. SharedPrefs stores it as JSON through Jackson, which maps the getter and setter
 * names to property names such as "fullName" and "no". It is Serializable so it can also be passed
 * as an intent extra.
 */
package com.privomex.sujataro.model;

import java.io.Serializable;

public class UserNode implements Serializable {
    private String uid;
    private String fullName;
    /**
     * Shown under the label "Phone" on the user details screen.
     */
    private String no;
    private String email;
    private String address;
    private String address1;
    private String city;
    private String state;
    private String zipCode;
    /**
     * Defaults to 0 when never set.
     */
    private long createdAt;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
