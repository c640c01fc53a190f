package com.privomex.sujataro.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privomex.sujataro.R;
import com.privomex.sujataro.util.BaseActivity;

/**
 * The admin app's home: a row of buttons switching one container between the orders, today's
 * orders, users, areas, banners and categories screens; orders first. The admin adapters cast
 * their context to this activity for its progress dialog.
 */
public class AdminHome extends BaseActivity {

    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_home);
        title = findViewById(R.id.title);

        addScreen(R.id.btn_orders, AdminOrderFragment.class);
        addScreen(R.id.btn_today, AdminTodayOrderFragment.class);
        addScreen(R.id.btn_users, AdminAllUsersFragment.class);
        addScreen(R.id.btn_areas, AdminAreaFragment.class);
        addScreen(R.id.btn_banners, AdminBannerPicsFragment.class);
        addScreen(R.id.btn_categories, AdminHomePicsFragment.class);

        // After a recreation the fragment manager restores the screen that was shown.
        if (savedInstanceState == null) {
            findViewById(R.id.btn_orders).performClick();
        }
    }

    private void addScreen(int buttonId, final Class<? extends Fragment> screen) {
        final Button button = findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText(getString(R.string.admin_name) + " - " + button.getText());
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.admin_container, screen, null)
                        .commit();
            }
        });
    }
}
