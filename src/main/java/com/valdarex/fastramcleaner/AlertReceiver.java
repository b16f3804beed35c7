/*
 * Posts the daily reminder: it builds a NotificationHelper with the reminder text, takes its
 * channel notification builder and posts it with id 1.
 */
package com.valdarex.fastramcleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

/**
 * Fired by the daily alarm that MainActivity.StartAlarm sets; posts the reminder notification.
 */
public class AlertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper notificationHelper = new NotificationHelper(context, "Clean the cache and free up RAM today!");
        NotificationCompat.Builder nb = notificationHelper.getChannelNotification();
        // A fixed id of 1 makes each new reminder replace the one still showing rather than stack
        // beside it.
        notificationHelper.getManager().notify(1, nb.build());
    }
}
