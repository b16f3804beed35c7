/*
 * Robolectric tests of the Settings preference screen and the about screen (more). Choosing a
 * temperature unit or a theme must update the summary and what later screens show, and share and
 * rate must start the expected intents on both screens. Remove ads must start a purchase unless
 * one is recorded, and the about entry must open the about screen. tap() finds a preference's row
 * by identity and clicks it, and choose() then picks an item in the dialog that opens. Both idle
 * the main looper so posted work has run before the assertions.
 */
package com.valdarex.fastramcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The screens with a banner and a theme. */
    @SuppressWarnings("unchecked")
    static final Class<? extends Activity>[] SCREENS = new Class[]{MainActivity.class, allapps.class, info.class};

    /**
     * setup() takes the activity through create, start and resume, so its preference list is
     * populated.
     */
    static Settings open() {
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    /** Taps the entry with the given key, as a user taps a row of the list. */
    static void tap(Settings settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched by identity with the preference object, and the click passes no
            // view, with the position doubling as the row id.
            if (list.getItemAtPosition(i) == settings.findPreference(key)) {
                list.performItemClick(null, i, i);
            }
        }
        // Runs whatever the click posted, such as starting an activity or showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a list entry, then the choice at the given index in its dialog. */
    static void choose(Settings settings, String key, int index) {
        tap(settings, key);
        // The dialog the tap just opened is the latest one Robolectric recorded.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, index);
        // ListPreference dismisses through a post to the dialog's window, which Robolectric never runs.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int background(View view) {
        // Throws ClassCastException if the view's background is not a plain color drawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static int premium() {
        // Gives 0 when the flag was never written, and the tests treat 1 as the premium user.
        return Phone.app().getSharedPreferences("Game_Data", Context.MODE_PRIVATE).getInt("NoAdsPremiumUser", 0);
    }

    @Test
    public void temperatureChoiceUpdatesItsSummaryAndHome() {
        Settings settings = open();
        ListPreference temperatures = (ListPreference) settings.findPreference("temperatures");
        assertEquals("Degree Celsius \u00B0C", temperatures.getSummary());

        choose(settings, "temperatures", 1);

        assertEquals("Fahrenheit scale \u00B0F", temperatures.getSummary());
        Phone.battery(300, 50);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The expected 86 °F equals 30 °C × 9/5 + 32, so the 300 passed to Phone.battery is read
        // as tenths of a degree.
        assertEquals("86 \u00B0F", HomeTest.text(home, R.id.tv_battery_temperature));
    }

    @Test
    public void themeChoicePaintsSettingsAtOnceAndTheScreensWhenOpened() {
        Settings settings = open();
        // The default theme already colors the settings list before any choice.
        assertEquals(0xFF373A40, background(settings.getListView()));
        Class<? extends Activity>[] screens = SCREENS;
        // roots and bars are indexed in the same order as SCREENS.
        int[] roots = {R.id.main_relative, R.id.main_relative2, R.id.main_relative3};
        int[] bars = {R.id.bottom_navigation, R.id.bottom_navigation4, R.id.bottom_navigation2};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = Robolectric.buildActivity(screens[i]).setup().get();
            assertEquals(screen.getColor(R.color.color24), background(screen.findViewById(roots[i])));
        }

        choose(settings, "theme", 1);

        assertEquals("True Black AMOLED", settings.findPreference("theme").getSummary());
        // The settings list repaints at once, without being reopened.
        assertEquals(0xFF000000, background(settings.getListView()));
        for (int i = 0; i < screens.length; i++) {
            // Screens are built after the choice, so they read the new theme as they are created.
            Activity screen = Robolectric.buildActivity(screens[i]).setup().get();
            assertEquals(screen.getColor(R.color.color33), background(screen.findViewById(roots[i])));
            assertEquals(screen.getColor(R.color.color34), background(screen.findViewById(bars[i])));
            assertEquals(screen.getColor(R.color.color34), screen.getWindow().getStatusBarColor());
        }
    }

    @Test
    public void shareAndRateOnSettingsAndAbout() {
        Settings settings = open();
        more about = Robolectric.buildActivity(more.class).setup().get();
        // Index 0 acts on Settings and index 1 on the about screen, matching the screens array.
        Runnable[] shares = {() -> tap(settings, "btn_share"), () -> about.findViewById(R.id.tv_share).performClick()};
        Runnable[] rates = {() -> tap(settings, "btn_rate"), () -> about.findViewById(R.id.rate_us).performClick()};
        Activity[] screens = {settings, about};
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.valdarex.fastramcleaner");
        for (int i = 0; i < screens.length; i++) {
            shares[i].run();
            // getNextStartedActivity removes the intent it returns, so each check sees the next
            // started one.
            Intent chooser = shadowOf(screens[i]).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the send intent in EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(web.toString()));

            rates[i].run();
            assertEquals(Uri.parse("market://details?id=com.valdarex.fastramcleaner"),
                    shadowOf(screens[i]).getNextStartedActivity().getData());
        }
        // From here Robolectric throws when a started intent resolves to no activity, so the
        // market link cannot start. The web VIEW intent is passed to Phone.handle first, and the
        // rate actions are then expected to open the web page instead.
        shadowOf(settings.getApplication()).checkActivities(true);
        Phone.handle(new Intent(Intent.ACTION_VIEW, web));
        for (int i = 0; i < screens.length; i++) {
            rates[i].run();
            assertEquals(web, shadowOf(screens[i]).getNextStartedActivity().getData());
        }
    }

    @Test
    public void removeAdsStartsThePurchaseAndTheUserStaysUnpaid() {
        Settings settings = open();
        tap(settings, "btn_no_ads");
        // A started purchase must set buyId to 1, while the premium flag stays 0 until the
        // purchase callback runs.
        assertEquals(1, settings.buyId);
        assertEquals(0, premium());

        // The purchase callback is invoked directly with null details, and it must set the flag
        // and thank the user.
        settings.onProductPurchased(ItemID.PROD_ID, null);
        assertEquals(1, premium());
        assertEquals("Thank You!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPurchaseOnRecordMakesThePremiumUserAndHidesTheBanners() throws Exception {
        // The billing library's BillingCache is built by reflection and given a purchase record
        // for PROD_ID with a token and signature, so Settings finds a recorded purchase without a
        // billing service.
        Object cache = ReflectionHelpers.callConstructor(Class.forName("com.anjlab.android.iab.v3.BillingCache"),
                ClassParameter.from(Context.class, Phone.app()), ClassParameter.from(String.class, ".products.cache.v2_6"));
        ReflectionHelpers.callInstanceMethod(cache, "put", ClassParameter.from(String.class, ItemID.PROD_ID),
                ClassParameter.from(String.class, "{\"productId\":\"" + ItemID.PROD_ID + "\",\"orderId\":\"GPA.1\",\"purchaseToken\":\"token\"}"),
                ClassParameter.from(String.class, "signature"));

        // Opening Settings once stores the premium flag from the recorded purchase.
        open();
        assertEquals(1, premium());

        // The flag is read as Settings opens, so the next opening offers no purchase.
        Settings settings = open();
        tap(settings, "btn_no_ads");
        // -1 means no purchase was started.
        assertEquals(-1, settings.buyId);
        for (Class<? extends Activity> screen : SCREENS) {
            Activity shown = Robolectric.buildActivity(screen).setup().get();
            // Every screen in SCREENS must hide its banner for the premium user.
            assertEquals(View.INVISIBLE, shown.findViewById(R.id.adView).getVisibility());
        }
    }

    @Test
    public void aboutEntryOpensTheAboutScreen() {
        Settings settings = open();
        tap(settings, "about");
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(more.class.getName(), about.getComponent().getClassName());

        // The about screen is built from the intent that Settings started.
        more screen = Robolectric.buildActivity(more.class, about).setup().get();
        assertEquals("App Version 2.1.1", HomeTest.text(screen, R.id.tv_1));
        // The about screen must mark the More item in its bottom bar.
        assertEquals(R.id.More, ((BottomNavigationView) screen.findViewById(R.id.bottom_navigation3)).getSelectedItemId());
    }
}
