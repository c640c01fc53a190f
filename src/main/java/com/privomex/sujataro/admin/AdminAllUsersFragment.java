/*
 * Shows every user record under the "UserNode" database path as a list, newest first, and opens a
 * detail screen for the tapped user. The view is inflated and wired in onCreateView, then
 * onActivityCreated starts one network read. That read's callback refills the shared users list,
 * sorts it and hands it to a new adapter. Loading happens once per view creation, not on resume,
 * so returning from the detail screen shows the list as it was first loaded.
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
import com.privomex.sujataro.adapter.AdapterAllUsers;
import com.privomex.sujataro.model.UserNode;
import com.privomex.sujataro.util.BaseFragment;
import com.privomex.sujataro.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AdminAllUsersFragment extends BaseFragment {


    /**
     * Assigned after findViews runs, but the click listeners only read it when tapped, and
     * onCreateView has set it by then.
     */
    private Context context;

    private ListView listview;
    private Button addCategory;
    private ProgressBar progressBar;


    /**
     * Refilled from scratch on every completed read; the same instance is sorted in place and
     * passed to the adapter.
     */
    ArrayList<UserNode> users = new ArrayList<UserNode>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.admin_fragment_home_pics, container, false);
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

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

                // The row object comes from the adapter, so the position maps to the sorted list
                // rather than to the order the database returned.
                UserNode selectedObject = (UserNode) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), UserDetailsActivity.class);
                // putExtra with an object compiles only because UserNode is Serializable or
                // Parcelable; the detail screen gets it under the key "user".
                intent.putExtra("user", selectedObject);
                startActivity(intent);
            }
        });


        addCategory = view.findViewById(R.id.btn_register);
        // The button is hidden on this screen, so its listener does not fire while it stays GONE.
        addCategory.setVisibility(View.GONE);
        addCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, AddCategoryActivity.class);
                startActivity(intent);
            }
        });
    }

    public void getDataFromServer() {
        // Offline, no request is made and the spinner is never shown; only a toast appears.
        if (Utils.isNetworkAvailable(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);

            Query dataQuery = Utils.getFirebaseDatabaseInstance().child("UserNode");
            dataQuery.keepSynced(true);

            dataQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Clearing first keeps a repeated load from stacking duplicate users.
                    users.clear();

                    for (DataSnapshot data : dataSnapshot.getChildren()) {

                        // A child that cannot be converted to UserNode throws and is skipped, so
                        // one malformed record does not stop the rest from loading.
                        try {
                            UserNode node = data.getValue(UserNode.class);


                            users.add(node);
                        } catch (Exception e) {

                        }

                    }

                    setDatatoAdapter(users);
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

    public void setDatatoAdapter(ArrayList<UserNode> arrayList) {

// Sorts newest first by createdAt, with zero values last: createdAt values 5, 0 and 9 become 9, 5,
// 0.
Collections.sort(arrayList, new Comparator<UserNode>() {
    @Override
    public int compare(UserNode lhs, UserNode rhs) {
        // A zero createdAt sorts after every dated row.
        if (lhs.getCreatedAt()==0 || rhs.getCreatedAt()==0){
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

        AdapterAllUsers ao = new AdapterAllUsers(context,arrayList);
        listview.setAdapter(ao);
    }



}
