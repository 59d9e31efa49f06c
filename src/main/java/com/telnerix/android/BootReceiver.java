/*
 * Reschedules the stored posts after the device starts. Every post in the list stored under the
 * posts key gets an exact wake-up alarm, which delivers that post to AlarmReceiver as Gson JSON in
 * the "post" extra.
 */
package com.telnerix.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.accounts.AccountPreferences;
import app.accounts.PostItem;

import com.google.gson.Gson;

/**
 * Alarms do not survive a reboot: sets each stored post's alarm again, as PostFragment sets it
 * when the post is scheduled. Enabled only while scheduled posts exist.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast action is ignored.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) return;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        Gson gson = new Gson();
        for (PostItem post : new AccountPreferences(context)
                .loadInstagramAccounts(context.getString(R.string.posts))) {
            Intent alarm = new Intent(context, AlarmReceiver.class);
            alarm.putExtra("post", gson.toJson(post));
            // The post's id is used as the request code, which keeps each post's PendingIntent
            // apart; with FLAG_ONE_SHOT it can be sent only once.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, post.id, alarm,
                    PendingIntent.FLAG_ONE_SHOT);
            // post.timestamp is taken as wall-clock milliseconds, and the RTC_WAKEUP alarm wakes
            // the device when it fires.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, post.timestamp, alarmIntent);
        }
    }
}
