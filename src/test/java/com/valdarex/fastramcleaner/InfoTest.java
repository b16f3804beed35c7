/*
 * Robolectric tests for the info screen, which has a phone tab and a battery tab. Device fields
 * come from ShadowBuild and secure settings. Battery fields come from battery-changed broadcasts
 * sent as sticky through send, which idles the main looper so the screen's receiver has run before
 * each assert. batteryTab opens the screen, sends a full battery reading and switches tabs, and
 * most battery tests start from it.
 */
package com.valdarex.fastramcleaner;

import static com.valdarex.fastramcleaner.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InfoTest {

    static void send(Intent battery) {
        // A sticky broadcast is also handed to receivers that register after it was sent.
        Phone.app().sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens info and taps the battery tab, on a battery that charges from USB. */
    static info batteryTab() {
        BatteryManager manager = (BatteryManager) Phone.app().getSystemService(Context.BATTERY_SERVICE);
        // A charge counter of 2,000,000 at 50 percent capacity scales to 4,000,000 at full charge.
        // In microamp-hours that is the 4000.0 mAh the battery tab is expected to show.
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 2_000_000);
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);
        info screen = Robolectric.buildActivity(info.class).setup().get();
        // The reading is sent after the screen is built so that its receiver gets it, and only
        // then is the battery tab tapped.
        send(Phone.battery(312, 45)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100));
        screen.findViewById(R.id.btn_battery_about).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void phoneTabShowsTheDevice() {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setBrand("acme");
        ShadowBuild.setModel("Rocket 5");
        ShadowBuild.setBoard("rk5");
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setVersionRelease("15");
        // The Android ID is written to the secure settings table, and the phone tab is expected to
        // show it from there.
        Settings.Secure.putString(Phone.app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        info screen = Robolectric.buildActivity(info.class).setup().get();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.scrlv_about_phone).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.scrlv_about_battery).getVisibility());
        assertEquals("Acme", text(screen, R.id.tv_manufactor));
        assertEquals("acme", text(screen, R.id.tv_brand));
        assertEquals("Rocket 5", text(screen, R.id.tv_model));
        assertEquals("rk5", text(screen, R.id.tv_board));
        assertEquals("qcom", text(screen, R.id.tv_hardware));
        // Serial, user and host are left as they are and compared with Build's own values.
        assertEquals(Build.SERIAL, text(screen, R.id.tv_serial_no));
        assertEquals("a1b2c3", text(screen, R.id.tv_adroid_id));
        assertEquals("1280 X 720", text(screen, R.id.tv_screen_resoloution));
        assertEquals("320 dpi", text(screen, R.id.tv_screen_destiny));
        assertEquals(Build.USER, text(screen, R.id.tv_user));
        assertEquals(Build.HOST, text(screen, R.id.tv_host));
        assertEquals("15", text(screen, R.id.tv_API_Level));
    }

    @Test
    public void batteryTabShowsTheBatteryAndFollowsItsBroadcasts() {
        info screen = batteryTab();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.scrlv_about_battery).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.about_battery_bar).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.scrlv_about_phone).getVisibility());
        assertEquals("Good", text(screen, R.id.tv_health));
        assertEquals("45 %", text(screen, R.id.tv_level));
        assertEquals("USB Port", text(screen, R.id.tv_power_source));
        assertEquals("Charging", text(screen, R.id.tv_status));
        assertEquals("Li-ion", text(screen, R.id.tv_technologhy));
        // 312 tenths shows as 31.2 °C, and the voltage shows in millivolts as it was sent.
        assertEquals("31.2 \u00B0C", text(screen, R.id.tv_temperature));
        assertEquals("4100 mV", text(screen, R.id.tv_Voltage_id));
        assertEquals("4000.0 mAh", text(screen, R.id.tv_capacity));

        // A later broadcast updates the open tab in place. Here the temperature of 330 tenths
        // shows as 33.0 °C.
        send(Phone.battery(330, 46).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        assertEquals("46 %", text(screen, R.id.tv_level));
        assertEquals("AC Port", text(screen, R.id.tv_power_source));
        assertEquals("Full", text(screen, R.id.tv_status));
        assertEquals("33.0 \u00B0C", text(screen, R.id.tv_temperature));

        // Going back to the phone tab swaps which scroll view and which tab bar are visible.
        screen.findViewById(R.id.btn_phone_about).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scrlv_about_phone).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.about_phone_bar).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.scrlv_about_battery).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.about_battery_bar).getVisibility());
    }

    @Test
    public void batteryCodesAreNamed() {
        info screen = batteryTab();
        // Each code is sent on its own fresh reading. A plug value of 0, meaning unplugged, and
        // the unknown status both read N/A.
        Object[][] plugged = {{BatteryManager.BATTERY_PLUGGED_WIRELESS, "Wireless"}, {0, "N/A"}};
        for (Object[] source : plugged) {
            send(Phone.battery(300, 50).putExtra(BatteryManager.EXTRA_PLUGGED, (int) source[0]));
            assertEquals(source[1], text(screen, R.id.tv_power_source));
        }
        Object[][] health = {{BatteryManager.BATTERY_HEALTH_COLD, "Cold"}, {BatteryManager.BATTERY_HEALTH_DEAD, "Dead"},
                {BatteryManager.BATTERY_HEALTH_OVERHEAT, "Overheat"}, {BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, "Over Voltage"},
                {BatteryManager.BATTERY_HEALTH_UNKNOWN, "Unknown"},
                {BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, "Unspecified Failure"}};
        for (Object[] code : health) {
            send(Phone.battery(300, 50).putExtra(BatteryManager.EXTRA_HEALTH, (int) code[0]));
            assertEquals(code[1], text(screen, R.id.tv_health));
        }
        Object[][] status = {{BatteryManager.BATTERY_STATUS_DISCHARGING, "Discharging"},
                {BatteryManager.BATTERY_STATUS_NOT_CHARGING, "Not Charging"}, {BatteryManager.BATTERY_STATUS_UNKNOWN, "N/A"}};
        for (Object[] code : status) {
            send(Phone.battery(300, 50).putExtra(BatteryManager.EXTRA_STATUS, (int) code[0]));
            assertEquals(code[1], text(screen, R.id.tv_status));
        }
    }

    @Test
    public void batteryTemperatureInFahrenheitWhenSetSo() {
        PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putString("temperatures", "2").commit();
        info screen = batteryTab();
        send(Phone.battery(300, 50));
        // This screen keeps one decimal in Fahrenheit: 300 tenths is 30.0 °C, shown as 86.0 °F,
        // while the home screen shows a whole number.
        assertEquals("86.0 \u00B0F", text(screen, R.id.tv_temperature));
    }

    @Test
    public void aBroadcastWithNoBatteryShowsTheToast() {
        info screen = batteryTab();
        // A reading marked as not present produces the toast and leaves the earlier 45 percent on
        // screen, so that reading updates nothing.
        send(Phone.battery(300, 50).putExtra(BatteryManager.EXTRA_PRESENT, false));
        assertEquals("No Battery present", ShadowToast.getTextOfLatestToast());
        assertEquals("45 %", text(screen, R.id.tv_level));
    }

    @Test
    public void pluggingTheChargerInShowsTheBatteryNotTheToast() {
        info screen = batteryTab();
        // The power-connected broadcast carries no battery extras. It must not be taken for a
        // missing battery, and the earlier readings must stay on screen.
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertEquals("USB Port", text(screen, R.id.tv_power_source));
        assertEquals("Li-ion", text(screen, R.id.tv_technologhy));
    }
}
