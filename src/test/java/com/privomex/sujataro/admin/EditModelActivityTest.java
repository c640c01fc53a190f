/*
 * Robolectric tests of the product editor, EditModelActivity. setUp points storage at a temporary
 * folder that holds an existing picture at Vegetables/old.png, and stores product p1 with one size
 * "500 gms"→"30", stock 1, created_at "100" and that picture. start passes the product and two
 * category names as extras. Media is a content provider registered under the authority "media". It
 * answers image queries with the picked file's path, or with only an _id column when noPath is
 * set, and serves the file's bytes through openFile.
 */
package com.privomex.sujataro.admin;

import static com.privomex.sujataro.ShopTestSupport.*;
import static com.privomex.sujataro.admin.AdminHomeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.*;

import com.privomex.sujataro.R;
import com.privomex.sujataro.model.Product;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class EditModelActivityTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Static, so that the provider instance created by Robolectric can reach them; setUp resets
     * both before every test.
     */
    static File picked;
    static boolean noPath;
    private File oldPic;
    private Product product;

    /** The media store: the picked file's path, or with noPath only its content. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The row holds a single value, so the query must ask for exactly one column. With
            // noPath the only column is _id, holding 8, so no file path is offered.
            MatrixCursor c = new MatrixCursor(noPath ? new String[]{"_id"} : p);
            c.addRow(new Object[]{noPath ? 8 : picked.getPath()});
            return c;
        }
        public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
            // Serves the picked file read-only, whatever the URI, so a caller without a path can
            // still copy the content.
            return ParcelFileDescriptor.open(picked, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        File storage = tmp.newFolder("storage");
        System.setProperty("firebase.storage.dir", storage.getPath());
        reset();
        oldPic = new File(storage, "Vegetables/old.png");
        oldPic.getParentFile().mkdirs();
        Files.write(oldPic.toPath(), new byte[]{1});
        picked = tmp.newFile("new.png");
        noPath = false;
        product = new Product();
        product.setUid("p1"); product.setCategory_name("Vegetables"); product.setProduct_name("Tomato");
        product.setDescription("Red"); product.setPrice("30"); product.setStock(1); product.setCreated_at("100");
        product.setInventory(new HashMap<>(Map.of("500 gms", "30")));
        product.setImage_url(Uri.fromFile(oldPic).toString());
        db().child("Vegetables/p1").setValue(product);
    }

    private EditModelActivity start(Product p) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditModelActivity.class).putExtra("modelSelected", p)
                .putExtra("categories", new ArrayList<>(List.of("Vegetables", "Fruits")));
        return Robolectric.buildActivity(EditModelActivity.class, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void bothSavesStoreFieldsPriceSizesAndStock() {
        EditModelActivity a = start(product);
        type(a, R.id.et_fname, "Cherry Tomato");
        type(a, R.id.et_desc, "Small");
        type(a, R.id.et_price, "35");
        type(a, R.id.qtyper, "60");
        Spinner sizes = a.findViewById(R.id.spinnersize);
        // Index 5 is the existing "500 gms", so adding it again only toasts and does not add a
        // row.
        sizes.setSelection(5); // "500 gms", already there
        a.findViewById(R.id.addqt).performClick();
        assertEquals("You have already added same size", ShadowToast.getTextOfLatestToast());
        // Index 6 adds "1 kg" at the qtyper value 60, giving two size rows and two inventory
        // entries.
        sizes.setSelection(6); // "1 kg"
        a.findViewById(R.id.addqt).performClick();
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.sizelay)).getChildCount());
        a.findViewById(R.id.radioF).performClick();
        // up_register must keep created_at "100", and choosing radioF must store stock 0.
        a.findViewById(R.id.up_register).performClick();
        idle(0);
        assertTrue(a.isFinishing());
        Product saved = read("Vegetables/p1", Product.class);
        assertEquals("Cherry Tomato", saved.getProduct_name());
        assertEquals("Small", saved.getDescription());
        assertEquals("35", saved.getPrice());
        assertEquals(Map.of("500 gms", "30", "1 kg", "60"), saved.getInventory());
        assertEquals(0, saved.getStock());
        assertEquals("100", saved.getCreated_at());

        // The btn_register save also stores the new price, but it replaces created_at.
        a = start(saved);
        type(a, R.id.et_price, "36");
        a.findViewById(R.id.btn_register).performClick();
        idle(0);
        saved = read("Vegetables/p1", Product.class);
        assertEquals("36", saved.getPrice());
        assertNotEquals("100", saved.getCreated_at());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void outOfStockNewPictureAndDeleteWithPicture() throws Exception {
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 8×8 PNG, which the NATIVE graphics mode can decode, is written as the newly
            // picked picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The out-of-stock button alone must set the stored stock to 0.
        start(product).findViewById(R.id.outofstock).performClick();
        idle(0);
        assertEquals(0, read("Vegetables/p1/stock", Integer.class).intValue());

        Robolectric.buildContentProvider(Media.class).create("media");
        EditModelActivity a = start(product);
        // The first pass uses media 7 with a path. The loop update then sets noPath, so the second
        // pass uses media 8 without one.
        for (int media = 7; media <= 8; media++, noPath = true) { // changed twice, the last from a provider without paths
            a.findViewById(R.id.delpic).performClick();
            idle(0);
            // Choosing the dialog's first item starts the picker for a result, which is answered
            // with the content URI.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/" + media)));
            idle(0);
        }
        // Changing the picture must delete the old stored file.
        assertFalse(oldPic.exists());
        a.findViewById(R.id.up_register).performClick();
        idle(0);
        Product saved = read("Vegetables/p1", Product.class);
        File stored = new File(Uri.parse(saved.getImage_url()).getPath());
        assertTrue(stored.isFile());

        a = start(saved);
        // Deleting with confirmation must finish the editor and remove both the node and the
        // stored picture.
        a.findViewById(R.id.btn_del).performClick();
        clickYes();
        assertTrue(a.isFinishing());
        assertNull(read("Vegetables/p1", Product.class));
        assertFalse(stored.exists());
    }
}
