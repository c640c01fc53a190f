package com.privomex.sujataro.util;

import android.app.ProgressDialog;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: the shared loading dialog, toasts and labelled fields.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    /** The screen's loading dialog, made at first use. */
    public ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
        }
        return progressDialog;
    }

    public void showProgressDialog() {
        getProgressDialog().show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** Shows "label: value" in the TextView id; a missing value shows as empty. */
    protected void show(int id, String label, String value) {
        ((TextView) findViewById(id)).setText(label + ": " + (value == null ? "" : value));
    }
}
