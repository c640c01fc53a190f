/*
 * Runs one of two launcher activities under Robolectric on a prepared copy of sample data, then
 * captures what the screen shows. start first copies the sample JSON and images into target/run.
 * It rewrites the storage placeholder to a file URL and publishes both paths as system properties
 * before building the activity. It then drains the main looper for about three seconds, prints
 * every visible text or hint and saves a PNG of the window under target/screens. The two @Test
 * methods differ only in the launcher class and the output name.
 */
package com.privomex.sujataro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.privomex.sujataro.activity.DiscoverActivity;
import com.privomex.sujataro.admin.AdminHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The app's start under Robolectric, its host here (see README): loads a copy of the sample shop
 * (stubs/sample-shop.json) into the stand-in database and its pictures into the stand-in storage
 * (target/run/), starts a launcher activity, prints the
 * texts its screen shows and writes a PNG of it under target/screens/.
 * Not a test: surefire runs it only when named, e.g. -Dtest=Launch#shop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void shop() throws Exception {
        start(DiscoverActivity.class, "shop");
    }

    @Test
    public void admin() throws Exception {
        start(AdminHome.class, "admin");
    }

    /**
     * Paths are relative, so the working directory must be the project root, where stubs/ lives.
     */
    private void start(Class<? extends Activity> launcher, String name) throws Exception {
        File run = new File("target/run").getAbsoluteFile();
        run.mkdirs();
        File shop = new File(run, "shop.json");
        String sample = new String(Files.readAllBytes(new File("stubs/sample-shop.json").toPath()), StandardCharsets.UTF_8);
        File storage = new File(run, "storage");
        File images = new File(storage, "images");
        images.mkdirs();
        // listFiles() returns null when stubs/images is missing, and the loop then throws.
        for (File image : new File("stubs/images").listFiles()) {
            Files.copy(image.toPath(), new File(images, image.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Every "@STORAGE@" in the sample is replaced with the storage directory's file URL, so
        // references in the data resolve to the copied images.
        Files.write(shop.toPath(), sample.replace("@STORAGE@", "file://" + storage.getPath()).getBytes(StandardCharsets.UTF_8));
        // Set before the activity is built, so any code that reads these properties during
        // start-up sees the copied files.
        System.setProperty("firebase.database.file", shop.getPath());
        System.setProperty("firebase.storage.dir", storage.getPath());

        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        // 30 rounds of idle plus 100 ms sleep give background work about three seconds to post its
        // results to the main thread.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getSimpleName() + " shows:");
        for (TextView view : ShopTestSupport.shown(root)) {
            // An empty view falls back to its hint, so empty input fields still print their
            // prompt.
            CharSequence text = view.getText().length() == 0 ? view.getHint() : view.getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }

        File screens = new File("target/screens");
        screens.mkdirs();
        // Math.max(..., 1) avoids a zero width or height, which Bitmap.createBitmap rejects when
        // the window was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(screens, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen: " + png.getAbsolutePath() + "\n== database: " + shop.getPath());
    }
}
