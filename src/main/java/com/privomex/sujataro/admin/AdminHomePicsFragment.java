package com.privomex.sujataro.admin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.privomex.sujataro.R;
import com.privomex.sujataro.adminadapter.AdapterHomePics;
import com.privomex.sujataro.model.CategoryHomeModel;
import com.privomex.sujataro.util.BaseFragment;
import com.privomex.sujataro.util.Utils;

import java.util.ArrayList;

/**
 * Admin list of the "Categories" node through AdapterHomePics; the button opens
 * AddCategoryActivity. Reloads on each resume, so a category added there shows on return.
 */
public class AdminHomePicsFragment extends BaseFragment {

    private ListView listview;
    private ProgressBar progressBar;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.admin_fragment_home_pics, container, false);
        listview = view.findViewById(R.id.listview);
        progressBar = view.findViewById(R.id.progressBar);
        view.findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddCategoryActivity.class));
            }
        });
        return view;
    }

    public void onResume() {
        super.onResume();
        if (!Utils.isNetworkAvailable(getActivity())) {
            showToastMessage("Please Check your Internet Connection");
            return;
        }
        // Kept here, so a load answered after the screen was switched away still has its activity.
        final Context context = getActivity();
        progressBar.setVisibility(View.VISIBLE);
        Utils.getFirebaseDatabaseInstance().child("Categories").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<CategoryHomeModel> categories = new ArrayList<>();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    categories.add(data.getValue(CategoryHomeModel.class));
                }
                listview.setAdapter(new AdapterHomePics(context, categories));
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
