package com.privomex.sujataro.homeactivityfragments;

import static com.privomex.sujataro.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.privomex.sujataro.R;
import com.privomex.sujataro.activity.CheckOutActivity;
import com.privomex.sujataro.activity.DiscoverActivity;
import com.privomex.sujataro.model.Product;
import com.privomex.sujataro.swipecard.SwipeDeck;
import com.privomex.sujataro.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A category's products, their search, the cart and the deck buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ProductScreenFragmentTest {
    /**
     * Set in setup and shared by every test; screen is the product fragment's root view.
     */
    ActivityController<DiscoverActivity> shop;
    DiscoverActivity a;
    View screen;

    @Before
    public void openDryFruits() {
        reset();
        seedCategories("Dry-Fruits", "Vegetables");
        // created_at values 100, 300 and 200 give the newest-first order Mango, Banana, Apple;
        // Banana's stock of 0 makes it the out-of-stock row.
        product("p1", "Apple", "100", 5, "1 kg", "120");
        product("p2", "Mango", "300", 5, "500 gms", "40", "1 kg", "75");
        product("p3", "Banana", "200", 0);
        shop = Robolectric.buildActivity(DiscoverActivity.class).setup();
        idle(100);
        a = shop.get();
        click(a.findViewById(R.id.ListView_Category), "Dry-Fruits");
        idle(200);
        screen = a.getSupportFragmentManager().findFragmentById(R.id.fragment_discover).getView();
    }

    /**
     * sizes alternate size and price, so Mango gets "500 gms" at 40 and "1 kg" at 75; an odd count
     * would throw on sizes[i + 1]. Every product has price "30" and description "Fresh " plus its
     * name, which the details test checks.
     */
    static void product(String uid, String name, String createdAt, int stock, String... sizes) {
        Product p = new Product();
        p.setUid(uid);
        p.setProduct_name(name);
        p.setCreated_at(createdAt);
        p.setStock(stock);
        p.setPrice("30");
        p.setDescription("Fresh " + name);
        HashMap<String, String> inventory = new HashMap<>();
        for (int i = 0; i < sizes.length; i += 2) {
            inventory.put(sizes[i], sizes[i + 1]);
        }
        p.setInventory(inventory);
        // stored under the category name without "-", as the admin side writes it
        db().child("DryFruits/" + uid).setValue(p);
    }

    /**
     * Reads only the rows the ListView has laid out as children, not the adapter's full data.
     */
    List<String> names() {
        ListView list = screen.findViewById(R.id.ListView_Category);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.productName)).getText().toString());
        }
        return out;
    }

    /**
     * Uses a chip's position in texts(strip) to pick the same chip from shown(strip), so both must
     * list the chips in the same order.
     */
    int chipColor(String name) {
        View strip = screen.findViewById(R.id.timeslot_recyclerview);
        return shown(strip).get(texts(strip).indexOf(name)).getCurrentTextColor();
    }

    @Test
    public void categoryOpensNewestFirstAndTheStripReloads() {
        assertEquals(List.of("Mango", "Banana", "Apple"), names());
        // The title bar holds the back label, the category title and the cart count, which starts
        // at "0".
        assertEquals(List.of("Back", "Dry-Fruits", "0"), texts((View) a.findViewById(R.id.title).getParent()));
        assertEquals(Color.WHITE, chipColor("Dry-Fruits"));

        click(screen.findViewById(R.id.timeslot_recyclerview), "Vegetables");
        idle(200);
        assertEquals(List.of("Back", "Vegetables", "0"), texts((View) a.findViewById(R.id.title).getParent()));
        assertEquals(Color.WHITE, chipColor("Vegetables"));
        assertNotEquals(Color.WHITE, chipColor("Dry-Fruits"));
        // Vegetables has no seeded products, so the card is shown and the product list is hidden.
        assertTrue(screen.findViewById(R.id.cardview).isShown());
        assertFalse(screen.findViewById(R.id.ListView_Category).isShown());

        a.findViewById(R.id.back).performClick();
        idle(100);
        assertEquals(List.of("Sujata Ro", "0"), texts((View) a.findViewById(R.id.title).getParent()));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragment_discover) instanceof HomeFragment);
    }

    @Test
    public void leavingBeforeTheProductsArrive() {
        // The switch starts a product read that is answered only after the activity is destroyed;
        // the test passes as long as nothing throws.
        click(screen.findViewById(R.id.timeslot_recyclerview), "Vegetables");
        shop.pause().stop().destroy();
        idle(200);
    }

    @Test
    public void searchNarrowsWidensAndClears() {
        EditText search = screen.findViewById(R.id.searchview);
        // "ang" keeps only Mango, and "an" keeps Mango and Banana; the results stay newest first.
        String[][] steps = {{"ang", "Mango"}, {"an", "Mango", "Banana"}, {"", "Mango", "Banana", "Apple"}};
        for (String[] step : steps) {
            search.setText(step[0]);
            idle(100);
            assertEquals(List.of(step).subList(1, step.length), names());
        }
    }

    @Test
    public void tappingARowOfTheFilteredListShowsItsDetailsUntilBack() {
        ((EditText) screen.findViewById(R.id.searchview)).setText("ppl");
        idle(100);
        ListView list = screen.findViewById(R.id.ListView_Category);
        // "ppl" leaves Apple as row 0; without the filter, row 0 would be Mango, so this checks
        // that the click resolves against the filtered list.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(500);
        View details = a.getSupportFragmentManager().findFragmentById(R.id.fragment_discover).getView();
        assertEquals(List.of("Apple", "Rs 30", "Fresh Apple"), texts(details));
        assertEquals(List.of("Back", "Dry-Fruits", "0"), texts((View) a.findViewById(R.id.title).getParent()));

        a.findViewById(R.id.back).performClick();
        idle(500);
        // Back must restore the same view instance and keep the category title, not rebuild the
        // list.
        assertSame(screen, a.getSupportFragmentManager().findFragmentById(R.id.fragment_discover).getView());
        assertEquals(List.of("Back", "Dry-Fruits", "0"), texts((View) a.findViewById(R.id.title).getParent()));
    }

    @Test
    public void addingOneSizeTwiceRaisesQuantityAndOutOfStockWritesNothing() {
        // Row 0 is Mango; as the price assert shows, selection 1 is "500 gms" at 40.
        View mango = ((ListView) screen.findViewById(R.id.ListView_Category)).getChildAt(0);
        ((Spinner) mango.findViewById(R.id.productSize)).setSelection(1);
        idle(100);
        assertEquals("Rs 40", ((TextView) mango.findViewById(R.id.productPrice)).getText().toString());
        for (int i = 0; i < 2; i++) {
            mango.findViewById(R.id.productAdd).performClick();
            idle(500);
        }
        // The cart path is the user's uid, then product uid plus price plus size: "p2" + "40" +
        // "500 gms" gives "p240500 gms".
        Product inCart = read("Cart/local-user/p240500 gms", Product.class);
        // Two adds of the same size merge into one entry with quantity 2, and the badge shows that
        // total.
        assertEquals(2, inCart.getQuantity());
        assertEquals("40", inCart.getPrice());
        assertEquals("2", ((TextView) a.findViewById(R.id.cartCount)).getText().toString());
        assertEquals(1, Utils.cartItems.size());
        // Each add plays one animation on the cart icon, so two adds give two.
        assertEquals(2, shadowOf((View) a.findViewById(R.id.cart)).getAnimations().size());
        a.findViewById(R.id.cart).performClick();
        assertEquals(CheckOutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        ((ListView) screen.findViewById(R.id.ListView_Category)).getChildAt(1).findViewById(R.id.productAdd).performClick();
        idle(500);
        assertEquals(List.of("This item is out of Stock", "Ok"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // Only Mango's entry remains; the refused add wrote nothing.
        assertEquals(1, read("Cart/local-user", HashMap.class).size());

        // back within the 400 ms before the cart is read again
        mango.findViewById(R.id.productAdd).performClick();
        // idle(0) runs only tasks already due, so the third add is posted but the later cart
        // refresh is still pending when back is pressed; the badge must still reach 3.
        idle(0);
        a.findViewById(R.id.back).performClick();
        idle(500);
        assertEquals("3", ((TextView) a.findViewById(R.id.cartCount)).getText().toString());
    }

    @Test
    public void deckButtonsSwipeTheTopCardAndMarkTheArrow() {
        SwipeDeck deck = screen.findViewById(R.id.swipe_deck);
        ImageView arrow = screen.findViewById(R.id.ImageView_AddStack);
        // Plain views serve as cards; the last one added, top, is the one the buttons act on.
        View bottom = new View(a), top = new View(a);
        deck.addView(bottom);
        deck.addView(top);

        screen.findViewById(R.id.ImageView_Cross).performClick();
        idle(500);
        assertSame(bottom, deck.getChildAt(0));
        assertEquals(1, deck.getChildCount());
        // The cross button swipes the top card left, removes it and marks the arrow as selected.
        assertTrue(top.getTranslationX() < 0);
        assertEquals(R.drawable.flip_arrow_selected, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        arrow.performClick();
        assertEquals(R.drawable.flip_arrow, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.ImageView_AddWishList).performClick();
        idle(500);
        assertEquals(0, deck.getChildCount());
        // The wishlist button swipes the remaining card right.
        assertTrue(bottom.getTranslationX() > 0);
    }
}
