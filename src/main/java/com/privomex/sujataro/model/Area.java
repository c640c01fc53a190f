/*
 * Holds a delivery area's key, display name and numeric ID, with the ID kept as a double; it is
 * Serializable, so it can travel in an intent extra or bundle.
 */
package com.privomex.sujataro.model;

import java.io.Serializable;

public class Area implements Serializable {
    private String areaUid;
    private String areaName;
    private double areaID;

    public String getAreaUid() {
        return areaUid;
    }

    public void setAreaUid(String areaUid) {
        this.areaUid = areaUid;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public double getAreaID() {
        return areaID;
    }

    public void setAreaID(double areaID) {
        this.areaID = areaID;
    }
}
