/*
 * Robolectric tests for the app manager screen allapps. Each test installs a user app and a system
 * app through Phone, builds the screen, and drives it by clicking its views. The rows helper reads
 * the RecyclerView's laid-out children keyed by package name. The idle helper advances the main
 * looper's clock so that posted loading work and dialog dismissals run before the asserts. Started
 * intents are read back from Robolectric's activity shadow.
 */
package com.valdarex.fastramcleaner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {

    PackageInfo notes;
    allapps apps;

    @Before
    public void openAppManager() throws Exception {
        // Both packages must be installed before the screen is built, because the screen loads its
        // list when it is set up. notes is kept because several tests need its APK path.
        notes = Phone.install("com.example.notes", "Notes", false);
        Phone.install("com.example.camera", "Camera", true);
        apps = Robolectric.buildActivity(allapps.class).setup().get();
    }

    /**
     * Runs every main-looper task due within the given time, including delayed posts, while
     * idle(0) runs only what is already due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The rows on screen by package name. */
    Map<String, View> rows() {
        RecyclerView list = apps.findViewById(R.id.recycler_view);
        Map<String, View> rows = new LinkedHashMap<>();
        // Only children the RecyclerView has laid out are seen. The LinkedHashMap keeps their
        // screen order, so its first value is the top row.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.put(text(list.getChildAt(i), R.id.package_name), list.getChildAt(i));
        }
        return rows;
    }

    void assertShowsSystemApps(boolean system) {
        Map<String, View> rows = rows();
        assertEquals(system, rows.containsKey("com.example.camera"));
        assertEquals(!system, rows.containsKey("com.example.notes"));
        View row = rows.values().iterator().next();
        // On the system tab the system label shows and the export button hides, and on the user
        // tab it is the reverse. The two tab headers follow the same switch.
        assertEquals(system ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.label_sys).getVisibility());
        assertEquals(system ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.btn_export).getVisibility());
        assertEquals(system ? View.VISIBLE : View.INVISIBLE, apps.findViewById(R.id.systemsApps).getVisibility());
        assertEquals(system ? View.INVISIBLE : View.VISIBLE, apps.findViewById(R.id.Apps).getVisibility());
    }

    @Test
    public void listsUserAppsWithTheirDetails() {
        // The loading dialog is up right after setup and gone once 2000 ms of posted work has run.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        idle(2000);
        assertFalse(loading.isShowing());

        View row = rows().get("com.example.notes");
        assertEquals("Notes", text(row, R.id.image_name));
        assertEquals("1.0", text(row, R.id.version_name));
        // The size is the APK file's length passed through the platform's short file-size
        // formatter.
        assertEquals(Formatter.formatShortFileSize(apps, new File(notes.applicationInfo.publicSourceDir).length()),
                text(row, R.id.AppSize));
        for (int id : new int[]{R.id.btn_open, R.id.btn_delete, R.id.btn_share, R.id.btn_open_playstore, R.id.btn_export}) {
            assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        }
        assertShowsSystemApps(false);
    }

    @Test
    public void installDateIsShownInTheDeviceTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        // The default time zone is JVM-wide, so it is restored in finally. Tapping the user tab
        // reloads the list, so dates are formatted under the new zone. The expected text is the
        // fixed install time from Phone.install, shown two hours ahead of UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+2"));
        try {
            apps.findViewById(R.id.ln_apps).performClick();
            idle(1000);
            assertEquals("13-09-2020 14:26:40", text(rows().get("com.example.notes"), R.id.date_installed));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void tabsSwitchBetweenSystemAndUserApps() {
        // Each pair is a tab view and 1 when that view should bring up the system list. This
        // covers both the buttons and their layouts, and the order changes tab on every tap.
        int[][] taps = {{R.id.btn_system_apps, 1}, {R.id.btn_apps, 0}, {R.id.ln_system_apps, 1}, {R.id.ln_apps, 0}};
        for (int[] tap : taps) {
            apps.findViewById(tap[0]).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            idle(1000);
            assertShowsSystemApps(tap[1] == 1);
        }
    }

    @Test
    public void openStartsTheLaunchIntentOrNothing() {
        ShadowActivity screen = shadowOf(apps);
        rows().get("com.example.notes").findViewById(R.id.btn_open).performClick();
        assertNull(screen.getNextStartedActivity());

        ComponentName main = new ComponentName("com.example.notes", "com.example.notes.Main");
        // Giving the package an activity with a MAIN and LAUNCHER filter gives it a launch intent,
        // which the second click must start.
        shadowOf(apps.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(apps.getPackageManager()).addIntentFilterForActivity(main, launcher);
        rows().get("com.example.notes").findViewById(R.id.btn_open).performClick();
        assertEquals(main, screen.getNextStartedActivity().getComponent());
    }

    @Test
    public void uninstallReloadsTheListWhenItsResultComesBack() {
        rows().get("com.example.notes").findViewById(R.id.btn_delete).performClick();
        ShadowActivity.IntentForResult uninstall = shadowOf(apps).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals(Uri.parse("package:com.example.notes"), uninstall.intent.getData());
        // The uninstall is started for a result with request code 911, and the list reloads only
        // once that result comes back.
        assertEquals(911, uninstall.requestCode);

        // The package is removed from the shadow package manager before the result arrives, so the
        // reload no longer finds it, while this app's own package stays listed.
        shadowOf(apps.getPackageManager()).deletePackage("com.example.notes");
        shadowOf(apps).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        idle(0);

        assertFalse(rows().containsKey("com.example.notes"));
        assertTrue(rows().containsKey(apps.getPackageName()));
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooser() {
        rows().get("com.example.notes").findViewById(R.id.btn_share).performClick();
        // The share opens a chooser that wraps a plain-text send whose text holds the package's
        // store details link.
        Intent chooser = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.example.notes"));
    }

    @Test
    public void storeOpensTheMarketOrElseTheWebPage() {
        rows().get("com.example.notes").findViewById(R.id.btn_open_playstore).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.notes"), shadowOf(apps).getNextStartedActivity().getData());

        // checkActivities makes startActivity fail for intents that nothing resolves. The market
        // URI now has no handler, and Phone.handle adds one for the web page, so the screen must
        // fall back to the web page.
        shadowOf(apps.getApplication()).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.example.notes");
        Phone.handle(new Intent(Intent.ACTION_VIEW, web));
        rows().get("com.example.notes").findViewById(R.id.btn_open_playstore).performClick();
        assertEquals(web, shadowOf(apps).getNextStartedActivity().getData());
    }

    @Test
    public void exportCopiesTheApkAndSharesItOnlyOnOk() throws Exception {
        // The export goes under external storage, in a folder named after the package and a file
        // named after the app's label.
        File exported = new File(Environment.getExternalStorageDirectory(), "Exports/com.example.notes/Notes.apk");
        rows().get("com.example.notes").findViewById(R.id.btn_export).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(exported.exists());
        assertNull(shadowOf(apps).getNextStartedActivity());

        rows().get("com.example.notes").findViewById(R.id.btn_export).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        byte[] apk = Files.readAllBytes(new File(notes.applicationInfo.publicSourceDir).toPath());
        // The copy is compared byte for byte with the installed APK, which Phone.install made from
        // a real file.
        assertArrayEquals(apk, Files.readAllBytes(exported.toPath()));
        assertEquals("APK Copying in to " + exported + "/", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The APK is shared through a content URI with a read grant. A query with no projection
        // returns the display name in column 0 and the size in column 1.
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor shared = apps.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals("Notes.apk", shared.getString(0));
            assertEquals(apk.length, shared.getLong(1));
        }
    }

    @Test
    public void exportThatCannotCopyToastsTheFailure() {
        // Deleting the source APK first makes the copy fail, so the screen must toast the error
        // and open no chooser.
        new File(notes.applicationInfo.publicSourceDir).delete();
        rows().get("com.example.notes").findViewById(R.id.btn_export).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("APK export failed: "));
        assertNull(shadowOf(apps).getNextStartedActivity());
    }
}
