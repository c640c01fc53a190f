/*
 * Lists the entries under the "Areas" database path and offers a button that opens the screen for
 * adding an area. Each time the fragment resumes it reads the path once, rebuilds the shared areas
 * list and replaces the list adapter, so an area added in the other screen shows up on return.
 * Rows appear in the order the snapshot returns them, and tapping a row does nothing.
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
import com.privomex.sujataro.adminadapter.AdapterArea;
import com.privomex.sujataro.model.Area;
import com.privomex.sujataro.util.BaseFragment;
import com.privomex.sujataro.util.Utils;

import java.util.ArrayList;

public class AdminAreaFragment extends BaseFragment {


    /**
     * Set after findViews, yet the add button reads it only on click, after onCreateView has
     * returned.
     */
    private Context context;

    private ListView listview;
    private Button addArea;
    private ProgressBar progressBar;


    /**
     * Rebuilt from empty on each completed read and passed directly to the adapter.
     */
    ArrayList<Area> areas = new ArrayList<Area>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.admin_fragment_areas, container, false);
        findViews(view);
        context = getActivity();
        return view;
    }

    public void onResume() {
        super.onResume();
        // Reloading here instead of in onActivityCreated refreshes the list after AddAreaActivity
        // closes, at the cost of a network read on every resume.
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


        addArea = view.findViewById(R.id.btn_register);
        addArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, AddAreaActivity.class);
                startActivity(intent);
            }
        });
    }

    public void getDataFromServer() {
        if (Utils.isNetworkAvailable(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);

            Query dataQuery = Utils.getFirebaseDatabaseInstance().child("Areas");
            // Keeps this path's local cache synced while the app runs, in addition to the one-time
            // read below.
            dataQuery.keepSynced(true);

            dataQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Without clearing, each resume would append a second copy of every area.
                    areas.clear();

                    for (DataSnapshot data : dataSnapshot.getChildren()) {


                        Area node = data.getValue(Area.class);


                            areas.add(node);

                    }

                    setDatatoAdapter(areas);
                    progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On a cancelled read the spinner is hidden and the previous adapter, if any,
                    // stays in place.
                    progressBar.setVisibility(View.GONE);
                }
            });

        } else {
            showToastMessage("Please Check your Internet Connection");
        }
    }

    public void setDatatoAdapter(ArrayList<Area> arrayList) {

        AdapterArea ao = new AdapterArea(context,arrayList);
        listview.setAdapter(ao);
    }



}
