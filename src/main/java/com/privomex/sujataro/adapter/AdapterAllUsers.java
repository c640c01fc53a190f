/*
 * Backs a ListView with the given list of UserNode objects, held by reference, so changes to that
 * list appear after notifyDataSetChanged. Rows reuse recycled views through a ViewHolder kept in
 * each view's tag, and each row's id is simply its position.
 */
package com.privomex.sujataro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privomex.sujataro.R;
import com.privomex.sujataro.model.UserNode;

import java.util.ArrayList;

/**
 * List adapter for the admin users screen: a row per user with name, phone and city; getItem gives
 * the UserNode, which the screen hands to UserDetailsActivity.
 */
public class AdapterAllUsers extends BaseAdapter {
    LayoutInflater inflater;
    private ArrayList<UserNode> users;

    public AdapterAllUsers(Context context, ArrayList<UserNode> users) {
        this.users = users;
        inflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its three text views are looked up once; recycled rows get
        // them back from the tag, which skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_all_users, parent, false);
            holder.name = convertView.findViewById(R.id.name);
            holder.phone = convertView.findViewById(R.id.phone);
            holder.city = convertView.findViewById(R.id.city);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserNode model = users.get(position);
        holder.name.setText(model.getFullName());
        holder.phone.setText(model.getNo());
        holder.city.setText(model.getCity());
        return convertView;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    public class ViewHolder {
        TextView name;
        TextView phone;
        TextView city;
    }
}
