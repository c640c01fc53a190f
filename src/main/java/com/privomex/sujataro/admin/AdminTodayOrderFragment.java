/*
 * Shows recent orders: a query on the "Order" path, ordered by createdAt, returns only orders at
 * or after one calendar day before now, and these are sorted newest first into a RecyclerView. The
 * read runs once per view creation from onActivityCreated, not on resume, so the list keeps the
 * snapshot taken when the view was built. A tapped row looks up its order in the shared orders
 * list, which is the same list that was sorted and given to the adapter, and opens the detail
 * screen with it.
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class AdminTodayOrderFragment extends BaseFragment {


    private Context context;

    private RecyclerView listview;
    private Button addNotification;
    private ProgressBar progressBar;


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

        getDataFromServer();
    }

    public void onResume() {
        super.onResume();

    }


    private void findViews(View view) {


        listview = view.findViewById(R.id.listview);
        progressBar = view.findViewById(R.id.progressBar);


    }

    public void getDataFromServer() {
        if (Utils.isNetworkAvailable(getActivity())) {

            // orders from the last 24 hours
            Calendar cal = Calendar.getInstance();
            // Calendar.add with DATE moves back one calendar day in the device's time zone, which
            // can differ from exactly 24 hours across a daylight-saving change.
            cal.add(Calendar.DATE,-1);


            progressBar.setVisibility(View.VISIBLE);

            // startAt is inclusive and compares against epoch milliseconds from getTimeInMillis,
            // so an order stamped exactly at the bound is included. Orders with createdAt 0 fall
            // before the bound and are excluded.
            Query dataQuery = Utils.getFirebaseDatabaseInstance().child("Order").orderByChild("createdAt").startAt(cal.getTimeInMillis());
            dataQuery.keepSynced(true);

            dataQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Cleared before refilling so the shared list holds only this read's results.
                    orders.clear();

                    for (DataSnapshot data : dataSnapshot.getChildren()) {


                        PlaceOrder node = data.getValue(PlaceOrder.class);
                            orders.add(node);


                    }

                    setDatatoAdapter(orders);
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

    public void setDatatoAdapter(ArrayList<PlaceOrder> arrayList) {

        Collections.sort(arrayList, new Comparator<PlaceOrder>() {
            @Override
            public int compare(PlaceOrder lhs, PlaceOrder rhs) {
                // If either side's createdAt is 0 the pair compares equal, so such orders get no
                // fixed place in the sort.
                if (lhs.getCreatedAt()==0 || rhs.getCreatedAt()==0){
                    return 0;
                }
                // Otherwise the sort is newest first: 300, 100 and 200 sort to 300, 200, 100.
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

                // orders and arrayList are the same object here, so the position indexes the
                // sorted rows.
                PlaceOrder selectedObject = orders.get(position);
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                intent.putExtra("selectedItem", selectedObject);
                startActivity(intent);
            }

        });
        listview.setLayoutManager(new LinearLayoutManager(context));
        listview.setAdapter(ao);
    }



}
