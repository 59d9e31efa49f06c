/*
 * Robolectric tests of scheduled posts: the composer's schedule flow, the posts tab, the reminder
 * receiver and BootReceiver. Posts are stored through AccountPreferences under the posts string as
 * key; storePosts writes the list and posts reads it back. Scheduling answers a date dialog and
 * then a time dialog, stores the post first in the list, and sets an alarm whose intent carries
 * the post as Gson JSON, which AlarmReceiver turns into a notification. BootReceiver arms one
 * alarm per stored post and is enabled or disabled as posts are added or removed.
 */
package com.telnerix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.accounts.AccountItem;
import app.accounts.AccountPreferences;
import app.accounts.PostItem;
import app.accounts.PostsFragment;

import com.google.gson.Gson;
import com.telnerix.android.testing.ApiHost;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4-6: scheduling, the posts tab, the reminder and the re-arm after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class PostScheduleTest {
    @Rule
    public final ApiHost host = new ApiHost();

    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every stored post targets this account, and composeForTwitter saves it as the only account,
     * so it is row 0 of the chooser.
     */
    final AccountItem twitter = new AccountItem("Twitter", null, "Ann", "@ann", false, "11");
    /**
     * BootReceiver's component; the tests set and read its enabled state through the package
     * manager.
     */
    final ComponentName boot = new ComponentName(context, BootReceiver.class);

    AccountPreferences store() {
        return new AccountPreferences(context);
    }

    List<PostItem> posts() {
        // Read with loadInstagramAccounts under the posts string as key, the same key that
        // storePosts writes.
        return store().loadInstagramAccounts(context.getString(R.string.posts));
    }

    void storePosts(int count, long time) {
        ArrayList<PostItem> posts = new ArrayList<>();
        // Post i gets id i and time time + i; storePosts(2, 5_000_000L), for example, stores ids 1
        // and 2 at 5_000_001 and 5_000_002, in id order.
        for (int i = 1; i <= count; i++) {
            ArrayList<AccountItem> targets = new ArrayList<>();
            targets.add(twitter);
            posts.add(new PostItem(i, time + i, "date " + i, targets, "text " + i, new ArrayList<String>()));
        }
        store().saveInstagramAccounts(context.getString(R.string.posts), posts);
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    PostFragment composeForTwitter(String text) throws Exception {
        // The account is saved before open so that the chooser lists it at row 0.
        ApiHost.saveAccounts(twitter);
        PostFragment fragment = PostComposeTest.open(new Intent(context, PostActivity.class));
        PostComposeTest.choose(fragment, 0);
        fragment.messageInput.setText(text);
        return fragment;
    }

    /** Answers the date picker, then the time picker that follows it. */
    static void pick(int year, int hour, int minute) {
        // Always picks March 4 of the given year; OK on the date dialog opens the time dialog,
        // which getLatestDialog then returns.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, Calendar.MARCH, 4);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void schedulingStoresThePostNewestFirstEnablesBootReceiverAndSetsTheAlarm() throws Exception {
        // Nine stored posts, so the new one makes ten, reaching the non-premium limit without
        // passing it.
        storePosts(9, 0);
        PostFragment fragment = composeForTwitter("Later");
        fragment.scheduleButton.performClick();
        pick(2031, 9, 30);

        // The new post is at index 0, so the list is kept newest first.
        PostItem post = posts().get(0);
        assertEquals(10, posts().size());
        assertEquals("Later", post.title);
        assertEquals(twitter.secret, post.targets.get(0).secret);
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(post.timestamp);
        assertEquals(9, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, when.get(Calendar.MINUTE));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager().getComponentEnabledSetting(boot));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The alarm fires exactly at the post's timestamp, and the post it carries is matched by
        // id after Gson parses the extra.
        assertEquals(post.timestamp, alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(post.id, new Gson().fromJson(fired.getStringExtra("post"), PostItem.class).id);
        assertTrue(fragment.getActivity().isFinishing());
    }

    @Test
    public void withoutPremiumAnEleventhPostOpensThePremiumDialog() throws Exception {
        // With ten stored posts an eleventh is refused without premium: nothing is stored and no
        // alarm is set.
        storePosts(10, 0);
        PostFragment fragment = composeForTwitter("One too many");
        fragment.scheduleButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView description = dialog.findViewById(R.id.featureDescription);
        assertEquals(fragment.getString(R.string.premium_schedule_unlimited_posts_description), description.getText().toString());
        dialog.findViewById(R.id.getPremiumButton).performClick();
        assertEquals(PremiumActivity.class.getName(),
                shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10, posts().size());
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void editingAPostFromThePostsTabMovesItsTimeAndAlarm() throws Exception {
        storePosts(2, 5_000_000L);
        // Arms an alarm for each stored post first, so the edit can be seen to move one of two
        // alarms rather than add a third.
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ApiHost.saveAccounts(twitter);
        PostsFragment tab = showPostsTab();
        // Row 1 is post 2; its click starts the composer, and open builds it from that intent.
        tab.postsList.findViewHolderForAdapterPosition(1).itemView.performClick();
        PostFragment fragment = PostComposeTest.open(shadowOf(tab.getActivity()).getNextStartedActivity());
        assertEquals("text 2", fragment.messageInput.getText().toString());
        assertEquals("date 2", fragment.timeText.getText().toString());
        assertEquals(1, fragment.selectedAccountsLayout.getChildCount());
        // Save starts disabled for an unchanged post.
        assertFalse(fragment.saveButton.isEnabled());

        fragment.timeText.performClick();
        pick(2032, 7, 5);
        List<PostItem> posts = posts();
        assertEquals(2, posts.size());
        // The edited post moves to the front, and post 1 keeps its alarm at 5_000_001, the
        // earliest of the two.
        assertEquals("text 2", posts.get(0).title);
        assertEquals(1, posts.get(1).id);
        assertEquals(2, alarms().getScheduledAlarms().size());
        assertEquals(5_000_001L, alarms().getNextScheduledAlarm().triggerAtTime);
        // Post 2's alarm is moved to its new timestamp, so there are still two alarms in all.
        assertTrue(alarms().getScheduledAlarms().stream().anyMatch(a -> a.triggerAtTime == posts.get(0).timestamp));
    }

    PostsFragment showPostsTab() {
        PostsFragment fragment = ApiHost.show(new PostsFragment());
        ApiHost.layout(fragment.postsList);
        return fragment;
    }

    @Test
    public void postsTabMovesAndDeletesPostsWithTheirAlarmsAndDisablesBootReceiverAfterTheLast() throws Exception {
        storePosts(2, 5_000_000L);
        // Enabled by hand, as scheduling would leave it, so that the later disable is a real
        // change.
        context.getPackageManager().setComponentEnabledSetting(boot, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(2, alarms().getScheduledAlarms().size());

        PostsFragment fragment = showPostsTab();
        RecyclerView list = fragment.postsList;
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("text 1", ((TextView) row.findViewById(R.id.message)).getText().toString());
        assertEquals("date 1", ((TextView) row.findViewById(R.id.time)).getText().toString());

        ItemTouchHelper.Callback touch = ApiHost.touchCallback(list);
        // Moving row 0 onto row 1 swaps them in storage, so post 2 is now first.
        touch.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        assertEquals(2, posts().get(0).id);

        // Delete asks first; a swipe deletes at once.
        row.findViewById(R.id.deletePostButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, posts().get(0).id);
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(context.getString(R.string.post_deleted), ShadowToast.getTextOfLatestToast());
        // One remaining post keeps the boot receiver enabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager().getComponentEnabledSetting(boot));

        // Laid out again after the removal, so position 0 has a holder.
        ApiHost.layout(list);
        // A swipe removes at once without a dialog; as this is the last post, it also disables the
        // boot receiver and shows the empty text.
        touch.onSwiped(list.findViewHolderForAdapterPosition(0), 0);
        assertEquals(0, posts().size());
        assertEquals(0, alarms().getScheduledAlarms().size());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager().getComponentEnabledSetting(boot));
        assertEquals(View.VISIBLE, fragment.noPostsText.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void reminderShowsTheTextOrFirstPhotoAndOpensTheStoredPost() throws Exception {
        storePosts(1, 0);
        String json = new Gson().toJson(posts().get(0));
        // The receiver takes the post as JSON from the post extra and builds one notification from
        // it.
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class).putExtra("post", json));
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("It's time to post!", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("text 1", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(PostActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent carries the type scheduledPost and passes the same JSON on, so
        // PostActivity opens that stored post.
        assertEquals("scheduledPost", tap.getType());
        assertEquals(json, tap.getStringExtra("post"));
        // With no photos there is no big picture.
        assertNull(shown.get(0).extras.get(Notification.EXTRA_PICTURE));

        // With a photo the reminder shows the first one.
        PostItem withPhoto = posts().get(0);
        // Adds a file uri for a PNG, which the reminder must load into EXTRA_PICTURE.
        withPhoto.photoUris.add(PostComposeTest.picture().toString());
        // This intent has no component, and onReceive is called directly, so only the extra
        // matters; there is still one notification afterwards, so the second one replaces the
        // first.
        new AlarmReceiver().onReceive(context, new Intent().putExtra("post", new Gson().toJson(withPhoto)));
        shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertNotNull(shown.get(0).extras.get(Notification.EXTRA_PICTURE));
    }
}
