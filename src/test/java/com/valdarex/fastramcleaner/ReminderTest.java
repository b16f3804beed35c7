/*
 * Robolectric tests of the daily reminder. Starting MainActivity must schedule one wake-up alarm
 * for 18:30 that targets AlertReceiver, and firing that alarm must post the titled notification on
 * NotificationHelper's channel. Turning cb_not off must leave no alarm, and the sound and
 * vibration settings must show on a built notification. Each test writes its settings through the
 * static helpers before it builds the code that reads them.
 */
package com.valdarex.fastramcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Wraps the system service in its Robolectric shadow, which records scheduled alarms and can
     * fire them.
     */
    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) Phone.app().getSystemService(Context.ALARM_SERVICE));
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(Phone.app());
    }

    @Test
    public void startSetsTheDailyAlarmWhichPostsTheReminder() {
        long before = System.currentTimeMillis();
        Robolectric.buildActivity(MainActivity.class).setup();

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The trigger must fall after the test began and at most one day later, so it is the next
        // 18:30 (today's or tomorrow's) and never a past one.
        assertTrue(alarm.getTriggerAtMs() > before && alarm.getTriggerAtMs() <= before + 24 * 3600 * 1000L);
        // The alarm's PendingIntent is shadowed so the intent it will send can be read back.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlertReceiver.class.getName(), fired.getComponent().getClassName());

        alarms().fireAlarm(alarm);
        // Firing only queues the broadcast, so idling the main looper runs the receiver and the
        // notification exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Notification reminder = notifications().getAllNotifications().get(0);
        assertEquals("Hey! Don't Forget", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Clean the cache and free up RAM today!", reminder.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.clean_icon, reminder.getSmallIcon().getResId());
        assertEquals(NotificationHelper.channelID, reminder.getChannelId());
    }

    @Test
    public void noAlarmWhenTheReminderIsOff() {
        // commit() writes synchronously, so the flag is stored before the activity starts.
        settings().edit().putBoolean("cb_not", false).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    /** From Android O the channel decides; the builder carries the settings for older phones. */
    @Test
    public void soundAndVibrationFollowTheirSettings() {
        // Each pair is {sound, vibrate}, and all four combinations are checked.
        boolean[][] cases = {{true, true}, {false, true}, {true, false}, {false, false}};
        for (boolean[] sound_vibrate : cases) {
            settings().edit().putBoolean("cb_not_sound", sound_vibrate[0])
                    .putBoolean("cb_not_vibrate", sound_vibrate[1]).commit();
            // A fresh helper is built each round after the settings are written, and mNotification
            // is the builder's internal notification, where sound and vibrate must stay null when
            // the matching setting is off.
            Notification built = ReflectionHelpers.getField(
                    new NotificationHelper(Phone.app(), "text").getChannelNotification(), "mNotification");
            assertEquals(sound_vibrate[0], built.sound != null);
            assertEquals(sound_vibrate[1], built.vibrate != null);
        }
    }
}
