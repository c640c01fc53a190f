/*
 * Tests the home screen of DiscoverActivity under Robolectric: filtering the category list from
 * the search box, the banner pager moving one page per tick and wrapping round, and closing the
 * activity before its category read is answered. Each test begins from reset() and seeds
 * categories before the activity starts, since the screen reads them when it is created.
 */
package com.privomex.sujataro.homeactivityfragments;

import static com.privomex.sujataro.ShopTestSupport.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.privomex.sujataro.R;
import com.privomex.sujataro.activity.DiscoverActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.paperdb.Paper;

/** Home search, the banner pager's auto-advance and leaving the shop early. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void empty() {
        reset();
    }

    @Test
    public void searchNarrowsWidensAndClears() {
        seedCategories("Vegetables", "Flavours", "Fruits");
        DiscoverActivity a = start(DiscoverActivity.class);
        EditText search = a.findViewById(R.id.searchview);
        // Each row is a query followed by the names expected for it, in seeded order; "ve" keeps
        // Vegetables but not Flavours, so matching ignores case, and "v" also keeps Flavours, so
        // it matches inside names.
        String[][] steps = {{"ve", "Vegetables"}, {"v", "Vegetables", "Flavours"}, {"", "Vegetables", "Flavours", "Fruits"}};
        for (String[] step : steps) {
            search.setText(step[0]);
            idle(100);
            // The sublist drops the query, leaving only the expected names.
            assertEquals(List.of(step).subList(1, step.length), texts(a.findViewById(R.id.ListView_Category)));
        }
    }

    @Test
    public void cachedStartRefreshesBannersAndAdvancesOncePerTickOverThePages() {
        seedCategories("Fruits");
        for (int i = 0; i < 3; i++) {
            db().child("TopImages/t" + i).setValue(category("t" + i, "Banner " + i, "0"));
        }
        // The categories are also written to the Paper cache before the activity starts, so it
        // starts from cached data and must still load the three banners.
        Paper.book().write("Categories", new ArrayList<>(List.of(category("c0", "Fruits", null))));
        ActivityController<DiscoverActivity> shop = Robolectric.buildActivity(DiscoverActivity.class).setup();
        idle(100);
        ViewPager pager = shop.get().findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Three pages give 1, 2, then back to 0, then 1: one step per 3000 ms tick, wrapping after
        // the last page.
        for (int expected : new int[]{1, 2, 0, 1}) {
            idle(3000);
            assertEquals(expected, pager.getCurrentItem());
        }
        HomeFragment home = (HomeFragment) shop.get().getSupportFragmentManager().findFragmentById(R.id.fragment_discover);
        shop.pause().stop().destroy();
        // A tick after destroy must leave the counter on 1, the page last shown.
        idle(3000);
        assertEquals(1, home.start);
    }

    @Test
    public void leavingBeforeTheCategoriesArrive() {
        seedCategories("Fruits");
        // Destroyed without ever resuming; the idle then delivers the pending category read, and
        // the test passes as long as nothing throws.
        Robolectric.buildActivity(DiscoverActivity.class).create().start().destroy();
        idle(100);
    }
}
