/*
 * Shows the products of one category as a newest-first list with a live name search, a horizontal
 * category bar that reloads the list, and an add-to-cart action on each row. The products are read
 * once from the Firebase Realtime Database. onCreateView binds the views, takes the category name
 * and category list from the arguments, sets the activity title, starts the read and builds the
 * category bar. When the read returns, setFilterData sorts the products, keeps a backup copy for
 * search and rebuilds the list adapter; filter and updateList swap the shown list between search
 * matches and that backup. Tapping a row opens a details fragment, and the add action adds the
 * product to the user's cart.
 */
package com.privomex.sujataro.homeactivityfragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.privomex.sujataro.R;
import com.privomex.sujataro.activity.DiscoverActivity;
import com.privomex.sujataro.adapter.AdapterShowProducts;
import com.privomex.sujataro.adapter.CategoryAdapter;
import com.privomex.sujataro.model.CategoryHomeModel;
import com.privomex.sujataro.model.Product;
import com.privomex.sujataro.swipecard.SwipeDeck;
import com.privomex.sujataro.swipecard.SwipeDeck_dup;
import com.privomex.sujataro.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ProductScreenFragment extends Fragment implements View.OnClickListener {
    View view;
    ProgressDialog pdia;
    RecyclerView timeslot_recyclerview;
    /**
     * The list the adapter shows and that NextScreen indexes by tapped row. updateList can replace
     * it with a match list, so it is not always the object created here.
     */
    ArrayList<Product> selectedmArrayListTop = new ArrayList<>();
    ArrayList<CategoryHomeModel> arrayListCategory;
    private SwipeDeck cardStack;
    private SwipeDeck_dup DuplicatecardStack;
    /**
     * Sorted copy of the last loaded products. filter searches this copy, and updateList restores
     * it when a search yields nothing.
     */
    private ArrayList<Product> backupArrayList = new ArrayList<>();
    /**
     * Static, so setMainName and the cart callbacks reach the hosting DiscoverActivity through it;
     * it holds the activity from the most recently created view.
     */
    public static Context con;
    ImageView mImageViewBack, mImageView_AddStack, mImageView_AddWishList, mImageView_Filter, mImageview_Cross;
    ListView mListView;
    LinearLayout mLy;
    AdapterShowProducts newadapter;
    EditText searchview;
    TextView cardview;
    RelativeLayout rela,swipeImage;
    /**
     * Stays -1 until arguments arrive, then becomes 0; setFilterData also resets it to 0.
     */
    int swipepos = -1;
    int pageCount = 0;
    int userCount = 0;
    boolean rewindyes = false;
    static Handler handler = new Handler();
    boolean left = false;
    Runnable runnable;
    Handler handlerCallBack = new Handler();

    //Firebase Auth
    FirebaseAuth auth = Utils.getFirebaseAuth();
    //Real time database
    DatabaseReference firebaseDatabase = Utils.getFirebaseDatabaseInstance();
    LinearLayout bottomlay;
    /**
     * Static and shared by every instance; the selected category name used for the title, the
     * saved preference and the database key.
     */
    static String categoryId = "";
    public static boolean isLeft;
    public static Animation rightIn, LeftIn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_product_screen_list, container, false);
        // The cast makes a host other than DiscoverActivity fail here with ClassCastException.
        con = (DiscoverActivity) getActivity();
        rightIn = AnimationUtils.loadAnimation(getActivity(), R.anim.rightin);
        LeftIn = AnimationUtils.loadAnimation(getActivity(), R.anim.leftin);
        // This dialog is shown and dismissed within onCreateView itself. Feedback during the
        // database read comes from the activity's own dialog in showDataForListViewCategories.
        pdia = new ProgressDialog(getActivity());
        pdia.setMessage("Loading...");
        pdia.show();

        timeslot_recyclerview = view.findViewById(R.id.timeslot_recyclerview);

        searchview = view.findViewById(R.id.searchview);
        // Every edit reruns the search over backupArrayList, including deleting back to empty
        // text.
        searchview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //after the change calling the method and passing the search input
                filter(editable.toString());
            }
        });

        mListView = view.findViewById(R.id.ListView_Category);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row index is kept in a field because NextScreen reads the position from
                // userCount instead of taking a parameter.
                userCount = i;
                NextScreen();
            }
        });
        cardStack = view.findViewById(R.id.swipe_deck);
        DuplicatecardStack = view.findViewById(R.id.dupswipe_deck);
        mImageview_Cross = view.findViewById(R.id.ImageView_Cross);
        mImageView_AddStack = view.findViewById(R.id.ImageView_AddStack);
        mImageView_AddWishList = view.findViewById(R.id.ImageView_AddWishList);
        mImageView_Filter =  view.findViewById(R.id.ImageView_Filter);
        mLy = view.findViewById(R.id.LinearLayout_Discover);
        cardview = view.findViewById(R.id.cardview);
        bottomlay = view.findViewById(R.id.bottomlay);
        swipeImage = view.findViewById(R.id.swipeImage);


        cardStack.setHardwareAccelerationEnabled(true);
        DuplicatecardStack.setHardwareAccelerationEnabled(true);
        userCount = 0;
        // The cross and wishlist buttons swipe the top card of cardStack left and right, passing
        // 160 and false, and switch the add-stack icon to its selected image; the add-stack button
        // switches it back.
        mImageview_Cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isLeft = false;
                cardStack.swipeTopCardLeft(160, false);
                mImageView_AddStack.setImageResource(R.drawable.flip_arrow_selected);
            }
        });

        mImageView_AddWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isLeft = false;
                cardStack.swipeTopCardRight(160, false);
                mImageView_AddStack.setImageResource(R.drawable.flip_arrow_selected);
            }
        });

        mImageView_AddStack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mImageView_AddStack.setImageResource(R.drawable.flip_arrow);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Arguments carry the category name under categoryselected and the serialized category
        // list under listt. The name is saved to preferences here. setCategories iterates
        // arrayListCategory, so it relies on these arguments.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("categoryselected");
            arrayListCategory = (ArrayList<CategoryHomeModel>) bundle.getSerializable("listt");
            saveFilterData();
            swipepos = 0;
        }
        mImageView_Filter.setOnClickListener(this);

        if (pdia != null) {
            pdia.dismiss();
        }

        // The title is posted first, then the product read starts, and the category bar is built
        // while the read is still pending.
        setMainName();

        showDataForListViewCategories();

        setCategories();

        return view;
    }

    /**
     * Builds a horizontal, fixed-size category bar. Tapping a category replaces categoryId, posts
     * the new title and reloads the products for it. Only the first category whose name equals
     * categoryId, ignoring case, is marked selected.
     */
    public void setCategories() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        timeslot_recyclerview.setLayoutManager(layoutManager);
        timeslot_recyclerview.setHasFixedSize(true);
        CategoryAdapter adapter = new CategoryAdapter(arrayListCategory, new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CategoryHomeModel category, int position) {

                // A null category is ignored; exceptions from the reload are printed and
                // swallowed.
                if (category != null) {
                    try {
                        categoryId = category.getmTextCategoryHome();
                        setMainName();
                        showDataForListViewCategories();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        for (int i = 0; i < arrayListCategory.size(); i++) {
            if (arrayListCategory.get(i).getmTextCategoryHome().equalsIgnoreCase(categoryId)) {
                adapter.setSelected(arrayListCategory.get(i));
                break;
            }
        }
        timeslot_recyclerview.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Static, so it works through the static con and categoryId. The 100 ms delay on the static
     * handler runs the title update after the current work. Any failure, such as con not being a
     * DiscoverActivity, is printed and ignored.
     */
    public static void setMainName() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ((DiscoverActivity) con).setTitle(categoryId);
                    DiscoverActivity.secondFragmentTitle = categoryId;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // pageCount restarts at 0 each time the fragment resumes.
        pageCount = 0;
    }

    public void NextScreen() {
        // userCount is the tapped row, so this opens that product in the current, possibly
        // filtered, list.
        Product productGridItem = selectedmArrayListTop.get(userCount);

        Bundle bundle = new Bundle();
        bundle.putSerializable("productdetail", productGridItem);
        ProductScreenDetailsFragment firstFragment = new ProductScreenDetailsFragment();
        firstFragment.setArguments(bundle);

        // add, rather than replace, keeps this list fragment underneath. addToBackStack lets Back
        // remove the details fragment and show this list again.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.left_to_right, R.anim.right_to_left);
        transaction.add(R.id.fragment_discover, firstFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    /**
     * Runs after the database callback has refilled selectedmArrayListTop. It resets positions,
     * sorts the products, snapshots the backup and rebuilds the adapter.
     */
    public void setFilterData() {



                        // Both positions restart at the first product of the new data.
                        userCount = 0;
                        swipepos = 0;
                        try {
                            // newest products first
                            Collections.sort(selectedmArrayListTop, new Comparator<Product>() {
                                @Override
                                public int compare(Product product1, Product product0) {
                                    // Products whose created_at parses to zero sort after every
                                    // dated product. A created_at that cannot be parsed throws out
                                    // of the comparator, and the list is left partly or wholly
                                    // unsorted.
                                    if (Double.parseDouble(product1.getCreated_at()) != 0 && Double.parseDouble(product0.getCreated_at()) != 0) {
                                        // When both products are dated, the larger value comes
                                        // first: 20 against 10 gives -1, putting 20 ahead.
                                        if (Double.parseDouble(product1.getCreated_at()) > Double.parseDouble(product0.getCreated_at())) {
                                            return -1;
                                        } else if (Double.parseDouble(product1.getCreated_at()) == Double.parseDouble(product0.getCreated_at())) {
                                            return 0;
                                        } else {
                                            return 1;
                                        }
                                    } else {
                                        // Example: created_at values 0 and 5 give
                                        // Boolean.compare(true, false) = 1, so the undated product
                                        // goes after; two zero values compare equal.
                                        return Boolean.compare(Double.parseDouble(product1.getCreated_at()) == 0, Double.parseDouble(product0.getCreated_at()) == 0);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        try {
                            // The backup is taken after sorting, so a cleared search restores
                            // newest-first order.
                            backupArrayList.clear();
                            backupArrayList.addAll(selectedmArrayListTop);


                            // cardview is the empty-state view. It is shown, and the list hidden,
                            // when the category has no products.
                            if (selectedmArrayListTop.size() > 0) {
                                cardview.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                            } else {
                                cardview.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                            try {
                                // A new adapter is built on every load, so the add listener below
                                // is attached again each time.
                                newadapter = new AdapterShowProducts(getActivity(), selectedmArrayListTop);
                                mListView.setAdapter(newadapter);
                                newadapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if(newadapter!=null)
                        newadapter.setAddListener(new AdapterShowProducts.addProduct() {
                            @Override
                            public void onClick(int pos) {
                                Product productGridItem=(Product) newadapter.getItem(pos);
                                // A stock of exactly 0 blocks the add with an alert; any other
                                // value goes to the cart.
                                if (productGridItem.getStock()==0){
                                    ((DiscoverActivity) getActivity()).showAlertDialog("This item is out of Stock");
                                }else {
                                    sendMultipleItemsToCart(productGridItem);
                                }



                            }
                        });



    }


    /**
     * Matches product names that contain the text, ignoring case. It searches the full backup
     * rather than the current list, so both narrowing and widening a search work. Does nothing
     * while no products are loaded.
     */
    void filter(String s) {
        if (selectedmArrayListTop.size() == 0) {
            return;
        }

        ArrayList<Product> temp = new ArrayList<>();

        for (Product d : backupArrayList) {
            if (d.getProduct_name().toLowerCase().contains(s.toLowerCase())) {
                temp.add(d);
            }
        }

        // Empty text clears the matches so that updateList restores the whole backup. Text that
        // matches nothing reaches the same branch and also shows every product.
        if (s.equalsIgnoreCase("")) {

            temp.clear();
        }

        //update list
        updateList(temp);
    }

    public void updateList(ArrayList<Product> list) {
        if (list.size() != 0) {
            // The shown list becomes the match list itself, so NextScreen indexes rows in filtered
            // order.
            selectedmArrayListTop = list;
        } else {
            // Clears selectedmArrayListTop in place, which after an earlier search is that
            // search's match list, then refills it from the backup.
            selectedmArrayListTop.clear();
            selectedmArrayListTop.addAll(backupArrayList);
        }

        newadapter.changeData(selectedmArrayListTop);
    }


    public void saveFilterData() {
        // The category name is stored under categoryId in the private MyPrefs file; commit writes
        // synchronously.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs", getActivity().MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("categoryId", categoryId);
        editor.commit();
    }

    public void showDataForListViewCategories() {
        // When offline, only the no-internet dialog appears and the current list stays as it is.
        if (Utils.isNetworkAvailable(getActivity())) {
            ((DiscoverActivity) getActivity()).dialog.show();
            // The category name without - + . ^ : , is the child key under the database root, as
            // EditModelActivity writes it, and the read happens only once.
            Utils.getFirebaseDatabaseInstance().child(categoryId.replaceAll("[-+.^:,]","")).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // The callback can arrive after the fragment detaches, when getActivity
                    // returns null. Returning early avoids the activity casts below.
                    if (getActivity() == null) return;
                    selectedmArrayListTop.clear();
                    // Each child is deserialized into a Product in snapshot order. The list was
                    // cleared first, so a category switch replaces the old products instead of
                    // appending to them.
                    for (DataSnapshot data : snapshot.getChildren()) {
                        Product itemStore = data.getValue(Product.class);
                        selectedmArrayListTop.add(itemStore);
                    }
                    setFilterData();
                    ((DiscoverActivity) getActivity()).dialog.dismiss();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    if (getActivity() == null) return;
                    ((DiscoverActivity) getActivity()).dialog.dismiss();
                }
            });

        } else {
            openDialog();
        }

    }

    /**
     * Builds a title-less dialog with a transparent background from dailog_internet; its OK button
     * only dismisses it.
     */
    public void openDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_internet);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        TextView btn_ok = dialog.findViewById(R.id.ButtonOk);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Stores the product, stamped with the user's id, at WishList/<uid>/<product uid>, so liking
     * the same product again overwrites one entry. It does nothing when offline or signed out.
     */
    public void likeUser(Product productItemInWishList) {
        if (Utils.isNetworkAvailable(getActivity())) {
            if (auth.getCurrentUser() != null) {
                productItemInWishList.setUserId(auth.getCurrentUser().getUid());
                firebaseDatabase.child("WishList").child(auth.getCurrentUser().getUid() + "/" + productItemInWishList.getUid()).setValue(productItemInWishList);
            }
        }
    }

    /**
     * A cart entry's key joins the product uid, the selected price with its dots removed and the
     * selected quantity, so each product, price and quantity choice gets its own entry. Example:
     * product uid P, price 12.50 and quantity value Q give Cart/<uid>/P1250Q.
     */
    private void sendMultipleItemsToCart(Product productItemInCart) {
        if (Utils.isNetworkAvailable(con)) {
            ((DiscoverActivity) con).showProgressDialog();

            Query query=Utils.getFirebaseDatabaseInstance().child("Cart/"+ auth.getCurrentUser().getUid()+"/"+productItemInCart.getUid()+productItemInCart.getSelectedPrice().replace(".","")+productItemInCart.getSelectedQuantity());
            // keepSynced(true) makes the client keep this path's data synced locally.
            query.keepSynced(true);




            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // For an existing entry, the stored quantity goes up by one, for example from
                    // 2 to 3, and the whole entry is written back to the same key.
                    if (snapshot.exists()) {

                        Product productItemInCart1 = snapshot.getValue(Product.class);
                        // selectedSize joins price and quantity with the dot kept, unlike the key;
                        // 12.50 and Q give 12.50Q.
                        productItemInCart1.setSelectedSize(productItemInCart.getSelectedPrice()+productItemInCart.getSelectedQuantity());

                        int quantity = productItemInCart1.getQuantity();
                        quantity++;
                        productItemInCart1.setQuantity(quantity);
                        firebaseDatabase.child("Cart").child(auth.getCurrentUser().getUid() + "/" + productItemInCart1.getUid()+productItemInCart.getSelectedPrice().replace(".","")+productItemInCart.getSelectedQuantity()).setValue(productItemInCart1);
                    } else {
                        // For a new entry, the product passed in is stamped with size, price and
                        // user id and written as is; its quantity field keeps whatever value it
                        // already holds.
                        productItemInCart.setSelectedSize(productItemInCart.getSelectedPrice()+productItemInCart.getSelectedQuantity());
                        productItemInCart.setPrice( productItemInCart.getSelectedPrice());
                        productItemInCart.setUserId(auth.getUid());
                        firebaseDatabase.child("Cart").child(auth.getCurrentUser().getUid() + "/" + productItemInCart.getUid()+productItemInCart.getSelectedPrice().replace(".","")+productItemInCart.getSelectedQuantity()).setValue(productItemInCart);
                    }

                    ((DiscoverActivity) con).hideProgressDialog();
                    try {
                        ((DiscoverActivity) con).animateCart();
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                    // The cart reload runs after the write calls plus a delay; this code does not
                    // wait for the server to confirm setValue.
                    refreshCart();

                }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    ((DiscoverActivity)con).hideProgressDialog();
                }
            });

        } else {
            ((DiscoverActivity) con).showToastMessage("Please Check your Internet Connection!");
        }
    }

    /**
     * Asks the activity to reload its cart items 400 ms later, on a new Handler for the calling
     * thread's looper.
     */
    public void refreshCart() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((DiscoverActivity) con).getCartItems();
            }
        }, 400);
    }

}
