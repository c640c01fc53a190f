/*
 * Holds one home-screen category: its key, display text, image reference and position. All four
 * are Strings with plain getters and setters, and it is Serializable so it can go into a bundle.
 */
package com.privomex.sujataro.model;

import java.io.Serializable;

public class CategoryHomeModel implements Serializable {
    private String UID;
    private String mTextCategoryHome;
    private String mImageCategoryHome;
    /**
     * Kept as text, so sorting by it compares strings and puts "10" before "2".
     */
    private String position;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getmTextCategoryHome() {
        return mTextCategoryHome;
    }

    public void setmTextCategoryHome(String mTextCategoryHome) {
        this.mTextCategoryHome = mTextCategoryHome;
    }

    public String getmImageCategoryHome() {
        return mImageCategoryHome;
    }

    public void setmImageCategoryHome(String mImageCategoryHome) {
        this.mImageCategoryHome = mImageCategoryHome;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
