/*
 * Shows a portrait-locked screen with two tabs of device details, one for the phone and one for
 * the battery, plus a banner ad and a bottom bar for moving between the app's screens. onCreate
 * fills the phone tab once from Build constants, the ANDROID_ID setting and display metrics. Each
 * value sits in its own try, so one failure shows "N/A" without stopping the rest. The battery tab
 * is filled only after its first tap: loadBatterySection registers batteryInfoReceiver, which
 * passes a battery intent to updateBatteryData, and onDestroy removes the receiver. Default
 * preferences choose the theme and the temperature unit, and a separate preferences file decides
 * whether the ad is hidden.
 */
package com.valdarex.fastramcleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class info extends AppCompatActivity {

    /**
     * Counts back presses for the life of this screen and is never reset, so any second press,
     * however late, exits the app.
     */
    private int BackPressed=0;

    /**
     * Underline bars under the two tab buttons; the click handlers keep exactly one visible,
     * matching the visible scroll view.
     */
    private TextView about_phone_bar,about_battery_bar;
    private BottomNavigationView bottomNavigationView;
    private TextView btn_battery_about, btn_phone_about;
    private  ScrollView scrlv_about_battery, scrlv_about_phone;

    /**
     * Phone-tab views, filled once in onCreate and not refreshed afterwards.
     */
    private TextView tv_manufactor, tv_brand, tv_model, tv_board, tv_hardware, tv_serial_no, adroid_id, tv_screen_resoloution, tv_screen_destiny, tv_user, tv_host, tv_API_Level;

    /**
     * Battery-tab views, written only by updateBatteryData, so they keep their layout text until
     * the battery tab is first opened.
     */
    private TextView tv_status, tv_health, tv_power_source,  tv_level, tv_capacity, tv_technologhy, tv_temperature, tv_Voltage_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // Locks the screen to portrait; a failure is printed and the screen still builds.
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ///////Ads////////////////////
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The ad is requested before this check, so for a premium user (flag 1) it still loads but
        // is hidden; INVISIBLE keeps its space in the layout.
        SharedPreferences Values = getSharedPreferences("Game_Data", MODE_PRIVATE);
        no_ads_prem = Values.getInt("NoAdsPremiumUser", 0);
       if(no_ads_prem ==1) mAdView.setVisibility(View.INVISIBLE);
///////bottom Navigation bar/////////
        bottomNavigationView = findViewById(R.id.bottom_navigation2);
        // Marks Help as the current item; this runs before the listener below is attached, so it
        // triggers no navigation.
        bottomNavigationView.setSelectedItemId(R.id.Help);
        // dm feeds both the resolution and the density lines below.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);


        scrlv_about_battery = findViewById(R.id.scrlv_about_battery);
        scrlv_about_phone = findViewById(R.id.scrlv_about_phone);
        // The phone tab starts visible and the battery tab hidden.
        scrlv_about_battery.setVisibility(View.INVISIBLE);

        btn_battery_about = findViewById(R.id.btn_battery_about);
        btn_phone_about=findViewById(R.id.btn_phone_about);
        about_phone_bar=findViewById(R.id.about_phone_bar);
        about_battery_bar=findViewById(R.id.about_battery_bar);

        // Shows the phone tab; the battery receiver stays registered, so the hidden battery views
        // keep updating.
        btn_phone_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrlv_about_battery.setVisibility(View.INVISIBLE);
                scrlv_about_phone.setVisibility(View.VISIBLE);
                about_battery_bar.setVisibility(View.INVISIBLE);
                about_phone_bar.setVisibility(View.VISIBLE);
            }
        });

        btn_battery_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers the battery receiver on the first tap only; a failure is printed and
                // the tab is still shown, with whatever text its views hold.
                try {
                    loadBatterySection();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Visibility is swapped after the registration attempt, mirroring the phone
                // button.
                scrlv_about_battery.setVisibility(View.VISIBLE);
                scrlv_about_phone.setVisibility(View.INVISIBLE);
                about_battery_bar.setVisibility(View.VISIBLE);
                about_phone_bar.setVisibility(View.INVISIBLE);
            }

        });



        tv_manufactor = findViewById(R.id.tv_manufactor);
        tv_brand = findViewById(R.id.tv_brand);
        tv_model = findViewById(R.id.tv_model);
        tv_board = findViewById(R.id.tv_board);
        tv_hardware = findViewById(R.id.tv_hardware);
        tv_serial_no = findViewById(R.id.tv_serial_no);
        adroid_id = findViewById(R.id.tv_adroid_id);
        tv_screen_resoloution = findViewById(R.id.tv_screen_resoloution);
        tv_screen_destiny = findViewById(R.id.tv_screen_destiny);
        tv_user = findViewById(R.id.tv_user);
        tv_host = findViewById(R.id.tv_host);
        tv_API_Level = findViewById(R.id.tv_API_Level);

        tv_health = findViewById(R.id.tv_health);
        tv_level = findViewById(R.id.tv_level);
        tv_power_source = findViewById(R.id.tv_power_source);
        tv_status = findViewById(R.id.tv_status);
        tv_technologhy = findViewById(R.id.tv_technologhy);

        tv_temperature = findViewById(R.id.tv_temperature);
        tv_Voltage_id = findViewById(R.id.tv_Voltage_id);
        tv_capacity = findViewById(R.id.tv_capacity);


        try {
            // "" + value turns a null constant into the text "null" rather than throwing, so each
            // catch only handles an exception from the read itself.
            tv_manufactor.setText("" + Build.MANUFACTURER);
        } catch (Exception e) {
            tv_manufactor.setText("N/A");
        }

        try {
            tv_brand.setText("" + Build.BRAND);
        } catch (Exception e) {
            tv_brand.setText("N/A");
        }

        try {
            tv_model.setText("" + Build.MODEL);
        } catch (Exception e) {
            tv_model.setText("N/A");
        }

        try {
            tv_board.setText("" + Build.BOARD);
        } catch (Exception e) {
            tv_board.setText("N/A");
        }

        try {
            tv_hardware.setText("" + Build.HARDWARE);
        } catch (Exception e) {
            tv_hardware.setText("N/A");
        }

        try {
            tv_serial_no.setText("" + Build.SERIAL);
        } catch (Exception e) {
            tv_serial_no.setText("N/A");
        }

        try {
            // Fully qualified: the app has its own Settings activity in this package
            String ANDROID_ID = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            // A null id likewise shows as "null" rather than "N/A".
            adroid_id.setText("" + ANDROID_ID );
        } catch (Exception e) {
             adroid_id.setText("N/A");
        }

        try {
            // Height comes first, so a 1080 by 2340 portrait screen shows "2340 X 1080".
            tv_screen_resoloution.setText(dm.heightPixels + " X " + dm.widthPixels);
        } catch (Exception e) {
            tv_screen_resoloution.setText("N/A");
        }

        try {
            // density is the scale over the 160 dpi baseline, so a density of 2.75 gives
            // (int)(2.75 * 160) = 440 dpi; the cast drops any fraction.
            tv_screen_destiny.setText((int) ((dm.density * DisplayMetrics.DENSITY_DEFAULT)) + " dpi");
        } catch (Exception e) {
            tv_screen_destiny.setText("N/A");
        }

        try {
            tv_user.setText("" + Build.USER);
        } catch (Exception e) {
            tv_user.setText("N/A");
        }

        try {
            tv_host.setText("" + Build.HOST);
        } catch (Exception e) {
            tv_host.setText("N/A");
        }

        try {
            // Shows the release name string, not the numeric SDK level.
            tv_API_Level.setText("" + Build.VERSION.RELEASE);
        } catch (Exception e) {
            tv_API_Level.setText("N/A");
        }




        //////////////BottomNavigation////////////////
        bottomNavigationView.setOnNavigationItemSelectedListener
                (new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Help is this screen, so it only reaches the final return true; each
                        // other item starts its screen with a fade and finishes this one.
                        switch (item.getItemId()) {
                            case R.id.Help:
                                break;
                            case R.id.AppManager:
                                Intent intent1 = new Intent(info.this,allapps.class);
                                startActivity(intent1);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                info.this.finish();
                                return true;
                            case R.id.Home:
                                Intent intent2 = new Intent(info.this, MainActivity.class);
                                startActivity(intent2);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                info.this.finish();
                                // break falls to the final return true, the same result as the
                                // direct returns in the other branches.
                                break;
                            case R.id.More:
                                Intent intent4 = new Intent(info.this,Settings.class);
                                // Sets a static field on ItemID before opening Settings; only the
                                // assignment is made here.
                                ItemID.Back=3;
                                startActivity(intent4);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                info.this.finish();
                                return true;
                            default:
                                return false;
                        }
                        return true;
                    }
                });

        // Must run after bottomNavigationView is assigned above, since the dark theme recolours
        // it.
        ThemeSetUp();
    }

    /**
     * Returns "1" for Celsius when the "temperatures" preference is "1" or missing, and "2" for
     * any other stored value, which updateBatteryData treats as Fahrenheit.
     */
    private String getTemperatureUnit() {
        SharedPreferences Values = PreferenceManager.getDefaultSharedPreferences(this);
        String valueUnit = Values.getString("temperatures", "1");
        if (valueUnit.equals("1")) {
            return "1";
        } else
            return "2";
    }
  /**
   * Theme "1" or missing only sets the light background; any other value sets the dark background
   * and also recolours the bottom bar and the status bar.
   */
  private void ThemeSetUp(){
        SharedPreferences Values = PreferenceManager.getDefaultSharedPreferences(this);
        String theme = Values.getString("theme", "1");
        RelativeLayout mainLayout = findViewById(R.id.main_relative3);
        Window window = getWindow();
        if (theme.equals("1")) {
            mainLayout.setBackgroundResource(R.color.color24);
        } else {
            mainLayout.setBackgroundResource(R.color.color33);
            bottomNavigationView.setItemBackgroundResource(R.color.color34);
            bottomNavigationView.setBackgroundResource(R.color.color34);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.color34));

        }
    }


    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current battery
     * state at once rather than waiting for the next change. Later taps find the receiver
     * registered and add no second one, so each broadcast is delivered once.
     */
    private void loadBatterySection() {
        if (batteryRegistered) return;
        // Plug and unplug events also refresh the tab, on top of each battery change.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        try {
            registerReceiver(batteryInfoReceiver, filter);
            batteryRegistered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set only after a registration succeeds, so onDestroy unregisters only what was registered
     * and loadBatterySection returns early on later taps.
     */
    private boolean batteryRegistered;

    /** Leaving through the bottom bar finishes this screen, and its battery receiver goes too. */
    @Override
    protected void onDestroy() {
        if (batteryRegistered) unregisterReceiver(batteryInfoReceiver);
        super.onDestroy();
    }

    /**
     * Receives all three registered actions. The power intents carry no battery extras, so for
     * them the current sticky battery state is read and shown instead.
     */
    private BroadcastReceiver batteryInfoReceiver =
            new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // For the power actions, registerReceiver with a null receiver registers
                    // nothing and just returns the current sticky battery intent.
                    updateBatteryData(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()) ? intent
                            : registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
                }
            };

    private void updateBatteryData(Intent intent) {
        // Starts true so a failed read still tries each section; if intent is null, every section
        // throws and its catch shows "N/A".
        boolean present = true;

        try {
            present = intent.getBooleanExtra("present", false);
        } catch (Exception e) {

        }

        if (present) {
            try {
                String healthString = "";
                // A missing extra gives 0, which matches no case and leaves the health text empty.
                int intHealth = intent.getIntExtra("health", 0);
                switch (intHealth) {
                    case BatteryManager.BATTERY_HEALTH_COLD:
                        healthString = "Cold";
                        break;

                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        healthString = "Good";
                        break;
                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        healthString = "Dead";
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        healthString = "Overheat";
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        healthString = "Over Voltage";
                        break;
                    case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                        healthString = "Unknown";
                        break;
                    case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                        healthString = "Unspecified Failure";
                        break;
                }
                tv_health.setText(healthString);
            } catch (Exception e) {
                tv_health.setText("N/A");
            }

            try {
                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                // Needs both extras, otherwise the old text stays. With level 45 and scale 50, 45
                // / 50 = 0.9, times 100 gives "90 %"; the float casts keep the division from
                // truncating to 0.
                if (level != -1 && scale != -1) {
                    tv_level.setText(((int) (((float) level / (float) scale) * 100f)) + " %");

                }
            } catch (Exception e) {
                tv_level.setText("N/A");
            }

            try {
                // A missing extra (0) or any unmatched value keeps "N/A".
                int intPlugged = intent.getIntExtra("plugged", 0);
                String isPlugged = "N/A";
                if (intPlugged == BatteryManager.BATTERY_PLUGGED_AC) {
                    isPlugged = "AC Port";
                }
                else if (intPlugged == BatteryManager.BATTERY_PLUGGED_USB) {
                    isPlugged = "USB Port";
                }
                else if (intPlugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                    isPlugged = "Wireless";
                }
                tv_power_source.setText("" + isPlugged);
            } catch (Exception e) {
                tv_power_source.setText("N/A");
            }

            try {
                // Any unmatched status, including a missing extra (-1) or
                // BATTERY_STATUS_NOT_CHARGING, keeps "Not Charging".
                String statusString = "Not Charging";
                int intStatus = intent.getIntExtra("status", -1);
                switch (intStatus) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        statusString = "Charging";
                        break;

                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        statusString = "Discharging";
                        break;

                    case BatteryManager.BATTERY_STATUS_FULL:
                        statusString = "Full";
                        break;
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        statusString = "N/A";
                        break;
                }
                tv_status.setText("" + statusString);
            } catch (Exception e) {
                tv_status.setText("N/A");
            }

            try {
                // A missing key gives null, shown as "null"; an intent without extras makes
                // getExtras() return null, and the throw shows "N/A".
                String technology = intent.getExtras().getString("technology");
                tv_technologhy.setText("" + technology);
            } catch (Exception e) {
                tv_technologhy.setText("N/A");
            }

            try {

                // The extra is in tenths of a degree Celsius, so 315 becomes 31.5 °C, or 31.5 * 9
                // / 5 + 32 = 88.7 °F. A value of 0 or below leaves the old text.
                int temp = intent.getIntExtra("temperature", 0);
                if (temp > 0) {
                    float temp_float = (float) temp / 10;
                    // The unit is read again on each update, so a changed setting shows on the
                    // next broadcast.
                    if (getTemperatureUnit().equals("1")) {
                        tv_temperature.setText(temp_float + " \u00B0C");
                    } else {
                        temp_float = ((temp_float * 9) / 5) + 32;
                        tv_temperature.setText(temp_float + " \u00B0F");
                    }
                }
            } catch (Exception e) {
                tv_temperature.setText("N/A");
            }

            try {
                int Voltage = intent.getIntExtra("voltage", 0);
                // Only positive millivolt readings are written; a missing extra (0) leaves the old
                // text.
                if (Voltage > 0) {
                    tv_Voltage_id.setText(Voltage + " mV");
                }
            } catch (Exception e) {
                tv_Voltage_id.setText("N/A");
            }

            try{
                // Divides the result by 1000 to show mAh; a 0 result shows "0.0 mAh".
                tv_capacity.setText((getBatteryCapacity(this)/1000d)+ " mAh");
            }catch (Exception e){
                tv_capacity.setText("N/A");
            }
        } else {

            // The extras report no battery, so every battery view keeps its previous text and only
            // a toast appears.
            Toast.makeText(this, "No Battery present", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the charge counter in microampere-hours and the charge percentage, then scales the
     * counter up to a full-charge figure that the caller divides by 1000. The division is on
     * unboxed ints and truncates: 2,000,000 / 57 = 35087, times 100 = 3,508,700, shown as 3508.7
     * mAh. A capacity of 0 throws ArithmeticException, which the caller turns into "N/A".
     */
    public double getBatteryCapacity(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(BATTERY_SERVICE);
            Integer chargeCounter = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            Integer capacity = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            // getIntProperty returns Integer.MIN_VALUE for an unsupported property; if either one
            // is missing, the method falls through to 0, as it does below Lollipop.
            if (chargeCounter != Integer.MIN_VALUE && capacity != Integer.MIN_VALUE) {
                return (chargeCounter / capacity) * 100;

            }
        }
        return 0;
    }


 ///////Ads//////////
@Nullable
private AdView mAdView;
    /**
     * Read once in onCreate from the "Game_Data" preferences; a value of 1 hides the banner.
     */
    private int no_ads_prem;
    //////////////////

    @Override
    public void onBackPressed() {
        // The toast shows on every press, including the second one that exits.
        BackPressed+=1;
        Toast.makeText(info.this, "Press the back key again to exit!", Toast.LENGTH_SHORT).show();
        if (BackPressed == 2){
            try {
                // Cache cleanup runs before exit; a failure is printed and the exit goes ahead.
                ClearCache.deleteCache(this);
            } catch (Exception e) {
                e.printStackTrace();

            }
            // finishAffinity closes this task's activities, then System.exit(0) ends the whole
            // process.
            finishAffinity();
            System.exit(0);
        }
    }
}
