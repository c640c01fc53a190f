/*
 * Robolectric tests of the admin home tabs: orders, users, categories, areas, banners. Before each
 * test, the firebase.storage.dir system property is pointed at a temporary folder and the store is
 * reset. open builds AdminHome and presses a tab, and started asserts and launches whatever that
 * screen started next. backHome pauses and resumes AdminHome so the tab reloads its list, and
 * clickYes confirms the latest alert dialog. Assertions run against both the rows on screen and
 * the database nodes.
 */
package com.privomex.sujataro.admin;

import static com.privomex.sujataro.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.privomex.sujataro.R;
import com.privomex.sujataro.model.*;
import com.privomex.sujataro.util.Utils;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AdminHomeTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Holds the most recent AdminHome, which started and backHome act on, so open must run first.
     */
    private ActivityController<AdminHome> home;

    @Before
    public void setUp() {
        System.setProperty("firebase.storage.dir", tmp.getRoot().getPath() + "/storage");
        reset();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private AdminHome open(int tab) {
        home = Robolectric.buildActivity(AdminHome.class).setup();
        home.get().findViewById(tab).performClick();
        idle(0);
        return home.get();
    }

    private <T extends Activity> T started(Class<T> type) {
        // Fails unless the next started intent targets the given class, then builds that activity
        // with the same intent so its extras arrive.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void backHome() {
        home.pause().resume();
        idle(0);
    }

    static void clickYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /**
     * Writes the same order to both Order and OrderHistory. The total is uid + "0" and the number
     * is "N" + uid, so order "1" totals "10" and is "N1"; it has one Tomato item, 500 gms × 2 at
     * 30.
     */
    private static void order(String uid, String name, String mode, long createdAt) {
        PlaceOrder o = new PlaceOrder();
        o.setUid(uid); o.setUserName(name); o.setLatLocation(mode); o.setCreatedAt(createdAt);
        o.setTotalAmount(uid + "0"); o.setOrderNumber("N" + uid); o.setOrderStatus(Utils.orderPlaced);
        Product p = new Product();
        p.setProduct_name("Tomato"); p.setSelectedQuantity("500 gms"); p.setQuantity(2); p.setPrice("30");
        o.setFruitVegetable(new ArrayList<>(List.of(p)));
        for (String node : new String[]{"Order/", "OrderHistory/"}) db().child(node + uid).setValue(o);
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void ordersNewestFirstTodaysOrdersAndMarkingDelivered() {
        // Order 1 is two days old, order 2 has createdAt 0, and order 3 is an hour old.
        long now = System.currentTimeMillis();
        order("1", "Asha", "COD", now - 2 * 86400000L);
        order("2", "Undated", "COD", 0);
        order("3", "Ravi", "PREPAID", now - 3600000L);
        RecyclerView list = open(R.id.btn_orders).findViewById(R.id.listview);
        // The expected order is 3, 1, 2: newest first, with the undated order last.
        assertEquals(3, list.getChildCount());
        View top = list.getChildAt(0);
        assertEquals("Ravi (PREPAID)", text(top, R.id.maintitle));
        // For order "3" the total is "3" + "0" = "30".
        assertEquals("30", text(top, R.id.price));
        assertEquals(Utils.orderPlaced, text(top, R.id.status));
        assertEquals("N3", text(top, R.id.ordrnumber));
        assertEquals("Asha (COD)", text(list.getChildAt(1), R.id.maintitle));
        assertEquals("Undated (COD)", text(list.getChildAt(2), R.id.maintitle));

        // Tapping the second row opens the details of order 1, whose total is "10".
        list.getChildAt(1).performClick();
        View page = started(OrderDetailsActivity.class).getWindow().getDecorView();
        assertEquals("Order No: N1", text(page, R.id.ordernumber));
        assertEquals("Customer: Asha", text(page, R.id.customer));
        assertEquals("Payment: COD", text(page, R.id.payment));
        assertEquals("Items:\nTomato (500 gms) x 2 @ 30", text(page, R.id.items));
        assertEquals("Total: 10", text(page, R.id.total));
        // Marking the order delivered must update orderStatus in both Order and OrderHistory.
        page.findViewById(R.id.btn_delivered).performClick();
        idle(0);
        assertEquals("Status: Delivered", text(page, R.id.status));
        assertEquals("Delivered", read("Order/1/orderStatus", String.class));
        assertEquals("Delivered", read("OrderHistory/1/orderStatus", String.class));

        // The today tab must list only Ravi's order.
        home.get().findViewById(R.id.btn_today).performClick();
        idle(0);
        list = home.get().findViewById(R.id.listview);
        assertEquals(1, list.getChildCount());
        assertEquals("Ravi (PREPAID)", text(list.getChildAt(0), R.id.maintitle));
    }

    @Test
    public void usersNewestFirstAndTapOpensDetails() {
        // The expected sequence is u3 (2000), u1 (1000), then u2 (0).
        long[] createdAt = {1000, 0, 2000}; // an undated user goes last
        for (int i = 1; i <= 3; i++) {
            UserNode u = new UserNode();
            u.setUid("u" + i); u.setFullName("User " + i); u.setNo("98" + i); u.setCity("City " + i);
            u.setCreatedAt(createdAt[i - 1]);
            db().child("UserNode/u" + i).setValue(u);
        }
        ListView list = open(R.id.btn_users).findViewById(R.id.listview);
        View top = list.getChildAt(0);
        assertEquals("User 3", text(top, R.id.name));
        assertEquals("983", text(top, R.id.phone));
        assertEquals("City 3", text(top, R.id.city));
        assertEquals("User 2", text(list.getChildAt(2), R.id.name));
        list.performItemClick(top, 0, 0);
        assertEquals("Name: User 3", text(started(UserDetailsActivity.class).getWindow().getDecorView(), R.id.name));
    }

    @Test
    public void tappingCategoryListsItsProductsAndOpensTheChosenInEditor() {
        // Only Dry-Fruits gets a product, stored under the node DryFruits, which is the category
        // name without its hyphen.
        seedCategories("Dry-Fruits", "Herbs");
        Product almond = new Product();
        almond.setUid("d1"); almond.setProduct_name("Almond"); almond.setCategory_name("Dry-Fruits");
        db().child("DryFruits/d1").setValue(almond);
        ListView list = open(R.id.btn_categories).findViewById(R.id.listview);
        // Tapping Herbs, which has no products, must open no dialog.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle(0);
        assertNull(ShadowDialog.getLatestDialog());

        // Tapping Dry-Fruits opens a list of its products. Choosing the first one must start
        // EditModelActivity with that product and the category names.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(EditModelActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Almond", ((Product) intent.getSerializableExtra("modelSelected")).getProduct_name());
        assertEquals(List.of("Dry-Fruits", "Herbs"), intent.getSerializableExtra("categories"));
    }

    @Test
    public void areaAddedAppearsAndDeletedIsGone() {
        Area old = new Area();
        old.setAreaUid("a1"); old.setAreaName("Kothrud");
        db().child("Areas/a1").setValue(old);
        // In the areas tab the register button opens AddAreaActivity.
        open(R.id.btn_areas).findViewById(R.id.btn_register).performClick();
        AddAreaActivity add = started(AddAreaActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("Baner");
        add.findViewById(R.id.btn_register).performClick();
        idle(0);
        assertTrue(add.isFinishing());
        backHome();
        ListView list = home.get().findViewById(R.id.listview);
        assertEquals(2, list.getChildCount());
        Area added = (Area) list.getItemAtPosition(0); // push keys sort before "a1"
        assertEquals("Baner", text(list.getChildAt(0), R.id.categoryname));
        // The new area's areaUid must equal its own database key, and its areaID must be positive.
        assertEquals(added.getAreaUid(), read("Areas/" + added.getAreaUid() + "/areaUid", String.class));
        assertTrue(added.getAreaID() > 0);

        // Deleting the second row, Kothrud, after confirming removes both its node and its row.
        list.getChildAt(1).findViewById(R.id.delpic).performClick();
        clickYes();
        assertNull(read("Areas/a1", Map.class));
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void bannerAndCategoryAddedFromPictureAndDeletedWithFile() throws Exception {
        File picture = tmp.newFile("pic.png");
        // Three bytes are enough here; the file is only copied, not decoded.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        addThenDelete(R.id.btn_banners, AddBannerActivity.class, "TopImages", picture);
        addThenDelete(R.id.btn_categories, AddCategoryActivity.class, "Categories", picture);
    }

    /**
     * Runs one tab through a full add and delete. The position field is visible only for banners,
     * and registering without a picture only toasts. The picture is returned as an activity
     * result. The position "0" is stored only for a banner, while a category keeps null. The image
     * URL must point at a stored file, and deleting the entry must remove that file as well as the
     * node.
     */
    private void addThenDelete(int tab, Class<? extends AddCategoryActivity> screen, String node, File picture) {
        open(tab).findViewById(R.id.btn_register).performClick();
        AddCategoryActivity add = started(screen);
        EditText position = add.findViewById(R.id.et_position);
        assertEquals(screen == AddBannerActivity.class, position.getVisibility() == View.VISIBLE);
        ((EditText) add.findViewById(R.id.et_name)).setText("Fresh");
        add.findViewById(R.id.btn_register).performClick();
        assertEquals("Please select Pic", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.btn_pick).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        position.setText("0");
        add.findViewById(R.id.btn_register).performClick();
        idle(0);
        assertTrue(add.isFinishing());
        // The node holds just the one new entry, so its first key is that entry's key.
        String key = (String) read(node, Map.class).keySet().iterator().next();
        CategoryHomeModel model = read(node + "/" + key, CategoryHomeModel.class);
        assertEquals(key, model.getUID());
        assertEquals(screen == AddBannerActivity.class ? "0" : null, model.getPosition());
        File stored = new File(Uri.parse(model.getmImageCategoryHome()).getPath());
        assertTrue(stored.isFile());

        backHome();
        ListView list = home.get().findViewById(R.id.listview);
        assertEquals("Fresh", text(list.getChildAt(0), R.id.categoryname));
        list.getChildAt(0).findViewById(R.id.delpic).performClick();
        clickYes();
        assertNull(read(node, Map.class));
        assertFalse(stored.exists());
        assertEquals(0, list.getChildCount());
    }
}
