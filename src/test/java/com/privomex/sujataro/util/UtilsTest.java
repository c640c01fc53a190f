package com.privomex.sujataro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.privomex.sujataro.model.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Before
    public void emptyDatabaseAndCart() {
        Utils.getFirebaseDatabaseInstance().setValue(null);
        Utils.cartItems.clear();
    }

    private static Product product(String price, int quantity) {
        Product product = new Product();
        product.setUid("p" + price);
        product.setPrice(price);
        product.setQuantity(quantity);
        return product;
    }

    private static DataSnapshot read(String path) {
        final DataSnapshot[] snapshot = new DataSnapshot[1];
        Utils.getFirebaseDatabaseInstance().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot data) {
                snapshot[0] = data;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return snapshot[0];
    }

    @Test
    public void totalSumsPriceTimesQuantityAndSkipsUnreadablePrices() {
        Utils.cartItems.add(product("40", 2));
        Utils.cartItems.add(product("12.5", 2));
        Utils.cartItems.add(product("n/a", 3));
        assertEquals("105", Utils.getTotal(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void deleteFullCartRemovesOnlyTheSignedInUsersCart() {
        String uid = Utils.getFirebaseAuth().getCurrentUser().getUid();
        Utils.getFirebaseDatabaseInstance().child("Cart/" + uid + "/p40").setValue(product("40", 1));
        Utils.getFirebaseDatabaseInstance().child("Cart/someone-else/p40").setValue(product("40", 1));
        Utils.cartItems.add(product("40", 1));

        Utils.deleteFullCart();

        assertFalse(read("Cart/" + uid).exists());
        assertTrue(read("Cart/someone-else").exists());
        assertTrue(Utils.cartItems.isEmpty());
    }

    @Test
    public void pushNotificationWritesARecordUnderANewKeyOfTheTopic() {
        long before = System.currentTimeMillis();
        Utils.pushNotificationInFirebase("Admin", "New order", "2 items");
        Utils.pushNotificationInFirebase("Admin", "Second order", "1 item");

        List<DataSnapshot> records = new ArrayList<>();
        for (DataSnapshot record : read("Notifications/Admin").getChildren()) {
            records.add(record);
        }
        assertEquals(2, records.size());
        Map<?, ?> first = records.get(0).getValue(Map.class);
        assertEquals("New order", first.get("title"));
        assertEquals("2 items", first.get("message"));
        assertTrue(((Number) first.get("time")).longValue() >= before);
        assertEquals("Second order", records.get(1).getValue(Map.class).get("title"));
    }
}
