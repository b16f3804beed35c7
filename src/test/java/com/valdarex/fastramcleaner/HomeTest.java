/*
 * Robolectric tests for the home screen MainActivity. Each test sets device readings through
 * Phone, builds the screen, and checks the texts, progress bars and colours it shows, plus its
 * storage permission request.
 */
package com.valdarex.fastramcleaner;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int progress(MainActivity home, int id) {
        return ((ProgressBar) home.findViewById(id)).getProgress();
    }

    @Test
    public void homeShowsTheReadings() {
        // Free RAM of 1536 out of 4096 MB is 37.5 percent, shown as 38.0 and coloured color31. The
        // RAM bar shows the used part, 100 minus 38, which is 62. A battery temperature of 315
        // tenths is 31.5 degrees.
        Phone.memory(1536, 4096);
        Phone.battery(315, 80);
        Phone.storage(25_000_000_000L, 64_000_000_000L);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("1536 MB", text(home, R.id.tv_avail_mb));
        assertEquals("38.0 %", text(home, R.id.tv_avail_perce_mb));
        assertEquals(home.getColor(R.color.color31),
                ((TextView) home.findViewById(R.id.tv_avail_perce_mb)).getCurrentTextColor());
        assertEquals(62, progress(home, R.id.progr4));
        assertEquals("31.5 \u00B0C", text(home, R.id.tv_battery_temperature));
        assertEquals(80, progress(home, R.id.progr3));
        assertEquals("25 GB", text(home, R.id.tv_internal_space));
        // 64e9 bytes over 2^30 truncates to 59 for the bar's maximum, and 25e9 over 2^30 truncates
        // to 23 free, so the bar shows 36 used. The label shows 25 GB from the same 25e9 bytes.
        assertEquals(59, ((ProgressBar) home.findViewById(R.id.progr5)).getMax());
        assertEquals(59 - 23, progress(home, R.id.progr5));
        // No thermal zone file exists in this test, so the CPU temperature reads N/A.
        assertEquals("N/A", text(home, R.id.tv_cpu_temperature));
    }

    @Test
    public void fahrenheitSettingShowsBothTemperaturesInFahrenheit() throws Exception {
        // The value 2 selects Fahrenheit. A battery reading of 300 tenths is 30 °C, or 86 °F. The
        // zone's 45000 is 45 °C, or 113 °F, which falls in the 41 to 50 band.
        PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putString("temperatures", "2").commit();
        Phone.battery(300, 50);
        // The CPU reading is read relative to the working directory, which is / on a phone.
        File zone = new File("sys/class/thermal/thermal_zone0/temp");
        zone.getParentFile().mkdirs();
        Files.write(zone.toPath(), "45000\n".getBytes());
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

            assertEquals("86 \u00B0F", text(home, R.id.tv_battery_temperature));
            assertEquals("113 \u00B0F", text(home, R.id.tv_cpu_temperature));
            assertEquals(home.getColor(R.color.color31),
                    ((TextView) home.findViewById(R.id.tv_cpu_temperature)).getCurrentTextColor());
        } finally {
            // Deletes the file and then each parent up to the relative sys folder, above which
            // getParentFile returns null. A folder that still holds other entries is not deleted.
            for (File f = zone; f != null; f = f.getParentFile()) {
                f.delete();
            }
        }
    }

    @Test
    public void freeRamPercentageIsColouredByBand() {
        int[][] bands = {{20, R.color.color32}, {60, R.color.color30}, {90, R.color.color29}};
        for (int[] band : bands) {
            // Free memory of the band value times 10 out of 1000 MB gives 20, 60 and 90 percent
            // free.
            Phone.memory(band[0] * 10, 1000);
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(home.getColor(band[1]),
                    ((TextView) home.findViewById(R.id.tv_avail_perce_mb)).getCurrentTextColor());
        }
    }

    @Test
    public void temperatureBandsBreakAt31And41And51() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // SetTheColors is called directly on a spare TextView so that both sides of each break are
        // tested.
        TextView shown = new TextView(home);
        int[][] bands = {{30, R.color.color29}, {31, R.color.color30}, {40, R.color.color30},
                {41, R.color.color31}, {50, R.color.color31}, {51, R.color.color32}};
        for (int[] band : bands) {
            home.SetTheColors(band[0], shown);
            assertEquals(home.getColor(band[1]), shown.getCurrentTextColor());
        }
    }

    @Test
    public void storagePermissionIsRequestedOnlyWhenNotGranted() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Without the storage permission the screen asks for it with request code 1, and once the
        // permission is granted a new screen asks for nothing.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        shadowOf(Phone.app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }
}
