/*
 * Shows the notification for a scheduled post when its alarm fires. onReceive parses the JSON in
 * the "post" extra into a PostItem. It then builds a one-shot PendingIntent that opens
 * PostActivity with the same JSON, creates the posts channel on Android O and later, and posts a
 * notification keyed by the post id. When the post has photos, decodeScaledBitmap loads a reduced
 * copy of the first one for big-picture style; otherwise the title is shown as big text.
 */
package com.telnerix.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import app.accounts.PostItem;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

public class AlarmReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent){
        PostItem post = new Gson().fromJson(intent.getStringExtra("post"),PostItem.class);

        Intent mainIntent = new Intent(context,PostActivity.class);
        mainIntent.setAction(Intent.ACTION_SEND);
        mainIntent.setType("scheduledPost");
        mainIntent.putExtra("post",intent.getStringExtra("post"));
        // Using post.id as the request code gives each post its own PendingIntent, and
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,post.id,mainIntent,PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder;

        // Notification channels exist only from Android O on. Creating a channel whose id already
        // exists does not make a duplicate.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            String name = context.getString(R.string.scheduled_posts);
            NotificationChannel channel = new NotificationChannel("POSTS_CHANNEL",
                    name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getString(R.string.posts_channel_description));
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),null);
            if(notificationManager!=null)
                notificationManager.createNotificationChannel(channel);
            builder=new NotificationCompat.Builder(context,"POSTS_CHANNEL");
        } else {
            builder=new NotificationCompat.Builder(context,null);
        }
        builder.setContentTitle("It's time to post!");
        builder.setContentText(post.title);
        builder.setSmallIcon(R.drawable.ic_s_sign);
        builder.setColor(ContextCompat.getColor(context, R.color.black));
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setLights(Color.BLUE,1000,3000);
        builder.setPriority(0); // Default priority for versions pre-oreo

        if(post.photoUris.size()>0) {
            Bitmap photoBitmap=null;
            try{
                // Only the first photo URI is used. If opening it throws, the bitmap stays null.
                photoBitmap = decodeScaledBitmap(Uri.parse(post.photoUris.get(0)), context);
            }catch (IOException e){
                e.printStackTrace();
            }
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture(photoBitmap);
            style.setSummaryText(post.title);
            builder.setStyle(style);
        }else {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(post.title);
            builder.setStyle(style);
        }
        if(notificationManager!=null)
            notificationManager.notify(post.id,builder.build());
    }
    /**
     * Decodes the image at uri in two passes. The first pass reads only its size. The second
     * decodes with a power-of-two inSampleSize chosen so the longest side shrinks toward 500
     * pixels. Returns null when the size cannot be read.
     */
    public final Bitmap decodeScaledBitmap(Uri uri, Context context) throws IOException {
        InputStream inputStream=context.getContentResolver().openInputStream(uri);

        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        options.inDither=true;
        options.inPreferredConfig=Bitmap.Config.ARGB_8888;
        // With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
        // filled. The stream is used up, so it is reopened below.
        BitmapFactory.decodeStream(inputStream,null,options);
        if(inputStream!=null)
            inputStream.close();

        if(options.outWidth==-1 || options.outHeight==-1)
            return null;

        int originalSize = (options.outHeight > options.outWidth) ? options.outHeight
                : options.outWidth;

        // originalSize / 500 is integer division, done before the conversion to double. For
        // example, a 1200x1800 image gives 1800 / 500 = 3, so the ratio is 3.0. highestOneBit(3)
        // is 2, so inSampleSize is 2 and the image decodes at about 600x900. A longest side of 500
        // or less gives a ratio of 1.0.
        double ratio = (originalSize > 500) ? (originalSize / 500) : 1.0;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        int i=(int) Math.floor(ratio);
        int highestBit = Integer.highestOneBit(i);
        bitmapOptions.inSampleSize = highestBit == 0 ? 1 : highestBit;
        bitmapOptions.inDither = true;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        inputStream=context.getContentResolver().openInputStream(uri);
        Bitmap bitmap=BitmapFactory.decodeStream(inputStream,null,bitmapOptions);
        if(inputStream!=null)
            inputStream.close();
        return bitmap;
    }
}
