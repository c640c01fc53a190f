/*
 * Robolectric tests of the home screen and of profile creation, each starting from a reset store.
 * The first test checks that the home screen loads categories and banners behind a loading dialog
 * and caches the categories in Paper. A second start with no active network must then show the
 * cache and a no-internet dialog instead of the loading dialog. The second test checks that the
 * user node is created on the first start only and loaded on later starts.
 */
package com.privomex.sujataro.activity;

import static com.privomex.sujataro.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.viewpager.widget.ViewPager;

import com.privomex.sujataro.R;
import com.privomex.sujataro.model.UserNode;
import com.privomex.sujataro.util.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.paperdb.Paper;

/** Home and the user's profile. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverActivityTest {

    @Before
    public void empty() {
        reset();
    }

    @Test
    public void homeLoadsWithDialogAndCachesThenShowsCacheOffline() {
        seedCategories("Fruits", "Vegetables");
        // The two banners get positions "0" and "1".
        db().child("TopImages/t1").setValue(category("t1", "Top deal", "0"));
        db().child("TopImages/t2").setValue(category("t2", "Fresh week", "1"));
        DiscoverActivity a = start(DiscoverActivity.class);

        // The loading dialog was shown during loading and is dismissed once the data has arrived.
        assertTrue(ShadowDialog.getShownDialogs().contains(a.dialog));
        assertFalse(a.dialog.isShowing());
        List<String> shown = texts(a.findViewById(R.id.fragment_discover));
        assertTrue(shown.containsAll(List.of("Fruits", "Vegetables", "Fresh week")));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
        // The Paper key "Categories" must hold both loaded categories; if the key is missing, the
        // default is an empty list and the assertion fails.
        assertEquals(2, Paper.book().read("Categories", new ArrayList<>()).size());
        assertEquals("Sujata Ro", texts(a.findViewById(R.id.title)).get(0));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how this test makes the device offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        DiscoverActivity offline = start(DiscoverActivity.class);
        // The offline start still lists the categories, which can only come from the Paper cache
        // written above, since no network is available.
        assertTrue(texts(offline.findViewById(R.id.fragment_discover)).containsAll(List.of("Fruits", "Vegetables")));
        assertFalse(ShadowDialog.getShownDialogs().contains(offline.dialog));
        Dialog noInternet = ShadowDialog.getLatestDialog();
        assertTrue(noInternet.isShowing());
        // The OK button must dismiss the no-internet dialog.
        noInternet.findViewById(R.id.ButtonOk).performClick();
        assertFalse(noInternet.isShowing());
    }

    @Test
    public void profileIsCreatedOnceThenLoaded() throws Exception {
        seedCategories("Fruits");
        DiscoverActivity a = start(DiscoverActivity.class);
        // The first start writes UserNode/local-user with a uid and a createdAt above zero, and
        // stores the same user in preferences.
        UserNode created = read("UserNode/local-user", UserNode.class);
        assertEquals("local-user", created.getUid());
        assertTrue(created.getCreatedAt() > 0);
        assertEquals("local-user", SharedPrefs.getObject(a, SharedPrefs.currentUser).getUid());

        created.setFullName("Asha");
        // Only the database copy is renamed. The second start must take that name into preferences
        // and keep the original createdAt, so it loads the node instead of recreating it.
        db().child("UserNode/local-user").setValue(created);
        DiscoverActivity again = start(DiscoverActivity.class);
        assertEquals("Asha", SharedPrefs.getObject(again, SharedPrefs.currentUser).getFullName());
        assertEquals(created.getCreatedAt(), read("UserNode/local-user", UserNode.class).getCreatedAt());
    }
}
