/*
 * Shows the about layout with a single back image wired up in onCreate; tapping it calls
 * onBackPressed, so it leaves the screen the same way the system back key does, with nothing saved
 * or returned.
 */
package com.privomex.sujataro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.privomex.sujataro.R;
import com.privomex.sujataro.util.BaseActivity;

/**
 * A plain page about the shop, shown after an order is placed.
 */
public class AboutActivity extends BaseActivity {
    ImageView ImageBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ImageBack = findViewById(R.id.ImageBack);
        ImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
