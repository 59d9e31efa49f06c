/*
 * Foreground service that unfollows a list of Twitter user IDs one at a time. A start-action
 * intent carries the account ID and the ID list. The service looks up that account's session,
 * posts an ongoing notification with a stop action, and calls unfollowAt(0). Each request's
 * callback starts the next index, so requests run strictly one after another. Progress goes to the
 * notification and, when a bound screen has set progressLayout and its views, to those views as
 * well. A run ends on success, fatal failure or the stop action, all through stopUnfollowing,
 * which sets isStopped so any in-flight callback ends the chain.
 */
package com.telnerix.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.accounts.RequestWrapper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import app.twitter.model.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SuperUnfollowService extends Service {

  /**
   * Static, so other code can read it without binding. It is true from the start action until
   * stopUnfollowing.
   */
  public static boolean isRunning = false;
  /**
   * Checked before every request and every progress update; once it is true, late callbacks do
   * nothing further.
   */
  public boolean isStopped;
  public NotificationCompat.Builder notificationBuilder;
  public NotificationManager notificationManager;
  /**
   * The progress fields are public and assigned by whatever binds. updateProgress and
   * stopUnfollowing test only progressLayout, so all four view fields must be set together.
   */
  public TextView progressCountText;
  public TextView progressPercentText;
  public ProgressBar progressBar;
  public String twitterId;
  public LinearLayout progressLayout;
  public ArrayList<Long> userIds;
  /**
   * Counts only successful requests; skipped failures are not counted. It feeds the success
   * notification text.
   */
  public int unfollowedCount;
  public TwitterSession twitterSession;
  public PendingIntent contentIntent;
  public final IBinder binder = new LocalBinder();

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if ("com.telnerix.android.action.startForeground".equals(intent.getAction())) {
      isRunning = true;
      isStopped = false;
      unfollowedCount = 0;
      twitterId = intent.getStringExtra("com.telnerix.android.TWITTER_ID");
      // twitterId must be a numeric string, because it is parsed as a long key into the SDK's
      // session map.
      twitterSession = TwitterCore.getInstance().getSessionManager().getSessionMap().get(Long.parseLong(twitterId));
      userIds = (ArrayList<Long>)intent.getSerializableExtra("com.telnerix.android.TWITTER_USERS");
      Intent launchIntent = new Intent(this,MainActivity.class);
      launchIntent.setAction("com.telnerix.android.intent.action.LAUNCH_TWITTER_ACTIVITY");
      launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
              Intent.FLAG_ACTIVITY_CLEAR_TASK);
      launchIntent.putExtra("com.telnerix.android.TWITTER_ID", twitterId);
      // Tapping the notification opens MainActivity with the launch action and account ID.
      // FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent.
      contentIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      Intent stopIntent = new Intent(this, SuperUnfollowService.class);
      stopIntent.setAction("com.telnerix.android.action.stopForeground");
      // The stop button sends the stop action back to onStartCommand, which ends the run through
      // stopUnfollowing.
      PendingIntent stopPendingIntent = PendingIntent.getService(this, 0,
              stopIntent, 0);
      notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

      // Notification channels exist only on API 26 and later. The same channel ID is created again
      // before each notification built in this class.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        String name = getString(R.string.super_unfollow);
        NotificationChannel notificationChannel =
                new NotificationChannel("SUPER_UNFOLLOW_CHANNEL", name, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setDescription(getString(R.string.super_unfollow_channel_description));
        notificationManager.createNotificationChannel(notificationChannel);
        notificationBuilder = new NotificationCompat.Builder(this,notificationChannel.getId());
      } else {
        notificationBuilder = new NotificationCompat.Builder(this,null);
      }

      notificationBuilder.setContentTitle(getString(R.string.super_unfollow_in_progress));
      notificationBuilder.setSmallIcon(R.drawable.ic_s_sign);
      notificationBuilder.setWhen(0);
      notificationBuilder.setColor(ContextCompat.getColor(this, R.color.black));
      notificationBuilder.setContentIntent(contentIntent);
      notificationBuilder.addAction(R.drawable.ic_cancel, getString(R.string.stop), stopPendingIntent);
      notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
      notificationBuilder.setOngoing(true);
      // Uses notification ID 101, which updateProgress reuses to replace it in place. Success
      // (102) and failure (103) use other IDs, so they survive stopForeground(true) removing 101.
      startForeground(101, notificationBuilder.build());
      unfollowAt(0);
    } else if ("com.telnerix.android.action.stopForeground".equals(intent.getAction())) {
      stopUnfollowing(getString(R.string.super_unfollow_stopped));
    }

    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  public class LocalBinder extends Binder {
    public SuperUnfollowService getService() {
      return SuperUnfollowService.this;
    }
  }

  /**
   * Performs one step of the chain: an index inside the list sends one unfollow request, an index
   * equal to the size posts success, and a stopped service does nothing.
   */
  public final void unfollowAt(final int index) {
    if (!isStopped) {
      if (index < userIds.size()) {
        new RequestWrapper(twitterSession).getService(UnfollowService.class)
                .destroy(null, userIds.get(index)).enqueue(new Callback<User>() {
          @Override
          public void success(Result<User> result) {
            // The per-day counter key combines the account ID with today's date, formatted in the
            // default locale, and each successful unfollow increments it by one.
            String key = "Twitter" + twitterId + "com.telnerix.android.UNFOLLOW_ACTIONS" +
                    new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(new Date());
            int count = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt(key, 0);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt(key, count + 1).apply();
            unfollowedCount++;
            updateProgress(SuperUnfollowService.this, index + 1);
            unfollowAt(index + 1);
          }

          @Override
          public void failure(TwitterException e) {
            // An HTTP 401 message or no network aborts the whole run with a failure notification.
            // Any other error skips that user, advances progress and continues.
            if (e.getMessage().equals("HTTP request failed, Status: 401") || !isNetworkAvailable(SuperUnfollowService.this)) {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = getString(R.string.super_unfollow);
                NotificationChannel notificationChannel =
                        new NotificationChannel("SUPER_UNFOLLOW_CHANNEL", name, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription(getString(R.string.super_unfollow_channel_description));
                notificationManager.createNotificationChannel(notificationChannel);
                notificationBuilder = new NotificationCompat.Builder(SuperUnfollowService.this,notificationChannel.getId());
              } else {
                notificationBuilder = new NotificationCompat.Builder(SuperUnfollowService.this,null);
              }

              notificationBuilder.setContentTitle(getString(R.string.super_unfollow_failed));
              notificationBuilder.setContentText(getString(R.string.couldn_t_unfollow_all_the_users));
              notificationBuilder.setSmallIcon(R.drawable.ic_s_sign);
              notificationBuilder.setColor(ContextCompat.getColor(SuperUnfollowService.this, R.color.niceRed));
              notificationBuilder.setContentIntent(contentIntent);
              notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
              notificationBuilder.setAutoCancel(true);
              Notification notification = notificationBuilder.build();
              notificationManager.notify(103, notification);
              stopUnfollowing(getString(R.string.super_unfollow_failed));
            } else {
              updateProgress(SuperUnfollowService.this, index + 1);
              unfollowAt(index + 1);
            }
          }
        });
      } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          String name = getString(R.string.super_unfollow);
          NotificationChannel notificationChannel =
                  new NotificationChannel("SUPER_UNFOLLOW_CHANNEL", name, NotificationManager.IMPORTANCE_LOW);
          notificationChannel.setDescription(getString(R.string.super_unfollow_channel_description));
          notificationManager.createNotificationChannel(notificationChannel);
          notificationBuilder = new NotificationCompat.Builder(SuperUnfollowService.this,notificationChannel.getId());
        } else {
          notificationBuilder = new NotificationCompat.Builder(SuperUnfollowService.this,null);
        }

        notificationBuilder.setContentTitle(getString(R.string.super_unfollow_succeeded));
        notificationBuilder.setContentText(getString(R.string.successfully_unfollowed_x_users, unfollowedCount));
        notificationBuilder.setSmallIcon(R.drawable.ic_s_sign);
        notificationBuilder.setColor(ContextCompat.getColor(SuperUnfollowService.this, R.color.niceGreen));
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        notificationBuilder.setAutoCancel(true);
        Notification notification = notificationBuilder.build();
        notificationManager.notify(102, notification);
        stopUnfollowing(getString(R.string.super_unfollow_succeeded));
      }
    }
  }

  /**
   * Returns true when an active network is connected or connecting; a missing ConnectivityManager
   * or no active network counts as offline.
   */
  public static boolean isNetworkAvailable(SuperUnfollowService context) {
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
    return activeNetworkInfo != null &&
            activeNetworkInfo.isConnectedOrConnecting();
  }

  /**
   * Static, so it takes the service explicitly. For example, position 3 of 8 gives 3/8 × 100 =
   * 37.5, truncated to "37%", and the notification text reads "3/8 (37%)" with a progress maximum
   * of 8.
   */
  public static void updateProgress(SuperUnfollowService superUnfollowService, int position) {
    if (!superUnfollowService.isStopped) {
      String percentage = (int)((position / (double)superUnfollowService.userIds.size()) *
                      100) + "%";
      superUnfollowService.notificationManager.notify(101, superUnfollowService.notificationBuilder.setContentText(position +
              "/" + superUnfollowService.userIds.size() + " (" + percentage + ")").
              setProgress(superUnfollowService.userIds.size(), position, false).build());
      if (superUnfollowService.progressLayout != null) {
        superUnfollowService.progressCountText.setText(position + "/" + superUnfollowService.userIds.size());
        superUnfollowService.progressPercentText.setText(percentage);
        superUnfollowService.progressBar.setProgress(position);
      }
    }
  }

  /**
   * Clears both flags before touching the views, so callbacks arriving afterward stop. It hides
   * the progress widgets, swaps the stop button for the OK button, shows the given text as the
   * title, removes notification 101 and stops the service.
   */
  public final void stopUnfollowing(String text) {
    isRunning = false;
    isStopped = true;
    // The progress views are only present while a screen is attached
    if (progressLayout != null) {
      progressCountText.setVisibility(View.GONE);
      progressPercentText.setVisibility(View.GONE);
      progressBar.setVisibility(View.GONE);
      progressLayout.findViewById(R.id.superUnfollowStopButton).setVisibility(View.GONE);
      progressLayout.findViewById(R.id.superUnfollowOkButton).setVisibility(View.VISIBLE);
      ((TextView)progressLayout.findViewById(R.id.superUnfollowTitle)).setText(text);
    }
    stopForeground(true);
    stopSelf();
  }
}
