/*
 * Lists the apps installed on the device in a scrolling list, either user-installed apps or system
 * apps, with a header label, a loading dialog and a bottom navigation bar. Each list load clears
 * eight parallel lists, scans the package manager, and fills one entry per app into each list at
 * the same index; initRecycleView then hands all eight lists to a RecyclerViewAdapter. Tab clicks
 * show the loading dialog first and run the scan one second later on the main thread. A stored
 * premium flag hides the banner ad, a stored theme value recolours the screen, and a second back
 * press clears the cache and ends the process.
 */
package com.valdarex.fastramcleaner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that shows user or system apps and switches to the other screens through the bottom
 * navigation bar.
 */
public class allapps extends AppCompatActivity {
    private BottomNavigationView bottomNavigationView;
    /**
     * The eight lists below are parallel: index i in every list describes the same app, so they
     * must always be cleared and filled together or the adapter would pair a name with another
     * app's icon, size or path.
     */
    private ArrayList<String> mImageNames = new ArrayList<>();
    private ArrayList<Drawable> mImages = new ArrayList<>();
    private ArrayList<String> mPackagesNames = new ArrayList<>();
    private ArrayList<Long> mDateInstalled = new ArrayList<>();
    private ArrayList<String> mVersionName = new ArrayList<>();
    private ArrayList<Long> mSize = new ArrayList<>();
    private ArrayList<String> mPaths = new ArrayList<>();
    /**
     * 0 for a user-installed app, 1 for a system app, matching how the list was filled.
     */
    private ArrayList<Integer> isSys = new ArrayList<>();
    /**
     * Counts back presses over the whole life of this activity; it is never reset, so any second
     * press exits.
     */
    private int BackPressed = 0;
    ProgressDialog dialog;
    private TextView systemsApps;
    private TextView Apps;
    private AdView mAdView;
    private int no_ads_prem;
    private TextView btn_apps;
    private TextView btn_system_apps;
    private LinearLayout ln_system_apps;
    private LinearLayout ln_apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allapps);
        // Reports RESULT_OK to a caller that started this screen for a result, before any other
        // step can fail.
        setResult(RESULT_OK);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Shown before the first scan; it is dismissed two seconds after StopPleaseWait is called,
        // not as soon as the list is ready.
        dialog = ProgressDialog.show(this, "Loading", "Please wait...", true);
        SharedPreferences prefs = getSharedPreferences("Game_Data", MODE_PRIVATE);
        // A stored value of 1 marks a premium user; any other value, including the default 0 when
        // nothing is stored, keeps the ad visible.
        no_ads_prem = prefs.getInt("NoAdsPremiumUser", 0);

        //load ads, hide them for premium users
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The ad is still requested for premium users and only hidden afterwards, so it keeps its
        // space in the layout.
        mAdView.loadAd(adRequest);
        if (no_ads_prem == 1) {
            mAdView.setVisibility(View.INVISIBLE);
        }

        btn_apps = findViewById(R.id.btn_apps);
        btn_system_apps = findViewById(R.id.btn_system_apps);
        systemsApps = findViewById(R.id.systemsApps);
        Apps = findViewById(R.id.Apps);
        // The user-apps label starts visible because the first load below lists user apps.
        systemsApps.setVisibility(View.INVISIBLE);
        Apps.setVisibility(View.VISIBLE);

        ln_system_apps = findViewById(R.id.ln_system_apps);
        ln_apps = findViewById(R.id.ln_apps);

        //handling on clicks
        ln_system_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 selects the system-apps header label in StartPleaseWait.
                StartPleaseWait(1);
                // Disabling the row until the delayed load finishes stops repeated taps from
                // queueing several scans that would each append to the same lists.
                ln_system_apps.setEnabled(false);
                // The one-second delay lets the dialog draw before the scan, which blocks the main
                // thread until it ends.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Clearing first is needed because both Display methods only append;
                        // without it the new list would be added after the old one.
                        ClearAll();
                        DisplaySystemApps();
                        initRecycleView();
                        ln_system_apps.setEnabled(true);
                    }
                }, 1000);
            }
        });
        // Same flow as the system-apps row, for the button that shows the same list.
        btn_system_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartPleaseWait(1);
                btn_system_apps.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ClearAll();
                        DisplaySystemApps();
                        initRecycleView();
                        btn_system_apps.setEnabled(true);
                    }
                }, 1000);
            }
        });
        btn_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any value other than 1, here 2, selects the user-apps header label.
                StartPleaseWait(2);

                btn_apps.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ClearAll();
                        DisplayNonSystemApps();
                        initRecycleView();
                        btn_apps.setEnabled(true);
                    }
                }, 1000);
            }
        });
        ln_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartPleaseWait(2);
                ln_apps.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ClearAll();
                        DisplayNonSystemApps();
                        initRecycleView();
                        ln_apps.setEnabled(true);
                    }
                }, 1000);
            }
        });

        //handling bottom nav
        bottomNavigationView = findViewById(R.id.bottom_navigation4);
        bottomNavigationView.setSelectedItemId(R.id.AppManager);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning true marks the item as selected and false leaves the selection
                // unchanged; the two cases that break fall through to the final return true.
                switch (item.getItemId()) {
                    case R.id.AppManager:
                        break;
                    case R.id.Help:
                        // Leaving for another screen also finishes this one, so back from there
                        // does not return here.
                        Intent intent1 = new Intent(allapps.this, info.class);
                        startActivity(intent1);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                        break;
                    case R.id.Home:
                        Intent intent = new Intent(allapps.this, MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                        return true;
                    case R.id.More:
                        Intent intent2 = new Intent(allapps.this, Settings.class);
                        startActivity(intent2);
                        // Set before this screen finishes; ItemID is shared static state read
                        // elsewhere.
                        ItemID.Back = 2;
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                        return true;
                    default:
                        return false;
                }
                return true;
            }
        });

        //method calls
        DisplayNonSystemApps();
        // The first load runs directly in onCreate with no delay, so the screen appears only after
        // the scan ends.
        initRecycleView();
        // DisplayNonSystemApps already scheduled one dismissal, so a second dismissal is queued
        // here too; the try block in StopPleaseWait absorbs the extra one.
        StopPleaseWait();
        ThemeSetUp();
    }

    private void ThemeSetUp() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // "1" is the default theme when no value is stored; any other string selects the alternate
        // colours, which also recolour the navigation bar and status bar.
        String theme = preferences.getString("theme", "1");
        RelativeLayout relativeLayout = findViewById(R.id.main_relative2);
        Window window = this.getWindow();
        if (theme.equals("1")) {
            relativeLayout.setBackgroundResource(R.color.color24);
        } else {
            relativeLayout.setBackgroundResource(R.color.color33);
            bottomNavigationView.setItemBackgroundResource(R.color.color34);
            bottomNavigationView.setBackgroundResource(R.color.color34);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.color34));
        }
    }

    //switch header label (1 = system apps) and show loading dialog
    private void StartPleaseWait(int sys) {
        // Only the value 1 means system apps; every other value shows the user-apps label.
        if (sys == 1) {
            Apps.setVisibility(View.INVISIBLE);
            systemsApps.setVisibility(View.VISIBLE);
        } else {
            Apps.setVisibility(View.VISIBLE);
            systemsApps.setVisibility(View.INVISIBLE);
        }
        // Replaces the field, so StopPleaseWait later dismisses this newest dialog only.
        dialog = ProgressDialog.show(this, "Loading", "Please wait...", true);
    }

    //dismiss loading dialog after a short delay
    private void StopPleaseWait() {
        // Dismissal waits two seconds after the call, counted from the end of the scan.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    // Any exception while dismissing, such as when the window has already gone, is
                    // ignored.
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        }, 2000);
    }

    //clear all arrays
    private void ClearAll() {
        mImageNames.clear();
        mImages.clear();
        mPackagesNames.clear();
        mDateInstalled.clear();
        mVersionName.clear();
        mSize.clear();
        mPaths.clear();
        isSys.clear();
    }

    //rendering list
    private void initRecycleView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // A new adapter is built on every load, so it always reflects the lists as they are right
        // now.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, mImageNames, mImages, mPackagesNames,
                mDateInstalled, mVersionName, mSize, mPaths, isSys);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    //get non system apps
    private void DisplayNonSystemApps() {
        PackageManager packageManager = getPackageManager();
        // Flag 0 asks for basic package data only; the labels and icons are loaded separately for
        // each app inside the loop.
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packageInfoList.size(); i++) {
            PackageInfo packageInfo = packageInfoList.get(i);
            // FLAG_SYSTEM is a single bit, so the masked result is 0 for a user-installed app and
            // non-zero for a system app; for example, flags with that bit clear give 0 and the app
            // is kept.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                mImageNames.add(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());
                mImages.add(packageInfo.applicationInfo.loadIcon(getPackageManager()));
                mPackagesNames.add(packageInfo.packageName);
                mVersionName.add(packageInfo.versionName);
                // firstInstallTime is in milliseconds since the epoch.
                mDateInstalled.add(packageInfo.firstInstallTime);
                File file = new File(packageInfo.applicationInfo.publicSourceDir);
                // Measures only the APK at publicSourceDir; File.length returns 0 when the file is
                // missing or cannot be read, so such apps show size 0.
                long length = file.length(); //Get length of file in bytes
                mSize.add(length);
                mPaths.add(packageInfo.applicationInfo.publicSourceDir);
                isSys.add(0);
            }
        }
        // Schedules the dialog to close; this runs on the calling thread right after the scan.
        StopPleaseWait();
    }

    //get system apps
    private void DisplaySystemApps() {
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packageInfoList.size(); i++) {
            PackageInfo packageInfo = packageInfoList.get(i);
            // The test is the reverse of DisplayNonSystemApps, so the two lists split the
            // installed packages with no overlap.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                mImageNames.add(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());
                mImages.add(packageInfo.applicationInfo.loadIcon(getPackageManager()));
                mPackagesNames.add(packageInfo.packageName);
                mVersionName.add(packageInfo.versionName);
                mDateInstalled.add(packageInfo.firstInstallTime);
                File file = new File(packageInfo.applicationInfo.publicSourceDir);
                long length = file.length(); //Get length of file in bytes
                mSize.add(length);
                mPaths.add(packageInfo.applicationInfo.publicSourceDir);
                // Marks each entry as a system app so the adapter can tell the two lists apart.
                isSys.add(1);
            }
        }
        StopPleaseWait();
    }

    //handling on back pressed
    @Override
    public void onBackPressed() {
        // The toast also appears on the second press, just before the app closes.
        BackPressed++;
        Toast.makeText(allapps.this, "Press the back key again to exit!", Toast.LENGTH_SHORT).show();
        // On the second press ClearCache.deleteCache is called, and any error from it is printed
        // without stopping the exit.
        if (BackPressed == 2) {
            try {
                ClearCache.deleteCache(allapps.this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            finishAffinity();
            // finishAffinity closes this task's activities, and System.exit then ends the whole
            // process.
            System.exit(0);
        }
    }

    //handling on activity result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 911 the list is rebuilt with user apps no matter which list was
        // showing; other request codes leave the screen unchanged.
        if (requestCode == 911) {
            ClearAll();
            DisplayNonSystemApps();
            initRecycleView();
            btn_system_apps.setEnabled(true);
        }

    }

}
