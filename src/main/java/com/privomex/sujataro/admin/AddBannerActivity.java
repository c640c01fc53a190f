package com.privomex.sujataro.admin;

/**
 * Adds a banner: AddCategoryActivity's screen writing to "TopImages", with a position ("0" puts
 * the banner into the home screen's top slider).
 */
public class AddBannerActivity extends AddCategoryActivity {

    public AddBannerActivity() {
        nodeName = "TopImages";
        screenTitle = "Add Banner";
        withPosition = true;
    }
}
