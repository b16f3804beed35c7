/*
 * Shows a dashboard of device state and runs a cache-clearing pass with a scanning animation.
 * onCreate wires up the views, ads and bottom navigation, then fills the RAM, CPU temperature,
 * battery and internal storage readouts; the CPU, battery and storage readouts are each guarded so
 * a failure shows "N/A" instead of stopping startup. Tapping the button row starts a background
 * thread that walks the installed packages at 60 ms each and posts text updates through mHandler,
 * while ClearCache runs on the UI thread. When the walk ends, HideShowTich re-enables the row,
 * refreshes the RAM figures and may show an interstitial ad. onCreate also schedules an alarm for
 * a fixed time of day and requests write-storage permission.
 */
package com.valdarex.fastramcleaner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cdflynn.android.library.checkview.CheckView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class MainActivity extends AppCompatActivity {

    public static String APP_TAG="MAINTAGCACHECLEANER";
    private ProgressBar progr1,progr2,progr3,progr4,progr5;
    private TextView tv_cpu, tv_bateery, tv_avail_mb, tv_avail_perce_mb, tv_scan_the_system, tv_cpu_temperature, tv_battery_temperature, tv_internal_space, tv_scaning;
    /**
     * progress_tv_helper cycles from 0 to 13 and picks the dots in the scanning text; count goes
     * up once per scanned package and is not reset between scans.
     */
    private int progress_helper=0,progress_tv_helper=0, count=0;
    private CheckView mCheckView;
    private Handler mHandler = new Handler();
    /**
     * Highest available RAM in MiB seen since the first reading; the screen shows this value
     * rather than the current one.
     */
    private long MAX_MB=0;
    private LinearLayout ln_btns, ln_availRAMMb;
    private Button clearcache;
    private BottomNavigationView bottomNavigationView;
    private AdView mAdView;
    /**
     * Set to 1 when the "NoAdsPremiumUser" preference is 1, which hides the banner and suppresses
     * interstitials in HideShowTich.
     */
    private int no_ads_prem;
    private InterstitialAd mInterstitialAd;
    /**
     * Counts back presses and is never reset; the second press exits.
     */
    private int BackPressed=0;
    /**
     * Filled by showStorageVolumes in whole GiB and formatted text, then read by TotalMemoryForO.
     */
    private long TOTAL_GB,FREE_GB;
    private String FREE_BYTES_TO_STRING;
    /**
     * i is the scan loop index and is written by the background thread; max is the installed
     * package count, used as progr1's maximum.
     */
    private int i=0,max=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ADS STUFF
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(ItemID.Interstitial);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            // Reloading after each close means the next HideShowTich can find a loaded ad.
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }
        });

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        // Home is selected before the listener is attached further down, so this selection does
        // not trigger navigation.
        bottomNavigationView.setSelectedItemId(R.id.Home);

        mCheckView = findViewById(R.id.check);
        progr1 = findViewById(R.id.progr1);
        progr1.setMax(100);
        progr1.setProgress(0);
        progr2 = findViewById(R.id.progr2);
        progr2.setMax(100);
        progr2.setProgress(0);
        progr3 = findViewById(R.id.progr3);
        progr3.setMax(100);
        progr3.setProgress(0);
        progr4 = findViewById(R.id.progr4);
        progr4.setMax(100);
        progr4.setProgress(0);
        progr5 = findViewById(R.id.progr5);
        progr5.setMax(100);
        progr5.setProgress(0);

        // progr1 is the scan bar; it stays hidden until a scan starts.
        progr1.setVisibility(View.INVISIBLE);

        ln_availRAMMb = findViewById(R.id.ln_availRAMMb);
        tv_cpu = findViewById(R.id.tv_cpu);
        tv_bateery = findViewById(R.id.tv_bateery);
        tv_avail_mb = findViewById(R.id.tv_avail_mb);
        tv_avail_perce_mb = findViewById(R.id.tv_avail_perce_mb);
        tv_scan_the_system = findViewById(R.id.tv_scan_the_system);
        tv_cpu_temperature = findViewById(R.id.tv_cpu_temperature);
        tv_battery_temperature = findViewById(R.id.tv_battery_temperature);
        tv_internal_space = findViewById(R.id.tv_internal_space);
        tv_scaning = findViewById(R.id.tv_scaning);

        // Mode 1 marks the first reading, which sets MAX_MB outright.
        UpdateMemoryStatas(1);

        ln_btns = findViewById(R.id.ln_btns);
        ln_btns.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan thread starts first, then ClearCache runs synchronously on the UI
                // thread, so the posted text updates appear only after it returns. ClearCache
                // disables the row until HideShowTich re-enables it, which blocks repeat taps
                // during a scan. Exceptions from ClearCache are swallowed so the check view is
                // still hidden.
                ShowPackageNamesWithDelay();
                try {
                    ClearCache();
                } catch (Exception e) {
                }
                mCheckView.setVisibility(View.INVISIBLE);
            }
        }));

        // The banner has already been requested above; for premium users it is only hidden.
        SharedPreferences game_data = getSharedPreferences("Game_Data", MODE_PRIVATE);
        no_ads_prem = game_data.getInt("NoAdsPremiumUser", 0);
        if (no_ads_prem == 1) {
            mAdView.setVisibility(View.INVISIBLE);
        }


        bottomNavigationView.setOnNavigationItemSelectedListener((new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // Home returns true without leaving. Help, AppManager and More start another
                // screen and call finish, so this activity does not stay on the back stack.
                // Unknown items return false, so the selection is not shown.
                switch (item.getItemId()) {
                    case R.id.Home:
                        break;

                    case R.id.Help:
                        Intent help = new Intent(MainActivity.this, info.class);
                        startActivity(help);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                        return true;
                    case R.id.AppManager:
                        Intent appmanager = new Intent(MainActivity.this, allapps.class);
                        startActivity(appmanager);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                        return true;

                    case R.id.More:
                        Intent more = new Intent(MainActivity.this, Settings.class);
                        // More also sets ItemID.Back to 1 before starting Settings, then reaches
                        // the shared return true.
                        ItemID.Back=1;
                        startActivity(more);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        }));

        try {
            ShowCPUTemperature();
        } catch (Exception e) {
            tv_cpu_temperature.setText("N/A");
        }

        try {
            ShowBatterTemperature();
        } catch (Exception e) {
            // On failure the bar's max drops to 0, which leaves the battery bar empty.
            progr3.setMax(0);
            progr3.setProgress(0);
            tv_battery_temperature.setText("N/A");
        }

        try {
            TotalMemory();
        } catch (Exception e) {
            progr5.setMax(0);
            progr5.setProgress(0);
            tv_internal_space.setText("N/A");
        }

        ThemeSetUp();
        // The alarm is scheduled when "cb_not" is true, and that is the default when the key is
        // unset, so a first run schedules it.
        SharedPreferences sp_noti = PreferenceManager.getDefaultSharedPreferences(this);
        if (sp_noti.getBoolean("cb_not", true)) {
            try {
                StartAlarm();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The runtime permission check applies only from Android M on; earlier versions grant
        // permissions at install.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                requestPermission();
            }
        }
    }

    /**
     * Each volume overwrites the three fields, so after the loop they hold the figures of the last
     * volume processed. A null UUID maps to StorageManager.UUID_DEFAULT, the primary internal
     * storage.
     */
    private void showStorageVolumes() {
        StorageStatsManager stats = (StorageStatsManager) getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storage = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        if (storage == null || stats == null) {
            return;
        }
        for (StorageVolume volume : storage.getStorageVolumes()) {
            String uuidStr = volume.getUuid();
            UUID uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
            try {
                // 1073741824 is 2^30 bytes, and integer division truncates to whole GiB, so 63.9
                // GiB becomes 63. Any exception sets ERROR, which nothing resets; TotalMemoryForO
                // then keeps the StatFs values.
                TOTAL_GB = (stats.getTotalBytes(uuid) / 1073741824);
                FREE_GB = (stats.getFreeBytes(uuid) / 1073741824);
                FREE_BYTES_TO_STRING = "" + Formatter.formatShortFileSize(this, stats.getFreeBytes(uuid));
            }catch (Exception e){
                ERROR=true;
            }
        }
    }

    //Set Up the Theme
    private void ThemeSetUp() {
        SharedPreferences sp_theme = PreferenceManager.getDefaultSharedPreferences(this);
        String sTheme = sp_theme.getString("theme", "1");

        RelativeLayout rl = findViewById(R.id.main_relative);
        Window window = getWindow();


        // "1", which is also the default, keeps the light background. Any other value switches the
        // background, the navigation bar and the status bar to the dark colors.
        if (sTheme.equals("1")) {
            rl.setBackgroundResource(R.color.color24);


        } else {
            rl.setBackgroundResource(R.color.color33);
            bottomNavigationView.setItemBackgroundResource(R.color.color34);
            bottomNavigationView.setBackgroundResource(R.color.color34);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.color34));

        }

    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    // permission functions
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * When the system asks for a rationale, only a toast is shown and no request is made on this
     * launch.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(MainActivity.this, "Write External Storage permission allows us to extract apk. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array means the request was cancelled before the user
                // answered.
                if (grantResults.length > 0) {
                    boolean permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
                break;
        }
    }

    // Get total memory
        public void TotalMemory(){
        // Reads the data partition; block counts times block size give byte totals.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable = (statFs.getAvailableBlocksLong() *statFs.getBlockSizeLong());
        long bytesTotal = (statFs.getBlockCountLong() *statFs.getBlockSizeLong());
        String totalAvilable = Formatter.formatShortFileSize(this, bytesAvailable);
        // The bar works in whole MiB of the byte counts, whatever unit and locale the shown text
        // uses. For example, 64 GiB total and 25 GiB available give max 65536 and progress 39936,
        // which is the used share.
        double AvailableAsDouble = bytesAvailable / 1048576d;
        double TotalCntAsDouble = bytesTotal / 1048576d;
        // Casting to int truncates, so 25.6 MiB counts as 25.
        progr5.setMax((int) TotalCntAsDouble);
        progr5.setProgress((int) TotalCntAsDouble-(int)AvailableAsDouble);
        tv_internal_space.setText("" + totalAvilable);

        // From Android O on, TotalMemoryForO may replace the bar and text with StorageStatsManager
        // figures; if it fails, the StatFs values stay on screen.
        try{
            TotalMemoryForO();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private boolean ERROR=false;
    private void TotalMemoryForO() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
          showStorageVolumes();
          if(!ERROR) {
              // Here the bar works in whole GiB. With 64 total and 25 free, max is 64 and progress
              // is 39, which is the used share.
              progr5.setMax((int) TOTAL_GB);
              progr5.setProgress((int) TOTAL_GB - (int) FREE_GB);
              tv_internal_space.setText("" + FREE_BYTES_TO_STRING);
          }
        }
    }

    //Shows the battery temperature and the battery level
    private void ShowBatterTemperature() {
        // Passing a null receiver returns the sticky battery intent without registering anything.
        // If that intent is null, getIntExtra throws and onCreate shows "N/A".
        Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 312 becomes 31.2. In Fahrenheit,
        // 31.2*9/5+32 gives about 88.16, and CEILING rounds up at the second decimal.
        float fTemp = (float) temp / 10;

        if(TemperatureUnit().equals("1")){
            tv_battery_temperature.setText(fTemp + " \u00B0C");
        }else{
            DecimalFormat df = new DecimalFormat("###.##");
            df.setRoundingMode(RoundingMode.CEILING);
            String fahr= df.format((fTemp * 9 / 5) + 32);
            tv_battery_temperature.setText(fahr + " \u00B0F");
        };

        // The color comes from the truncated Celsius value even when Fahrenheit is shown: 31.2
        // becomes 31, which falls in the second band.
        SetTheColors((int)fTemp,tv_battery_temperature);

        try {
            //Battery scope
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Float division keeps fractions: a level of 45 on a scale of 100 gives 45.0.
            float batteryPct = level / (float) scale * 100;
            progr3.setProgress((int) batteryPct);
            progr3.setMax(100);

        } catch (Exception e) {
            progr3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps the "temperatures" preference to "1" for Celsius (the default when unset) and to "2"
     * for any other value, so callers only compare against "1".
     */
    private String TemperatureUnit() {
        SharedPreferences sp_temreture = PreferenceManager.getDefaultSharedPreferences(this);
        String sTemperature = sp_temreture.getString("temperatures", "1");
        if(sTemperature.equals("1")){
            return "1";
        }else{
            return "2";
        }
    }

    private void ShowCPUTemperature() {
        // The CPU bar fills only in Celsius mode, in whole degrees on its 0–100 scale; in
        // Fahrenheit mode it keeps 0 from onCreate.
        if(TemperatureUnit().equals("1")){
            progr2.setProgress((int) cpuTemperature());
        }

        // Each cpuTemperature call starts a new process, so the shown value and the color can come
        // from separate reads. A result of 0 means the read failed or was empty, and it is shown
        // as N/A.
        float currentTemperature = cpuTemperature();
        if (currentTemperature != 212121 && currentTemperature != 0) {
            if(TemperatureUnit().equals("1")){
                tv_cpu_temperature.setText(cpuTemperature() + " \u00B0C");
            }else{
                DecimalFormat df = new DecimalFormat("###.##");
                df.setRoundingMode(RoundingMode.CEILING);
                String fahr= df.format((cpuTemperature() * 9 / 5) + 32);
                tv_cpu_temperature.setText(fahr + " \u00B0F");
            };

            SetTheColors((int)cpuTemperature(),tv_cpu_temperature);

        } else {
            progr2.setProgress(0);
            tv_cpu_temperature.setText("N/A");
        }
    }

    /**
     * Bands work on whole degrees Celsius: below 31, 31–40, 41–50, and 51 and up. For example, 45
     * selects color31.
     */
    public void SetTheColors(int a, TextView tvMy) {
        try {
            if (a < 31) {
                tvMy.setTextColor(getResources().getColor(R.color.color29));
            } else if (a < 41) {
                tvMy.setTextColor(getResources().getColor(R.color.color30));
            } else if (a < 51) {
                tvMy.setTextColor(getResources().getColor(R.color.color31));
            } else {
                tvMy.setTextColor(getResources().getColor(R.color.color32));
            }
        } catch (Exception e)   //In Life there are mistakes , no critical here
        {
            e.printStackTrace();
        }
    }


    //GET CPU Temperature
    public static float cpuTemperature() {
        Process process;
        try {
            // Reads the first thermal zone's temperature through a cat process, waiting for it to
            // exit before reading the first line.
            process = Runtime.getRuntime().exec("cat sys/class/thermal/thermal_zone0/temp");
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            // Ends the process and closes its streams, the reader's among them.
            process.destroy();
            if (line != null) {
                // The thermal file reports millidegrees Celsius, so "45000" becomes 45.0.
                // Non-numeric text throws, is caught, and gives 0.
                float temp = Float.parseFloat(line);
                return temp / 1000.0f;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    //Clear the cache
    private void ClearCache() {
        // The row stays disabled until HideShowTich re-enables it when the scan ends.
        ln_btns.setEnabled(false);
        // Clean My cache
        PackageManager pm = getPackageManager();
        // Searches the methods declared on the PackageManager implementation by name. Only the
        // first match taking two parameters is invoked, with Long.MAX_VALUE as the size and null
        // as the second argument, and then the search stops. Exceptions from the call are printed,
        // not rethrown.
        Method[] methods = pm.getClass().getDeclaredMethods();
        for (Method m : methods) {
            if (m.getName().equals("freeStorage") ||
                    m.getName().equals("freeStorageAndNotify") ||
                    m.getName().equals("deleteApplicationCacheFiles")) {
                Class<?>[] classes = m.getParameterTypes();
                if (classes.length == 2) {
                    try {
                        m.invoke(pm, Long.MAX_VALUE, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        // Each step has its own try, so a failure in one still lets the later steps run.
        try {
            trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clean other app cache
        try {
            ClearOtherAppCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clear cached folder
        try {
            ClearCache.deleteCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //delay - takes some time to clean the cache
    private void ShowPackageNamesWithDelay() {
        // Runs on the UI thread, so the bar is visible and its max equals the package count before
        // the thread starts.
        progr1.setVisibility(View.VISIBLE);
        tv_scaning.setVisibility(View.VISIBLE);
        final PackageManager pm = getPackageManager();
        max = pm.getInstalledPackages(0).size();
        progr1.setMax(max);

        new Thread(new Runnable() {

            @Override
            public void run() {
                //get a list of installed apps
                final List<PackageInfo> packages = pm.getInstalledPackages(0);
                // The loop uses the field i, so after the scan i holds the list size.
                for (i = 0; i < packages.size(); i++) {

                    // Counts 1 to 13, then 14 wraps to 0. Values 0 and 13 match no case below, so
                    // on those steps the text keeps its previous dots.
                    progress_tv_helper++;
                    if (progress_tv_helper > 13) {
                        progress_tv_helper = 0;
                    }
                    count++;
                    final PackageInfo packageInfo = packages.get(i);
                    // The post runs later, after the loop has moved on, so it reads this package's
                    // own name and dots state, not the shared counter.
                    final int dots = progress_tv_helper;
                    // The 60 ms pause per package sets the scan length; 150 packages take about 9
                    // seconds.
                    SystemClock.sleep(60);
                    mHandler.post(new Runnable() {
                        public void run() {
                            try {
                                switch (dots) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                        tv_scaning.setText("Scanning .   ");
                                        break;
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                        tv_scaning.setText("Scanning ..  ");
                                        break;
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                        tv_scaning.setText("Scanning ... ");
                                        break;
                                }
                                tv_scan_the_system.setText(packageInfo.packageName + " ...");
                            } catch (Exception e) {

                            }
                        }
                    });
                    // Progress is the 0-based index, so the last step shows max minus 1 until the
                    // final post runs.
                    progr1.setProgress(i);
                }
                // Posted after every per-package post on the same handler queue, so it runs after
                // them; it closes the scan UI through HideShowTich.
                mHandler.post(new Runnable() {
                    public void run() {
                        progr1.setProgress(100);
                        HideShowTich();
                        tv_scan_the_system.setText("Scanning Complete!");
                    }
                });

            }
        }).start();
    }

    //Update the statas
    private void UpdateMemoryStatas(int appONStart) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Dividing by 1048576 (2^20) gives whole MiB.
        long availableMegs = mi.availMem / 1048576L;
        long totalMemory = mi.totalMem / 1048576L;
        // For example, 1.5 GiB free of 4 GiB gives 37.5, which Math.round makes 38; the bar below
        // then shows the used share, 62.
        float percentageRAMFree = Math.round(100.0 * mi.availMem / mi.totalMem);


        // Mode 1 resets MAX_MB to the current reading; any other mode keeps the highest value, so
        // after a scan the shown figure does not drop below earlier readings.
        if (appONStart == 1) { //Set alaways the first value
            MAX_MB = availableMegs;
        } else if (appONStart != 1) { //Set alaways MAX value beyond first opening the app
            if (availableMegs > MAX_MB) {
                MAX_MB = availableMegs;
            }
        }


        tv_avail_mb.setText(MAX_MB + " MB");
        tv_avail_perce_mb.setText(percentageRAMFree + " %");

        progr4.setProgress((int) (100 - percentageRAMFree));

        try {
            // Lower free shares get the bands used for the highest temperatures. A value of
            // exactly 100 matches no branch, so the color stays unchanged.
            if (percentageRAMFree < 25) {
                tv_avail_perce_mb.setTextColor(getResources().getColor(R.color.color32));
            } else if (percentageRAMFree < 50) {
                tv_avail_perce_mb.setTextColor(getResources().getColor(R.color.color31));
            } else if (percentageRAMFree < 75) {
                tv_avail_perce_mb.setTextColor(getResources().getColor(R.color.color30));
            } else if (percentageRAMFree < 100) {
                tv_avail_perce_mb.setTextColor(getResources().getColor(R.color.color29));
            }
        } catch (Exception e)   //In Life there are mistakes , no critical here
        {
            e.printStackTrace();
        }
    }
    //Animate the chegbox View
    public void HideShowTich() {
        // Called on the UI thread from the scan's final post.
        ln_btns.setEnabled(true);
        UpdateMemoryStatas(0);
        mCheckView.setVisibility(View.VISIBLE);
        progr1.setVisibility(View.INVISIBLE);
        mCheckView.check();

        // After 1.5 s it hides the check, clears the dots text, and shows an interstitial if one
        // is loaded and the user is not premium; otherwise it requests a new ad.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ln_availRAMMb.setVisibility(View.VISIBLE);
                mCheckView.setVisibility(View.INVISIBLE);
                tv_scaning.setText("");
                tv_scan_the_system.setVisibility(View.VISIBLE);
                if (mInterstitialAd.isLoaded() && no_ads_prem == 0) {
                    mInterstitialAd.show();
                } else {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        }, 1500);
    }

    //Fast ways to clene all cache of apps available as will
    public void ClearOtherAppCache() {
        // First pass: looks up freeStorageAndNotify by exact signature on every iteration and
        // makes the same call once per package, so the package itself plays no part. The caught
        // exceptions are printed and the loop continues.
        final PackageManager pm = getPackageManager();
        //Method 1
        @SuppressLint("WrongConstant") List<PackageInfo> list = pm.getInstalledPackages(0);
        for (int i = 0; i < list.size(); i++) {
            try {
                Method method =
                        pm.getClass().getMethod("freeStorageAndNotify", long.class,
                                Class.forName("android.content.pm.IPackageDataObserver"));
                long desiredFreeStorage = Long.MAX_VALUE;
                method.invoke(pm, desiredFreeStorage, null);

            } catch (NoSuchMethodException | ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
        //Method 2
        for (int i = 0; i < list.size(); i++) {
            PackageInfo packageInfo = list.get(i);
            // Second pass covers only packages without FLAG_SYSTEM; for each one it builds a
            // context with CONTEXT_IGNORE_SECURITY and trims that context's cache directory. A
            // failure skips to the next package.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                try {
                    Context con = getApplicationContext()
                            .createPackageContext(packageInfo.packageName,
                                    Context.CONTEXT_IGNORE_SECURITY);
                    trimCache(con);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes the cache directory itself as well as its contents; exceptions are swallowed, so
     * callers see no failure.
     */
    public void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Depth-first: children are deleted before their parent. The first child that fails stops the
     * walk and returns false, leaving the rest in place. An empty directory is deleted directly,
     * and a null or missing path returns false.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Every press shows the toast. Because the counter is never reset, any second press exits,
        // however much later it comes.
        BackPressed++;
        Toast.makeText(this, "Press the back key again to exit!", Toast.LENGTH_SHORT).show();
        if (BackPressed == 2) {

            //Clean all the temperole files under memory
            try {
                ClearCache.deleteCache(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // finishAffinity closes this task's activities, then System.exit ends the process.
            finishAffinity();
            System.exit(0);
        }
    }



    private void StartAlarm() {
        // Targets 18:30 today, keeping the current seconds and milliseconds. If that time has
        // already passed (for example, at 19:00), the target moves to tomorrow.
        Calendar calendar_now = Calendar.getInstance();
        Calendar calendar_cal = Calendar.getInstance();
        calendar_cal.set(Calendar.HOUR_OF_DAY, 18);
        calendar_cal.set(Calendar.MINUTE, 30);
        if(calendar_now.after(calendar_cal)){
            calendar_cal.add(Calendar.DATE, 1);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // A fixed request code with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so each
        // onCreate replaces the pending alarm instead of adding another.
        int RequestId = 1001;
        Intent intent = new Intent(this, AlertReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(this, RequestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Below Android N it uses setExact; from N on it uses the variant that may also fire while
        // the device is idle.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar_cal.getTimeInMillis(), pending);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar_cal.getTimeInMillis(), pending);
        }
    }


}
