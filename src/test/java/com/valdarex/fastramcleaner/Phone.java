/*
 * Test helpers that load Robolectric's shadow services with fixed device readings before a screen
 * is built. They set memory info on the activity manager, send a sticky battery-changed broadcast,
 * give the same storage sizes to StatFs and the storage stats service, and install packages backed
 * by a real APK file. Each helper writes into the shared application, so its readings hold for the
 * rest of a test.
 */
package com.valdarex.fastramcleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Gives Robolectric's device the readings a phone has: memory, battery, storage and apps. */
final class Phone {

    /**
     * One mebibyte. The int shift is widened to long, so availMb * MB multiplies in long
     * arithmetic.
     */
    static final long MB = 1 << 20;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void memory(long availMb, long totalMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = availMb * MB;
        info.totalMem = totalMb * MB;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /** The sticky ACTION_BATTERY_CHANGED; temperature in tenths of a degree Celsius. */
    static Intent battery(int temperature, int level) {
        // Present is true and scale is 100, so the level reads directly as a percentage. Callers
        // add or override extras on the returned intent and resend it.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100);
        app().sendStickyBroadcast(battery);
        return battery;
    }

    /** The data partition as StatFs sees it, and the primary volume with the same sizes. */
    static void storage(long freeBytes, long totalBytes) {
        int block = ShadowStatFs.BLOCK_SIZE;
        // Sizes are given in whole blocks, so any remainder under one block is dropped, and each
        // count must fit an int. Free and available blocks are set equal.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (totalBytes / block),
                (int) (freeBytes / block), (int) (freeBytes / block));
        // The primary volume, which has no filesystem UUID, and the stats registered under the
        // default UUID give the stats service the same free and total bytes as StatFs.
        shadowOf(app().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal",
                        UserHandle.getUserHandleForUid(0), "mounted").setIsPrimary(true).setFsUuid(null).build());
        shadowOf(app().getSystemService(StorageStatsManager.class))
                .setStorageDeviceFreeAndTotalBytes(StorageManager.UUID_DEFAULT, freeBytes, totalBytes);
    }

    /** Installs an app whose APK is a real one: a copy of this build's resource APK. */
    static PackageInfo install(String packageName, String label, boolean system) throws IOException {
        File apk = new File(app().getDir("apks", 0), packageName + ".apk");
        // The resource APK path is relative to the working directory, and Files.copy with no
        // options fails if the target already exists.
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        // A fixed first-install time keeps the expected date text stable.
        info.firstInstallTime = 1600000000000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM puts the package on the app manager's system tab.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.sourceDir = apk.getPath();
        // The public source path is the file the app manager sizes and exports, so it points at
        // the copy.
        info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.dataDir = app().getDir("data", 0) + "/" + packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
        return info;
    }

    /** Installs an app that handles the given intent. */
    static void handle(Intent intent) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.example.browser";
        handler.activityInfo.name = "com.example.browser.View";
        // Makes the intent resolve, so that with activity checks on, starting it no longer fails.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, handler);
    }
}
