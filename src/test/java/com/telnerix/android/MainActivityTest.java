/*
 * Robolectric tests that drive MainActivity and the screens it opens: its tabs, buttons and intent
 * actions, the settings entries, the two daily reminder alarms with their notifications, and when
 * the rate dialog appears. Each test builds activities through Robolectric controllers and drains
 * the main looper with idle before it asserts, so that posted work has run. The started helper
 * consumes the shadow's queue of started intents, so checks must follow the order in which the
 * code starts activities. The JUnit rule and clearStatics run around every test, and app and prefs
 * are the shared application context and its default preferences.
 */
package com.telnerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import app.accounts.AccountsFragment;
import app.accounts.PostsFragment;
import app.accounts.SuggestedPhotosFragment;

import com.kobakei.ratethisapp.RateThisApp;
import com.telnerix.android.testing.ApiHost;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the start, the main screen, settings, daily reminders and the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public final ApiHost host = new ApiHost();
    /**
     * The application context and its default preferences are shared by every test;
     * remindersOffSetAndShowNothing writes the reminder keys before launching, and the settings
     * test reads them back.
     */
    final Context app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * This runs before every test, so a dialog kept from an earlier test can't satisfy
     * rateDialog's checks in a later one.
     */
    @Before
    public void clearStatics() {
        RateThisApp.dialogRef = null; // the rate dialog reference outlives a test's activity
    }

    /** MainActivity as the launcher starts it, optionally with an action. */
    ActivityController<MainActivity> launch(String action) {
        // The package's launch intent mirrors a launcher tap; a given action replaces the
        // launcher's, so SUGGESTED_CONTENT, for example, opens on the third tab.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (action != null) intent.setAction(action);
        // setup() runs create, start, post-create, resume and visible in turn, so onStart work has
        // already run once; the rate test counts this as the first launch.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return c;
    }

    static void idle() {
        // Advancing the paused main looper by one second runs tasks that are posted or due within
        // that second; work scheduled further ahead stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The next started activity with this class name or action, skipping others (the accounts page asks for a first login). */
    static Intent started(android.app.Activity a, String classOrAction) {
        // Each getNextStartedActivity call removes the intent it returns, so skipped intents are
        // gone for later lookups; the loop ends on null once the queue is empty.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            // An intent matches on its action or on its explicit component's class name; && binds
            // tighter than ||, so getClassName is only reached when a component is set.
            if (classOrAction.equals(i.getAction()) || i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("not started: " + classOrAction);
    }

    static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Default graphics: native graphics (the picture's pixels) has no Linux Arm build, so only the start and the file are checked. */
    @Test
    public void startLaunchesMainActivityAndWritesItsScreen() throws Exception {
        File png = new File("target/test-screen-main.png");
        png.delete();
        // The assertions below require StartApp.run to return a MainActivity and to leave a
        // decodable PNG at png; deleting the file first means a leftover from an earlier run can't
        // pass.
        android.app.Activity started = StartApp.run(png);
        assertTrue(started instanceof MainActivity);
        byte[] bytes = java.nio.file.Files.readAllBytes(png.toPath());
        android.graphics.Bitmap shot = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The image width must equal the decor view's width, so the capture spans the whole
        // window, and the 100-pixel floor rejects a near-empty image.
        assertEquals(started.getWindow().getDecorView().getWidth(), shot.getWidth());
        assertTrue(shot.getWidth() > 100 && shot.getHeight() > 100);
    }

    @Test
    public void mainScreenTabsButtonsBackAndIntentActions() {
        MainActivity a = launch(null).get();
        // Tab order is fixed as accounts, posts, content; indices 0 and 2 are relied on below for
        // back navigation and for the content action.
        assertEquals(3, a.tabLayout.getTabCount());
        assertEquals(s(R.string.accounts), a.tabLayout.getTabAt(0).getText().toString());
        assertEquals(s(R.string.posts), a.tabLayout.getTabAt(1).getText().toString());
        assertEquals(s(R.string.content), a.tabLayout.getTabAt(2).getText().toString());
        List<Class<?>> pages = new ArrayList<>();
        // Only the presence of each page's fragment class is checked, not its order in the
        // manager.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) pages.add(f.getClass());
        assertTrue(pages.contains(AccountsFragment.class) && pages.contains(PostsFragment.class) && pages.contains(SuggestedPhotosFragment.class));
        // Robolectric's legacy typeface records the font path it was created from instead of real
        // glyphs, so the toolbar font is checked by that path.
        assertEquals("fonts/Sacramento-Regular.ttf", ((ShadowLegacyTypeface) Shadow.extract(a.toolbarTitle.getTypeface())).getFontDescription().getFamilyName());
        assertNotNull(a.findViewById(R.id.adview)); // not premium: the banner stays

        // Selecting the content tab must move the pager and swap the toolbar: the search bar
        // shows, while the title and the add button are hidden.
        a.tabLayout.getTabAt(2).select();
        idle();
        assertEquals(2, a.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, a.searchBar.getVisibility());
        assertEquals(View.GONE, a.toolbarTitle.getVisibility());
        assertEquals(View.GONE, a.addButton.getVisibility());
        // The post button may be GONE or INVISIBLE here; only VISIBLE is ruled out.
        assertTrue(a.postButton.getVisibility() != View.VISIBLE);
        // Back from a tab other than the first returns to tab 0 instead of finishing; a back press
        // on tab 0 finishes, as checked further down.
        a.onBackPressed();
        idle();
        assertEquals(0, a.viewPager.getCurrentItem());
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, a.toolbarTitle.getVisibility());
        assertEquals(View.GONE, a.searchBar.getVisibility());

        // The post button's placeholder carries its word: not the add button's, and not tinted over.
        assertEquals(R.drawable.ic_post, shadowOf(a.postButton.getDrawable()).getCreatedFromResId());
        assertNull(ImageViewCompat.getImageTintList(a.postButton));
        // Add opens the login screen and post opens the composer; each started call consumes its
        // intent, so the next lookup starts from the remaining queue.
        a.addButton.performClick();
        started(a, LoginActivity.class.getName());
        a.postButton.performClick();
        started(a, PostActivity.class.getName());
        // The pager is on tab 0 now, so this back press finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());

        Intent twitter = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .setAction("com.telnerix.android.intent.action.LAUNCH_TWITTER_ACTIVITY").putExtra("com.telnerix.android.TWITTER_ID", "42");
        // This activity is built without launch's idle, so the forward to TwitterActivity, with
        // the id extra passed on unchanged, must happen during setup itself.
        MainActivity b = Robolectric.buildActivity(MainActivity.class, twitter).setup().get();
        assertEquals("42", started(b, TwitterActivity.class.getName()).getStringExtra("com.telnerix.android.TWITTER_ID"));

        MainActivity c = launch("com.telnerix.android.intent.action.SUGGESTED_CONTENT").get();
        assertEquals(2, c.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, c.searchBar.getVisibility());
        // No accounts yet: the accounts tab asks for a first login, and the screen closes when it returns.
        org.robolectric.shadows.ShadowActivity.IntentForResult first = shadowOf(c).getNextStartedActivityForResult();
        assertEquals("firstLogin", first.intent.getAction());
        // Only the low 16 bits are compared, since a request started from a fragment carries the
        // fragment's index in the bits above them.
        assertEquals(2000, first.requestCode & 0xffff);
        // Handing back RESULT_CANCELED for the first-login request must make the activity finish.
        shadowOf(c).receiveResult(first.intent, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(c.isFinishing());
    }

    @Test
    public void settingsEntriesDoWhatTheirListenersSay() throws Exception {
        MainActivity main = launch(null).get();
        // The menu click only records the intent, so that intent is used to build SettingsActivity
        // for real.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent settingsIntent = started(main, SettingsActivity.class.getName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Both reminder keys read true with a false fallback, so they have been written by the
        // time settings opens rather than defaulted in the reader.
        assertTrue(prefs.getBoolean("keyDailyNotification", false) && prefs.getBoolean("keyDailyPost", false));

        // Each pair maps a preference key to the activity class that its click must start, and
        // they are checked in array order.
        String[][] opens = {{"keyAbout", AboutActivity.class.getName()}, {"keyContactUs", ContactUsActivity.class.getName()},
                {"keyLicenses", LicensesActivity.class.getName()}, {"keyPremium", PremiumActivity.class.getName()}};
        for (String[] entry : opens) {
            fragment.findPreference(entry[0]).performClick();
            started(settings, entry[1]);
        }
        fragment.findPreference("keyRateApp").performClick();
        // The rate entry must open a VIEW intent whose data is exactly the rate_telnerix_URL
        // string.
        assertEquals(s(R.string.rate_telnerix_URL), started(settings, Intent.ACTION_VIEW).getDataString());

        fragment.findPreference("keyFollowUs").performClick();
        AlertDialog follow = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(follow.isShowing());
        // The button must both dismiss the follow dialog and start a VIEW intent for the profile
        // page.
        follow.findViewById(R.id.followUsTwitterButton).performClick();
        assertFalse(follow.isShowing());
        assertEquals("https://twitter.com/ExampleBrand", started(settings, Intent.ACTION_VIEW).getDataString());

        // A 5000-byte file inside a subfolder shows that the clear also empties directories, and
        // the summary must then report a size of zero bytes.
        File cached = new File(app.getCacheDir(), "dir/img.bin");
        cached.getParentFile().mkdirs();
        java.nio.file.Files.write(cached.toPath(), new byte[5000]);
        Preference clear = fragment.findPreference("keyClearCache");
        clear.performClick();
        assertFalse(cached.exists());
        assertEquals(s(R.string.cache_cleared), ShadowToast.getTextOfLatestToast());
        assertEquals(s(R.string.cache_size) + ": " + android.text.format.Formatter.formatFileSize(app, 0), clear.getSummary().toString());

        // About and Licences: their screens; Contact us: a blank message is refused, a real one goes to a mail app.
        Robolectric.buildActivity(AboutActivity.class).setup();
        WebView licenses = Robolectric.buildActivity(LicensesActivity.class).setup().get().findViewById(R.id.webView);
        assertEquals("file:///android_asset/legal_notices.html", shadowOf(licenses).getLastLoadedUrl());
        // Opening and closing the asset fails the test if legal_notices.html isn't packaged, so
        // the URL loaded above points to a real file.
        app.getAssets().open("legal_notices.html").close();
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // Whitespace-only text counts as blank: the toast appears and the screen stays open.
        contact.messageInput.setText("   ");
        contact.findViewById(R.id.nextButton).performClick();
        assertEquals(s(R.string.please_add_more_details), ShadowToast.getTextOfLatestToast());
        assertFalse(contact.isFinishing());
        // Registers an activity that accepts SENDTO with the mailto scheme and the default
        // category, so the package manager can resolve a mail handler for the real message.
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        contact.messageInput.setText("The chart is empty");
        contact.findViewById(R.id.nextButton).performClick();
        // The mail intent is wrapped in a chooser, so it is read from EXTRA_INTENT.
        Intent mail = started(contact, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        // The body must begin with the typed text and a newline, which leaves room for text the
        // activity appends after it; sending also closes the screen.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The chart is empty\n"));
        assertTrue(contact.isFinishing());
    }

    @Test
    public void dailyRemindersSetTwoAlarmsWhoseNotificationsOpenMainActivity() throws Exception {
        launch(null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Launch must schedule exactly two repeating daily alarms, one per reminder receiver.
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            long ahead = at.getTimeInMillis() - System.currentTimeMillis(); // the next one, today or tomorrow
            assertTrue(ahead > -1000 && ahead <= AlarmManager.INTERVAL_DAY + 3600000); // an hour more on a DST change
            // The two alarms are told apart by the receiver class in their pending intent, not by
            // their list order.
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            boolean post = receiver.equals(DailyPostAlarmReceiver.class.getName());
            assertEquals(post ? "18:30" : "20:00", String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
            // Sending the pending intent delivers the broadcast to its receiver, and idle lets the
            // receiver post its notification; a missing one fails with the receiver name as the
            // message.
            alarm.operation.send();
            idle();
            Notification n = shadowOf(nm).getNotification(post ? 305 : 405);
            assertNotNull(receiver, n);
            assertNotNull(nm.getNotificationChannel(post ? "DAILY_POST_CHANNEL" : "DAILY_METRICS_CHANNEL"));
            // The tap intent is replayed into a new MainActivity: the post reminder lands on the
            // content tab, the other on the first tab.
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
            MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
            idle();
            assertEquals(post ? 2 : 0, opened.viewPager.getCurrentItem());
        }
    }

    @Test
    public void remindersOffSetAndShowNothing() {
        // commit, not apply, so the write is finished before launch reads it.
        prefs.edit().putBoolean("keyDailyNotification", false).putBoolean("keyDailyPost", false).commit();
        launch(null);
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        // No alarms exist, so the receivers are called directly; they must check the preferences
        // themselves and post nothing.
        new DailyAlarmReceiver().onReceive(app, new Intent(app, DailyAlarmReceiver.class));
        new DailyPostAlarmReceiver().onReceive(app, new Intent(app, DailyPostAlarmReceiver.class));
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    static AlertDialog rateDialog() {
        // dialogRef holds a reference whose referent can be cleared, so a null holder, a cleared
        // referent and a dismissed dialog all count as no dialog.
        AlertDialog d = RateThisApp.dialogRef == null ? null : RateThisApp.dialogRef.get();
        return d != null && d.isShowing() ? d : null;
    }

    static void restart(ActivityController<MainActivity> c) {
        // Each call brings the activity back to the foreground, so the rate counter sees one more
        // launch.
        c.pause().stop().restart().resume(); // restart() runs onStart
        idle();
    }

    @Test
    public void rateDialogAfterFiveLaunchesAndItsButtons() {
        ActivityController<MainActivity> c = launch(null);
        // launch counted as the first launch; restarts two to four show nothing, and the fifth
        // shows the dialog.
        for (int launches = 2; launches <= 4; launches++) {
            restart(c);
            assertNull(rateDialog());
        }
        restart(c); // fifth
        AlertDialog dialog = rateDialog();
        assertNotNull(dialog);
        assertEquals(s(R.string.rta_dialog_ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // later: asks again after 5 more launches
        idle();
        assertNull(rateDialog());
        // After "later" the count starts again: four restarts stay quiet and the fifth asks again.
        for (int launches = 1; launches <= 4; launches++) {
            restart(c);
            assertNull(rateDialog());
        }
        restart(c);
        dialog = rateDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // rate: opens the store page, never asks again
        idle();
        // Consumes the store intent; finding it is the check.
        started(c.get(), Intent.ACTION_VIEW);
        // Six restarts, more than the five-launch threshold, show that rating stops the prompt.
        for (int launches = 1; launches <= 6; launches++) {
            restart(c);
            assertNull(rateDialog());
        }
    }

    @Test
    public void rateDialogAfterThreeDaysSinceInstallAndSinceLater() {
        // Install time is three days and one minute ago, which passes the three-day rule, while a
        // "later" two days ago still holds the dialog back; moving that date to the same three
        // days and a minute releases it.
        long day = 24L * 60 * 60 * 1000, now = System.currentTimeMillis();
        SharedPreferences rta = app.getSharedPreferences("rate_this_app", Context.MODE_PRIVATE);
        // Writes straight into the rate library's preference file, so no real waiting is needed;
        // commit makes the values visible to the next launch.
        rta.edit().putLong("install_date", now - 3 * day - 60000).putLong("ask_later_date", now - 2 * day).commit();
        launch(null);
        assertNull(rateDialog()); // "later" two days ago
        rta.edit().putLong("ask_later_date", now - 3 * day - 60000).commit();
        ActivityController<MainActivity> c = launch(null);
        AlertDialog dialog = rateDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // no: never again
        idle();
        // After "no", a later start must stay quiet.
        restart(c);
        assertNull(rateDialog());
    }
}
