/*
 * Displays one order received as a serialized intent extra and lets an admin set its status to
 * delivered. onCreate reads the PlaceOrder, fills each labelled field through the inherited show
 * helper, builds the item list and wires the button. A click checks connectivity before calling
 * markDelivered. markDelivered writes the same status under two database paths. Only after the
 * Order write succeeds does it update the in-memory order and the status field, so what the screen
 * shows follows the Order node rather than the OrderHistory one.
 */
package com.privomex.sujataro.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.privomex.sujataro.R;
import com.privomex.sujataro.model.PlaceOrder;
import com.privomex.sujataro.model.Product;
import com.privomex.sujataro.util.BaseActivity;
import com.privomex.sujataro.util.Utils;

/**
 * Shows the order handed over as the "selectedItem" extra; its button marks the order delivered
 * in both Order/<uid> and OrderHistory/<uid>.
 */
public class OrderDetailsActivity extends BaseActivity {

    /**
     * Written verbatim as orderStatus under both paths, and copied into the local order once the
     * Order write succeeds.
     */
    private static final String delivered = "Delivered";

    PlaceOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        // Precondition: the extra must be present and be a PlaceOrder; if it is absent, order is
        // null and the first show call below throws.
        order = (PlaceOrder) getIntent().getSerializableExtra("selectedItem");

        show(R.id.ordernumber, "Order No", order.getOrderNumber());
        show(R.id.customer, "Customer", order.getUserName());
        // join drops null or blank parts, so ("5 Lane", null, "Town", "400001") shows as "5 Lane,
        // Town, 400001" with no empty gap.
        show(R.id.address, "Address", UserDetailsActivity.join(order.getAddress(), order.getAddress1(), order.getCity(), order.getZipCode()));
        show(R.id.area, "Area", order.getAreaName());
        // The payment mode is kept in latLocation ("COD" or "PREPAID").
        show(R.id.payment, "Payment", order.getLatLocation());

        // Each product adds a line "name (selectedQuantity) x quantity @ price", e.g. "Apple (1kg)
        // x 2 @ 80"; a null selectedQuantity gives "()", and a null list leaves just "Items:".
        StringBuilder items = new StringBuilder("Items:");
        if (order.getFruitVegetable() != null) {
            for (Product product : order.getFruitVegetable()) {
                items.append("\n").append(product.getProduct_name())
                        .append(" (").append(product.getSelectedQuantity() == null ? "" : product.getSelectedQuantity())
                        .append(") x ").append(product.getQuantity())
                        .append(" @ ").append(product.getPrice());
            }
        }
        ((TextView) findViewById(R.id.items)).setText(items);
        show(R.id.total, "Total", order.getTotalAmount());
        show(R.id.afterdiscount, "After Discount", order.getAfterDiscount());
        show(R.id.status, "Status", order.getOrderStatus());

        findViewById(R.id.btn_delivered).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so an offline tap shows a toast and never opens
                // the progress dialog.
                if (Utils.isNetworkAvailable(OrderDetailsActivity.this)) {
                    markDelivered();
                } else {
                    showToastMessage("Please Check your Internet Connection");
                }
            }
        });
    }

    private void markDelivered() {
        showProgressDialog();
        // This write has no completion listener, so its result affects neither the dialog nor the
        // shown status.
        Utils.getFirebaseDatabaseInstance().child("OrderHistory").child(order.getUid()).child("orderStatus").setValue(delivered);
        Utils.getFirebaseDatabaseInstance().child("Order").child(order.getUid()).child("orderStatus")
                .setValue(delivered, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        // The dialog closes on success and on failure alike; on failure the old
                        // status stays on screen and in the local order.
                        hideProgressDialog();
                        if (databaseError == null) {
                            order.setOrderStatus(delivered);
                            show(R.id.status, "Status", delivered);
                        }
                    }
                });
    }
}
