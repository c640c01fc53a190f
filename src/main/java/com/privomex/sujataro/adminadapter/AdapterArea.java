/*
 * Backs an admin ListView of areas, where each row shows an area's name and a delete button. A tap
 * on that button, when Utils reports a network, opens a Yes/No confirmation. Yes removes the
 * area's node under "Areas" in the Firebase database and then removes the entry from the list. The
 * adapter keeps the caller's ArrayList reference rather than a copy, so that removal also changes
 * the caller's list. The context must be an Activity, because the constructor casts it to one.
 */
package com.privomex.sujataro.adminadapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DatabaseReference;
import com.privomex.sujataro.R;
import com.privomex.sujataro.model.Area;
import com.privomex.sujataro.util.Utils;

import java.util.ArrayList;

public class AdapterArea extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * Shared across getView calls, this points at the current row's holder only while a getView
     * call runs.
     */
    ViewHolder holder = null;
    private ArrayList<Area> areas;
    private Context context;

    public AdapterArea(Context context, ArrayList<Area> areas) {
        this.context = context;
        this.areas = areas;
        // A ClassCastException is thrown here if the context passed in is not an Activity.
        inflater = (LayoutInflater) ((Activity) context)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: views are inflated and looked up once, and the holder is kept as the
        // view's tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the layout params on the XML root element are not applied to the
            // row.
            convertView = inflater.inflate(R.layout.adapter_admin_areas, null, false);
            holder.pic = convertView.findViewById(R.id.pic);
            holder.delpic = convertView.findViewById(R.id.delpic);
            holder.categoryname = convertView.findViewById(R.id.categoryname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Area model = areas.get(position);

        try {
            holder.categoryname.setText(model.getAreaName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A new listener replaces the old one on every bind, so the captured position always
            // matches the row currently shown.
            holder.delpic.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // With no network the tap is ignored and no dialog opens.
                    if (Utils.isNetworkAvailable(context)) {
                        Area model = (Area) getItem(position);
                        showDialog(model, position);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * removeValue is asynchronous and its result is not awaited, so the row is removed from the
     * list without knowing whether the server delete succeeded. An exception raised while building
     * the call is only logged, and the list entry is still removed.
     */
    private void deletePic(Area model, int pos) {
        try {
            DatabaseReference databaseReference = Utils.getFirebaseDatabaseInstance().child("Areas");
            databaseReference.child(model.getAreaUid()).removeValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // pos is the position captured when the dialog opened, applied to the list as it stands
        // when Yes is pressed.
        areas.remove(pos);

        notifyDataSetChanged();
    }

    private void showDialog(final Area model, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Because the dialog is not cancelable, Back or an outside touch cannot close it; the
        // admin must pick Yes or No.
        builder.setMessage("Are you sure you want to Delete?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deletePic(model, position);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public class ViewHolder {
        ImageView pic;
        TextView categoryname;
        Button delpic;
    }


}
