package com.privomex.sujataro.util;

import android.app.ProgressDialog;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the app's screens: the shared loading dialog, toasts, labelled fields and picked
 * pictures.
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

    /** Copies a picked picture's content into a new file in the cache, for uploads that take a file. */
    public File copyToCache(Uri uri) throws IOException {
        File file = new File(getCacheDir(), "picked-" + System.currentTimeMillis());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }
}
