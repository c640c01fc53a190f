/*
 * Holds one placed order: who ordered, where to deliver, which products, the amounts, the coupon,
 * payment and status fields, and two timestamps. It is Serializable, which lets
 * OrderDetailsActivity receive it whole as an intent extra. Every field is plain get/set with no
 * validation, so consistency between fields is up to whoever fills it.
 */
package com.privomex.sujataro.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PlaceOrder implements Serializable {
    /**
     * OrderDetailsActivity uses this as the child key under both Order/ and OrderHistory/ when it
     * changes the status.
     */
    private String uid;
    private String orderNumber;
    /**
     * The user appears in three forms here: an id, a display name and an optional embedded
     * UserNode; the detail screen reads only userName.
     */
    private String userId;
    private String userName;
    private UserNode user;
    private String address;
    private String address1;
    private String city;
    private String zipCode;
    private String areaId;
    private String areaName;
    private String instructions;
    /**
     * The ordered products; it may be null, which the detail screen handles by listing no items.
     */
    private ArrayList<Product> fruitVegetable;
    /**
     * Both amounts are Strings and are displayed as stored, with no arithmetic applied to them
     * here.
     */
    private String totalAmount;
    private String afterDiscount;
    private String coupanCode;
    /**
     * The detail screen reads this as its Payment field; longLocation is not read by any screen in
     * this code.
     */
    private String latLocation;
    private String longLocation;
    /**
     * OrderDetailsActivity sets this to "Delivered"; Utils defines an "Order Placed" constant for
     * the same kind of value.
     */
    private String orderStatus;
    /**
     * Both timestamps default to 0 when never set.
     */
    private long createdAt;
    private long orderedAt;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public UserNode getUser() {
        return user;
    }

    public void setUser(UserNode user) {
        this.user = user;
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

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public ArrayList<Product> getFruitVegetable() {
        return fruitVegetable;
    }

    public void setFruitVegetable(ArrayList<Product> fruitVegetable) {
        this.fruitVegetable = fruitVegetable;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getAfterDiscount() {
        return afterDiscount;
    }

    public void setAfterDiscount(String afterDiscount) {
        this.afterDiscount = afterDiscount;
    }

    public String getCoupanCode() {
        return coupanCode;
    }

    public void setCoupanCode(String coupanCode) {
        this.coupanCode = coupanCode;
    }

    public String getLatLocation() {
        return latLocation;
    }

    public void setLatLocation(String latLocation) {
        this.latLocation = latLocation;
    }

    public String getLongLocation() {
        return longLocation;
    }

    public void setLongLocation(String longLocation) {
        this.longLocation = longLocation;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getOrderedAt() {
        return orderedAt;
    }

    public void setOrderedAt(long orderedAt) {
        this.orderedAt = orderedAt;
    }
}
