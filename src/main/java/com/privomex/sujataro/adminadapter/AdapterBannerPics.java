/*
 * Backs an admin ListView of banner pictures stored under the database node "TopImages". Each row
 * loads the item's image URL with Glide and shows its text. The row's delete button, when Utils
 * reports a network, opens a confirmation dialog before deletePic runs. When the item has a URL,
 * deletion first removes the file from Firebase Storage and only then removes the database node
 * and the list entry; with no URL it removes both at once. The context must be an AdminHome
 * activity, which shows a progress dialog during the deletion.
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

public class AdapterBannerPics extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * Shared across getView calls, this is only valid for the row being bound in the current call.
     */
    ViewHolder holder = null;
    private ArrayList<CategoryHomeModel> banners;
    private Context context;

    public AdapterBannerPics(Context context, ArrayList<CategoryHomeModel> banners) {
        this.context = context;
        this.banners = banners;
        // The constructor throws ClassCastException unless it receives an Activity, and deletePic
        // further requires an AdminHome.
        inflater = (LayoutInflater) ((Activity) context)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row reuses the holder stored in its tag; only a fresh row is inflated and has
        // its views looked up.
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

        CategoryHomeModel model = banners.get(position);

        try {
            // Glide cancels any load still pending on the recycled ImageView, so an earlier row's
            // image cannot arrive after this one.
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
            // The click listener is replaced on each bind, so it always carries the position of
            // the row now shown.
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
        return banners.size();
    }

    @Override
    public Object getItem(int position) {
        return banners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The progress dialog is hidden when the storage delete succeeds or fails, or at once when
     * there is no image. If building the storage reference throws, the dialog stays shown.
     */
    private void deletePic(CategoryHomeModel model, int pos) {

        ((AdminHome) context).showProgressDialog();
        // A null or empty URL means there is no stored file, so only the database node and the
        // list entry are removed.
        if (model.getmImageCategoryHome() != null && !model.getmImageCategoryHome().isEmpty()) {
            StorageReference mprofilephotoref = FirebaseStorage.getInstance().getReference().getStorage().getReferenceFromUrl(model.getmImageCategoryHome());
            mprofilephotoref.delete()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d("", "onSuccess: deleted file");

                            // The node is removed only after the file is gone, so a failed file
                            // delete leaves both the node and the row in place.
                            DatabaseReference databaseReference = Utils.getFirebaseDatabaseInstance().child("TopImages");
                            databaseReference.child(model.getUID()).removeValue();

                            // This callback runs later than the tap, so pos indexes whatever the
                            // list holds at that moment.
                            banners.remove(pos);
                            notifyDataSetChanged();
                            ((AdminHome) context).hideProgressDialog();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                // On failure, only a log entry is written and the progress dialog hidden; the
                // database and the list are untouched.
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Uh-oh, an error occurred!
                    Log.d("", "onFailure: did not delete file");
                    ((AdminHome) context).hideProgressDialog();
                }
            });
        } else {
            // This branch does the same removals as the success callback but runs synchronously on
            // the UI thread.
            DatabaseReference databaseReference = Utils.getFirebaseDatabaseInstance().child("TopImages");
            databaseReference.child(model.getUID()).removeValue();
            banners.remove(pos);
            notifyDataSetChanged();
            ((AdminHome) context).hideProgressDialog();
        }
    }

    private void showDialog(final CategoryHomeModel model, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is not cancelable, so it closes only through Yes or No.
        builder.setMessage("Are you sure you want to Delete Pic?")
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
