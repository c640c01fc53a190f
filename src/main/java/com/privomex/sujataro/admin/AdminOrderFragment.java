/*
 * Shows every order under the "Order" database path, newest first, in a RecyclerView and opens the
 * order detail screen for the tapped row. Each resume starts a one-time read, and its callback
 * refills the shared orders list. setDatatoAdapter then sorts that list and builds an adapter
 * whose click handler indexes back into it. Orders whose createdAt is 0 end up at the bottom.
 */
package com.privomex.sujataro.admin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.privomex.sujataro.R;
import com.privomex.sujataro.adminadapter.AdapterOrderNew;
import com.privomex.sujataro.model.PlaceOrder;
import com.privomex.sujataro.util.BaseFragment;
import com.privomex.sujataro.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AdminOrderFragment extends BaseFragment {


    private Context context;

    private RecyclerView listview;
    private Button addNotification;
    private ProgressBar progressBar;


    /**
     * The click handler reads this list by position, so it must be the same list that was sorted
     * and given to the adapter.
     */
    ArrayList<PlaceOrder> orders = new ArrayList<PlaceOrder>();
    SwipeRefreshLayout refresh;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.admin_order_fragment, container, false);
        findViews(view);
        context = getActivity();
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, including after the detail screen closes, so the
        // list reflects the database at that moment.
        getDataFromServer();
    }


    private void findViews(View view) {


        listview = view.findViewById(R.id.listview);
        // Only the list and spinner are looked up; the layout's other views are not wired here.
        progressBar = view.findViewById(R.id.progressBar);


    }

    public void getDataFromServer() {
        if (Utils.isNetworkAvailable(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);

            Query dataQuery = Utils.getFirebaseDatabaseInstance().child("Order");

            dataQuery.keepSynced(true);

            dataQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    orders.clear();

                    for (DataSnapshot data : dataSnapshot.getChildren()) {


                        PlaceOrder node = data.getValue(PlaceOrder.class);
                        // Children arrive in the snapshot's key order; the sort in
                        // setDatatoAdapter decides what is shown.
                        orders.add(node);

                    }

                    setDatatoAdapter(orders);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On a cancelled read only the spinner is hidden; the list keeps whatever the
                    // last successful load showed.
                    progressBar.setVisibility(View.GONE);
                }
            });

        } else {
            showToastMessage("Please Check your Internet Connection");
        }
    }

    public void setDatatoAdapter(ArrayList<PlaceOrder> arrayList) {

        // The list is sorted in place before the adapter is built, so orders and the
        // rows on screen have the same order.
        Collections.sort(arrayList, new Comparator<PlaceOrder>() {
                    @Override
                    public int compare(PlaceOrder lhs, PlaceOrder rhs) {
                        // Any order with createdAt 0 sorts after every dated order.
                        if (lhs.getCreatedAt()==0 || rhs.getCreatedAt()==0){
                            // Boolean.compare puts false before true, so the non-zero side comes
                            // first: lhs 0 against rhs 50 gives 1 and lhs moves after. Two zeros
                            // compare equal. Example: 100, 0 and 300 sort to 300, 100, 0.
                            return Boolean.compare(lhs.getCreatedAt()==0, rhs.getCreatedAt()==0);
                        }
                        if (lhs.getCreatedAt() > rhs.getCreatedAt()) {
                            return -1;
                        }else if (lhs.getCreatedAt()==rhs.getCreatedAt()){
                            return 0;
                        }else {
                            return 1;
                        }
                    }
                });

        AdapterOrderNew ao = new AdapterOrderNew(context, arrayList);
        ao.setClickListener(new AdapterOrderNew.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                PlaceOrder selectedObject = orders.get(position);
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                // putExtra with an object compiles only because PlaceOrder is Serializable or
                // Parcelable.
                intent.putExtra("selectedItem", selectedObject);
                startActivity(intent);
            }
        });
        // A linear layout manager is set on each load, before the adapter, so the RecyclerView has
        // one when it lays out rows.
        listview.setLayoutManager(new LinearLayoutManager(context));
        listview.setAdapter(ao);
    }


}
