/*
 * Builds a read-only detail view for one product passed in the fragment arguments under
 * "productdetail". Glide loads its picture, and the view also shows its name, a price prefixed
 * with "Rs " and its description. Data flows one way from the Product into the views; nothing is
 * written back.
 */
package com.privomex.sujataro.homeactivityfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.privomex.sujataro.R;
import com.privomex.sujataro.model.Product;

/**
 * One product in full: the "productdetail" argument's picture, name, price and description.
 */
public class ProductScreenDetailsFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_details, container, false);
        // Requires arguments holding a Product; if no arguments were set, getArguments() returns
        // null and this line throws.
        Product product = (Product) getArguments().getSerializable("productdetail");

        // The same no_image drawable is shown while loading and when the load fails.
        Glide.with(this).load(product.getImage_url()).placeholder(R.drawable.no_image).error(R.drawable.no_image)
                .into((ImageView) view.findViewById(R.id.detailImage));
        ((TextView) view.findViewById(R.id.detailName)).setText(product.getProduct_name());
        ((TextView) view.findViewById(R.id.detailPrice)).setText("Rs " + product.getPrice());
        ((TextView) view.findViewById(R.id.detailDescription)).setText(product.getDescription());
        return view;
    }
}
