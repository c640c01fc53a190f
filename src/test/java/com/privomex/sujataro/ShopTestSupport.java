/*
 * Test helpers that empty the shop, seed it, start activities, run the main looper and read back
 * both the screen and the database. `read` and `start` both rely on `idle`: database callbacks run
 * only when the Robolectric main looper is advanced. `click` builds on `shown` and `texts`, which
 * walk the view tree in the same depth-first order, so an index in one list names the same view in
 * the other.
 */
package com.privomex.sujataro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.privomex.sujataro.model.CategoryHomeModel;
import com.privomex.sujataro.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.paperdb.Paper;

/** Shared steps of the shop's tests: an empty shop, seeding, starting, idling, reading. */
public final class ShopTestSupport {

    public static DatabaseReference db() {
        return Utils.getFirebaseDatabaseInstance();
    }

    /**
     * Writing null clears the whole database root, and the static cart list is emptied so items
     * don't leak between tests. Paper.init must run before Paper.book() is used; the book is then
     * destroyed so no cached data survives.
     */
    public static void reset() {
        db().setValue(null);
        Utils.cartItems.clear();
        Paper.init(RuntimeEnvironment.getApplication());
        Paper.book().destroy();
    }

    public static CategoryHomeModel category(String key, String name, String position) {
        CategoryHomeModel c = new CategoryHomeModel();
        c.setUID(key);
        c.setmTextCategoryHome(name);
        c.setPosition(position);
        return c;
    }

    /**
     * Name number i goes to Categories/c<i>, with key c<i> and no position; for example ("Fruits",
     * "Vegetables") writes c0 and c1.
     */
    public static void seedCategories(String... names) {
        for (int i = 0; i < names.length; i++) {
            db().child("Categories/c" + i).setValue(category("c" + i, names[i], null));
        }
    }

    public static <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start and resume, and the 100 ms of looper
        // time lets listeners queued during startup deliver their data.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle(100);
        return activity;
    }

    public static void idle(long millis) {
        // idleFor runs every task due within the given time, so idle(0) runs only tasks that are
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The shown TextViews under view, in screen order. */
    public static List<TextView> shown(View view) {
        List<TextView> out = new ArrayList<>();
        // A TextView counts only while isShown(), which needs it and every ancestor to be visible.
        // Buttons and EditTexts are TextViews too, so their text is collected.
        if (view instanceof TextView && view.isShown()) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (TextView text : shown(view)) {
            out.add(text.getText().toString());
        }
        return out;
    }

    /** Clicks the first shown text under root that reads text, or the clickable view holding it. */
    public static void click(View root, String text) {
        // indexOf gives -1 when no shown text matches, and get(-1) then throws, so a missing text
        // fails the test.
        View target = shown(root).get(texts(root).indexOf(text));
        // Climbs the parents until one has a click listener, so a label inside a clickable row
        // clicks the row.
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    public static <T> T read(String path, Class<T> type) {
        List<T> out = new ArrayList<>();
        // The callback can only add to an effectively final holder, so the single value is passed
        // out through this list.
        db().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing node yields null rather than an exception.
                out.add(snapshot.exists() ? snapshot.getValue(type) : null);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Delivers the pending single-value event. If it was cancelled instead, out stays empty
        // and get(0) throws.
        idle(0);
        return out.get(0);
    }
}
