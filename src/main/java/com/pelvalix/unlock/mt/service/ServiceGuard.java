/*
 * Keeps ScreenLockStateListenerService alive with a repeating alarm that sends it a start intent
 * every five seconds, first firing right away. The public entry point cancels any matching alarm
 * before scheduling, so repeated calls leave a single schedule.
 */
package com.pelvalix.unlock.mt.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class ServiceGuard {


    /**
     * 守护间隔
     */
    private static final long INTERVAL_START_SCREENLOCKSTATELISTENER_SERVICE = 5 * 1000;

    public static void guardScreenUnlockStateListenerService(Context context) {
        cancelGuardScreenLockStateListenerService(context);
        guardScreenLockStateListenerService(context);



    }


    private static void guardScreenLockStateListenerService(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent startIntent = new Intent(context, ScreenLockStateListenerService.class);
        // Request code 0 and the same service intent make this PendingIntent equal to the one
        // built for cancelling, which is what lets the cancel match it.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, startIntent, 0);
        // ELAPSED_REALTIME_WAKEUP counts from boot and can wake the device. Starting at the
        // current elapsed time makes the first delivery immediate.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), INTERVAL_START_SCREENLOCKSTATELISTENER_SERVICE, pendingIntent);

    }

    private static void cancelGuardScreenLockStateListenerService(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent stopIntent = new Intent(context, ScreenLockStateListenerService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, stopIntent, 0);
        // Removes any alarm whose PendingIntent matches this service intent and request code 0. It
        // does nothing if none is set.
        alarmManager.cancel(pendingIntent);
    }
}
