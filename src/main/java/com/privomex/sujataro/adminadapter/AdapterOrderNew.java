/*
 * Backs a RecyclerView of orders. Each row shows the customer name, with the location in brackets
 * when one is set, and the total, status, order number and the first product's image. Each field
 * is bound in its own try block, so a failure in one field does not stop the others from binding.
 * Row taps are forwarded to the ItemClickListener given through setClickListener, together with
 * the row's adapter position.
 */
package com.privomex.sujataro.adminadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.privomex.sujataro.R;
import com.privomex.sujataro.model.PlaceOrder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterOrderNew extends RecyclerView.Adapter<AdapterOrderNew.ViewHolder> {
    LayoutInflater inflater;
    private ArrayList<PlaceOrder> orders;
    private ItemClickListener mClickListener;
    private Context context;

    public AdapterOrderNew(Context context, ArrayList<PlaceOrder> orders) {
        // LayoutInflater.from works with any Context, so no Activity cast is needed here.
        this.inflater = LayoutInflater.from(context);
        this.context=context;
        this.orders = orders;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row keeps its XML layout params and
        // RecyclerView attaches it itself.
        View view = inflater.inflate(R.layout.adapter_testi, parent,false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        PlaceOrder model = orders.get(position);
        try {
            // A null location makes isEmpty throw, and the catch falls back to the name alone.
            // Name N with location L shows as "N (L)", while an empty location shows just "N".
            if(model.getLatLocation().isEmpty()){
                holder.maintitle.setText(model.getUserName());
            } else {
                holder.maintitle.setText(model.getUserName() +  " (" + model.getLatLocation() + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.maintitle.setText(model.getUserName());
        }
        try {
            holder.price.setText(model.getTotalAmount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            holder.status.setText(model.getOrderStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            holder.ordrnumber.setText(model.getOrderNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only the first product's image is shown; an empty product list throws, and the
            // row's old image is cleared.
            Glide.with(context).load(model.getFruitVegetable().get(0).getImage_url()).into(holder.profile_image);
        } catch (Exception e) {
            Glide.with(context).clear(holder.profile_image);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * This returns the order at the given index with no bounds check; an index outside the list
     * throws.
     */
    PlaceOrder getItem(int id) {
        return orders.get(id);
    }

    /**
     * Until a listener is set, or after it is set to null, row taps are ignored.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
    /**
     * Each holder registers itself as the click listener of its row view once, in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        TextView maintitle;
        TextView desc;
        TextView price;
        TextView owner_name;
        TextView status;
        CircleImageView profile_image;
        TextView ordrnumber;

        ViewHolder(View view) {
            super(view);
            maintitle = view.findViewById(R.id.maintitle);
            desc = view.findViewById(R.id.desc);
            price = view.findViewById(R.id.price);
            owner_name = view.findViewById(R.id.owner_name);
            status = view.findViewById(R.id.status);
            profile_image = view.findViewById(R.id.profile_image);
            ordrnumber = view.findViewById(R.id.ordrnumber);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is being
            // removed or before layout settles, and that value is passed on as is.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
