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

import b.h.d.h_2;
import b.h.d.i_2;
import b.h.e.a_2;

public class DailyPostAlarmReceiver extends BroadcastReceiver {

    /**
     * 305 differs from DailyAlarmReceiver's 405, so the two notifications do not replace each
     * other.
     */
    public int notificationId=305;
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
        // On unless the user turned keyDailyPost off; a missing key counts as on.
        if(sharedPreferences.getBoolean("keyDailyPost",true)){
            long timeStamp=System.currentTimeMillis();
            NotificationManager manager=(NotificationManager) context.getSystemService
                    (Context.NOTIFICATION_SERVICE);
            Intent i=new Intent(context,MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The action makes this intent differ from DailyAlarmReceiver's, so both
            // request-code-0 PendingIntents stay separate.
            i.setAction("com.telnerix.android.intent.action.SUGGESTED_CONTENT");
            // FLAG_UPDATE_CURRENT reuses the same PendingIntent and refreshes it on each alarm.
            PendingIntent pendingIntent=PendingIntent.getActivity(context,0,i,PendingIntent.FLAG_UPDATE_CURRENT);
            i_2 builder;
            // Channels exist only from Oreo; before that the channel id is null and the priority
            // below applies.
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
                builder=new i_2(context,"DAILY_POST_CHANNEL");
            } else {
                builder=new i_2(context,null);
            }
            builder.b(context.getString(R.string.daily_post_title));
            builder.a(context.getString(R.string.daily_post_text));
            builder.N.icon = R.drawable.ic_s_sign;
            builder.C=a_2.a(context,R.color.nicePurple);
            builder.f=pendingIntent;
            builder.a(16,true);
            builder.N.when =timeStamp;
            builder.a(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.a(Color.BLUE,1000,3000);
            // Pattern in ms alternates off and on: wait 1 s, vibrate 1 s, twice, then wait 1 s.
            builder.N.vibrate=new long[]{1000,1000,1000,1000,1000};
            builder.l_2 = 0; // Default priority for versions pre-oreo
            h_2 style=new h_2();
            style.a(context.getString(R.string.daily_post_text));
            builder.a(style);
            if(manager!=null)
                manager.notify(notificationId,builder.a());
            notificationId++;
        }
    }
}
