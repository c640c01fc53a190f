/*
 * Checks that the name is not blank and the network is available, then writes one Area with a
 * fresh push key under Areas. The activity closes only when the write reports success. A failed
 * write hides the progress dialog and leaves the form open with no message.
 */
package com.privomex.sujataro.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.privomex.sujataro.R;
import com.privomex.sujataro.model.Area;
import com.privomex.sujataro.util.BaseActivity;
import com.privomex.sujataro.util.Utils;

/**
 * Adds a delivery area: pushes an Area under "Areas" whose areaUid is its push key and whose
 * numeric areaID is the time of creation, then closes.
 */
public class AddAreaActivity extends BaseActivity {

    EditText et_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_area);

        et_name = findViewById(R.id.et_name);
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed before the check, so input made only of spaces counts as
                // blank.
                if (et_name.getText().toString().trim().equalsIgnoreCase("")) {
                    showToastMessage("Please Add Area Name");
                    return;
                }
                if (Utils.isNetworkAvailable(AddAreaActivity.this)) {
                    saveArea();
                } else {
                    showToastMessage("Please Check your Internet Connection");
                }
            }
        });
    }

    private void saveArea() {
        showProgressDialog();
        // push() makes the key on the device, so it can be stored inside the Area before anything
        // is written.
        DatabaseReference areaRef = Utils.getFirebaseDatabaseInstance().child("Areas").push();
        Area area = new Area();
        area.setAreaUid(areaRef.getKey());
        area.setAreaName(et_name.getText().toString().trim());
        // ChangeArea later saves this number in SharedPrefs as the areaId string.
        area.setAreaID(System.currentTimeMillis());
        areaRef.setValue(area, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                hideProgressDialog();
                if (databaseError == null) {
                    finish();
                }
            }
        });
    }
}
