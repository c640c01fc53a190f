/*
 * Works in three steps. The picker result is turned into a local File and previewed. Saving then
 * uploads that file to Storage and asks for its download URL, and only after both succeed does it
 * push the model to the database. Subclasses set nodeName, screenTitle and withPosition in their
 * constructor, before onCreate runs, so the same flow writes to another node and shows the
 * position field. The progress dialog stays up from the upload through the database write and is
 * hidden on every outcome that ends the flow.
 */
package com.privomex.sujataro.admin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.privomex.sujataro.R;
import com.privomex.sujataro.model.CategoryHomeModel;
import com.privomex.sujataro.util.BaseActivity;
import com.privomex.sujataro.util.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Adds a category: a picture picked through the system picker and a name. Saving uploads the
 * picture to Storage under the node's folder and writes a CategoryHomeModel, whose UID is its push
 * key, with the download URL under the node, then closes. AddBannerActivity reuses this screen for
 * "TopImages" with a position.
 */
public class AddCategoryActivity extends BaseActivity {

    /**
     * Field initialisers run before a subclass constructor body, so a subclass's assignments
     * replace these defaults.
     */
    protected String nodeName = "Categories";
    protected String screenTitle = "Add Category";
    protected boolean withPosition = false;

    /**
     * Request code that ties the picker result in onActivityResult to this request.
     */
    private int SELECT_FILE = 100;
    private StorageReference mStorageRef = FirebaseStorage.getInstance().getReference();
    ImageView pic;
    EditText et_name, et_position;
    /**
     * Null until a picture is picked; saving will not start without it.
     */
    File pickedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_category);

        ((TextView) findViewById(R.id.title)).setText(screenTitle);
        pic = findViewById(R.id.pic);
        et_name = findViewById(R.id.et_name);
        et_position = findViewById(R.id.et_position);
        et_position.setVisibility(withPosition ? View.VISIBLE : View.GONE);

        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
            }
        });
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked before the picture, so with both missing only the name
                // message appears.
                if (et_name.getText().toString().trim().equalsIgnoreCase("")) {
                    showToastMessage("Please Add Name");
                    return;
                } else if (pickedFile == null) {
                    showToastMessage("Please select Pic");
                    return;
                }
                if (Utils.isNetworkAvailable(AddCategoryActivity.this)) {
                    uploadAndSave();
                } else {
                    showToastMessage("Please Check your Internet Connection");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no URI, keeps the previously picked picture, if any.
        if (requestCode == SELECT_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                pickedFile = toFile(data.getData());
                Glide.with(this).load(pickedFile).into(pic);
            } catch (IOException e) {
                e.printStackTrace();
                showToastMessage("Could not read the picture");
            }
        }
    }

    /** A file:// pick is used as it is; any other (content://) is copied into the cache first. */
    private File toFile(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        return copyToCache(uri);
    }

    private void uploadAndSave() {
        showProgressDialog();
        // The time in the name keeps two uploads of one file apart, so deleting one leaves the other.
        final StorageReference photoRef = mStorageRef.child(nodeName)
                .child(System.currentTimeMillis() + "-" + pickedFile.getName());
        photoRef.putFile(Uri.fromFile(pickedFile))
                .continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                    @Override
                    public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                        if (!task.isSuccessful()) {
                            throw task.getException();
                        }
                        return photoRef.getDownloadUrl();
                    }
                }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(Task<Uri> task) {
                // Only a successful upload and URL lookup reach save, which leaves the dialog
                // showing during the database write.
                if (task.isSuccessful()) {
                    save(task.getResult().toString());
                } else {
                    hideProgressDialog();
                    showToastMessage("Could not upload the picture");
                }
            }
        });
    }

    private void save(String imageUrl) {
        // Each save takes a new push key, so saving twice creates two entries rather than
        // overwriting one.
        DatabaseReference ref = Utils.getFirebaseDatabaseInstance().child(nodeName).push();
        CategoryHomeModel model = new CategoryHomeModel();
        model.setUID(ref.getKey());
        model.setmTextCategoryHome(et_name.getText().toString().trim());
        model.setmImageCategoryHome(imageUrl);
        // The position is stored as text, trimmed, for example "0". Screens without a position
        // leave it unset.
        if (withPosition) {
            model.setPosition(et_position.getText().toString().trim());
        }
        ref.setValue(model, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                hideProgressDialog();
                // On failure the screen stays open with its inputs; saving again uploads the
                // picture again.
                if (databaseError == null) {
                    finish();
                }
            }
        });
    }
}
