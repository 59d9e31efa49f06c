/*
 * Exercises the Twitter dashboard for account 1001 against ApiServer. open starts a session and
 * launches TwitterActivity with the ID in an extra; openLoaded also waits for dataReady, after
 * which the stats rows, ID lists and preference caches can be read. showList taps a stats row and
 * waits for the users list; holder and dialog reach the rows and the dialog on top. Tests change
 * the follow graph with ApiServer.setFollowing or fail single requests, then open a fresh activity
 * and compare it with what the previous run cached under keys made of "Twitter1001", a name and
 * ApiHost.day.
 */
package com.telnerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.accounts.ProfileAdapter;
import app.accounts.StatsAdapter;
import app.accounts.StatsItem;
import app.accounts.UserItem;

import com.github.mikephil.charting.charts.LineChart;
import com.telnerix.android.testing.ApiHost;
import com.telnerix.stubs.server.ApiServer;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Twitter dashboard (issue 7) against the replacement server, as a signed-in account 1001
 * (telnerix_demo: follows 1002-1008; followed by 1002-1004, 1009-1013 and the deleted 1099), never
 * premium.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterActivityTest {

    @Rule
    public final ApiHost host = new ApiHost();

    /**
     * The account under test, as a long for ApiServer calls.
     */
    private static final long ME = 1001;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Opens the dashboard as the accounts list does: an intent with TWITTER_ID. */
    private TwitterActivity open() {
        ApiHost.twitterSession(ME, "telnerix_demo");
        // The activity receives the account ID as a string extra, not as the long ME.
        Intent intent = new Intent(app, TwitterActivity.class).putExtra("com.telnerix.android.TWITTER_ID", "1001");
        return Robolectric.buildActivity(TwitterActivity.class, intent).setup().get();
    }

    private TwitterActivity openLoaded() {
        TwitterActivity a = open();
        // dataReady is awaited in every later test whether the load came from the server or fell
        // back to the cache.
        ApiHost.await(() -> a.dataReady);
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static StatsItem row(TwitterActivity a, int i) {
        return ((StatsAdapter) a.dataButtonsList.getAdapter()).items.get(i);
    }

    /** Taps a stats row (0 gained, 1 lost, 2 non-followers, 3 mutual, 4 fans) and waits for its list. */
    private static ProfileAdapter showList(TwitterActivity a, int row) {
        // The stats list is laid out first, because findViewHolderForAdapterPosition returns null
        // for rows that are not yet bound.
        ApiHost.layout(a.dataButtonsList);
        RecyclerView.Adapter<?> before = a.usersList.getAdapter();
        a.dataButtonsList.findViewHolderForAdapterPosition(row).itemView.performClick();
        // A new adapter means the list loaded; an empty list shows noUsersText instead, which also
        // ends the wait, and the method then returns whatever adapter is set.
        ApiHost.await(() -> a.usersList.getAdapter() != before || a.noUsersText.getVisibility() == View.VISIBLE);
        ProfileAdapter adapter = (ProfileAdapter) a.usersList.getAdapter();
        // Layout runs only when there is an adapter, so holder() can find the rows.
        if (adapter != null) ApiHost.layout(a.usersList);
        return adapter;
    }

    private static ProfileAdapter.ProfileViewHolder holder(TwitterActivity a, int position) {
        return (ProfileAdapter.ProfileViewHolder) a.usersList.findViewHolderForAdapterPosition(position);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A text of the dialog on top, e.g. its title (R.id.alertTitle). */
    private static String dialogText(int id) {
        // Reading through the decor view reaches both the standard alert title and ids in a
        // dialog's custom layout.
        return text(dialog().getWindow().getDecorView(), id);
    }

    @Test
    public void profileShowsCountsAndTitleAndCachesThem() {
        TwitterActivity a = openLoaded();
        assertEquals("telnerix_demo", a.toolbarTitle.getText().toString());
        // The follower and following counts, 9 and 7, match the graph given for this account:
        // followers 1002-1004, 1009-1013 and 1099; friends 1002-1008.
        assertEquals("120", a.tweetsCountText.getText().toString());
        assertEquals("9", a.followersCountText.getText().toString());
        assertEquals("7", a.followingCountText.getText().toString());
        // Profile values are stored under "Twitter" plus the account ID plus a field name; the
        // failed-load test reads them back.
        assertEquals(9, prefs.getInt("Twitter1001followersCount", -1));
        assertEquals("telnerix_demo", prefs.getString("Twitter1001screenName", null));
        ApiHost.await(() -> a.profilePicture.getDrawable() instanceof RoundedBitmapDrawable);
        // k/M suffixes
        assertEquals("9999", TwitterActivity.formatCount(a, 9999));
        // 9999 stays as it is; 12345 becomes 12.3K, 123456 becomes 123K without a decimal, and
        // 1234567 becomes 1.2M.
        assertEquals("12.3K", TwitterActivity.formatCount(a, 12345));
        assertEquals("123K", TwitterActivity.formatCount(a, 123456));
        assertEquals("1.2M", TwitterActivity.formatCount(a, 1234567));
        // the "last update" text counts minutes from the load
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(app.getString(R.string.last_update) + " " + app.getString(R.string.a_minute_ago),
                a.dataUpdatedTimeText.getText().toString());
    }

    @Test
    public void loggedOutAccountShowsDialogAndClosesOnOk() {
        // Revoking the session token makes the dashboard's calls fail as logged out.
        ApiServer.revoke(ApiServer.token("twitter", "1001"));
        TwitterActivity a = open();
        ApiHost.await(() -> a.errorDialog != null && a.errorDialog.isShowing());
        assertEquals(View.VISIBLE, a.failedText.getVisibility());
        a.errorDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the click's work before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedLoadShowsCachedValuesAndOutdatedNotice() {
        openLoaded();
        // The follower added just before the server stops would raise the count to 10 if it were
        // fetched; a shown count of 9 proves the values come from the cache.
        ApiServer.setFollowing(1014, ME, true);
        ApiServer.stop();
        try {
            TwitterActivity a = open();
            ApiHost.await(() -> a.dataReady);
            assertTrue(a.dataOutdated);
            assertEquals("9", a.followersCountText.getText().toString());
            assertEquals("telnerix_demo", a.toolbarTitle.getText().toString());
            assertEquals(9, row(a, 0).count);
            // The error dialog still shows, on top of the cached values.
            assertTrue(a.errorDialog.isShowing());
        } finally {
            ApiServer.start();
        }
    }

    @Test
    public void followerAnalysisSortsIdsAndMarksChangesAsNew() {
        TwitterActivity a = openLoaded();
        // First run: 9 followers and 7 friends, nobody lost; non-followers 1005-1008 give 4,
        // mutual 1002-1004 give 3, and fans 1009-1013 plus 1099 give 6. No row has new entries on
        // the first run.
        int[] counts = {9, 0, 4, 3, 6};
        for (int i = 0; i < 5; i++) {
            assertEquals(counts[i], row(a, i).count);
            assertEquals(0, row(a, i).newCount);
        }
        // Today's TF holds the follower total, and today's followersIds list in idsCache equals
        // the loaded IDs.
        assertEquals(9, prefs.getInt("Twitter1001TF" + ApiHost.day(0), -1));
        assertEquals(a.followerIds, a.idsCache.loadIds("Twitter1001followersIds" + ApiHost.day(0)));
        // 1014 follows, 1009 leaves, 1001 follows 1014 back: the next run tells what changed
        ApiServer.setFollowing(1014, ME, true);
        ApiServer.setFollowing(1009, ME, false);
        ApiServer.setFollowing(ME, 1014, true);
        TwitterActivity b = openLoaded();
        // After the changes, lost holds 1009 as new. Non-followers stay 1005-1008, so 4. Mutual
        // gains 1014, making 4 with one new. Fans lose 1009, leaving 5. Gained moves to 10 with
        // one new.
        int[] counts2 = {10, 1, 4, 4, 5};
        int[] news = {1, 1, 0, 1, 0};
        for (int i = 0; i < 5; i++) {
            assertEquals(counts2[i], row(b, i).count);
            assertEquals(news[i], row(b, i).newCount);
        }
        assertEquals(Arrays.asList(1009L), b.lostIds);
        assertEquals(1014L, (long) b.mutualIds.get(0));
        // The test waits for today's NU counter before reading it: NF is one new follower (1014)
        // and NU one unfollower (1009).
        ApiHost.await(() -> prefs.getInt("Twitter1001NU" + ApiHost.day(0), -1) != -1);
        assertEquals(1, prefs.getInt("Twitter1001NF" + ApiHost.day(0), -1));
        assertEquals(1, prefs.getInt("Twitter1001NU" + ApiHost.day(0), -1));
    }

    @Test
    public void idsArePagedByCursorAndAFailedPageFallsBackToTheCache() {
        // With a page limit of 2, the 9 follower IDs arrive over five cursor pages and the 7
        // friend IDs over four, yet both lists match ApiServer exactly.
        ApiServer.setPageLimit(2);
        TwitterActivity a = openLoaded();
        assertEquals(ApiServer.followerIds(ME), a.followerIds);
        assertEquals(ApiServer.friendIds(ME), a.friendIds);
        assertFalse(a.dataOutdated);
        // lastUpdate is written by this successful load and must survive the failed load below.
        String lastUpdate = prefs.getString("Twitter1001lastUpdate", null);
        assertNotNull(lastUpdate);
        ApiServer.setFollowing(ME, 1014, true);
        // One failing friends page makes the load fall back: b keeps a's friend IDs, although 1014
        // was followed in between, and b's dialog title says the data is not updated.
        ApiServer.failNext("api.twitter.com/1.1/friends/ids", 500);
        TwitterActivity b = openLoaded();
        assertTrue(b.dataOutdated);
        assertEquals(a.friendIds, b.friendIds);
        assertEquals(lastUpdate, prefs.getString("Twitter1001lastUpdate", null));
        assertEquals(app.getString(R.string.the_data_is_not_updated), dialogText(R.id.alertTitle));
        // A later page that fails leaves the cache alone, without the pages fetched before it.
        TwitterActivity c = open();
        // The wait lets the first follower page arrive, so the failure below hits a later page.
        ApiHost.await(() -> c.followerIds.size() >= 2);
        ApiServer.failNext("api.twitter.com/1.1/followers/ids", 500);
        ApiHost.await(() -> c.dataReady);
        assertTrue(c.dataOutdated);
        // c ends with exactly the cached list, not the IDs already fetched combined with it.
        assertEquals(a.followerIds, c.followerIds);
        assertEquals(9, row(c, 0).count);
    }

    @Test
    public void accountsOverTheLimitAreNotAnalysed() {
        // With 75001 followers the count still shows as 75K, but analysis stops. The
        // unable-to-continue dialog appears, the stats list is detached from the layout and no
        // follower IDs are fetched.
        ApiServer.setTwitterCounts(ME, 75001, 7);
        TwitterActivity a = open();
        ApiHost.await(() -> a.errorDialog != null && a.errorDialog.isShowing());
        assertEquals(app.getString(R.string.unable_to_continue), dialogText(R.id.alertTitle));
        assertEquals("75K", a.followersCountText.getText().toString());
        assertEquals(null, a.dataButtonsList.getParent());
        assertTrue(a.followerIds.isEmpty());
    }

    @Test
    public void userListShowsProfilesDeletedRowsAndDialogs() {
        TwitterActivity a = openLoaded();
        ProfileAdapter list = showList(a, 4);
        // fans 1099 (deleted), 1013..1009: the lookup leaves 1099 out, which becomes a deleted row
        assertEquals(6, list.getItemCount());
        assertEquals("@kim_news", list.profiles.get(0).screenName);
        UserItem deleted = list.profiles.get(5);
        // A deleted row has userId -1 and the deleted-account name.
        assertEquals(-1, deleted.userId);
        assertEquals(app.getString(R.string.deleted_account), deleted.userName);

        holder(a, 0).itemView.performClick();
        // Tapping a profile opens its dialog, whose view button opens the profile by screen name.
        assertEquals("Kim News", dialogText(R.id.dialogUserName));
        dialog().findViewById(R.id.viewOnTwitterButton).performClick();
        assertEquals("https://twitter.com/kim_news", shadowOf(a).getNextStartedActivity().getDataString());

        holder(a, 5).itemView.performClick();
        // A deleted row's dialog offers a learn-more button, and its row button opens a page about
        // suspended accounts.
        assertNotNull(dialog().findViewById(R.id.dialogDeletedUserLearnMoreButton));
        holder(a, 5).unfollowButton.performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().contains("suspended"));
    }

    @Test
    public void userListLoadsTheNextHundredWhenScrolledToTheEnd() {
        // Adds 100 friends who do not follow back, giving 104 non-followers in all.
        for (long id = 60000; id < 60100; id++) ApiServer.setFollowing(ME, id, true);
        // 1005 and 1006 followed again come first: [1006, 1005, 60099..60000, 1008, 1007]
        for (long id = 1005; id <= 1006; id++) {
            ApiServer.setFollowing(ME, id, false);
            ApiServer.setFollowing(ME, id, true);
        }
        TwitterActivity a = openLoaded();
        ProfileAdapter list = showList(a, 2);
        // The first page holds 100 rows.
        assertEquals(100, list.getItemCount());
        assertEquals("@dev_dan", list.profiles.get(0).screenName);
        // What the list is told: four rows added at the end, changes only within the list.
        final int[] told = new int[2];
        list.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told[0] += count;
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                // Tracks the highest position reached by any change notification.
                told[1] = Math.max(told[1], start + count);
            }
        });
        a.usersList.scrollToPosition(99);
        // Layout after scrolling binds the last row, which requests the next page.
        ApiHost.layout(a.usersList);
        ApiHost.await(() -> list.getItemCount() == 104 && !list.loadingUsers);
        assertEquals(4, told[0]);
        // The four new rows arrive only as inserts, and changes stay within the first 100
        // positions. The assertions place profiles at 100 and 101 and a deleted row at 103.
        assertTrue(told[1] <= 100);
        assertEquals("@fay_sky", list.profiles.get(100).screenName);
        assertEquals("@eli_maps", list.profiles.get(101).screenName);
        assertEquals(-1, list.profiles.get(103).userId);
    }

    @Test
    public void unfollowAndFollowAgainChangeTheGraphAndTheDayCounters() {
        TwitterActivity a = openLoaded();
        ProfileAdapter list = showList(a, 2);
        UserItem user = list.profiles.get(0);
        // Row 0 of the non-followers list is 1008.
        assertEquals(1008, user.userId);
        holder(a, 0).unfollowButton.performClick();
        // The unfollow is confirmed once ApiServer's friend list drops 1008; the row then shows
        // the follow style and today's unfollow counter is 1.
        ApiHost.await(() -> !ApiServer.friendIds(ME).contains(1008L));
        assertFalse(user.following);
        assertEquals(R.drawable.follow_button_background, ApiHost.shownBackground(holder(a, 0).unfollowButton));
        assertEquals(1, prefs.getInt("Twitter1001com.telnerix.android.UNFOLLOW_ACTIONS" + ApiHost.day(0), 0));
        // Following again restores the unfollow label and style and counts one follow action for
        // today.
        holder(a, 0).unfollowButton.performClick();
        ApiHost.await(() -> ApiServer.friendIds(ME).contains(1008L));
        assertEquals(app.getString(R.string.unfollow_button_text), holder(a, 0).unfollowButton.getText().toString());
        assertEquals(R.drawable.unfollow_button_background, ApiHost.shownBackground(holder(a, 0).unfollowButton));
        assertEquals(1, prefs.getInt("Twitter1001com.telnerix.android.FOLLOW_ACTIONS" + ApiHost.day(0), 0));
    }

    @Test
    public void hundredUnfollowsADayOpenThePremiumDialogInstead() {
        // With 100 unfollows already stored for today, the next tap opens the premium feature
        // dialog instead of unfollowing.
        prefs.edit().putInt("Twitter1001com.telnerix.android.UNFOLLOW_ACTIONS" + ApiHost.day(0), 100).commit();
        TwitterActivity a = openLoaded();
        showList(a, 2);
        holder(a, 0).unfollowButton.performClick();
        assertEquals(app.getString(R.string.premium_unlimited_unfollow_actions_description),
                dialogText(R.id.featureDescription));
        // A second later, 1008 is still a friend on the server, the button is unchanged and the
        // counter is still 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ApiServer.friendIds(ME).contains(1008L));
        assertEquals(app.getString(R.string.unfollow_button_text), holder(a, 0).unfollowButton.getText().toString());
        assertEquals(100, prefs.getInt("Twitter1001com.telnerix.android.UNFOLLOW_ACTIONS" + ApiHost.day(0), 0));
    }

    @Test
    public void failedFollowAndUnfollowRevertRowCounterAndListAndShowTheirDialogs() {
        TwitterActivity a = openLoaded();
        // a follow the server refuses with 403 (follow limit)
        ProfileAdapter fans = showList(a, 4);
        assertFalse(fans.profiles.get(0).following);
        // Fans are not followed, so this button follows. The row flips to following at once and
        // reverts when the 403 answer arrives.
        ApiServer.failNext("api.twitter.com/1.1/friendships/create", 403);
        holder(a, 0).unfollowButton.performClick();
        assertTrue(fans.profiles.get(0).following);
        ApiHost.await(() -> !fans.profiles.get(0).following);
        assertEquals(app.getString(R.string.limit_reached), dialogText(R.id.alertTitle));
        assertEquals(app.getString(R.string.follow_button_text), holder(a, 0).unfollowButton.getText().toString());
        assertFalse(a.friendIds.contains(1013L));
        // The refused follow leaves friendIds and today's follow counter untouched.
        assertEquals(0, prefs.getInt("Twitter1001com.telnerix.android.FOLLOW_ACTIONS" + ApiHost.day(0), 0));
        // an unfollow with a revoked token (401)
        a.onBackPressed();
        ProfileAdapter list = showList(a, 2);
        ApiServer.revoke(ApiServer.token("twitter", "1001"));
        holder(a, 0).unfollowButton.performClick();
        assertFalse(list.profiles.get(0).following);
        // After the 401 the row reverts to following; the adapter's and the stored unfollow
        // counters stay 0, and 1008 remains a friend locally and on the server.
        ApiHost.await(() -> list.profiles.get(0).following);
        assertEquals(app.getString(R.string.unfollow_button_text), holder(a, 0).unfollowButton.getText().toString());
        assertEquals(0, list.unfollowActionsToday);
        assertEquals(0, prefs.getInt("Twitter1001com.telnerix.android.UNFOLLOW_ACTIONS" + ApiHost.day(0), 0));
        assertTrue(a.friendIds.contains(1008L));
        assertTrue(ApiServer.friendIds(ME).contains(1008L));
        assertEquals(app.getString(R.string.cannot_unfollow_error_title), dialogText(R.id.alertTitle));
    }

    @Test
    public void superUnfollowWithoutPremiumOffersPremium() {
        TwitterActivity a = openLoaded();
        showList(a, 2);
        // The super-unfollow button appears on the non-followers list.
        assertEquals(View.VISIBLE, a.superUnfollowButton.getVisibility());
        a.superUnfollowButton.performClick();
        AlertDialog d = dialog();
        assertEquals(app.getString(R.string.premium_super_unfollow_description),
                dialogText(R.id.featureDescription));
        // Without premium the dialog hides the video option. Get-premium opens PremiumActivity and
        // closes the dialog, and the server still lists all 7 friends.
        assertEquals(View.GONE, d.findViewById(R.id.watchAVideoButton).getVisibility());
        d.findViewById(R.id.getPremiumButton).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(d.isShowing());
        assertEquals(7, ApiServer.friendIds(ME).size());
    }

    @Test
    public void insightsChartsShowTheStoredWeekWithSmallAndLargeViews() {
        // Stores days -7 to -1, each with 2 new followers and a total of 100 + d, that is 93 to
        // 99.
        for (int d = -7; d <= -1; d++) {
            prefs.edit().putInt("Twitter1001NF" + ApiHost.day(d), 2).putInt("Twitter1001TF" + ApiHost.day(d), 100 + d).commit();
        }
        // Day -7's NfCount of 7 is the base: this week's 7 × 2 = 14 is 100% more.
        prefs.edit().putInt("Twitter1001NfCount" + ApiHost.day(-7), 7).commit();
        TwitterActivity a = open();
        View chart = a.findViewById(R.id.newFollowersChart);
        assertEquals("14", text(chart, R.id.smallChartCount));
        assertEquals("+100%", text(chart, R.id.smallChartIncrease));
        // The total card shows yesterday's total: 100 + (-1) = 99.
        assertEquals("99", text(a.findViewById(R.id.totalFollowersChart), R.id.smallChartCount));
        // The weekly cards tell their period; the total card's count is one day.
        assertEquals(a.getString(R.string.past_7_days), text(chart, R.id.smallChartDaysPast));
        assertEquals(a.getString(R.string.yesterday), text(a.findViewById(R.id.totalFollowersChart), R.id.smallChartDaysPast));
        // No unfollower data is stored, so that card shows its no-data text.
        assertEquals(View.VISIBLE, a.findViewById(R.id.newUnfollowersChart).findViewById(R.id.chartNoDataText).getVisibility());
        // Tapping the small chart swaps in the large one.
        chart.findViewById(R.id.smallLineChart).performClick();
        assertEquals(View.GONE, chart.findViewById(R.id.smallChart).getVisibility());
        assertEquals(View.VISIBLE, chart.findViewById(R.id.chart).getVisibility());
        // A touched point shows the marker left of and above it, by the marker's own size.
        LineChart large = chart.findViewById(R.id.lineChart);
        ApiHost.layout(large);
        // A touch at (500, 100) selects a point; drawing onto a 1080 by 1080 bitmap then places
        // and measures the marker.
        large.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 100, 0));
        large.draw(new Canvas(Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888)));
        View marker = (View) large.getMarker();
        assertTrue(marker.getWidth() > 0);
        // The marker's x offset is its own width plus 20, to the left.
        assertEquals(-marker.getWidth() - 20, large.getMarker().getOffset().x, 0);
        chart.findViewById(R.id.closeChartButton).performClick();
        assertEquals(View.VISIBLE, chart.findViewById(R.id.smallChart).getVisibility());
        // Today's NfCount now holds this week's total, 14.
        assertEquals(14, prefs.getInt("Twitter1001NfCount" + ApiHost.day(0), -1));
    }
}
