/*
 * Gathers static helpers: a connectivity check, the root database reference and the auth instance,
 * a cart total and a cart wipe, and a notification writer. cartItems is shared static state that
 * getTotal reads and deleteFullCart clears.
 */
package com.privomex.sujataro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.privomex.sujataro.model.Product;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shared helpers: network state, the database and sign-in entry points, and the cart.
 */
public class Utils {

    public static final String orderPlaced = "Order Placed";

    /** The signed-in user's cart as last read from Cart/<uid>. */
    public static ArrayList<Product> cartItems = new ArrayList<>();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both report false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static DatabaseReference getFirebaseDatabaseInstance() {
        return FirebaseDatabase.getInstance().getReference();
    }

    public static FirebaseAuth getFirebaseAuth() {
        return FirebaseAuth.getInstance();
    }

    /** The cart's sum of price times quantity, as text. */
    public static String getTotal(Context context) {
        double total = 0;
        for (Product product : cartItems) {
            try {
                // A product whose price does not parse is skipped; e.g. "40" x2 + "abc" x1 +
                // "12.5" x1 sums to 92.5.
                total += Double.parseDouble(product.getPrice()) * product.getQuantity();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // "0.##" drops trailing zeros and keeps at most two decimals, so 100.0 gives "100" and
        // 33.333 gives "33.33".
        return new DecimalFormat("0.##").format(total);
    }

    public static void deleteFullCart() {
        // Requires a signed-in user, since getCurrentUser() returns null otherwise; the local list
        // is cleared right away without waiting for the remove.
        getFirebaseDatabaseInstance().child("Cart").child(getFirebaseAuth().getCurrentUser().getUid()).removeValue();
        cartItems.clear();
    }

    public static void pushNotificationInFirebase(String topic, String title, String message) {
        HashMap<String, Object> notification = new HashMap<>();
        notification.put("title", title);
        notification.put("message", message);
        notification.put("time", System.currentTimeMillis());
        // push() creates a new unique child key, so each call adds a separate entry under the
        // topic.
        getFirebaseDatabaseInstance().child("Notifications").child(topic).push().setValue(notification);
    }
}
