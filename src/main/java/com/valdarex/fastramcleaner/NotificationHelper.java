/*
 * Builds the reminder notification whose body is the text passed in, on a high-importance channel
 * that the constructor registers on Android 8.0 and later. The caller creates the helper, takes a
 * builder from getChannelNotification and posts it through getManager. Sound and vibration follow
 * two checkbox preferences, and both default to on.
 */
package com.valdarex.fastramcleaner;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

public class NotificationHelper extends ContextWrapper {

    //Channel data
    public static final String channelID = "channelID";
    public static final String channelName = "Channel Name";
    String text;
    /**
     * Filled on the first getManager call, which the constructor makes through createChannel on
     * newer versions.
     */
    private NotificationManager mManager;

    public NotificationHelper(Context context, String text) {
        super(context);
        // Channels exist only from API 26; older versions skip this, and NotificationCompat
        // ignores the channel id there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
        this.text = text;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        // Registering an id that already exists keeps a single channel, so building a new helper
        // for each reminder doesn't add channels.
        NotificationChannel channel = new NotificationChannel(channelID, channelName,
                NotificationManager.IMPORTANCE_HIGH);

        getManager().createNotificationChannel(channel);

    }
    //Create notification manager

    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }


    @TargetApi(Build.VERSION_CODES.O)

    public NotificationCompat.Builder getChannelNotification() {
        // Timings in milliseconds: start at once, vibrate 100, pause 200, vibrate 300.
        long[] vibratePattern = {0, 100, 200, 300};

        android.net.Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean check_box_sound = prefs.getBoolean("cb_not_sound", true);
        boolean check_box_vibrate = prefs.getBoolean("cb_not_vibrate", true);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelID)
                .setContentTitle("Hey! Don't Forget")
                .setContentText("" + text).setSmallIcon(R.drawable.clean_icon);

        // These checks cover three of the four combinations; with both boxes off, neither sound
        // nor vibration is set and the builder keeps its defaults.
        if (check_box_sound == true && check_box_vibrate == true) {
            builder.setVibrate(vibratePattern).setSound(alarmSound);
        }

        if (check_box_sound == false && check_box_vibrate == true) {
            builder.setVibrate(vibratePattern).setSound(null);
        }
        if (check_box_sound == true && check_box_vibrate == false) {
            builder.setSound(alarmSound);
        }

        return builder;

    }
}
