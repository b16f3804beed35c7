/*
 * Sets fixed memory, battery, storage and app readings, starts MainActivity and prints five Home
 * labels by resource entry name. It then draws the whole window into a bitmap and writes that as a
 * PNG. It asserts nothing, so it fails only on an exception.
 */
package com.valdarex.fastramcleaner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does, on a device with a phone's readings, prints what Home shows and
 * saves a picture of it to target/screen.png. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Phone.memory(1536, 4096);
        Phone.battery(315, 80);
        Phone.storage(25_000_000_000L, 64_000_000_000L);
        Phone.install("com.example.notes", "Notes", false);
        Phone.install("com.example.camera", "Camera", true);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        for (int id : new int[]{R.id.tv_avail_mb, R.id.tv_avail_perce_mb, R.id.tv_cpu_temperature,
                R.id.tv_battery_temperature, R.id.tv_internal_space}) {
            System.out.println(home.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) home.findViewById(id)).getText());
        }

        View decor = home.getWindow().getDecorView();
        // The qualifiers give a 360 by 640 dp screen at xhdpi, twice the base density, so 720 by
        // 1280 pixels, and the bitmap takes the laid-out decor view's own size.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // FileOutputStream throws when the target folder does not exist, and the try block closes
        // the stream once the PNG is written.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }
}
