/*
 * Edits one product record passed in through the launching intent and writes it back to the
 * realtime database under the node for its category folder and product uid. onCreate reads the
 * extras, wires the views and buttons in findViews, fills the form in setData, and draws one size
 * row per inventory entry. The product object is the shared state: every action mutates it and
 * then writes the whole object. The inventory map mirrors the size rows, pics collects the
 * download URLs uploaded this session, and selectedItem names the folder used for both storage
 * uploads and database writes. Changing the picture deletes the stored file, lets the user pick an
 * image, previews a downscaled copy, uploads the file and sets the product's image URL, which the
 * next save persists.
 */
package com.privomex.sujataro.admin;

import android.app.AlertDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.privomex.sujataro.R;
import com.privomex.sujataro.model.Product;
import com.privomex.sujataro.util.BaseActivity;
import com.privomex.sujataro.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on the inherited showProgressDialog, hideProgressDialog, showToastMessage and copyToCache
 * from BaseActivity or its ancestors, because none of them is declared here.
 */
public class EditModelActivity extends BaseActivity {

    Button up_register,btn_register,delpic,addqt,btn_del,outofstock;
    Spinner spinnercategory,spinnerSize;
    ImageView pic;
    EditText et_fname,et_desc,et_price,qtyper;
    RadioGroup radioStockGroup;
    Toolbar toolbar;
    ArrayAdapter<String> dataAdapter,sizeAdapter;
    ArrayList<String> myList;
    Product product;
    /**
     * Storage root; uploaded pictures are placed under folderName/fileName beneath it.
     */
    private StorageReference mStorageRef = FirebaseStorage.getInstance().getReference();
    /**
     * The two request codes only let onActivityResult tell the camera result from the gallery
     * pick.
     */
    private int REQUEST_CAMERA = 99;
    private int SELECT_FILE = 100;
    /**
     * Download URLs of pictures uploaded while this screen is open, newest last; the product image
     * is always taken from the last entry.
     */
    ArrayList<String> pics = new ArrayList<>();
    LinearLayout sizelay;
    /**
     * Category name used as the storage folder in uploadFromUri and as the database folder and
     * category_name in both save paths.
     */
    String selectedItem = "";
    /**
     * Maps a size label to the quantity text. It is replaced by the product's map when one exists,
     * and it is rebuilt from the on-screen rows just before saving.
     */
    HashMap<String,String> inventory = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_model);
        pics.clear();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Unchecked cast of the serialized extra; a missing extra leaves myList null.
        myList = (ArrayList<String>) getIntent().getSerializableExtra("categories");
        product = (Product) getIntent().getSerializableExtra("modelSelected");

        try {
            // A null product makes this throw, and the catch leaves selectedItem as the empty
            // string.
            selectedItem = product.getCategory_name();
        }catch (Exception e){
            e.printStackTrace();
        }

        // product is dereferenced without a null check here, so the "modelSelected"
        // extra is required; the null guard in setData is never reached first.
        if (product.getInventory()!=null){
            inventory = product.getInventory();
        }

        // Each action bar call has its own try so that a null action bar skips only that call and
        // the rest still run.
        try {
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Edit Product</font>"));
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            getSupportActionBar().setHomeButtonEnabled(true);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }catch (Exception e){
            e.printStackTrace();
        }

        // findViews must run before setData, because setData writes into the fields that findViews
        // looks up. findViews also reads product.getStock to preset the radio group.
        findViews();
        setData();

        if (inventory!=null){
            // Must come after findViews, because it adds rows into sizelay, which is only assigned
            // there.
            showaddedSizesLayout();
        }
        // Gives spinnerSize its adapter, which the addqt handler needs when it reads the selected
        // size.
        addItemsOnSizeSpinner(product.getCategory_name());

    }
    private void findViews() {

        radioStockGroup= findViewById(R.id.radioGrp);
        RadioButton inStock = findViewById(R.id.radioM);
        RadioButton outStock = findViewById(R.id.radioF);

        // A stock value of exactly 1 checks the in-stock button; 0 or any other value checks the
        // out-of-stock one. This guarantees a checked button, which the save paths rely on.
        if (product.getStock()==1){
            inStock.setChecked(true);
        }else {
            outStock.setChecked(true);
        }

        qtyper= findViewById(R.id.qtyper);
        sizelay = findViewById(R.id.sizelay);
        addqt= findViewById(R.id.addqt);
        addqt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; any other text is kept as typed, spaces
                // included, until getAllDataFinally trims it at save time.
                if (qtyper.getText().toString().equalsIgnoreCase("")){
                    showToastMessage("Please enter valid quantity");
                    return;
                }
                String size = spinnerSize.getItemAtPosition(spinnerSize.getSelectedItemPosition()).toString();

                // The match ignores case, so adding "1 KG" is refused when "1 kg" already exists.
                for (String s: inventory.keySet()) {
                    if (s.equalsIgnoreCase(size)){
                        showToastMessage("You have already added same size");
                        return;
                    }
                }
                addLayout(size,qtyper.getText().toString());
            }
        });
        spinnerSize= findViewById(R.id.spinnersize);
        spinnercategory= findViewById(R.id.spinnercategory);
        // The category spinner is disabled, so selectedItem is not changed through it on this
        // screen.
        spinnercategory.setEnabled(false);
        pic= findViewById(R.id.pic);
        et_fname= findViewById(R.id.et_fname);
        et_price= findViewById(R.id.et_price);
        et_desc= findViewById(R.id.et_desc);
        btn_del= findViewById(R.id.btn_del);
        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs the network because it removes both the stored picture and the
                // database node.
                if (Utils.isNetworkAvailable(EditModelActivity.this)){
                    deleteModel();
                }else {
                    showToastMessage("Please Check your Internet Connection");
                }
            }
        });
        outofstock= findViewById(R.id.outofstock);
        outofstock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(EditModelActivity.this)){
                    markOutOfStock();
                }else {
                    showToastMessage("Please Check your Internet Connection");
                }
            }
        });
        delpic= findViewById(R.id.delpic);
        delpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(EditModelActivity.this)){
                    changePic();
                }else {
                    showToastMessage("Please Check your Internet Connection");
                }

            }
        });
        up_register= findViewById(R.id.up_register);
        up_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Price is not checked before saving.
                if (et_fname.getText().toString().trim().equalsIgnoreCase("")){
                    // The checks run in order and stop at the first failure, so only one message
                    // is shown per tap.
                    showToastMessage("Please Add Product Name");
                    return;
                }else if (et_desc.getText().toString().trim().equalsIgnoreCase("")){
                    showToastMessage("Please Add description for Product");
                    return;
                }else if (et_desc.getText().toString().trim().equalsIgnoreCase("")){
                    showToastMessage("Please Add description for Product");
                    return;
                }else if (product.getImage_url()==null||product.getImage_url().isEmpty()){
                    showToastMessage("Please select Pic for Product");
                    return;
                }
                if (Utils.isNetworkAvailable(EditModelActivity.this)){
                    // This button keeps the stored created_at; the other button refreshes it.
                    saveProductKeepingDate();
                }else {
                    showToastMessage("Please Check your Internet Connection");
                }

            }
        });

        btn_register= findViewById(R.id.btn_register);
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same validation as the other save button; the two differ only in the save method
                // they call.
                if (et_fname.getText().toString().trim().equalsIgnoreCase("")){
                    showToastMessage("Please Add Product Name");
                    return;
                }else if (et_desc.getText().toString().trim().equalsIgnoreCase("")){
                    showToastMessage("Please Add description for Product");
                    return;
                }else if (et_desc.getText().toString().trim().equalsIgnoreCase("")){
                    showToastMessage("Please Add description for Product");
                    return;
                }else if (product.getImage_url()==null||product.getImage_url().isEmpty()){
                    showToastMessage("Please select Pic for Product");
                    return;
                }
                if (Utils.isNetworkAvailable(EditModelActivity.this)){
                    saveProduct();
                }else {
                    showToastMessage("Please Check your Internet Connection");
                }
            }
        });
    }

    /**
     * Draws one editable row per existing entry. The rows follow HashMap iteration order, not the
     * order of the size list.
     */
    public void showaddedSizesLayout(){

        for (Map.Entry<String, String> entry : inventory.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Inflating with a null root and attachToRoot false gives a detached row, which
            // addView then attaches.
            View view = LayoutInflater.from(this).inflate(R.layout.sizelayoutrow, null, false);
            TextView size = view.findViewById(R.id.size);
            size.setText(key);

            EditText qty = view.findViewById(R.id.qty);
            qty.setText(value);

            sizelay.addView(view);
        }
    }

    /**
     * Adds the row and the map entry together. The map value is provisional, because
     * getAllDataFinally reads the quantities back from the rows at save time.
     */
    public void addLayout(String size,String qty){
        View view = LayoutInflater.from(this).inflate(R.layout.sizelayoutrow,null,false);

        TextView sizeTV = view.findViewById(R.id.size);
        sizeTV.setText(size);

        EditText qty1 = view.findViewById(R.id.qty);
        qty1.setText(qty);
        sizelay.addView(view);

        inventory.put(size,qty);
    }

    private void getAllDataFinally(){

        // The map is cleared first, so the rows are the only source. A quantity edited in a row
        // wins, and each entry is stored trimmed. Example: a row showing "500 gms" and " 3 "
        // becomes the entry "500 gms" -> "3". If two rows had the same label, the later row would
        // overwrite the earlier one.
        inventory.clear();

        int childCount = sizelay.getChildCount();
        for (int i=0;i<childCount;i++){
            View view = sizelay.getChildAt(i);

            TextView size = view.findViewById(R.id.size);

            EditText qty = view.findViewById(R.id.qty);

            inventory.put(size.getText().toString().trim(),qty.getText().toString().trim());
        }
    }

    /**
     * The offered sizes are the same fixed list of weights and piece counts for every category
     * passed in.
     */
    public void addItemsOnSizeSpinner(String category) {
        List<String> list = new ArrayList<>();

        list.add("50 gms");
        list.add("100 gms");
        list.add("150 gms");
        list.add("200 gms");
        list.add("250 gms");
        list.add("500 gms");
        list.add("1 kg");
        list.add("3 kg");
        list.add("5 kg");
        list.add("8 kg");
        list.add("10 kg");

        list.add("1 pcs");
        list.add("2 pcs");
        list.add("3 pcs");
        list.add("4 pcs");
        list.add("5 pcs");
        list.add("6 pcs");
        list.add("9 pcs");
        list.add("12 pcs");

        sizeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        sizeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSize.setAdapter(sizeAdapter);

        // The listener does nothing; the addqt handler reads the selected position straight from
        // the spinner.
        spinnerSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Fills the form from the loaded product. Price is stored and shown as a string.
     */
    private void setData() {
        if (product==null)
            return;
        et_fname.setText(product.getProduct_name());
        et_price.setText(product.getPrice());
        et_desc.setText(product.getDescription());

        try {
            // Glide loads the remote URL asynchronously into the image view; an exception thrown
            // while starting the load is only logged.
            if (product.getImage_url()!=null){
                Glide.with(EditModelActivity.this).load(product.getImage_url()).into(pic);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the category spinner and keeps selectedItem in step with user choices.
     */
    public void addItemsOnSpinner(List<String> list) {

        dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnercategory.setAdapter(dataAdapter);
        spinnercategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
                selectedItem = (String)parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Reads the initial selection directly, because the selection listener may not have fired
        // yet when this method returns.
        selectedItem = spinnercategory.getSelectedItem().toString();
    }

    /**
     * Sets stock to 0 and writes the whole product object as it now stands, without reading the
     * form. Unsaved edits to the name, description, price or size rows are therefore not included.
     * An image URL already changed by an upload is included.
     */
    private void markOutOfStock(){

        showProgressDialog();

        product.setStock(0);

        // Strips the characters - + . ^ : and comma from the category, so "Dry-Fruits, Nuts"
        // becomes "DryFruits Nuts", and uses the result as the database folder.
        String folderName = product.getCategory_name().replaceAll("[-+.^:,]","");
        Utils.getFirebaseDatabaseInstance()
                .child(folderName)
                .child(product.getUid())
                .setValue(product, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        // The dialog closes on success and on error, but the screen finishes only
                        // when the write succeeded.
                        hideProgressDialog();
                        if (databaseError == null) {
                            finish();
                        }
                    }
                });
    }

    private void saveProduct() {
        showProgressDialog();
        // The last uploaded picture wins. uploadFromUri already copies it into the model, so this
        // only repeats that choice.
        if (pics.size()!=0)
            product.setImage_url(pics.get(pics.size()-1));
        // Must run before setInventory, so that the saved map reflects the current row contents.
        getAllDataFinally();
        product.setInventory(inventory);
        product.setProduct_name(et_fname.getText().toString().trim());
        product.setDescription(et_desc.getText().toString().trim());
        product.setPrice(et_price.getText().toString().trim());
        // The category written is selectedItem, which also determines the folder name computed
        // below.
        product.setCategory_name(selectedItem);
        // Only this save path refreshes created_at to the current time;
        // saveProductKeepingDate keeps the stored value.
        product.setCreated_at(System.currentTimeMillis()+"");

        // Reads the checked button by its label; the label "In Stock" in any letter case gives 1,
        // anything else gives 0.
        RadioButton rb= findViewById(radioStockGroup.getCheckedRadioButtonId());
        if (rb.getText().toString().equalsIgnoreCase("In Stock"))
            product.setStock(1);
        else
            product.setStock(0);


        // setValue replaces the whole node at folder/uid with the product object. A product whose
        // category folder changed would be written to a new node.
        String folderName = product.getCategory_name().replaceAll("[-+.^:,]","");
        Utils.getFirebaseDatabaseInstance()
                .child(folderName)
                .child(product.getUid())
                .setValue(product, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        hideProgressDialog();
                        if (databaseError == null) {
                            finish();
                        }
                    }
                });
    }

    /**
     * Identical to saveProduct except that created_at is left as loaded, so the record keeps its
     * original date.
     */
    private void saveProductKeepingDate() {
        showProgressDialog();
        if (pics.size()!=0)
            product.setImage_url(pics.get(pics.size()-1));
        getAllDataFinally();
        product.setInventory(inventory);
        product.setProduct_name(et_fname.getText().toString().trim());
        product.setDescription(et_desc.getText().toString().trim());
        product.setPrice(et_price.getText().toString().trim());
        product.setCategory_name(selectedItem);

        RadioButton rb= findViewById(radioStockGroup.getCheckedRadioButtonId());
        if (rb.getText().toString().equalsIgnoreCase("In Stock"))
            product.setStock(1);
        else
            product.setStock(0);

        // Same folder derivation and full-node write as saveProduct; the screen closes only on a
        // successful write.
        String folderName = product.getCategory_name().replaceAll("[-+.^:,]","");
        Utils.getFirebaseDatabaseInstance()
                .child(folderName)
                .child(product.getUid())
                .setValue(product, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        hideProgressDialog();
                        if (databaseError == null) {
                            finish();
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything shows no menu items, so only the home arrow
        // reaches onOptionsItemSelected.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId()== android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Choices are matched by their text, and the items array holds only the library and cancel
     * entries. Picking from the library starts an image-only pick whose result arrives under
     * SELECT_FILE.
     */
    private void showDialogPicture() {
        final CharSequence[] items = {"Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(intent, "Select File"),
                            SELECT_FILE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled pick, are ignored, so the product
        // image stays empty.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                Bundle bundle = data.getExtras();
                // The camera result carries the bitmap in the "data" extra; it is written to a
                // file so that the upload path can send it.
                final Bitmap bmp = (Bitmap) bundle.get("data");
                uploadFromUri(saveImage(bmp));
                pic.setImageBitmap(bmp);
            } else if (requestCode == SELECT_FILE) {
                // Get the Uri of the selected file
                Uri uri = data.getData();
                // Queries the provider for the file-system path of the picked image.
                String[] proj = {MediaStore.Images.Media.DATA};
                CursorLoader loader = new CursorLoader(this, uri, proj, null, null, null);
                Cursor cursor = loader.loadInBackground();
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // Column DATA is a file-system path, read from the first row. A provider without
                // it, or without a path in it, has the picture copied to a file first.
                String realPath = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
                cursor.close();
                if (realPath == null) {
                    try {
                        realPath = copyToCache(uri).getPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                Bitmap bm;
                BitmapFactory.Options options;
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, decoding returns no bitmap and only fills outWidth
                // and outHeight.
                bm = BitmapFactory.decodeFile(realPath, options);
                // Calculate inSampleSize: halve until either side would drop below 200px
                int scale = 1;
                // Example: 1600x1200 gives scale 2 (800 and 600 are both at least 200), then 4
                // (400 and 300), then stops (200 and 150). The result is inSampleSize 4 and a
                // 400x300 preview.
                while (options.outWidth / scale / 2 >= 200 && options.outHeight / scale / 2 >= 200)
                    scale *= 2;
                options.inSampleSize = scale;

                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;
                bm = BitmapFactory.decodeFile(realPath, options);

                // Uploads the original file at realPath; the downscaled bitmap is used only for
                // the preview.
                uploadFromUri(realPath);
                pic.setImageBitmap(bm);

            }

        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG under external storage, with a millisecond timestamp
     * in the name. The path is returned even if writing failed, because exceptions are only
     * logged.
     */
    private String saveImage(Bitmap finalBitmap) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/sujataapp");
        myDir.mkdirs();
        String fname = "Image-" + System.currentTimeMillis() + ".jpg";
        File file = new File(myDir, fname);
        String path = file.getPath();
        if (file.exists()) file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Uploads a local file, then asks for its download URL. The URL becomes the newest entry of
     * pics and the product's image URL, but it is not written to the database until a save.
     */
    private void uploadFromUri(final String path) {
        Log.d("", "uploadFromUri:src:" + path);

        // The storage folder comes from selectedItem, stripped of the same characters as the
        // database folder.
        String folderName = selectedItem.replaceAll("[-+.^:,]","");

        final StorageReference photoRef = mStorageRef.child(folderName)
                .child(Uri.fromFile(new File(path)).getLastPathSegment());
        // showing progress dialog
        showProgressDialog();
        photoRef.putFile(Uri.fromFile(new File(path)))
                .continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                    @Override
                    public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                        // The download URL is requested even after a failed upload; that task's
                        // outcome then decides the completion branch below.
                        if (!task.isSuccessful()) {
                            hideProgressDialog();
                        }
                        // Continue with the task to get the download URL
                        return photoRef.getDownloadUrl();
                    }
                }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(Task<Uri> task) {
                if (task.isSuccessful()) {
                    Uri downloadUri = task.getResult();
                    // Repeated uploads append to pics and the model takes the newest, so the
                    // last successful upload in this session is the product image.
                    pics.add(downloadUri.toString());

                    product.setImage_url(pics.get(pics.size()-1));

                    try {
                        // Replaces the local preview with the uploaded image loaded from its
                        // download URL.
                        Glide.with(EditModelActivity.this).load(downloadUri.toString()).into(pic);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                // The dialog is hidden whether or not the URL was obtained.
                hideProgressDialog();
            }
        });

    }

    /**
     * Asks for confirmation first. setCancelable(false) means the dialog closes only through Yes
     * or No.
     */
    public void deleteModel() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to Delete this Product?")
                .setCancelable(false)

                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deletePic();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Deletes the stored picture first and then the database node at folder/uid; the folder comes
     * from the product's stored category.
     */
    private void deletePic() {

        String folderName = product.getCategory_name().replaceAll("[-+.^:,]","");

        showProgressDialog();
        if (product.getImage_url()!=null&&!product.getImage_url().isEmpty()){
            // getReferenceFromUrl turns the saved download URL back into a reference to its
            // storage object.
            StorageReference photoRef = FirebaseStorage.getInstance().getReference().getStorage().getReferenceFromUrl(product.getImage_url());
            photoRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // File deleted successfully
                    Log.d("", "onSuccess: deleted file");
                    // The node is removed after the file is gone, and the screen closes without
                    // waiting for the database removal to complete.
                    Utils.getFirebaseDatabaseInstance()
                            .child(folderName).child(product.getUid())
                            .removeValue();
                    hideProgressDialog();
                    finish();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    // File could not be deleted
                    Log.d("", "onFailure: did not delete file");
                    // The database node is removed even though the picture remains in storage. In
                    // this branch the screen stays open.
                    Utils.getFirebaseDatabaseInstance()
                            .child(folderName).child(product.getUid())
                            .removeValue();
                    hideProgressDialog();
                }
            });
        }else {
            // With no picture URL there is nothing to delete in storage, so only the node is
            // removed.
            Utils.getFirebaseDatabaseInstance()
                    .child(folderName).child(product.getUid())
                    .removeValue();
            hideProgressDialog();
            finish();
        }

    }

    /**
     * Deletes the current stored picture and then opens the picker. The URL is cleared whether the
     * delete succeeds or fails. The database record keeps the old URL until one of the save
     * buttons writes the product.
     */
    private void changePic(){
        if (product.getImage_url()!=null&&!product.getImage_url().isEmpty()){
            showProgressDialog();
            StorageReference photoRef = FirebaseStorage.getInstance().getReference().getStorage().getReferenceFromUrl(product.getImage_url());
            photoRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // File deleted successfully
                    hideProgressDialog();
                    // Clearing the URL blocks both save buttons until uploadFromUri sets a new
                    // one.
                    product.setImage_url("");
                    showDialogPicture();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    // File could not be deleted
                    product.setImage_url("");
                    showDialogPicture();
                    hideProgressDialog();
                }
            });
        }else {
            // With no current picture, the picker opens directly.
            showDialogPicture();
        }

    }
}
