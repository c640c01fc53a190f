/*
 * Backs an admin ListView of category pictures kept under the database node "Categories". Each row
 * shows the item's image through Glide and its text. When Utils reports a network, the row's
 * delete button opens a confirmation dialog. Confirming runs deletePic, which deletes the Storage
 * file named by the image URL, if there is one, before removing the database node and the list
 * entry; without a URL it removes them directly. The context must be an AdminHome activity, whose
 * progress dialog covers the deletion.
 */
package com.privomex.sujataro.adminadapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.privomex.sujataro.R;
import com.privomex.sujataro.admin.AdminHome;
import com.privomex.sujataro.model.CategoryHomeModel;
import com.privomex.sujataro.util.Utils;

import java.util.ArrayList;

public class AdapterHomePics extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * This field is overwritten on every getView call and means something only inside that call.
     */
    ViewHolder holder = null;
    private ArrayList<CategoryHomeModel> categories;
    private Context context;

    public AdapterHomePics(Context context, ArrayList<CategoryHomeModel> categories) {
        this.context = context;
        this.categories = categories;
        // Casting to Activity here, and to AdminHome in deletePic, ties this adapter to that
        // activity.
        inflater = (LayoutInflater) ((Activity) context)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated row and stored as its tag; recycled rows fetch
        // it back instead of repeating findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_admin_category_pics, null, false);
            holder.pic = convertView.findViewById(R.id.pic);
            holder.delpic = convertView.findViewById(R.id.delpic);
            holder.categoryname = convertView.findViewById(R.id.categoryname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CategoryHomeModel model = categories.get(position);

        try {
            // Loading into the ImageView replaces any request still running on it, which matters
            // when a row is recycled.
            Glide.with(context).load(model.getmImageCategoryHome()).into(holder.pic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            holder.categoryname.setText(model.getmTextCategoryHome());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Setting the listener on each bind keeps the captured position in step with the row's
            // current item.
            holder.delpic.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (Utils.isNetworkAvailable(context)) {
                        CategoryHomeModel model = (CategoryHomeModel) getItem(position);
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
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The progress dialog is shown first and hidden on each normal outcome: file delete success,
     * file delete failure, or no file at all.
     */
    private void  deletePic(CategoryHomeModel model, int pos){

        ((AdminHome) context).showProgressDialog();
        // An empty or null image URL skips Storage entirely, because there is no file to delete.
        if(model.getmImageCategoryHome()!=null && !model.getmImageCategoryHome().isEmpty()) {
            StorageReference mprofilephotoref = FirebaseStorage.getInstance().getReference().getStorage().getReferenceFromUrl(model.getmImageCategoryHome());
            mprofilephotoref.delete()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d("", "onSuccess: deleted file");

                            // The category node is deleted only after the file delete succeeds, so
                            // a storage failure leaves the data and the row unchanged.
                            DatabaseReference databaseReference = Utils.getFirebaseDatabaseInstance().child("Categories");
                            databaseReference.child(model.getUID()).removeValue();

                            // The remove uses the position captured when the dialog opened,
                            // applied to the list as it is when the callback fires.
                            categories.remove(pos);
                            notifyDataSetChanged();
                            ((AdminHome) context).hideProgressDialog();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                // A failed storage delete is only logged, and the progress dialog is hidden.
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Uh-oh, an error occurred!
                    Log.d("", "onFailure: did not delete file");
                    ((AdminHome) context).hideProgressDialog();
                }
            });
        }else {
            // Without a file, the node and the list entry are removed straight away and the dialog
            // is hidden.
            DatabaseReference databaseReference = Utils.getFirebaseDatabaseInstance().child("Categories");
            databaseReference.child(model.getUID()).removeValue();
            categories.remove(pos);
            notifyDataSetChanged();
            ((AdminHome) context).hideProgressDialog();
        }
    }

    private void showDialog(final CategoryHomeModel model, final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Because setCancelable(false) is set, neither Back nor an outside tap dismisses the
        // dialog.
        builder.setMessage("Are you sure you want to Delete Pic?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deletePic(model, pos);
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
