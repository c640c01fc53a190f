/*
 * Loads every child of the Areas node once into areaList, which the TimeSlotAdapter displays, then
 * preselects the area whose name is already saved. The save button reads the adapter's selection,
 * writes its name and numeric id to SharedPrefs as strings, and finishes. With nothing selected it
 * only shows a toast. The list is filled only when the network check passes. A cancelled read just
 * hides the progress dialog and leaves the list empty.
 */
package com.privomex.sujataro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.privomex.sujataro.R;
import com.privomex.sujataro.adapter.TimeSlotAdapter;
import com.privomex.sujataro.model.Area;
import com.privomex.sujataro.util.BaseActivity;
import com.privomex.sujataro.util.SharedPrefs;
import com.privomex.sujataro.util.Utils;

import java.util.ArrayList;

/**
 * Lets the customer choose the delivery area from the "Areas" node; the choice is kept in
 * SharedPrefs (areaName, areaId), where CheckOutActivity reads it on return.
 */
public class ChangeArea extends BaseActivity {
    RecyclerView recyclerArea;
    Button buttonSave;
    ImageView ImageBack;
    TimeSlotAdapter adapter;
    /**
     * The adapter is built on this very list, so getAreas refills it in place rather than
     * replacing it, and refreshAdapter then redraws it.
     */
    ArrayList<Area> areaList = new ArrayList<Area>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_area);
        recyclerArea = findViewById(R.id.recyclerArea);
        buttonSave = findViewById(R.id.buttonSave);
        ImageBack = findViewById(R.id.ImageBack);
        recyclerArea.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TimeSlotAdapter(areaList);
        recyclerArea.setAdapter(adapter);
        ImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Area area = adapter.getSelectedArea();
                // A null selection keeps the screen open and leaves both saved values as they
                // were.
                if (area == null) {
                    showToastMessage("Please select your area");
                } else {
                    SharedPrefs.setString(ChangeArea.this, SharedPrefs.areaName, area.getAreaName());
                    // The numeric id is stored as text; for example, areaID 1700000000000 is saved
                    // as "1700000000000".
                    SharedPrefs.setString(ChangeArea.this, SharedPrefs.areaId, String.valueOf(area.getAreaID()));
                    finish();
                }
            }
        });
        getAreas();
    }

    public void getAreas() {
        if (Utils.isNetworkAvailable(this)) {
            showProgressDialog();
            Query dataQuery = Utils.getFirebaseDatabaseInstance().child("Areas");
            // keepSynced keeps a local copy of Areas up to date, so a later single read can be
            // answered from that cache.
            dataQuery.keepSynced(true);
            dataQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    hideProgressDialog();
                    // Cleared first so that a repeated call does not append a second copy of every
                    // area.
                    areaList.clear();
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        areaList.add(data.getValue(Area.class));
                    }
                    String saved = SharedPrefs.getString(ChangeArea.this, SharedPrefs.areaName);
                    // With no saved name, nothing is preselected. Otherwise a new Area holding
                    // only the saved name is handed to setSelected; its id and uid stay unset.
                    if (saved != null) {
                        Area area = new Area();
                        area.setAreaName(saved);
                        adapter.setSelected(area);
                    }
                    adapter.refreshAdapter();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    hideProgressDialog();
                }
            });
        } else {
            showToastMessage("Please Check your Internet Connection");
        }
    }
}
