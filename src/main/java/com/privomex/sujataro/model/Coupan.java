package com.privomex.sujataro.model;

import java.io.Serializable;

/**
 * Holds a discount coupon: its key, code, percentage, minimum order value and maximum discount,
 * with the last three as whole numbers. It is Serializable for passing in bundles.
 */
public class Coupan implements Serializable {
    private String uid;
    private String coupanCode;
    /**
     * The setters accept any int; no range such as 0 to 100 is enforced here.
     */
    private int coupanPercentage;
    private int minOrderValue;
    private int maxDiscount;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCoupanCode() {
        return coupanCode;
    }

    public void setCoupanCode(String coupanCode) {
        this.coupanCode = coupanCode;
    }

    public int getCoupanPercentage() {
        return coupanPercentage;
    }

    public void setCoupanPercentage(int coupanPercentage) {
        this.coupanPercentage = coupanPercentage;
    }

    public int getMinOrderValue() {
        return minOrderValue;
    }

    public void setMinOrderValue(int minOrderValue) {
        this.minOrderValue = minOrderValue;
    }

    public int getMaxDiscount() {
        return maxDiscount;
    }

    public void setMaxDiscount(int maxDiscount) {
        this.maxDiscount = maxDiscount;
    }
}
