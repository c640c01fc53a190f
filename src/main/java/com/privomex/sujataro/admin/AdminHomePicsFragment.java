/*
 * Reloads the Categories node on each resume when the network is available, and wraps the result
 * in a new AdapterHomePics every time. Tapping a row reads the products stored under that
 * category's name and, when there are any, offers their names in a dialog. The picked product and
 * the names of all loaded categories go to EditModelActivity as extras. The add button only starts
 * AddCategoryActivity, and the new entry shows after the reload on return.
 */
package com.privomex.sujataro.admin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.privomex.sujataro.R;
import com.privomex.sujataro.adminadapter.AdapterHomePics;
import com.privomex.sujataro.model.CategoryHomeModel;
import com.privomex.sujataro.model.Product;
import com.privomex.sujataro.util.BaseFragment;
import com.privomex.sujataro.util.Utils;

import java.util.ArrayList;

/**
 * Admin list of the "Categories" node through AdapterHomePics; the button opens
 * AddCategoryActivity, and tapping a category lists its products to open one in EditModelActivity.
 */
public class AdminHomePicsFragment extends BaseFragment {


    /**
     * Set in onCreateView, before any click listener or adapter that uses it can run.
     */
    private Context context;

    private ListView listview;
    private Button addCategory;
    private ProgressBar progressBar;


    /**
     * Row positions index this list, so the item-click handler depends on it matching what the
     * adapter shows; both come from the same reload.
     */
    ArrayList<CategoryHomeModel> categories = new ArrayList<CategoryHomeModel>();


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.admin_fragment_home_pics, container, false);
        findViews(view);
        context = getActivity();
        return view;
    }


    public void onResume() {
        super.onResume();
        // Fetched on each resume, so a category added in AddCategoryActivity appears on return.
        getDataFromServer();

    }


    private void findViews(View view) {


        listview = view.findViewById(R.id.listview);
        progressBar = view.findViewById(R.id.progressBar);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                showProducts(categories.get(position).getmTextCategoryHome());
            }
        });


        addCategory = view.findViewById(R.id.btn_register);
        addCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, AddCategoryActivity.class);
                startActivity(intent);
            }
        });
    }

    public void getDataFromServer() {
        if (Utils.isNetworkAvailable(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);

            Utils.getFirebaseDatabaseInstance().child("Categories").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Cleared in place before refilling, so each reload replaces the entries
                    // rather than appending to them.
                    categories.clear();

                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        categories.add(data.getValue(CategoryHomeModel.class));
                    }
                    // The new adapter is given this same list instance.
                    setDatatoAdapter(categories);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    progressBar.setVisibility(View.GONE);
                }
            });

        } else {
            showToastMessage("Please Check your Internet Connection");
        }
    }

    public void setDatatoAdapter(ArrayList<CategoryHomeModel> arrayList) {

        // A new adapter is made on each load instead of notifying the old one.
        AdapterHomePics ao = new AdapterHomePics(context, arrayList);
        listview.setAdapter(ao);
    }

    // Products are stored under the category name without - + . ^ : , as EditModelActivity writes them.
    private void showProducts(String categoryName) {
        // For example, the category "Dal-Rice, Pulses." is read from the node "DalRice Pulses".
        Utils.getFirebaseDatabaseInstance().child(categoryName.replaceAll("[-+.^:,]", "")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final ArrayList<Product> products = new ArrayList<>();
                // Products and names are filled in step, so the dialog's index picks the matching
                // product.
                ArrayList<String> names = new ArrayList<>();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    Product product = data.getValue(Product.class);
                    products.add(product);
                    names.add(product.getProduct_name());
                }
                // An empty or missing node ends here with no dialog and no message.
                if (products.isEmpty()) {
                    return;
                }
                new AlertDialog.Builder(context).setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Collected at click time from the currently loaded categories, so the
                        // list holds every category name from the last reload.
                        ArrayList<String> categoryNames = new ArrayList<>();
                        for (CategoryHomeModel category : categories) {
                            categoryNames.add(category.getmTextCategoryHome());
                        }
                        Intent intent = new Intent(context, EditModelActivity.class);
                        // Passing the Product as an extra requires it to be Serializable or
                        // Parcelable.
                        intent.putExtra("modelSelected", products.get(which));
                        intent.putExtra("categories", categoryNames);
                        startActivity(intent);
                    }
                }).show();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
