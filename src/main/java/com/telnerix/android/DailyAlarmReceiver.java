/*
 * Posts the daily metrics reminder when its alarm fires, unless the keyDailyNotification
 * preference is off; it is on by default. Tapping the notification opens MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. On Android O and later, the notification goes to a
 * DAILY_METRICS_CHANNEL channel that is created on each receive.
 */
package com.telnerix.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

public class DailyAlarmReceiver extends BroadcastReceiver {

    /**
     * Starts at 405 and goes up by one after each notification this receiver object posts, so
     * notifications from one object do not replace each other.
     */
    public int notificationId=405;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
        if(sharedPreferences.getBoolean("keyDailyNotification",true)) {
            // Captured on receive and shown as the notification time through setWhen.
            long timeStamp = System.currentTimeMillis();

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent i = new Intent(context, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every daily
            // notification and updates it rather than creating another.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = context.getString(R.string.daily_metrics);
                NotificationChannel channel = new NotificationChannel("DAILY_METRICS_CHANNEL",
                        name, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(context.getString(R.string.daily_notification_channel_description));
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
                if(manager!=null)
                    manager.createNotificationChannel(channel);
                builder=new NotificationCompat.Builder(context,"DAILY_METRICS_CHANNEL");
            }else{
                builder=new NotificationCompat.Builder(context,null);
            }

            builder.setContentTitle(context.getString(R.string.daily_notification_title));
            builder.setContentText(context.getString(R.string.daily_notification_text));
            builder.setSmallIcon(R.drawable.ic_s_sign);
            builder.setColor(ContextCompat.getColor(context,R.color.nicePurple));
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
            builder.setWhen(timeStamp);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // The light is blue, on for 1000 ms and off for 3000 ms.
            builder.setLights(Color.BLUE,1000,3000);
            // The pattern alternates wait and vibrate times in milliseconds: wait 1 s, vibrate 1
            // s, wait 1 s, vibrate 1 s, wait 1 s.
            builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            builder.setPriority(0); // Default priority for versions pre-oreo


            if(manager!=null)
                manager.notify(notificationId,builder.build());
            notificationId++;
        }
    }
}
