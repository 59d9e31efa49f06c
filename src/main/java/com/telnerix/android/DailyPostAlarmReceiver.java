/*
 * Posts the daily post suggestion when its alarm fires, unless the keyDailyPost preference is off;
 * it is on by default. The notification opens MainActivity with the SUGGESTED_CONTENT action and
 * CLEAR_TOP. On Android O and later it goes to the DAILY_POST_CHANNEL channel. Its text is shown
 * in big-text style, so the whole message is visible when expanded.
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

public class DailyPostAlarmReceiver extends BroadcastReceiver {

    /**
     * Starts at 305, apart from the daily metrics ids that start at 405, and goes up by one after
     * each notification this object posts.
     */
    public int notificationId=305;
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
        if(sharedPreferences.getBoolean("keyDailyPost",true)){
            long timeStamp=System.currentTimeMillis();
            NotificationManager manager=(NotificationManager) context.getSystemService
                    (Context.NOTIFICATION_SERVICE);
            Intent i=new Intent(context,MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The custom action sets this PendingIntent apart from request-code-0 PendingIntents
            // for MainActivity that lack it. Actions count when PendingIntents are matched, and
            // extras do not.
            i.setAction("com.telnerix.android.intent.action.SUGGESTED_CONTENT");
            // FLAG_UPDATE_CURRENT updates the existing matching PendingIntent rather than making a
            // new one each day.
            PendingIntent pendingIntent=PendingIntent.getActivity(context,0,i,PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                String name = context.getString(R.string.daily_post);
                NotificationChannel channel = new NotificationChannel("DAILY_POST_CHANNEL",
                        name, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(context.getString(R.string.daily_post_channel_description));
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),null);
                if(manager!=null)
                    manager.createNotificationChannel(channel);
                builder=new NotificationCompat.Builder(context,"DAILY_POST_CHANNEL");
            } else {
                builder=new NotificationCompat.Builder(context,null);
            }
            builder.setContentTitle(context.getString(R.string.daily_post_title));
            builder.setContentText(context.getString(R.string.daily_post_text));
            builder.setSmallIcon(R.drawable.ic_s_sign);
            builder.setColor(ContextCompat.getColor(context,R.color.nicePurple));
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
            builder.setWhen(timeStamp);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // The light is blue, on for 1000 ms and off for 3000 ms.
            builder.setLights(Color.BLUE,1000,3000);
            // The pattern is wait 1 s, vibrate 1 s, wait 1 s, vibrate 1 s, wait 1 s.
            builder.setVibrate(new long[]{1000,1000,1000,1000,1000});
            builder.setPriority(0); // Default priority for versions pre-oreo
            // Uses the same string as the content text, shown in full when the notification is
            // expanded.
            NotificationCompat.BigTextStyle style=new NotificationCompat.BigTextStyle();
            style.bigText(context.getString(R.string.daily_post_text));
            builder.setStyle(style);
            if(manager!=null)
                manager.notify(notificationId,builder.build());
            notificationId++;
        }
    }
}
