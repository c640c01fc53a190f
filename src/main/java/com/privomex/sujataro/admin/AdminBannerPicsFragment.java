/*
 * Lists the banner image records stored under the "TopImages" database path, read as
 * CategoryHomeModel objects, and opens a screen for adding a banner. onResume starts a one-time
 * read whose callback clears the shared banners list, refills it in snapshot order and installs a
 * fresh adapter. A banner added in the other screen therefore appears when this one comes back,
 * and row taps are ignored.
 */
package com.privomex.sujataro.admin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.privomex.sujataro.R;
import com.privomex.sujataro.adminadapter.AdapterBannerPics;
import com.privomex.sujataro.model.CategoryHomeModel;
import com.privomex.sujataro.util.BaseFragment;
import com.privomex.sujataro.util.Utils;

import java.util.ArrayList;

public class AdminBannerPicsFragment extends BaseFragment {


    private Context context;

    private ListView listview;
    private Button addBanner;
    private ProgressBar progressBar;


    /**
     * Shared between the read callback and the adapter; it is emptied and refilled on each load.
     */
    ArrayList<CategoryHomeModel> banners = new ArrayList<CategoryHomeModel>();


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.admin_fragment_banner_pics, container, false);
        findViews(view);
        context = getActivity();
        return view;
    }


    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so no separate load in onActivityCreated is
        // needed.
        getDataFromServer();

    }


    private void findViews(View view) {


        listview = view.findViewById(R.id.listview);
        progressBar = view.findViewById(R.id.progressBar);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

            }
        });


        addBanner = view.findViewById(R.id.btn_register);
        addBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, AddBannerActivity.class);
                startActivity(intent);
            }
        });
    }

    public void getDataFromServer() {
        if (Utils.isNetworkAvailable(getActivity())) {
            // The spinner is shown only when a request is actually sent, and either callback hides
            // it again.
            progressBar.setVisibility(View.VISIBLE);

            Query dataQuery = Utils.getFirebaseDatabaseInstance().child("TopImages");
            dataQuery.keepSynced(true);

            dataQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    banners.clear();

                    for (DataSnapshot data : dataSnapshot.getChildren()) {


                        // Each child of TopImages is mapped onto the CategoryHomeModel fields by
                        // name through the Firebase mapper.
                        CategoryHomeModel node = data.getValue(CategoryHomeModel.class);


                        banners.add(node);

                    }
                    // A new adapter is built on each load rather than updating the old one.
                    setDatatoAdapter(banners);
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

        // Rows follow the list order, which is the snapshot order because no sort is applied here.
        AdapterBannerPics ao = new AdapterBannerPics(context,arrayList);
        listview.setAdapter(ao);
    }



}
