/*
 * Shows a user's profile, received as a serialized UserNode extra, as labelled fields in which
 * null values appear empty. Its static join helper builds comma-separated addresses for this
 * screen and for OrderDetailsActivity.
 */
package com.privomex.sujataro.admin;

import android.os.Bundle;

import com.privomex.sujataro.R;
import com.privomex.sujataro.model.UserNode;
import com.privomex.sujataro.util.BaseActivity;

/**
 * Shows the fields of the UserNode handed over as the "user" extra.
 */
public class UserDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);

        UserNode user = (UserNode) getIntent().getSerializableExtra("user");
        show(R.id.name, "Name", user.getFullName());
        show(R.id.phone, "Phone", user.getNo());
        show(R.id.email, "Email", user.getEmail());
        // A blank second address line adds no trailing comma, because join skips it.
        show(R.id.address, "Address", join(user.getAddress(), user.getAddress1()));
        show(R.id.city, "City", user.getCity());
        show(R.id.state, "State", user.getState());
        show(R.id.zip, "Zip Code", user.getZipCode());
    }

    /** The parts that are set, separated by commas. */
    static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.trim().isEmpty()) {
                // A comma goes only before parts after the first one kept; e.g. (" A ", "", null,
                // "B") gives "A, B", and all-empty input gives "".
                text.append(text.length() == 0 ? "" : ", ").append(part.trim());
            }
        }
        return text.toString();
    }
}
