/*
 * Hosts the shop's fragments in one container and keeps the header in step with whichever fragment
 * is on top. HomeFragment is added once, on first creation. Every back-stack change reruns
 * checkCurrentFragment, which switches between the app name and secondFragmentTitle and shows or
 * hides the back controls. The cart icon opens CheckOutActivity, and each resume rereads the
 * user's cart into Utils.cartItems and the badge. The public dialog field and the helpers
 * setTitle, animateCart, showAlertDialog and checkifUserCompleted are open to any code holding
 * this activity. Paper is initialised in onCreate, before any of that.
 */
package com.privomex.sujataro.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.privomex.sujataro.R;
import com.privomex.sujataro.homeactivityfragments.HomeFragment;
import com.privomex.sujataro.model.Product;
import com.privomex.sujataro.model.UserNode;
import com.privomex.sujataro.util.BaseActivity;
import com.privomex.sujataro.util.SharedPrefs;
import com.privomex.sujataro.util.Utils;

import io.paperdb.Paper;

/**
 * The shop's screen: a header with title, back button and cart, over the container that holds
 * HomeFragment and, on top of it, the ProductScreenFragment of a category.
 */
public class DiscoverActivity extends BaseActivity {

    /** Title of the ProductScreenFragment on top, set by that fragment. */
    public static String secondFragmentTitle = "";

    /** The loading dialog the fragments show while they read the database. */
    public ProgressDialog dialog;

    ImageView back, cart;
    TextView backLabel, title, cartCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);
        Paper.init(this);

        dialog = getProgressDialog();

        back = findViewById(R.id.back);
        backLabel = findViewById(R.id.backLabel);
        title = findViewById(R.id.title);
        cart = findViewById(R.id.cart);
        cartCount = findViewById(R.id.cartCount);

        View.OnClickListener goBack = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the latest back-stack entry. The back-stack listener then updates the
                // header, so nothing else needs to change here.
                getSupportFragmentManager().popBackStack();
            }
        };
        back.setOnClickListener(goBack);
        backLabel.setOnClickListener(goBack);
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DiscoverActivity.this, CheckOutActivity.class));
            }
        });

        // Back (this button or the system's) pops the fragment; the header follows the new top.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                checkCurrentFragment();
            }
        });

        // Only on a fresh start. After a recreation the fragment manager restores its own
        // fragments, and adding HomeFragment again would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_discover, new HomeFragment()).commit();
        }
        // commit() is asynchronous, so on a fresh start no fragment is found yet and this sets the
        // app name with the back controls hidden. After a recreation it picks up the restored top
        // fragment.
        checkCurrentFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume so the badge reflects items added or removed while another
        // screen, such as checkout, was on top.
        getCartItems();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * With a fragment above HomeFragment on top, shows the category title and the back button;
     * otherwise the home title without it.
     */
    public void checkCurrentFragment() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.fragment_discover);
        // A null top, as before the first commit has run, counts as the home screen.
        boolean second = top != null && !(top instanceof HomeFragment);
        setTitle(second ? secondFragmentTitle : getString(R.string.app_name));
        back.setVisibility(second ? View.VISIBLE : View.GONE);
        backLabel.setVisibility(second ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the signed-in user's UserNode into SharedPrefs.currentUser, creating the node first
     * when it does not exist yet.
     */
    public void checkifUserCompleted() {
        // Expects a signed-in user, whose uid keys the UserNode entry.
        final String uid = Utils.getFirebaseAuth().getCurrentUser().getUid();
        final DatabaseReference userRef = Utils.getFirebaseDatabaseInstance().child("UserNode").child(uid);
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                UserNode userNode;
                if (snapshot.exists()) {
                    userNode = snapshot.getValue(UserNode.class);
                } else {
                    userNode = new UserNode();
                    userNode.setUid(uid);
                    userNode.setCreatedAt(System.currentTimeMillis());
                    userRef.setValue(userNode);
                }
                // A failure to store the object locally is only logged; the database entry is not
                // affected.
                try {
                    SharedPrefs.setObjectData(DiscoverActivity.this, SharedPrefs.currentUser, userNode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    public void showAlertDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("Ok", null).show();
    }

    public void animateCart() {
        // Scales the cart icon from 1 to 1.4 times its size, pivoting on its own centre (0.5, 0.5
        // relative to itself).
        ScaleAnimation animation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        // One repeat in REVERSE mode plays the scale back, so the icon grows for 150 ms and
        // shrinks for 150 ms, 300 ms in all, ending at normal size.
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        cart.startAnimation(animation);
    }

    /**
     * Reads Cart/<uid> into Utils.cartItems; the count shows the quantities added up.
     */
    public void getCartItems() {
        String uid = Utils.getFirebaseAuth().getCurrentUser().getUid();
        Utils.getFirebaseDatabaseInstance().child("Cart").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared before refilling so the rereads on each resume do not add duplicates;
                // the shared list mirrors the last read.
                Utils.cartItems.clear();
                int count = 0;
                for (DataSnapshot data : snapshot.getChildren()) {
                    Product product = data.getValue(Product.class);
                    Utils.cartItems.add(product);
                    // The badge counts units, not lines; for example, two products with quantities
                    // 2 and 3 show 5.
                    count += product.getQuantity();
                }
                cartCount.setText(String.valueOf(count));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
