/*
 * Robolectric tests that open the Facebook, Instagram, LinkedIn and Twitter screens with the
 * intent extras the accounts list uses, against stubbed responses from ApiHost and ApiServer. They
 * check what each screen shows and what it caches in the default SharedPreferences. The failure
 * tests first seed cached values and a revoked token, so the screen has to fall back to the cache
 * and show errorDialog. The timer test keeps the controllers so it can destroy the screens and
 * then check that their handlers hold no pending runnables.
 */
package com.telnerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;


import com.facebook.AccessToken;
import com.telnerix.android.testing.ApiHost;
import com.telnerix.stubs.server.ApiServer;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The Facebook, Instagram and LinkedIn account screens, opened as the accounts list opens them,
 * and the minute timers of these and the Twitter screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Rule
    public final ApiHost host = new ApiHost();

    /**
     * This is the same default store the screens read and write, so tests seed keys here before
     * opening a screen and inspect them afterwards.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Use open when only the finished activity matters and start when the test must drive later
     * lifecycle steps.
     */
    private static <T extends Activity> T open(Class<T> screen, String extra, String id, String action) {
        return start(screen, extra, id, action).get();
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> screen, String extra, String id, String action) {
        // The extra name is the package prefix plus the given suffix, for example
        // com.telnerix.android.FACEBOOK_ID.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("com.telnerix.android." + extra, id);
        // setup() takes the activity through create, start and resume, and the progress bar
        // turning GONE is treated as loading having ended.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setAction(action)).setup();
        ApiHost.await(() -> ((ProgressBar) controller.get().findViewById(R.id.progressBar)).getVisibility() == View.GONE);
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * The picture counts as loaded once its drawable has been replaced by a RoundedBitmapDrawable.
     */
    private static void awaitRoundPicture(Activity activity) {
        ApiHost.await(() -> ((ImageView) activity.findViewById(R.id.profilePicture)).getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void facebookShowsAndCachesTheProfileAndTicksTheLastUpdate() {
        ApiHost.facebookToken("2001");
        FacebookActivity activity = open(FacebookActivity.class, "FACEBOOK_ID", "2001", null);
        // The stub token for user 2001 must be the SDK's current access token.
        assertEquals("fb-user-2001", AccessToken.getCurrentAccessToken().getToken());
        assertEquals("Dana Demo", text(activity, R.id.toolbarTitleTextView));
        assertEquals("Dana Demo", prefs.getString("Facebook2001name", null));
        assertTrue(prefs.getString("Facebook2001picture_url", "").startsWith("https://images.telnerix.test/"));
        awaitRoundPicture(activity);
        // Advancing the main looper two minutes runs the screen's minute timer, so the label moves
        // to "2 minutes ago".
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(activity.getString(R.string.last_update) + " 2 " + activity.getString(R.string.minutes_ago),
                text(activity, R.id.dataUpdatedTime));
    }

    @Test
    public void facebookFailureShowsTheCachedProfileAndTheDialog() {
        ApiHost.facebookToken("2001");
        // This cached name and last-update text are what the screen must fall back to once the
        // request fails.
        prefs.edit().putString("Facebook2001name", "Cached Dana").putString("Facebook2001lastUpdate", "Mon, Jan 5").apply();
        // Revoking the token makes the profile request fail.
        ApiServer.revoke("fb-user-2001");
        FacebookActivity activity = open(FacebookActivity.class, "FACEBOOK_ID", "2001", null);
        assertEquals("Cached Dana", text(activity, R.id.toolbarTitleTextView));
        assertTrue(text(activity, R.id.dataUpdatedTime).endsWith("Mon, Jan 5"));
        assertTrue(activity.errorDialog.isShowing());
    }

    @Test
    public void instagramShowsTheCountsStoresTodayAndChartsTheWeek() {
        // Daily counts are stored as the platform, the id, a T-prefixed metric name and
        // ApiHost.day(offset), with negative offsets meaning past days.
        prefs.edit().putString("4001instagramAccessToken", ApiServer.token("instagram", "4001"))
                .putInt("Instagram4001TFollowers" + ApiHost.day(-1), 500).putInt("Instagram4001TFollowers" + ApiHost.day(-8), 400)
                .putInt("Instagram4001TPosts" + ApiHost.day(-3), 30).apply();
        InstagramActivity activity = open(InstagramActivity.class, "INSTAGRAM_ID", "4001", null);
        assertEquals("demo.gram", text(activity, R.id.toolbarTitleTextView));
        // These counts come from the stub server's reply, not from the seeded history.
        assertEquals("34", text(activity, R.id.postsCount));
        assertEquals("512", text(activity, R.id.followersCount));
        assertEquals("180", text(activity, R.id.followingCount));
        // Today's fetched counts are written under the day(0) keys, so they become history for
        // later days.
        assertEquals(512, prefs.getInt("Instagram4001TFollowers" + ApiHost.day(0), -1));
        assertEquals(180, prefs.getInt("Instagram4001TFollowing" + ApiHost.day(0), -1));
        // Yesterday against the same day a week before; a card without any day shows no data.
        assertEquals("500", text(activity.totalFollowersChart, R.id.smallChartCount));
        // Yesterday's 500 is compared with 400 at day(-8), a week earlier: (500 - 400) / 400 =
        // 25%.
        assertEquals("+25%", text(activity.totalFollowersChart, R.id.smallChartIncrease));
        assertEquals("30", text(activity.totalPostsChart, R.id.smallChartCount));
        // Following has no seeded history, so its card shows the no-data text.
        assertEquals(View.VISIBLE, activity.totalFollowingChart.findViewById(R.id.chartNoDataText).getVisibility());
        // A click on the small chart swaps it for the full chart.
        activity.totalFollowersChart.findViewById(R.id.smallChart).performClick();
        assertEquals(View.VISIBLE, activity.totalFollowersChart.findViewById(R.id.chart).getVisibility());
        assertEquals(View.GONE, activity.totalFollowersChart.findViewById(R.id.smallChart).getVisibility());
        awaitRoundPicture(activity);
    }

    @Test
    public void instagramFailureShowsTheCachedCountsAndTheDialog() {
        // The literal "revoked" token makes the request fail, and the seeded last update and
        // follower count stay as the cache.
        prefs.edit().putString("4001instagramAccessToken", "revoked").putString("Instagram4001lastUpdate", "Tue, Jan 6").apply();
        prefs.edit().putInt("Instagram4001TFollowers" + ApiHost.day(-1), 480).apply();
        InstagramActivity activity = open(InstagramActivity.class, "INSTAGRAM_ID", "4001", null);
        assertTrue(activity.errorDialog.isShowing());
        assertTrue(text(activity, R.id.dataUpdatedTime).endsWith("Tue, Jan 6"));
        // The cached follower count still feeds the chart card after the failure.
        assertEquals("480", text(activity.totalFollowersChart, R.id.smallChartCount));
    }

    @Test
    public void linkedinShowsThePersonAndTheOrganisationMatchedById() {
        String token = ApiServer.token("linkedin", "Q1w2E3r4");
        // The same token is stored under the person id and the organisation id, because each
        // screen looks up the token by its own id.
        prefs.edit().putString("Q1w2E3r4linkedinAccessToken", token).putString("5002linkedinAccessToken", token).apply();
        LinkedinActivity person = open(LinkedinActivity.class, "LINKEDIN_ID", "Q1w2E3r4", null);
        assertEquals("Lee Demo", text(person, R.id.toolbarTitleTextView));
        assertEquals("Lee Demo", prefs.getString("LinkedinQ1w2E3r4name", null));
        awaitRoundPicture(person);
        // The "Page" action makes the screen load an organisation, matched by id 5002, instead of
        // a person.
        LinkedinActivity page = open(LinkedinActivity.class, "LINKEDIN_ID", "5002", "Page");
        assertEquals("Sample Labs", text(page, R.id.toolbarTitleTextView));
        assertEquals("Sample Labs", prefs.getString("Linkedin5002name", null));
        assertTrue(prefs.getString("Linkedin5002picture_url", "").contains("linkedin-org-5002"));
        awaitRoundPicture(page);
    }

    @Test
    public void minuteTimersStopWhenTheScreensAreDestroyed() {
        ApiHost.facebookToken("2001");
        ApiHost.twitterSession(1001, "telnerix_demo");
        prefs.edit().putString("4001instagramAccessToken", ApiServer.token("instagram", "4001"))
                .putString("Q1w2E3r4linkedinAccessToken", ApiServer.token("linkedin", "Q1w2E3r4")).apply();
        ActivityController<FacebookActivity> facebook = start(FacebookActivity.class, "FACEBOOK_ID", "2001", null);
        ActivityController<InstagramActivity> instagram = start(InstagramActivity.class, "INSTAGRAM_ID", "4001", null);
        ActivityController<LinkedinActivity> linkedin = start(LinkedinActivity.class, "LINKEDIN_ID", "Q1w2E3r4", null);
        ActivityController<TwitterActivity> twitter = start(TwitterActivity.class, "TWITTER_ID", "1001", null);
        // The Twitter screen is also polled until dataReady before its timer is checked.
        ApiHost.await(() -> twitter.get().dataReady);
        // Each screen has a pending refresh runnable on its handler while it is alive.
        assertTrue(facebook.get().handler.hasCallbacks(facebook.get().updateTimeRunnable));
        assertTrue(instagram.get().refreshHandler.hasCallbacks(instagram.get().refreshRunnable));
        assertTrue(linkedin.get().handler.hasCallbacks(linkedin.get().updateRunnable));
        assertTrue(twitter.get().handler.hasCallbacks(twitter.get().updateTimeRunnable));
        // Destroyed by a rotation or a finish other than Back
        facebook.pause().stop().destroy();
        instagram.pause().stop().destroy();
        linkedin.pause().stop().destroy();
        twitter.pause().stop().destroy();
        // After destroy, no handler still holds its runnable, so no update can run against a
        // destroyed screen.
        assertFalse(facebook.get().handler.hasCallbacks(facebook.get().updateTimeRunnable));
        assertFalse(instagram.get().refreshHandler.hasCallbacks(instagram.get().refreshRunnable));
        assertFalse(linkedin.get().handler.hasCallbacks(linkedin.get().updateRunnable));
        assertFalse(twitter.get().handler.hasCallbacks(twitter.get().updateTimeRunnable));
    }

    @Test
    public void linkedinFailureShowsTheCachedProfileAndTheDialog() {
        prefs.edit().putString("Q1w2E3r4linkedinAccessToken", "revoked").putString("LinkedinQ1w2E3r4name", "Cached Lee").apply();
        // With the revoked token, the cached name is still shown under the error dialog.
        LinkedinActivity activity = open(LinkedinActivity.class, "LINKEDIN_ID", "Q1w2E3r4", null);
        assertEquals("Cached Lee", text(activity, R.id.toolbarTitleTextView));
        assertTrue(activity.errorDialog.isShowing());
    }
}
