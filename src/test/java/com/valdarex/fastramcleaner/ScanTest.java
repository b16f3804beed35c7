/*
 * Robolectric tests of the clean button. A click must disable the button and show progress, then
 * list every installed package on the scan line and delete cache files of this app and of other
 * apps. It must also ask the package manager to free storage once per package, show the tick and
 * refresh the free RAM figures. scan() makes the click and pumps the main looper while the scan
 * thread posts its updates, and the Freeing shadow counts storage requests so they can be compared
 * with the package count.
 */
package com.valdarex.fastramcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.IPackageDataObserver;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** Counts the calls that ask the package manager to free storage. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class Freeing extends ShadowApplicationPackageManager {
        /**
         * Static so the test can read the count after the scan.
         */
        static int calls;

        @Implementation
        protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
            // Nothing is freed; only the call is recorded.
            calls++;
        }
    }

    /** Clicks the clean button and runs the main thread until the scan thread reports the end. */
    static List<String> scan(MainActivity home) throws InterruptedException {
        // Collects every text the scan line shows, in order, and the last one is expected to be
        // the completion message.
        List<String> shown = new ArrayList<>();
        ((TextView) home.findViewById(R.id.tv_scan_the_system)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        home.findViewById(R.id.ln_btns).performClick();
        // Checked right after the click and before any looper idle, so the click handler itself
        // must disable the button and show the progress bar.
        assertFalse(home.findViewById(R.id.ln_btns).isEnabled());
        assertEquals(View.VISIBLE, home.findViewById(R.id.progr1).getVisibility());
        // Runs up to 2000 rounds of idling the main looper with a 5 ms sleep, giving the scan
        // thread time to post; if the message never comes, the loop simply ends and the caller's
        // assertions fail.
        for (int wait = 0; !shown.contains("Scanning Complete!") && wait < 2000; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return shown;
    }

    static File cacheFile(File cacheDir) throws Exception {
        // The nested folder makes the test require that clearing reaches files below the top of
        // the cache directory.
        File file = new File(cacheDir, "thumbs/old.tmp");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    @Config(shadows = Freeing.class)
    public void cleanButtonScansFreesCachesAndShowsTheTick() throws Exception {
        // Free RAM is low at launch and higher later, so after the scan the labels must show the
        // later reading: 2048 of 4096 MB is 50.0 %.
        Phone.memory(1024, 4096);
        Phone.install("com.example.notes", "Notes", false);
        Phone.install("com.example.camera", "Camera", true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        File own = cacheFile(home.getCacheDir());
        // A context for the installed notes package gives its cache folder, so the scan must clear
        // other apps' caches too.
        File other = cacheFile(home.createPackageContext("com.example.notes", 0).getCacheDir());
        Phone.memory(2048, 4096);

        List<String> shown = scan(home);

        List<String> packages = new ArrayList<>();
        // Each package is expected on the scan line as its name followed by " ...", once per
        // package.
        home.getPackageManager().getInstalledPackages(0).forEach(p -> packages.add(p.packageName + " ..."));
        assertEquals("Scanning Complete!", shown.remove(shown.size() - 1));
        assertEquals(packages.size(), shown.size());
        assertTrue(packages.containsAll(shown));
        assertFalse(own.exists());
        assertFalse(other.exists());
        assertEquals(packages.size(), Freeing.calls);
        assertEquals(View.VISIBLE, home.findViewById(R.id.check).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.progr1).getVisibility());
        assertTrue(home.findViewById(R.id.ln_btns).isEnabled());
        assertEquals("2048 MB", HomeTest.text(home, R.id.tv_avail_mb));
        assertEquals("50.0 %", HomeTest.text(home, R.id.tv_avail_perce_mb));

        // Advancing the main looper clock by 1.5 s runs the delayed step that hides the tick and
        // clears the scanning label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals(View.INVISIBLE, home.findViewById(R.id.check).getVisibility());
        assertEquals("", HomeTest.text(home, R.id.tv_scaning));
    }

    @Test
    public void scanKeepsTheHighestFreeRamSeenSinceLaunch() throws Exception {
        Phone.memory(2048, 4096);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Free RAM drops after launch. The MB label keeps the 2048 seen at launch, while the
        // percentage follows the current 1024 of 4096, which is 25.0 %.
        Phone.memory(1024, 4096);

        scan(home);

        assertEquals("2048 MB", HomeTest.text(home, R.id.tv_avail_mb));
        assertEquals("25.0 %", HomeTest.text(home, R.id.tv_avail_perce_mb));
    }
}
