/*
 * Robolectric tests of checkout. Each test starts from a reset store with a saved user
 * "local-user" and a cart of Apple 2×100 and Milk 1×50, a total of 250. Tests set the area
 * preferences, start CheckOutActivity, press its buttons and then read the Order nodes back. The
 * cash test serves a loopback HTTP socket as the SmsApi URL so it can capture the request line the
 * app sends. The online test feeds a PayUmoney transaction result straight into onActivityResult.
 */
package com.privomex.sujataro.activity;

import static com.privomex.sujataro.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.privomex.sujataro.R;
import com.privomex.sujataro.model.Area;
import com.privomex.sujataro.model.Coupan;
import com.privomex.sujataro.model.PlaceOrder;
import com.privomex.sujataro.model.Product;
import com.privomex.sujataro.model.UserNode;
import com.privomex.sujataro.util.SharedPrefs;
import com.privomex.sujataro.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Checkout: cash order, validation, area, coupon and online payment. */
@RunWith(RobolectricTestRunner.class)
public class CheckOutActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void seed() throws Exception {
        // These permissions are granted on the shadow application before any activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        reset();
        UserNode user = new UserNode();
        user.setUid("local-user");
        user.setFullName("Asha Rao");
        user.setNo("9876543210");
        user.setAddress("12 Lake Road");
        user.setCity("Pune");
        user.setZipCode("411001");
        // The activity's form is filled from this saved user, as the name assertion in the cash
        // test shows.
        SharedPrefs.setObjectData(app, SharedPrefs.currentUser, user);
        cart(product("Apple", "100", 2), product("Milk", "50", 1));
        // Only the first cart item is mirrored under Cart/local-user, so the cash test can check
        // that placing an order removes that node.
        db().child("Cart/local-user/apple").setValue(Utils.cartItems.get(0));
    }

    static Product product(String name, String price, int quantity) {
        Product p = new Product();
        p.setProduct_name(name);
        p.setPrice(price);
        p.setQuantity(quantity);
        return p;
    }

    static void cart(Product... products) {
        Utils.cartItems.clear();
        for (Product p : products) Utils.cartItems.add(p);
    }

    /**
     * Fails unless the Order node has exactly one child, then reads that child by its key as a
     * PlaceOrder.
     */
    PlaceOrder onlyOrder() {
        Map<?, ?> orders = read("Order", Map.class);
        assertEquals(1, orders.size());
        return read("Order/" + orders.keySet().iterator().next(), PlaceOrder.class);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the database writes and callbacks started by the click before the caller asserts.
        idle(0);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cashOrderIsWrittenTextedAndThanked() throws Exception {
        // The server thread writes the request line here and the test thread reads it, so an
        // AtomicReference is used to pass it between the threads.
        AtomicReference<String> sms = new AtomicReference<>();
        // Port 0 takes any free port, with a backlog of one connection on loopback only.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket s = server.accept()) {
                // Only the first line is kept, e.g. "GET /sms?msg=... HTTP/1.1"; the reply is an
                // empty 200, and any socket error is swallowed so the thread just ends.
                sms.set(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
            } catch (Exception ignored) { }
        }).start();
        // The stored URL ends in "msg=", so whatever text the app appends becomes the query value
        // decoded below.
        db().child("SmsApi").push().setValue("http://127.0.0.1:" + server.getLocalPort() + "/sms?msg=");
        SharedPrefs.setString(app, SharedPrefs.areaName, "Riverside");
        SharedPrefs.setString(app, SharedPrefs.areaId, "2.0");

        CheckOutActivity a = start(CheckOutActivity.class);
        // 2×100 + 1×50 = 250.
        assertEquals("250", text(a, R.id.amt));
        assertEquals("Asha Rao", text(a, R.id.EditText_Name));
        assertEquals("Riverside", text(a, R.id.area));
        click(a, R.id.footer);

        assertEquals("Order Placed Successfully!", ShadowToast.getTextOfLatestToast());
        PlaceOrder order = onlyOrder();
        assertNotNull(read("OrderHistory/" + order.getUid(), PlaceOrder.class));
        assertEquals("Asha Rao", order.getUserName());
        assertEquals("12 Lake Road", order.getAddress());
        assertEquals("Riverside", order.getAreaName());
        assertEquals("250", order.getTotalAmount());
        // latLocation holds the payment mode: "COD" here, "PREPAID" after online payment.
        assertEquals("COD", order.getLatLocation());
        // Expects the pattern dd/dd/dddd/dd:dd.
        assertTrue(order.getOrderNumber().matches("\\d\\d/\\d\\d/\\d{4}/\\d\\d:\\d\\d"));
        assertTrue(order.getCreatedAt() > 0);
        assertEquals(2, order.getFruitVegetable().size());
        assertEquals("Apple", order.getFruitVegetable().get(0).getProduct_name());
        assertEquals(2, order.getFruitVegetable().get(0).getQuantity());
        assertEquals("Pune", read("UserNode/local-user", UserNode.class).getCity());
        assertNotNull(read("Notifications/Admin", Map.class));
        // After a successful order both the Cart node and the static cart list must be empty.
        assertNull(read("Cart/local-user", Map.class));
        assertTrue(Utils.cartItems.isEmpty());

        // Polls up to 200 × 50 ms, about ten seconds, and idles the looper each time so the app's
        // request can complete.
        for (int i = 0; i < 200 && sms.get() == null; i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertNotNull("the SMS URL was not called", sms.get());
        // Splitting the request line on spaces puts the path and query at index 1.
        String target = sms.get().split(" ")[1];
        // The decoded message is ", ", then createdAt, name, phone, each item as name(quantity)
        // joined by commas, and "Rs " with the total.
        assertEquals(", " + order.getCreatedAt() + ", Asha Rao, 9876543210, Apple(2),Milk(1),Rs 250",
                URLDecoder.decode(target.substring(target.indexOf("msg=") + 4), "UTF-8"));
        server.close();

        // Confirming the thank-you dialog must start AboutActivity.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusesWithoutNameOrAreaThenTakesTheAreaChosenInChangeArea() {
        // Two areas with ids 7 and 9 are seeded for ChangeArea to list.
        Area north = new Area();
        north.setAreaUid("a1");
        north.setAreaName("North Market");
        north.setAreaID(7);
        db().child("Areas/a1").setValue(north);
        Area river = new Area();
        river.setAreaUid("a2");
        river.setAreaName("Riverside");
        river.setAreaID(9);
        db().child("Areas/a2").setValue(river);
        // The controller is kept so the checkout can be paused and resumed after the area changes.
        ActivityController<CheckOutActivity> controller = Robolectric.buildActivity(CheckOutActivity.class).setup();
        CheckOutActivity a = controller.get();
        idle(0);

        EditText name = a.findViewById(R.id.EditText_Name);
        // An empty name puts an error on the field; with a name but no stored area the click only
        // toasts, and no Order node is written.
        name.setText("");
        click(a, R.id.footer);
        assertEquals("Enter a First Name", name.getError().toString());
        name.setText("Asha Rao");
        click(a, R.id.footer);
        assertEquals("Please select your area", ShadowToast.getTextOfLatestToast());
        assertNull(read("Order", Map.class));

        click(a, R.id.area);
        // ChangeArea is built from the intent that the area click started.
        ChangeArea change = Robolectric.buildActivity(ChangeArea.class, shadowOf(a).getNextStartedActivity()).setup().get();
        idle(0);
        RecyclerView list = change.findViewById(R.id.recyclerArea);
        // Without measure and layout the RecyclerView creates no child views, and getChildCount
        // would be 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getChildCount());
        // Saving with nothing selected only toasts and leaves the screen open.
        click(change, R.id.buttonSave);
        assertEquals("Please select your area", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        TextView second = list.getChildAt(1).findViewById(R.id.tv_time);
        assertEquals("Riverside", second.getText().toString());
        // Selecting the second row and saving stores its name and its id 9 as the string "9.0".
        second.performClick();
        click(change, R.id.buttonSave);
        assertTrue(change.isFinishing());
        assertEquals("Riverside", SharedPrefs.getString(app, SharedPrefs.areaName));
        assertEquals("9.0", SharedPrefs.getString(app, SharedPrefs.areaId));

        // Pausing and resuming makes checkout read the newly stored area again before the order is
        // placed.
        controller.pause().resume();
        assertEquals("Riverside", text(a, R.id.area));
        click(a, R.id.footer);
        assertEquals("Riverside", onlyOrder().getAreaName());

        // A fresh ChangeArea must preselect the stored area in its adapter.
        ChangeArea again = start(ChangeArea.class);
        assertEquals("Riverside", ((com.privomex.sujataro.adapter.TimeSlotAdapter)
                ((RecyclerView) again.findViewById(R.id.recyclerArea)).getAdapter()).getSelectedArea().getAreaName());
    }

    @Test
    public void couponDiscountsOrAsksForTheMinimum() {
        // The coupon gives 10% off, with a minimum order of 100 and a maximum discount of 50.
        Coupan coupan = new Coupan();
        coupan.setUid("c1");
        coupan.setCoupanCode("SAVE10");
        coupan.setCoupanPercentage(10);
        coupan.setMinOrderValue(100);
        coupan.setMaxDiscount(50);
        db().child("Coupans/c1").setValue(coupan);

        // 3×100 = 300 passes the minimum, and 10% of 300 = 30 is below the cap, so 270.0 is shown.
        cart(product("Apple", "100", 3));
        CheckOutActivity a = start(CheckOutActivity.class);
        ((EditText) a.findViewById(R.id.coupan)).setText("SAVE10");
        click(a, R.id.apply);
        assertEquals(View.VISIBLE, a.findViewById(R.id.dislay).getVisibility());
        assertEquals("270.0", text(a, R.id.disamt));

        // 60 is below the minimum of 100, so the discount row stays hidden and the minimum is
        // toasted.
        cart(product("Milk", "60", 1));
        a = start(CheckOutActivity.class);
        ((EditText) a.findViewById(R.id.coupan)).setText("SAVE10");
        click(a, R.id.apply);
        assertEquals(View.GONE, a.findViewById(R.id.dislay).getVisibility());
        assertEquals("Coupan is valid only on orders above Rs100", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlinePaymentPlacesThePrepaidOrderOnlyOnSuccess() {
        SharedPrefs.setString(app, SharedPrefs.areaName, "Riverside");
        SharedPrefs.setString(app, SharedPrefs.areaId, "2.0");
        CheckOutActivity a = start(CheckOutActivity.class);
        // The online button alone writes no order; the order waits for the payment result.
        click(a, R.id.footeronline);
        assertNull(read("Order", Map.class));

        // A SUCCESSFUL response under the payment request code with RESULT_OK makes the activity
        // write the order as PREPAID.
        TransactionResponse response = new TransactionResponse(TransactionResponse.TransactionStatus.SUCCESSFUL, "paid", "details");
        a.onActivityResult(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, Activity.RESULT_OK,
                new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, response));
        idle(0);
        PlaceOrder order = onlyOrder();
        assertEquals("PREPAID", order.getLatLocation());
        assertEquals("Riverside", order.getAreaName());
    }
}
