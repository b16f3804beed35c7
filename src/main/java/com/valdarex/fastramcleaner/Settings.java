/*
 * Settings screen built from an XML preference file: it offers share, rate, remove-ads purchase
 * and back actions, and keeps summaries and the list background in step with the temperature and
 * theme choices. A billing processor starts in onCreate; isPremiumUser and onProductPurchased
 * record the ad-free state as NoAdsPremiumUser in the Game_Data preferences. Buy starts a purchase
 * only while the stored flag read at creation is 0. Back, used by both the back key and a
 * preference, opens the screen that ItemID.Back names and closes this one; the billing processor
 * gets activity results first and is released in onDestroy.
 */
package com.valdarex.fastramcleaner;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class Settings extends PreferenceActivity implements BillingProcessor.IBillingHandler {

    int BackPressed = 0;
    /**
     * Copy of NoAdsPremiumUser read in onCreate; the writes in isPremiumUser and
     * onProductPurchased don't change it, so they take effect on the next onCreate.
     */
    int no_ads_prem;
    /**
     * 1 while a purchase started by Buy is pending, -1 after it finishes, fails or an owned
     * purchase is found, 0 before any of these.
     */
    int buyId;
    BottomNavigationView bottomNavigationView;
    private BillingProcessor bp;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate for it to apply to the window.
        setTheme(R.style.SettingStyle);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        try {
            //Lock Device Orientation To Portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }


        final Preference btn_share = getPreferenceManager().findPreference("btn_share");
        final Preference btn_back = getPreferenceManager().findPreference("btn_back");
        final Preference btn_rate = getPreferenceManager().findPreference("btn_rate");
        final Preference btn_no_ads = getPreferenceManager().findPreference("btn_no_ads");
        final Preference back_key = getPreferenceManager().findPreference("back_key");

        // Created before the click listeners, because Buy, isPremiumUser and onActivityResult all
        // call it.
        bp = new BillingProcessor(this, ItemID.APP_ID, ItemID.MER_ID, this);
        bp.initialize();
        SharedPreferences sp2 = Settings.this.getSharedPreferences("Game_Data", MODE_PRIVATE);
        no_ads_prem = sp2.getInt("NoAdsPremiumUser", 0);
        // Checks the owned purchase as known at this point; a restored history triggers the same
        // check again in onPurchaseHistoryRestored.
        isPremiumUser();


        btn_share.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Share();
                return true;
            }
        });

        // Returning true consumes the click with no further action.
        btn_back.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });

        btn_rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Rate();
                return true;
            }
        });

        btn_no_ads.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Buy repeats this check, so either guard alone stops a second purchase.
                if (no_ads_prem == 0)
                    Buy();
                return true;
            }
        });

        back_key.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Back();
                return true;
            }
        });

        @SuppressWarnings("deprecation") final ListPreference listPreference = (ListPreference) findPreference("temperatures");
        listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // The stored values are "1" for Celsius and "2" for Fahrenheit; other values leave
                // the summary as it was.
                String stringValue = newValue.toString();

                if (preference.getKey().equals("temperatures")) {
                    switch (stringValue) {
                        case "1":
                            listPreference.setSummary("Degree Celsius \u00B0C");
                            break;
                        case "2":
                            listPreference.setSummary("Fahrenheit scale \u00B0F");
                            break;
                    }

                }
                // Returning true lets the new value be saved.
                return true;
            }
        });

        // The listener fires only on change, so the current stored value sets the summary on open;
        // any value other than "1" shows Fahrenheit.
        String ts = PreferenceManager.getDefaultSharedPreferences(this).getString("temperatures", "1");
        if (ts.equals("1")) {
            listPreference.setSummary("Degree Celsius \u00B0C");
        } else {
            listPreference.setSummary("Fahrenheit scale \u00B0F");
        }

        @SuppressWarnings("deprecation") final ListPreference themePreference = (ListPreference) findPreference("theme");
        themePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, @SuppressWarnings("deprecation") Object newValue) {

                String stringValue = newValue.toString();

                // The same "1" or "2" scheme picks both the summary and the list background color.
                if (preference.getKey().equals("theme")) {
                    switch (stringValue) {
                        case "1":
                            themePreference.setSummary("Default");
                            getListView().setBackgroundColor(Color.parseColor("#373a40"));
                            break;
                        case "2":
                            themePreference.setSummary("True Black AMOLED");
                            getListView().setBackgroundColor(Color.parseColor("#000000"));
                            break;
                    }

                }
                return true;
            }
        });

        // Applies the stored theme on open, since the listener above runs only when the value
        // changes.
        String ts2 = PreferenceManager.getDefaultSharedPreferences(this).getString("theme", "1");
        if (ts2.equals("1")) {
            themePreference.setSummary("Default");
            getListView().setBackgroundColor(Color.parseColor("#373a40"));
        } else {
            themePreference.setSummary("True Black AMOLED");
            getListView().setBackgroundColor(Color.parseColor("#000000"));
        }
    }

    private void isPremiumUser() {
        // A non-null transaction for the product means it is owned, which writes the flag and
        // clears any pending buyId.
        Boolean isSubscribed = bp.getPurchaseTransactionDetails(ItemID.PROD_ID) != null;
        if (isSubscribed == true) {
            SharedPreferences sp2 = Settings.this.getSharedPreferences("Game_Data", MODE_PRIVATE);
            SharedPreferences.Editor ed2 = sp2.edit();
            ed2.putInt("NoAdsPremiumUser", 1);
            ed2.apply();
            buyId = -1;
        }
    }

    private void Buy() {
        if (no_ads_prem == 0) {
            // Sets buyId after starting the flow, so onProductPurchased records the result only
            // for purchases begun here.
            bp.purchase(Settings.this, ItemID.PROD_ID);
            buyId = 1;
        }
    }

    public void Rate() {
        Uri uri = Uri.parse("market://details?id=com.valdarex.fastramcleaner");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.valdarex.fastramcleaner")));
        }
    }

    public void Share() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check this Cache Cleaner & Ram Cleaner App!");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check this Cache Cleaner & Ram Cleaner App!"+"\n"+"https://play.google.com/store/apps/details?id="+"com.valdarex.fastramcleaner"+"\n");
        startActivity(Intent.createChooser(sendIntent, "Check this Cache Cleaner & Ram Cleaner App!"));
    }

    /**
     * Routes the system back key through Back, so it goes to the named screen instead of the
     * previous one.
     */
    @Override
    public void onBackPressed() {
        Back();
    }

    public void Back() {
        // 1 opens MainActivity, 2 opens allapps, 3 opens info, each with a fade; any other value
        // leaves this screen open.
        switch (ItemID.Back) {
            case 1:
                Intent intent = new Intent(Settings.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // Finishing keeps Settings off the back stack after the move.
                finish();
                break;

            case 2:
                Intent intent1 = new Intent(Settings.this, allapps.class);
                startActivity(intent1);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
                break;

            case 3:
                Intent intent3 = new Intent(Settings.this, info.class);
                startActivity(intent3);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
                break;
        }
    }

    @Override
    public void onBillingInitialized() {
        /*
         * Called when BillingProcessor was initialized and it's ready to purchase
         */
    }

    @Override
    public void onProductPurchased(String productID, TransactionDetails transactionDetails) {
        /*
         * Called when requested PRODUCT ID was successfully purchased
         */
        SharedPreferences sp4 = Settings.this.getSharedPreferences("Game_Data", MODE_PRIVATE);
        SharedPreferences.Editor ed2 = sp4.edit();

        // Purchases reported while no Buy is pending, such as buyId 0 or -1, show nothing and
        // write nothing.
        if (buyId == 1) {
            ed2.putInt("NoAdsPremiumUser", 1);
            ed2.apply();
            buyId = -1;
            Toast.makeText(Settings.this, "Successfully Purchase!", Toast.LENGTH_SHORT).show();
            Toast.makeText(Settings.this, "Thank You!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        /*
         * Called when purchase history was restored
         */
        isPremiumUser();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        /*
         * Called when some error occurred
         */
        buyId = -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor handles results of its own purchase flow; others go to the default
        // handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // bp stays null if onCreate threw before creating it, so the check keeps release from
        // failing here.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

}
