/*
 * Keeps one runtime-registered receiver for a custom action and a repeating alarm that broadcasts
 * that action; onReceive only logs each tick. register and unregister share the static instance,
 * the action string and the request code, so the PendingIntent rebuilt in unregister matches the
 * one scheduled and cancel removes it. A second register while one is active does nothing.
 */
package com.valravia.hubble.sdk.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * alarm receiver
 * Alarm broadcast reception for a repeating timer task
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Non-null from register until unregister.
     */
    private static AlarmReceiver alarmReceiver;
    private final static String action = "com.valravia.hubble.sdk.TIME_TASK";
    /**
     * Request code for both PendingIntents; changing it in only one method would leave the alarm
     * uncancellable.
     */
    private final static int receiverId = 1048577;
    private final static int interval = 2000;

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        Logger.e("---------------TimeTask----------------");
    }

    public static void register(Context context) {
        //如果之前没有注册过，则进行注册
        if (alarmReceiver == null) {
            alarmReceiver = new AlarmReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            context.registerReceiver(alarmReceiver, filter);
            Intent taskIntent = new Intent(action);
            VdsAgent.onPendingIntentGetBroadcastBefore(context, receiverId, taskIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            // FLAG_CANCEL_CURRENT drops any existing matching PendingIntent and hands back a new
            // one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, receiverId, taskIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            VdsAgent.onPendingIntentGetBroadcastAfter(context, receiverId, taskIntent, PendingIntent.FLAG_CANCEL_CURRENT, pendingIntent);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pendingIntent); //cancel any previously scheduled alarm
            // Fires right away, then about every 1000 ms, waking the device if asleep.
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000L, pendingIntent);
            Logger.d("注册定时任务");
        }
    }

    public static void unregister(Context context) {
        if (alarmReceiver != null) {
            context.unregisterReceiver(alarmReceiver);
            alarmReceiver = null;
        }
        // Runs even when no receiver is held, so an alarm left by an earlier registration is still
        // cancelled.
        Intent taskIntent = new Intent(action);
        VdsAgent.onPendingIntentGetBroadcastBefore(context, receiverId, taskIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, receiverId, taskIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        VdsAgent.onPendingIntentGetBroadcastAfter(context, receiverId, taskIntent, PendingIntent.FLAG_CANCEL_CURRENT, pendingIntent);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pendingIntent);
        Logger.d("卸载定时任务");
    }
}
