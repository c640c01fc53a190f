/*
 * Runs the checkout screen: it shows the cart total, prefills the shipping form from the cached
 * user, lets a coupon lower the total, and places the order either as cash on delivery or after an
 * online payment. Both order buttons copy the form into one shared PlaceOrder and validate it. The
 * cash path writes the order at once. The online path first runs the payment flow, and the order
 * is written only when onActivityResult reports a successful transaction. Placing an order saves
 * the edited user, writes the order under both Order and OrderHistory with one pushed key, and
 * sends a GET request to each URL stored under SmsApi. The payment parameters are signed with a
 * SHA-512 hex hash of the joined fields plus a salt.
 */
package com.privomex.sujataro.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.privomex.sujataro.R;
import com.privomex.sujataro.model.Area;
import com.privomex.sujataro.model.Coupan;
import com.privomex.sujataro.model.PlaceOrder;
import com.privomex.sujataro.model.Product;
import com.privomex.sujataro.model.UserNode;
import com.privomex.sujataro.util.AppEnvironment;
import com.privomex.sujataro.util.BaseActivity;
import com.privomex.sujataro.util.SharedPrefs;
import com.privomex.sujataro.util.Utils;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CheckOutActivity extends BaseActivity{
    Spinner spinnerState;
    TextView delcharges;
    ArrayAdapter<String> dataAdapter;
    EditText EditText_Name,area,inst;
    EditText EditText_LastName;
    EditText EditText_Address1;
    EditText EditText_Address2;
    EditText EditText_City;
    EditText EditText_Zip;
    EditText EditText_State;
    View fake;
    View  viewForScroll;
    ScrollView scrollView;
    Button footer,footeronline;
    ImageView ImageBack;
    /**
     * Nothing in this class reads or writes this flag after it is initialised.
     */
    boolean check = true;
    EditText amt,disamt,coupan;
    /**
     * Request code for the fine-location prompt in checkLocationPermission; the answer comes back
     * to the activity's permission-result callback under this code.
     */
    public final int MY_PERMISSIONS_REQUEST_LOCATION = 201;
    /**
     * onActivityResult keeps the order's location fields only for a successful result carrying
     * this code; any other request code clears them first.
     */
    final int REQUEST_CODE = 1111;
    Button apply,selloc;
    LinearLayout dislay;
    UserNode currentUser;
    /**
     * One order object shared by both checkout paths and reused across taps, so fields set by an
     * earlier attempt stay on it until they are overwritten.
     */
    PlaceOrder order=new PlaceOrder();
    /**
     * Holds the built and hashed payment parameters handed to the payment flow.
     */
    private PayUmoneySdkInitializer.PaymentParam mPaymentParams;
    TextView delcharges1;
    /**
     * Text appended to every SmsApi URL; placeOrder rebuilds it before the requests are sent.
     */
    String msgdetails="";
    /**
     * Created lazily on the first sendApiRequest call and reused for every later request.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        try {
            // A failed read leaves currentUser null; the later calls that use it then throw, and
            // setDetails catches each such failure on its own.
            currentUser = SharedPrefs.getObject(CheckOutActivity.this,SharedPrefs.currentUser);
        } catch (Exception e) {
            e.printStackTrace();
        }

        footer = findViewById(R.id.footer);
        selloc = findViewById(R.id.selloc);
        apply = findViewById(R.id.apply);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        scrollView = findViewById(R.id.mainscroll);
        viewForScroll = findViewById(R.id.viewForScroll);
        // Both charge labels must be found here because findViews, called below, hides them.
        scrollView.setEnabled(false);
        delcharges = findViewById(R.id.delcharges);
        delcharges1 = findViewById(R.id.delcharges1);

            // The footer button is the cash-on-delivery path.
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shippingValidation();
                }
            });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up coupons whose coupanCode equals the typed code; the answer arrives
                // later on the main thread, so the discount shows only after the query returns.
                Utils.getFirebaseDatabaseInstance().child("Coupans").orderByChild("coupanCode").equalTo(coupan.getText().toString().trim()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ArrayList<Coupan> coupanList = new ArrayList<Coupan>();
                        for(DataSnapshot shot : dataSnapshot.getChildren()){
                            coupanList.add(shot.getValue(Coupan.class));
                        }
                        // An empty result reaches performCoupanCalculations as an empty list,
                        // which changes nothing on screen.
                        performCoupanCalculations(coupanList);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        });

        // Order matters: findViews binds the fields, addItemsOnSpinnerState builds dataAdapter,
        // and only then can setDetails look up the user's state in that adapter.
        findViews();
        addItemsOnSpinnerState();
        setDetails();
        // Asks for all four permissions in one Dexter prompt when the screen opens.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {}
                }).check();

    }

    /**
     * Only the first matching coupon is used. A parse failure of the amount field hides the
     * discount row.
     */
    public void performCoupanCalculations(ArrayList<Coupan> coupanList){
        int minPurchase,percent,max;
        if(coupanList != null && coupanList.size() > 0){
            Coupan coupan = coupanList.get(0);
            minPurchase = coupan.getMinOrderValue();
            percent = coupan.getCoupanPercentage();
            max = coupan.getMaxDiscount();
            try{
             Double finalAmt = Double.parseDouble(amt.getText().toString().trim());
             // The minimum is compared with the cart total shown in amt, not with any earlier
             // discounted value.
             if(finalAmt >= minPurchase){
                 dislay.setVisibility(View.VISIBLE);
                 double cand = percent;
                 try {
                     // Discount is capped at the coupon's maximum
                     int temp = (int) (finalAmt*cand)/100;
                     if(temp>max){
                         Double td = finalAmt-max;
                        // The result is written as a Double's text, such as 410.0;
                        // shippingValidation later copies this text into the order's
                        // afterDiscount.
                        disamt.setText(td+"");
                     }else{
                         Double td = finalAmt-temp;
                        disamt.setText(td+"");
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                     dislay.setVisibility(View.GONE);
                 }
             }else{
                 dislay.setVisibility(View.GONE);
                 showToastMessage("Coupan is valid only on orders above Rs"+minPurchase);
             }
            }catch (Exception e){
                dislay.setVisibility(View.GONE);
                e.printStackTrace();
            }

        }
    }

    /**
     * Binds the form views, shows the stored area name, fills in the cart total and wires the
     * area, back and online-payment buttons.
     */
    public void findViews(){

        dislay = findViewById(R.id.dislay);
        footeronline = findViewById(R.id.footeronline);
        area = findViewById(R.id.area);
        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Area selection happens on another screen; onResume reloads the chosen area when
                // the user comes back.
                Intent intent = new Intent(CheckOutActivity.this,ChangeArea.class);
                startActivity(intent);
            }
        });
        // A null name means no area has been chosen yet. The field then stays empty, and both
        // order paths stop with a toast.
        String result1 = SharedPrefs.getString(CheckOutActivity.this,SharedPrefs.areaName);
        if(result1 != null){
            Area area1 = new Area();
            result1 = SharedPrefs.getString(CheckOutActivity.this,SharedPrefs.areaName);
            area1.setAreaName(result1);
            String areaId = SharedPrefs.getString(CheckOutActivity.this,SharedPrefs.areaId);
            double areaId1 = Double.parseDouble(areaId);
            area1.setAreaID(areaId1);
            area.setText(result1);
        }
        disamt = findViewById(R.id.disamt);
        coupan = findViewById(R.id.coupan);
        inst = findViewById(R.id.inst);
        EditText_Name = findViewById(R.id.EditText_Name);
        EditText_LastName = findViewById(R.id.EditText_LastName);
        EditText_Address1 = findViewById(R.id.EditText_Address1);
        EditText_Address2 = findViewById(R.id.EditText_Address2);
        EditText_City = findViewById(R.id.EditText_City);
        EditText_Zip = findViewById(R.id.EditText_Zip);
        footer = findViewById(R.id.footer);
        spinnerState = findViewById(R.id.spinnerState);
        ImageBack = findViewById(R.id.ImageBack);
        ImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        amt = findViewById(R.id.amt);

            // The coupon calculation reads its base amount back from this field.
            amt.setText(Utils.getTotal(this));
        delcharges.setVisibility(View.GONE);
        delcharges1.setVisibility(View.GONE);
        footeronline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               shippingValidationForOnlineOrder();
            }
        });
    }

    /**
     * Each field is filled inside its own try, so a null user or a missing value skips only that
     * field and not the rest.
     */
    public void setDetails(){
        try {
            EditText_Name.setText(currentUser.getFullName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(currentUser.getAddress()!=null) {
                String address = currentUser.getAddress();
                EditText_Address1.setText(address);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String address1 = currentUser.getAddress1();
            EditText_Address2.setText(address1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String city = currentUser.getCity();
            EditText_City.setText(city);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String phone = currentUser.getZipCode();
            EditText_Zip.setText(phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The field named EditText_LastName holds the user's email here, and both order paths
            // write it back to currentUser as the email.
            String city = currentUser.getEmail();
            EditText_LastName.setText(city);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(currentUser.getState()!=null) {
                String addressType = currentUser.getState();
                // Works only after addItemsOnSpinnerState has created dataAdapter; the user's
                // stored state must equal one of the spinner codes exactly.
                int spinnerPosition = dataAdapter.getPosition(addressType);
                spinnerState.setSelection(spinnerPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * The form is copied into the shared order before validation, so a failed check still leaves
     * these values on the order.
     */
    public void   shippingValidation(){

        String instructions = inst.getText().toString().trim();
        order.setInstructions(instructions);
        order.setOrderStatus(Utils.orderPlaced);
        order.setTotalAmount(Utils.getTotal(CheckOutActivity.this));
        try {
            order.setAfterDiscount(disamt.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // placeOrder later replaces this coupon code with the user's number before the order is
        // written.
        order.setCoupanCode(coupan.getText().toString().trim());

        String fName = EditText_Name.getText().toString();
        order.setUserName(fName);
        String lName = EditText_LastName.getText().toString();
        // The user's email is changed in memory even when validation fails; it is saved only when
        // placeOrder writes the user.
        currentUser.setEmail(lName);
        String address = EditText_Address1.getText().toString();
        order.setAddress(address);
        String address1 = EditText_Address2.getText().toString();
        order.setAddress1(address1);
        String city = EditText_City.getText().toString();
        order.setCity(city);
        String zipCode = EditText_Zip.getText().toString();
        order.setZipCode(zipCode);
        order.setUserId(currentUser.getUid());
        order.setUser(currentUser);
        // The order holds the cart list from Utils.cartItems directly.
        order.setFruitVegetable(Utils.cartItems);

        // Checks run in this order and stop at the first failure, so only one field at a time gets
        // focus and an error.
        if(fName.length() == 0){
            EditText_Name.requestFocus();
            EditText_Name.setError("Enter a First Name");
        } else if(address.length() == 0){
            EditText_Address1.requestFocus();
            EditText_Address1.setError("Enter a valid Address");
        } else if(city.length() == 0){
            EditText_City.requestFocus();
            EditText_City.setError("Enter a valid City");
        } else if(zipCode.length() == 0){
            EditText_Zip.requestFocus();
            EditText_Zip.setError("Enter a valid Zip Code");
        } else  if(Utils.cartItems == null || Utils.cartItems.size() == 0){
            Toast.makeText(CheckOutActivity.this,"No Cart Items Found",Toast.LENGTH_LONG).show();
        } else {
            // The area is read again from preferences rather than from the field, so typed text in
            // the area field does not count as a selection.
            String resulta = SharedPrefs.getString(CheckOutActivity.this,SharedPrefs.areaName);
            if(resulta == null){
                area.requestFocus();
                Toast.makeText(CheckOutActivity.this,"Please select your area",Toast.LENGTH_LONG).show();
            } else {
                // The lat location field carries the payment mode
                order.setLatLocation("COD");
                placeOrder(order);
            }
        }
    }
    /**
     * Same copy-then-validate steps as the cash path. When every check passes, it starts payment
     * instead of writing the order; placeOrder runs from onActivityResult after a successful
     * transaction.
     */
    public void   shippingValidationForOnlineOrder(){
        String instructions = inst.getText().toString().trim();
        order.setInstructions(instructions);
        order.setOrderStatus(Utils.orderPlaced);
        order.setTotalAmount(Utils.getTotal(CheckOutActivity.this));
        try {
            order.setAfterDiscount(disamt.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        order.setCoupanCode(coupan.getText().toString().trim());
        String fName = EditText_Name.getText().toString();
        order.setUserName(fName);
        String lName = EditText_LastName.getText().toString();
        currentUser.setEmail(lName);
        String address = EditText_Address1.getText().toString();
        order.setAddress(address);
        String address1 = EditText_Address2.getText().toString();
        order.setAddress1(address1);
        String city = EditText_City.getText().toString();
        order.setCity(city);
        String zipCode = EditText_Zip.getText().toString();
        order.setZipCode(zipCode);
        order.setUserId(currentUser.getUid());
        order.setUser(currentUser);
        order.setFruitVegetable(Utils.cartItems);

        if(fName.length() == 0){
            EditText_Name.requestFocus();
            EditText_Name.setError("Enter a First Name");
        } else if(address.length() == 0){
            EditText_Address1.requestFocus();
            EditText_Address1.setError("Enter a valid Address");
        } else if(city.length() == 0){
            EditText_City.requestFocus();
            EditText_City.setError("Enter a valid City");
        } else if(zipCode.length() == 0){
            EditText_Zip.requestFocus();
            EditText_Zip.setError("Enter a valid Zip Code");
        } else  if(Utils.cartItems == null || Utils.cartItems.size() == 0){
            Toast.makeText(CheckOutActivity.this,"No Cart Items Found",Toast.LENGTH_LONG).show();
        } else {
            String result1 = SharedPrefs.getString(CheckOutActivity.this, SharedPrefs.areaName);
            if(result1 == null){
                area.requestFocus();
                Toast.makeText(CheckOutActivity.this,"Please select your area",Toast.LENGTH_LONG).show();
            } else {
                launchPayUMoneyFlow();
            }
        }
    }
    /**
     * Fills the state spinner with fixed two-letter codes; setDetails selects the user's saved
     * code by its position in this list.
     */
    public void addItemsOnSpinnerState() {
        List<String> list = new ArrayList<String>();
        list.add("AP");
        list.add("AR");
        list.add("AS");
        list.add("AN");
        list.add("BR");
        list.add("CG");
        list.add("CH");
        list.add("DD");
        list.add("DL");
        list.add("DN");
        list.add("GA");
        list.add("GJ");
        list.add("HR");
        list.add("HP");
        list.add("JK");
        list.add("JH");
        list.add("KA");
        list.add("KL");
        list.add("LD");
        list.add("MP");
        list.add("MH");
        list.add("MN");
        list.add("ML");
        list.add("MZ");
        list.add("NL");
        list.add("OD");
        list.add("PB");
        list.add("PY");
        list.add("RJ");
        list.add("SK");
        list.add("TN");
        list.add("TS");
        list.add("TR");
        list.add("UP");
        list.add("UK");
        list.add("WB");

        // dataAdapter is kept as a field because setDetails needs getPosition on it.
        dataAdapter = new ArrayAdapter<String>(CheckOutActivity.this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerState.setAdapter(dataAdapter);
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shown after the Order write succeeds. It cannot be cancelled, so the user must press Ok to
     * move on.
     */
    public void showDialog(){
        final AlertDialog.Builder  builder = new AlertDialog.Builder(CheckOutActivity.this);
        builder.setCancelable(false);
        String result = "Thanks For Shopping with us.\n" +
                " Our Executive may call you to verify your order. ";
        builder.setMessage(result);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent(CheckOutActivity.this,AboutActivity.class);
                 // CLEAR_TASK with NEW_TASK removes checkout and the screens before it, so Back
                 // from AboutActivity does not return here.
                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Runs only with a network. It then fires the admin notification and the SmsApi requests,
     * saves the edited user, and writes the order twice under one key; only the Order write's
     * result controls the progress dialog, the cart reset and the messages.
     */
    public void placeOrder(final PlaceOrder order){

        if (Utils.isNetworkAvailable(this)) {
            showProgressDialog();

            order.setCreatedAt(System.currentTimeMillis());
            order.setOrderedAt(System.currentTimeMillis());
            Utils.pushNotificationInFirebase("Admin","New Order Recieved","");
            // msgdetails starts with a comma and then holds the creation time in milliseconds, the
            // user's name and number, then one name(quantity) entry per cart item and the total.
            // Two items end as ...,Rice(2),Milk(1),Rs 150.
            msgdetails = ", "+order.getCreatedAt()+", "+currentUser.getFullName()+", "+currentUser.getNo()+", ";
            for(Product f : Utils.cartItems){
                msgdetails += f.getProduct_name()+"("+f.getQuantity()+"),";
            }
            msgdetails += "Rs "+order.getTotalAmount();
            // The SmsApi read is asynchronous; sendApiRequest reads msgdetails when each answer
            // arrives, so the text must be complete before this call.
            getSMSURLfromServer();
            // Copies the shipping fields onto the user so the next checkout is prefilled with
            // them.
            currentUser.setFullName(order.getUserName());
            currentUser.setAddress(order.getAddress());
            currentUser.setAddress1(order.getAddress1());
            currentUser.setCity(order.getCity());
            currentUser.setZipCode(order.getZipCode());
            Date date = null;
            try{
                date = new Date(System.currentTimeMillis());
                // The order number has minute precision, so two orders placed in the same minute
                // get the same number.
                SimpleDateFormat df2 = new SimpleDateFormat("dd/MM/yyyy/HH:mm");
                String dateText = df2.format(date);
                order.setOrderNumber(dateText);
            }catch(Exception e){
                e.printStackTrace();
            }

            // The cached user in preferences is updated only after Firebase accepts the write, so
            // a failed save leaves the old cached copy.
            Utils.getFirebaseDatabaseInstance().child("UserNode").child(currentUser.getUid()).setValue(currentUser, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                    if(databaseError == null){
                        try {
                            SharedPrefs.setObjectData(CheckOutActivity.this,SharedPrefs.currentUser, currentUser);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // push() only creates a unique key here; the same key is used for both the
            // OrderHistory and the Order record.
            final String key = Utils.getFirebaseDatabaseInstance().child("Order").push().getKey();
            order.setUid(key);
            // Replaces the coupon code set by the validation methods with the user's number before
            // either write.
            order.setCoupanCode(currentUser.getNo());
            // This write has no completion listener, so its outcome does not affect the messages
            // below.
            Utils.getFirebaseDatabaseInstance().child("OrderHistory").child(key).setValue(order);
            Utils.getFirebaseDatabaseInstance().child("Order").child(key).setValue(order,new DatabaseReference.CompletionListener(){
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    // Hidden on both success and error so the progress dialog never stays on
                    // screen.
                    hideProgressDialog();
                    if(databaseError == null){
                        // Utils.deleteFullCart is called only after the Order write succeeds; on
                        // error the cart stays for another try.
                        Utils.deleteFullCart();
                        try {
                            showToastMessage("Order Placed Successfully!");
                            showDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            showToastMessage("Error Occured!Try Again");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        else {
            showToastMessage("Please Check your Internet Connection");
        }
    }

    /**
     * A null input returns false; otherwise the whole string must match Android's email pattern.
     */
    public static boolean isValidEmail(String target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts the same
     * request in both branches and returns false at once, before the user answers.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(CheckOutActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(CheckOutActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(CheckOutActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);

            } else {
                ActivityCompat.requestPermissions(CheckOutActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result except a successful REQUEST_CODE result clears both location fields,
        // including the payment result. The PREPAID value below is set after this clearing, so it
        // is kept.
        if (requestCode != REQUEST_CODE || resultCode != RESULT_OK) {
            try {
                order.setLatLocation("");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                order.setLongLocation("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
            ResultModel resultModel = data.getParcelableExtra("result");
            // A non-null PayU response means the SDK finished a transaction; its status then
            // decides between placing the order and showing a failure.
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    showToastMessage("Success");
                    //Success Transaction
                    order.setLatLocation("PREPAID");
                    // The order gets the same writes as the cash path, with the payment mode
                    // recorded as PREPAID.
                    placeOrder(order);
                } else {
                    //Failure Transaction
                    showToastMessage("Failed");
                }
                String payuResponse = transactionResponse.getPayuResponse();
                String merchantResponse = transactionResponse.getTransactionDetails();
                Log.d("" + payuResponse, "objects are null! " + merchantResponse);
            } else if (resultModel != null && resultModel.getError() != null) {
                Log.d("", "Error response : " + resultModel.getError().getTransactionResponse());
            } else {
                Log.d("", "Both objects are null!");
            }
        }
    }

    /**
     * Appends the URL-encoded msgdetails to the stored URL and sends it as a GET. The reply or
     * error is only logged, so the order flow never waits on it.
     */
    public void sendApiRequest(String apiUrl){
        String finalUrl = apiUrl+Uri.encode(msgdetails);
       if (requestQueue == null) requestQueue = Volley.newRequestQueue(CheckOutActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, finalUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //This code is executed if the server responds, whether or not the response contains data.
                        //The String 'response' contains the server's response.
                        Log.e("vmg",""+response);
                    }
                }, new Response.ErrorListener() { //Create an error listener to handle errors appropriately.
            @Override
            public void onErrorResponse(VolleyError error) {
                //This code is executed if there is an error.
                Log.e("vmg","jhbjh");
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Reads every child of SmsApi once and sends one request per non-null string, so three stored
     * URLs mean three requests.
     */
    public void getSMSURLfromServer(){
        if (Utils.isNetworkAvailable(this)) {
            Query firebaseQuery = Utils.getFirebaseDatabaseInstance().child("SmsApi");
            // keepSynced keeps this node in the local Firebase cache, so later reads can be
            // answered without a fresh download.
            firebaseQuery.keepSynced(true);
            firebaseQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    for(DataSnapshot shot : dataSnapshot.getChildren()){
                        String apiLink = shot.getValue(String.class);
                        if(apiLink != null){
                            sendApiRequest(apiLink);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        else {
            showToastMessage("Please Check your Internet Connection");
        }
    }

    /**
     * Runs after onCreate and after returning from ChangeArea, so it is the one place that copies
     * the chosen area id and name onto the order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
                String result = SharedPrefs.getString(CheckOutActivity.this,SharedPrefs.areaName);
                if(result != null){
                    Area area1 = new Area();
                    result = SharedPrefs.getString(CheckOutActivity.this,SharedPrefs.areaName);
                    area1.setAreaName(result);
                    String areaId = SharedPrefs.getString(CheckOutActivity.this,SharedPrefs.areaId);
                    // A missing or non-numeric stored id throws here, before the order's area is
                    // set, and the catch below leaves the order's previous area in place.
                    Double areaId1 = Double.parseDouble(areaId);
                    area1.setAreaID(areaId1);
                    area.setText(result);
                    order.setAreaId(areaId);
                    order.setAreaName(result);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the payment request from the validated order and user, signs it, and starts the
     * payment flow; its result arrives in onActivityResult.
     */
    private void launchPayUMoneyFlow() {

        PayUmoneyConfig payUmoneyConfig = PayUmoneyConfig.getInstance();

        payUmoneyConfig.setDoneButtonText("Digitally");
        payUmoneyConfig.setPayUmoneyActivityTitle("Pay now");
        payUmoneyConfig.disableExitConfirmation(false);

        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();

        double amount = 0;
        try {
            // The amount comes from the order's total set in shippingValidationForOnlineOrder; if
            // parsing fails it stays 0.
            amount = Double.parseDouble(""+order.getTotalAmount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The transaction id is the current time in milliseconds, so it differs for requests made
        // at least a millisecond apart.
        String txnId = System.currentTimeMillis() + "";
        String phone = currentUser.getNo();
        String productName = "MyStore Order";
        String firstName = order.getUserName();
        // The email is read from the form field rather than from the user object.
        String email =EditText_LastName.getText().toString();
        // The five user-defined fields are empty but must still be set, because the hash below
        // includes each of them.
        String udf1 = "";
        String udf2 = "";
        String udf3 = "";
        String udf4 = "";
        String udf5 = "";

        AppEnvironment appEnvironment = AppEnvironment.PRODUCTION;

        builder.setAmount(String.valueOf(amount))
                .setTxnId(txnId)
                .setPhone(phone)
                .setProductName(productName)
                .setFirstName(firstName)
                .setEmail(email)
                .setsUrl(appEnvironment.surl())
                .setfUrl(appEnvironment.furl())
                .setUdf1(udf1)
                .setUdf2(udf2)
                .setUdf3(udf3)
                .setUdf4(udf4)
                .setUdf5(udf5)
                .setIsDebug(appEnvironment.debug())
                .setKey(appEnvironment.merchant_Key())
                .setMerchantId(appEnvironment.merchant_ID());

        // Any exception from building, hashing or starting the flow shows its message in a toast
        // and no payment screen opens.
        try {
           mPaymentParams = builder.build();
            mPaymentParams = calculateServerSideHashAndInitiatePayment1(mPaymentParams);
        PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParams, CheckOutActivity.this, R.style.AppTheme_default, true);
        } catch (Exception e) {
            Toast.makeText(CheckOutActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Joins key, txnid, amount, productInfo, firstName, email and udf1 to udf5 with pipes, adds
     * six more pipes, appends the salt, and stores the SHA-512 hex of that text as the merchant
     * hash. The names must match the keys the builder stored; a missing key returns null and adds
     * the text null to the string.
     */
    private PayUmoneySdkInitializer.PaymentParam calculateServerSideHashAndInitiatePayment1(final PayUmoneySdkInitializer.PaymentParam paymentParam) {

        // The hash is calculated on the client side.

        StringBuilder stringBuilder = new StringBuilder();
        HashMap<String, String> params = paymentParam.getParams();
        stringBuilder.append(params.get("key") + "|");
        stringBuilder.append(params.get("txnid") + "|");
        stringBuilder.append(params.get("amount") + "|");
        stringBuilder.append(params.get("productInfo") + "|");
        stringBuilder.append(params.get("firstName") + "|");
        stringBuilder.append(params.get("email") + "|");
        stringBuilder.append(params.get("udf1") + "|");
        stringBuilder.append(params.get("udf2") + "|");
        stringBuilder.append(params.get("udf3") + "|");
        stringBuilder.append(params.get("udf4") + "|");
        stringBuilder.append(params.get("udf5") + "||||||");

        AppEnvironment appEnvironment = AppEnvironment.PRODUCTION;

        String salt = appEnvironment.salt();

        //Below method is used to calculate hash and update its value in payment params.
        paymentParam.setMerchantHash(hashCal(stringBuilder.toString() + salt));

        return paymentParam;
    }

    /**
     * Below method is used to calculate hash
     *
     * @param str string
     * @return String
     */
    public static String hashCal(String str) {
        // getBytes uses the platform default charset, which is UTF-8 on Android. The digest is 64
        // bytes, so the result has 128 hex characters. If SHA-512 is unavailable the catch leaves
        // the builder empty and an empty string is returned.
        byte[] hashseq = str.getBytes();
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-512");
            algorithm.reset();
            algorithm.update(hashseq);
            byte messageDigest[] = algorithm.digest();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns negative bytes into 0 to 255, so -1 becomes ff. A byte
                // of 10 gives a, which the next check pads to 0a so every byte takes two
                // characters.
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                if (hex.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(hex);
            }
        } catch (NoSuchAlgorithmException ignored) {
        }

        return hexString.toString();
    }
}
