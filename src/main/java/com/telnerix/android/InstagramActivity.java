/*
 * Shows an Instagram account's profile and a seven-day history of follower, following and post
 * counts, fetching fresh counts each time the screen is created and falling back to the last
 * stored copy. onCreate sets up the ad and views, then starts FetchProfileTask, whose worker
 * thread calls the Instagram users/self endpoint; its UI-thread callback either parses the reply,
 * stores it and calls updateView, or calls loadCachedData, which reads the stored copy, sets
 * loadFailed and also ends in updateView. updateView records today's counts in the default
 * SharedPreferences under date-suffixed keys, reads back the previous seven days and hands each
 * series to setupChart. After a fresh load a Handler reposts a runnable every minute to age the
 * last-update label until the screen is left or destroyed.
 */
package com.telnerix.android;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AlertDialog;

import app.accounts.ChartMarkerView;
import app.accounts.InstagramPictureCallback;
import app.accounts.ChartToggleListener;
import app.accounts.FetchProfilePictureCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.mopub.mobileads.MoPubView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InstagramActivity extends AppCompatActivity {

    /**
     * Default shared preferences; they hold the access token, the cached profile strings, one int
     * per account, metric and day, and the last-update text, mostly under keys starting with
     * "Instagram" followed by the account id.
     */
    public SharedPreferences prefs;
    /**
     * Read once in onCreate; when true the banner is removed instead of loaded.
     */
    public boolean isPremium;
    /**
     * Set to true only by loadCachedData; updateView then skips the timestamp save and the timer
     * and shows the error dialog instead.
     */
    public Boolean loadFailed = false;

    public ScrollView mainView;
    public MoPubView adView;
    public TextView toolbarTitleView;
    public ProgressBar progressBar;
    public AlertDialog errorDialog;

    /**
     * Read in onCreate from the key made of the account id plus "instagramAccessToken", and sent
     * as a query parameter by FetchProfileTask.
     */
    public String accessToken;
    /**
     * Comes from the launching intent, then is replaced by the id in the API reply on success;
     * every preference key for this account is built from it, so reads and writes must use the
     * same value.
     */
    public String instagramId;

    public String screenName;

    public ImageView profileImageView;

    public TextView postsCountView;
    public TextView followersCountView;
    public TextView followingCountView;
    public View totalFollowersChart;
    public View totalFollowingChart;
    public View totalPostsChart;
    public TextView lastUpdatedView;

    /**
     * Filled either from the parsed reply or from cached strings before updateView saves and
     * displays them.
     */
    public int followersCount;
    public int followingCount;
    public int postsCount;

    /**
     * Counted up by refreshRunnable, one per run.
     */
    public int minutesSinceUpdate = 0;

    /**
     * Created while the activity is built on the main thread, so the runnable's label updates run
     * on the UI thread.
     */
    public Handler refreshHandler = new Handler();

    // Updates the "last update" label once a minute
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {

            // Incremented before the label is set, so the first run, one minute after the load,
            // shows the singular text and the second shows "2" with the plural text.
            minutesSinceUpdate++;

            if (minutesSinceUpdate == 1) {
                lastUpdatedView.setText(getString(R.string.last_update) + " " +
                        getString(R.string.a_minute_ago));
            } else {
                lastUpdatedView.setText(getString(R.string.last_update) + " " + minutesSinceUpdate +
                        " " + getString(R.string.minutes_ago));
            }

            // Schedules the next run in 60,000 ms, so the chain continues until removeCallbacks is
            // called.
            refreshHandler.postDelayed(this, 60 * 1000);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(null);

        PreferenceManager.getDefaultSharedPreferences(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Premium status comes from a stored boolean, false when unset.
        isPremium = prefs.getBoolean("com.telnerix.android.PREMIUM", false);

        mainView = (ScrollView) findViewById(R.id.mainView);

        adView = (MoPubView) findViewById(R.id.adview);
        // Premium users get the banner removed from its parent and the scroll view's padding
        // cleared; others get the ad unit id set and an ad request started.
        if(isPremium){
            ((RelativeLayout) findViewById(R.id.contentInstagram)).removeView(adView);
            mainView.setPadding(0, 0, 0, 0);
        } else {
            adView.setAdUnitId(getString(R.string.mopub_instagram_banner_ad));
            adView.loadAd();
        }

        // The account to show is passed in by the caller; a missing extra gives null, which then
        // appears as the text "null" inside every built key.
        instagramId = getIntent().getStringExtra("com.telnerix.android.INSTAGRAM_ID");

        accessToken = prefs.getString(new StringBuilder().append(instagramId)
                .append("instagramAccessToken").toString(), "");

        toolbarTitleView = (TextView) findViewById(R.id.toolbarTitleTextView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        profileImageView = (ImageView) findViewById(R.id.profilePicture);
        postsCountView = (TextView) findViewById(R.id.postsCount);
        followersCountView = (TextView) findViewById(R.id.followersCount);
        followingCountView = (TextView) findViewById(R.id.followingCount);
        totalFollowersChart = findViewById(R.id.totalFollowersChart);
        totalFollowingChart = findViewById(R.id.totalFollowingChart);
        totalPostsChart = findViewById(R.id.totalPostsChart);
        lastUpdatedView = (TextView) findViewById(R.id.dataUpdatedTime);

        // The toolbar title uses a bundled font asset and shows loading text until updateView sets
        // the user name.
        toolbarTitleView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-SemiBold.ttf"));
        toolbarTitleView.setText(getString(R.string.loading));

        // The fetch runs once per onCreate; the rest of the screen is filled in from its
        // onPostExecute.
        FetchProfileTask fetchProfileTask = new FetchProfileTask();
        fetchProfileTask.execute();

    }

    @Override
    public void onBackPressed() {
        // Stops the minute timer before leaving so it does not keep posting into a finishing
        // activity.
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {

        adView.destroy();
        // The minute timer reposts itself, so it is stopped however the activity ends.
        refreshHandler.removeCallbacks(refreshRunnable);

        // An error dialog still showing is cancelled so its window is not left attached to a
        // destroyed activity.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.cancel();
        }

        super.onDestroy();

    }

    /**
     * Must run on the UI thread after the three counts, screenName and loadFailed are set; both
     * the success path and loadCachedData end here. It persists today's counts, builds the
     * seven-day series, fills the three chart views, reveals the content and then either shows the
     * cached last-update text with an error dialog or stores a new timestamp and starts the timer.
     */
    public void updateView() {

        toolbarTitleView.setText(screenName);

        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        SimpleDateFormat simpleDateFormatWeek = new SimpleDateFormat("EEE", Locale.getDefault());

        // Today's counts are saved under a key ending in the date as "MMM d, yyyy" in the device
        // locale, for example "InstagramXTFollowersMar 5, 2024". Reads below rebuild the same key,
        // so both sides must keep this format and locale. After a failed load these are the cached
        // counts, re-saved as today's; an account with none cached saves nothing.
        if (!loadFailed || prefs.contains("Instagram" + instagramId + "followersCount")) {
            prefs.edit().putInt("Instagram" + instagramId + "TFollowers" +
                    simpleDateFormat.format(date), followersCount).apply();

            prefs.edit().putInt("Instagram" + instagramId + "TFollowing" +
                    simpleDateFormat.format(date), followingCount).apply();

            prefs.edit().putInt("Instagram" + instagramId + "TPosts" +
                    simpleDateFormat.format(date), postsCount).apply();
        }

        // Prefix shared by every per-day key read below; it matches the prefix used in the writes
        // above.
        String appAndSocialmediaId = "Instagram" + instagramId;

        // The window runs from seven days ago to yesterday; today is excluded, so the counts just
        // saved first appear in tomorrow's charts. addDays goes through Calendar, so month and
        // year edges work, for example one day before Mar 1 gives Feb 28 or 29.
        Date[] dates = {
            addDays(date, -7),
            addDays(date, -6),
            addDays(date, -5),
            addDays(date, -4),
            addDays(date, -3),
            addDays(date, -2),
            addDays(date, -1)
        };

        // Index i here is the chart's x value, and these strings serve both as key suffixes and as
        // the dates passed to the chart marker.
        final String[] datesStrings = {
            simpleDateFormat.format(dates[0]),
            simpleDateFormat.format(dates[1]),
            simpleDateFormat.format(dates[2]),
            simpleDateFormat.format(dates[3]),
            simpleDateFormat.format(dates[4]),
            simpleDateFormat.format(dates[5]),
            simpleDateFormat.format(dates[6])
        };

        // Short weekday names in the device locale, indexed the same way, used as the large
        // chart's x-axis labels.
        final String[] daysOfWeekLabels = {
            simpleDateFormatWeek.format(dates[0]),
            simpleDateFormatWeek.format(dates[1]),
            simpleDateFormatWeek.format(dates[2]),
            simpleDateFormatWeek.format(dates[3]),
            simpleDateFormatWeek.format(dates[4]),
            simpleDateFormatWeek.format(dates[5]),
            simpleDateFormatWeek.format(dates[6])
        };

        // Each list may end up with fewer than seven entries, because days with no stored value
        // are left out rather than drawn as zero.
        List<Entry> totalFollowers = new ArrayList<>();
        List<Entry> totalFollowing = new ArrayList<>();
        List<Entry> totalPosts = new ArrayList<>();

        Collections.sort(totalFollowers, new EntryXComparator());
        Collections.sort(totalFollowing, new EntryXComparator());
        Collections.sort(totalPosts, new EntryXComparator());

        // Entries are added in rising x order. For example, if only the days two and one ago were
        // stored, followers get entries at x 5 and 6 and the chart covers just those two days.
        for (int i = 0; i < 7; i++) {

            // -1 marks a day with nothing stored.
            int tempTFollowers = prefs.getInt(new StringBuilder().append(appAndSocialmediaId)
                    .append("TFollowers").append(datesStrings[i]).toString(), -1);

            int tempTFollowing = prefs.getInt(new StringBuilder().append(appAndSocialmediaId)
                    .append("TFollowing").append(datesStrings[i]).toString(), -1);

            int tempTPosts = prefs.getInt(new StringBuilder().append(appAndSocialmediaId)
                    .append("TPosts").append(datesStrings[i]).toString(), -1);

            if (tempTFollowers != -1) {
                totalFollowers.add(new Entry(i, tempTFollowers));
            }

            if (tempTFollowing != -1) {
                totalFollowing.add(new Entry(i, tempTFollowing));
            }

            if (tempTPosts != -1) {
                totalPosts.add(new Entry(i, tempTPosts));
            }

        }

        // Turns an x value into its weekday by indexing the array directly, so only whole x values
        // from 0 to 6 have a label.
        ValueFormatter valueFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return daysOfWeekLabels[(int) value];
            }
        };

        // The headline count is yesterday's stored value; if yesterday is missing it falls back to
        // the latest day that has one. For example, with entries at x 3 and 4 only, the count
        // shown is the value at x 4, three days ago. With no entries it stays -1, but setupChart
        // then takes the no-data branch and never shows it.
        int totalFollowersDisplayed = prefs.getInt(new StringBuilder().append(appAndSocialmediaId)
                .append("TFollowers").append(datesStrings[6]).toString(), -1);

        if (totalFollowersDisplayed == -1 && totalFollowers.size() > 0) {
            totalFollowersDisplayed = (int) totalFollowers.get(totalFollowers.size() - 1).getY();
        }

        int totalFollowingDisplayed = prefs.getInt(new StringBuilder().append(appAndSocialmediaId)
                .append("TFollowing").append(datesStrings[6]).toString(), -1);

        if (totalFollowingDisplayed == -1 && totalFollowing.size() > 0) {
            totalFollowingDisplayed = (int) totalFollowing.get(totalFollowing.size() - 1).getY();
        }

        int totalPostsDisplayed = prefs.getInt(new StringBuilder().append(appAndSocialmediaId)
                .append("TPosts").append(datesStrings[6]).toString(), -1);

        if (totalPostsDisplayed == -1 && totalPosts.size() > 0) {
            totalPostsDisplayed = (int) totalPosts.get(totalPosts.size() - 1).getY();
        }

        // The comparison base is the count eight days ago, the same weekday as yesterday one week
        // earlier; it defaults to 0 when not stored, which setupChart treats as no comparison.
        setupChart(
                totalFollowersChart,
                getString(R.string.total_followers),
                totalFollowersDisplayed,
                prefs.getInt(new StringBuilder().append(appAndSocialmediaId).append("TFollowers")
                        .append(simpleDateFormat.format(addDays(date, -8))).toString(), 0),
                totalFollowers,
                getString(R.string.Followers),
                datesStrings,
                valueFormatter
        );

        setupChart(
                totalFollowingChart,
                getString(R.string.total_following),
                totalFollowingDisplayed,
                prefs.getInt(new StringBuilder().append(appAndSocialmediaId)
                        .append("TFollowing")
                        .append(simpleDateFormat.format(addDays(date, -8)))
                        .toString(), 0),
                totalFollowing,
                getString(R.string.Following),
                datesStrings,
                valueFormatter
        );

        setupChart(
                totalPostsChart,
                getString(R.string.total_posts),
                totalPostsDisplayed,
                prefs.getInt(new StringBuilder().append(appAndSocialmediaId).append("TPosts")
                        .append(simpleDateFormat.format(addDays(date, -8))).toString(), 0),
                totalPosts,
                getString(R.string.Posts),
                datesStrings,
                valueFormatter
        );

        // Reveals the content only after all three charts are filled.
        progressBar.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);

        if (loadFailed) {

            // The stored text is whatever the last successful load saved for this id, or empty
            // when none did.
            lastUpdatedView.setText(getString(R.string.last_update) + " " +
                    prefs.getString(new StringBuilder().append(appAndSocialmediaId)
                            .append("lastUpdate").toString(), ""));

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // dialog title
            builder.setTitle(getString(R.string.the_data_is_not_updated));
            // dialog message
            builder.setMessage(getString(R.string.an_error_occurred_while_loading_data) + " "
                    + getString(R.string.last_update) + " "
                    + prefs.getString(new StringBuilder().append(appAndSocialmediaId)
                    .append("lastUpdate").toString(), ""));
            builder.setPositiveButton(R.string.ok, null);
            errorDialog = builder.create();
            // Showing is skipped when the activity is already finishing; otherwise onDestroy
            // cancels it later.
            if (!isFinishing()) {
                errorDialog.show();
            }

        } else {
            // Saves the load time as full date and time text; the failure branch above displays
            // this string on a later failed load.
            prefs.edit().putString(new StringBuilder().append(appAndSocialmediaId)
                    .append("lastUpdate").toString(),
                    new SimpleDateFormat("EEE, MMM d, yyyy, HH:mm:ss", Locale.getDefault())
                            .format(date)).apply();
            // Removing first leaves at most one pending runnable even if updateView runs again.
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler.postDelayed(refreshRunnable, 60 * 1000);
        }

    }

    /**
     * Network work runs in doInBackground on a worker thread, and onPostExecute runs on the UI
     * thread, where it touches views and preferences. doInBackground returns the raw body text, or
     * null when the call throws IOException.
     */
    public class FetchProfileTask extends AsyncTask<String, Integer, String> {
        public InstagramActivity activity = InstagramActivity.this;
        @Override
        public String doInBackground(String... params) {

            String responseString = null;

            try {
                Request.Builder requestBuilder = new Request.Builder();

                // The stored token is appended to the users/self URL as the access_token query
                // parameter.
                requestBuilder.url("https://api.instagram.com/v1/users/self/?access_token="
                        + accessToken);
                Request request = requestBuilder.build();

                Call call = new OkHttpClient().newCall(request);

                // The body is read whatever the HTTP status, so an error reply also reaches
                // onPostExecute as text; there, a body without a "data" object makes getJSONObject
                // throw JSONException, which leads to the cached data.
                responseString = call.execute().body().string();

            } catch (IOException e) {
                // Only IOException is caught here; the result then stays null and onPostExecute
                // falls back to the cache.
                e.printStackTrace();
            }

            return responseString;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {

                try {

                    // The reply is read as a JSON object whose "data" object holds id, username,
                    // profile_picture and a "counts" object with followed_by, follows and media.
                    Object json = new JSONTokener(result).nextValue();

                    // The id from the reply replaces the one from the intent before any key below
                    // is built.
                    instagramId = ((JSONObject) json).getJSONObject("data").getString("id");

                    screenName = ((JSONObject) json).getJSONObject("data").getString("username");

                    // Counts are fetched with getString and parsed, which also works when the JSON
                    // holds them as numbers because getString returns them as text.
                    followersCount = Integer.parseInt(((JSONObject) json).getJSONObject("data")
                            .getJSONObject("counts").getString("followed_by"));

                    followingCount = Integer.parseInt(((JSONObject) json).getJSONObject("data")
                            .getJSONObject("counts").getString("follows"));

                    postsCount = Integer.parseInt(((JSONObject) json).getJSONObject("data")
                            .getJSONObject("counts").getString("media"));

                    // Picasso loads the picture asynchronously with a placeholder shown until it
                    // arrives; the callback receives this task.
                    Picasso pictureLoader = Picasso.with(InstagramActivity.this);
                    RequestCreator pictureRequest = pictureLoader.load(((JSONObject) json)
                            .getJSONObject("data").getString("profile_picture"));
                    pictureRequest.placeholder(R.drawable.ic_default_profile_picture);
                    pictureRequest.into(profileImageView, new FetchProfilePictureCallback(this));

                    postsCountView.setText(formatCount(postsCount));
                    followersCountView.setText(formatCount(followersCount));
                    followingCountView.setText(formatCount(followingCount));

                    // Remembers the most recent account id under one global key.
                    prefs.edit().putString("InstagramidStr", instagramId).apply();

                    prefs.edit().putString(new StringBuilder().append("Instagram")
                            .append(instagramId).append("screenName").toString(), screenName)
                            .apply();

                    prefs.edit().putString(new StringBuilder().append("Instagram")
                            .append(instagramId).append("profileImageUrl").toString(),
                            ((JSONObject) json).getJSONObject("data")
                            .getString("profile_picture")).apply();

                    // Counts are cached as the raw strings from the reply; loadCachedData reads
                    // statusesCount as posts, followersCount as followers and friendsCount as
                    // following, parsing each back to int.
                    prefs.edit().putString(new StringBuilder().append("Instagram")
                            .append(instagramId).append("statusesCount").toString(),
                            ((JSONObject) json).getJSONObject("data").getJSONObject("counts")
                                    .getString("media")).apply();

                    prefs.edit().putString(new StringBuilder().append("Instagram")
                            .append(instagramId).append("followersCount").toString(),
                            ((JSONObject) json).getJSONObject("data").getJSONObject("counts")
                                    .getString("followed_by")).apply();

                    prefs.edit().putString(new StringBuilder().append("Instagram")
                            .append(instagramId).append("friendsCount").toString(),
                            ((JSONObject) json).getJSONObject("data").getJSONObject("counts")
                                    .getString("follows")).apply();

                    // All fields are set by now and loadFailed is still false, so updateView takes
                    // the success branch.
                    updateView();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error after some fields were set still ends in the cached data,
                    // which overwrites the counts and screen name; instagramId may already hold
                    // the id from the reply.
                    loadCachedData(InstagramActivity.this);
                }

            } else {
                // A null result means the request threw IOException.
                loadCachedData(InstagramActivity.this);
            }

        }

    }

    // Shows the values stored by the last successful load
    public static void loadCachedData(InstagramActivity reference) {
        // Set first so updateView shows the error dialog and keeps the stored last-update time
        // instead of writing a new one. The method is static and takes the activity as an
        // argument; it sets views, so it must run on the UI thread.
        reference.loadFailed = true;

        reference.screenName = reference.prefs.getString(new StringBuilder()
                .append("Instagram")
                .append(reference.instagramId)
                .append("screenName").toString(), "");

        // Missing entries give "0", so an account never loaded successfully shows zero counts and
        // an empty name; those zeros are not saved as today's counts because updateView first
        // checks that the followersCount key exists.
        reference.followersCount = Integer.parseInt(reference.prefs.getString(new StringBuilder()
                .append("Instagram")
                .append(reference.instagramId)
                .append("followersCount").toString(), "0"));

        reference.followingCount = Integer.parseInt(reference.prefs.getString(new StringBuilder()
                .append("Instagram")
                .append(reference.instagramId)
                .append("friendsCount").toString(), "0"));

        reference.postsCount = Integer.parseInt(reference.prefs.getString(new StringBuilder()
                .append("Instagram")
                .append(reference.instagramId)
                .append("statusesCount").toString(), "0"));

        // The picture request is made only when a URL was cached; otherwise the image view is left
        // as it is.
        if (!reference.prefs.getString(
                new StringBuilder().append("Instagram").append(reference.instagramId)
                        .append("profileImageUrl").toString(), "")
                .equals("")) {
            Picasso pictureLoader = Picasso.with(reference);
            RequestCreator pictureRequest = pictureLoader
                    .load(reference.prefs.getString(new StringBuilder()
                                    .append("Instagram")
                                    .append(reference.instagramId)
                                    .append("profileImageUrl").toString(),
                            ""));
            pictureRequest.placeholder(R.drawable.ic_default_profile_picture);
            pictureRequest.into(reference.profileImageView, new InstagramPictureCallback(reference));
        }

        // Counts are shortened with formatCount, as on the success path.
        reference.postsCountView.setText(reference.formatCount(reference.postsCount));
        reference.followersCountView.setText(reference.formatCount(reference.followersCount));
        reference.followingCountView.setText(reference.formatCount(reference.followingCount));

        // Runs after the fields above are filled, so the charts and the dialog show the cached
        // values.
        reference.updateView();
    }

    /**
     * Fills one chart card: with entries, the small and large charts, the headline count and the
     * change against the week before; with none, only the no-data title, icon and text.
     * currentChartValue is the headline, previousChartValue the comparison base with 0 meaning
     * none, label and datesStrings go to the marker, and valueFormatter labels the large chart's
     * x-axis.
     */
    public void setupChart(
            final View view,
            String chartTitle,
            int currentChartValue,
            int previousChartValue,
            List<Entry> entries,
            String label,
            final String[] datesStrings,
            ValueFormatter valueFormatter
    ) {

        if (entries.size() > 0) {

            ((TextView) view.findViewById(R.id.smallChartTitle)).setText(chartTitle);
            ((TextView) view.findViewById(R.id.smallChartCount)).setText(
                    formatCount(currentChartValue));
            ((TextView) view.findViewById(R.id.smallChartDaysPast)).setText(getString(R.string.yesterday));
            ((TextView) view.findViewById(R.id.smallChartVsPrevDays)).setText(getString(R.string.vs_same_day_last_week));

            ((TextView) view.findViewById(R.id.chartTitle)).setText(chartTitle);
            ((TextView) view.findViewById(R.id.chartCount)).setText(
                    formatCount(currentChartValue));
            ((TextView) view.findViewById(R.id.chartDaysPast)).setText(getString(R.string.yesterday));
            ((TextView) view.findViewById(R.id.chartVsPrevDays)).setText(getString(R.string.vs_same_day_last_week));

            // A base of 0 skips the change display, which also avoids dividing by zero.
            if (previousChartValue != 0) {
                // Change in percent: 110 against 100 gives 10.0, shown as "+10%"; 95 against 100
                // gives -5.0, shown as "-5%" because the format keeps the minus sign; "#.##" keeps
                // at most two decimals, so 4 against 3 gives "+33.33%".
                double percentGrowth = ((currentChartValue - previousChartValue) / (double) previousChartValue) * 100;

                // Compares by reference, so only the exact view stored in totalFollowingChart gets
                // the reversed colours.
                if (view != totalFollowingChart) {

                    // Zero growth matches neither branch, so the trend icon and text keep whatever
                    // the layout set.
                    if (percentGrowth > 0) {

                        ((ImageView) view.findViewById(R.id.smallChartTrending)).setImageResource(
                                R.drawable.ic_trending_up_green);
                        ((TextView) view.findViewById(R.id.smallChartIncrease)).setTextColor(
                                ContextCompat.getColor(this, R.color.niceGreen));
                        ((TextView) view.findViewById(R.id.smallChartIncrease)).setText(
                                new StringBuilder().append("+")
                                        .append(new DecimalFormat("#.##").format(percentGrowth))
                                        .append("%").toString());

                        ((ImageView) view.findViewById(R.id.chartTrending)).setImageResource(
                                R.drawable.ic_trending_up_green);
                        ((TextView) view.findViewById(R.id.chartIncrease)).setTextColor(
                                ContextCompat.getColor(this, R.color.niceGreen));
                        ((TextView) view.findViewById(R.id.chartIncrease)).setText(
                                new StringBuilder().append("+")
                                        .append(new DecimalFormat("#.##").format(percentGrowth))
                                        .append("%").toString());

                    } else if (percentGrowth < 0) {

                        ((ImageView) view.findViewById(R.id.smallChartTrending)).setImageResource(
                                R.drawable.ic_trending_down_red);
                        ((TextView) view.findViewById(R.id.smallChartIncrease)).setTextColor(
                                ContextCompat.getColor(this, R.color.niceRed));
                        ((TextView) view.findViewById(R.id.smallChartIncrease)).setText(
                                new StringBuilder()
                                        .append(new DecimalFormat("#.##").format(percentGrowth))
                                        .append("%").toString());

                        ((ImageView) view.findViewById(R.id.chartTrending)).setImageResource(
                                R.drawable.ic_trending_down_red);
                        ((TextView) view.findViewById(R.id.chartIncrease)).setTextColor(
                                ContextCompat.getColor(this, R.color.niceRed));
                        ((TextView) view.findViewById(R.id.chartIncrease)).setText(
                                new StringBuilder()
                                        .append(new DecimalFormat("#.##").format(percentGrowth))
                                        .append("%").toString());

                    }

                } else {

                    // For the following count a rise is shown in red and a drop in green
                    if (percentGrowth > 0) {

                        ((ImageView) view.findViewById(R.id.smallChartTrending)).setImageResource(
                                R.drawable.ic_trending_up_red);
                        ((TextView) view.findViewById(R.id.smallChartIncrease)).setTextColor(
                                ContextCompat.getColor(this, R.color.niceRed));
                        ((TextView) view.findViewById(R.id.smallChartIncrease)).setText(
                                new StringBuilder()
                                        .append("+")
                                        .append(new DecimalFormat("#.##").format(percentGrowth))
                                        .append("%").toString());

                        ((ImageView) view.findViewById(R.id.chartTrending)).setImageResource(
                                R.drawable.ic_trending_up_red);
                        ((TextView) view.findViewById(R.id.chartIncrease)).setTextColor(
                                ContextCompat.getColor(this, R.color.niceRed));
                        ((TextView) view.findViewById(R.id.chartIncrease)).setText(
                                new StringBuilder().append("+")
                                        .append(new DecimalFormat("#.##").format(percentGrowth))
                                        .append("%").toString());

                    } else if (percentGrowth < 0) {

                        ((ImageView) view.findViewById(R.id.smallChartTrending)).setImageResource(
                                R.drawable.ic_trending_down_green);
                        ((TextView) view.findViewById(R.id.smallChartIncrease)).setTextColor(
                                ContextCompat.getColor(this, R.color.niceGreen));
                        ((TextView) view.findViewById(R.id.smallChartIncrease)).setText(
                                new StringBuilder()
                                        .append(new DecimalFormat("#.##").format(percentGrowth))
                                        .append("%").toString());

                        ((ImageView) view.findViewById(R.id.chartTrending)).setImageResource(
                                R.drawable.ic_trending_down_green);
                        ((TextView) view.findViewById(R.id.chartIncrease)).setTextColor(
                                ContextCompat.getColor(this, R.color.niceGreen));
                        ((TextView) view.findViewById(R.id.chartIncrease)).setText(
                                new StringBuilder()
                                        .append(new DecimalFormat("#.##").format(percentGrowth))
                                        .append("%").toString());

                    }

                }
            }

            // The small chart is a filled line with no axes, legend or value labels; zooming and
            // scaling are off so touches do not move it.
            LineChart smallLineChart = (LineChart) view.findViewById(R.id.smallLineChart);
            // Both charts build their own LineDataSet over the same entry list, which the charting
            // library needs in ascending x order; the loop in updateView adds entries that way.
            LineDataSet smallDataSet = new LineDataSet(entries, chartTitle);
            smallDataSet.setDrawValues(false);
            smallDataSet.setDrawHorizontalHighlightIndicator(false);
            smallDataSet.setDrawVerticalHighlightIndicator(false);
            smallDataSet.setCircleColor(ContextCompat.getColor(this, R.color.chartColor));
            smallDataSet.setCircleRadius(4f);
            smallDataSet.setLineWidth(2f);
            smallDataSet.setColor(ContextCompat.getColor(this, R.color.chartColor));
            smallDataSet.setFillColor(ContextCompat.getColor(this, R.color.chartColor));
            smallDataSet.setFillAlpha(255);
            smallDataSet.setDrawFilled(true);
            smallLineChart.setData(new LineData(smallDataSet));
            smallLineChart.getDescription().setEnabled(false);
            smallLineChart.getLegend().setEnabled(false);
            smallLineChart.getXAxis().setEnabled(false);
            smallLineChart.getAxisRight().setEnabled(false);
            smallLineChart.getAxisLeft().setDrawAxisLine(false);
            smallLineChart.getAxisLeft().setDrawLabels(false);
            smallLineChart.getAxisLeft().setGridLineWidth(2f);
            smallLineChart.getAxisLeft().setGridColor(ContextCompat.getColor(this, R.color.materialGrey250));
            smallLineChart.setDoubleTapToZoomEnabled(false);
            smallLineChart.setScaleEnabled(false);
            smallLineChart.animateY(1000);
            smallLineChart.invalidate();
            // Clicks on the small line chart go to ChartToggleListener, which gets the activity
            // and this card view.
            smallLineChart.setOnClickListener(new ChartToggleListener(this, view));

            LineChart largeLineChart = (LineChart) view.findViewById(R.id.lineChart);
            LineDataSet largeDataSet = new LineDataSet(entries, chartTitle);
            largeDataSet.setDrawValues(false);
            largeDataSet.setDrawHorizontalHighlightIndicator(false);
            largeDataSet.enableDashedHighlightLine(10f, 10f, 1f);
            largeDataSet.setHighlightLineWidth(2f);
            largeDataSet.setCircleColor(ContextCompat.getColor(this, R.color.chartColor));
            largeDataSet.setCircleRadius(5f);
            largeDataSet.setLineWidth(3f);
            largeDataSet.setColor(ContextCompat.getColor(this, R.color.chartColor));
            largeDataSet.setFillColor(ContextCompat.getColor(this, R.color.chartColor));
            largeDataSet.setFillAlpha(255);
            largeDataSet.setDrawFilled(true);
            largeLineChart.setData(new LineData(largeDataSet));
            // The marker receives the series label, this chart and the date strings, indexed like
            // the entries' x values.
            largeLineChart.setMarker(new ChartMarkerView(this, R.layout.custom_marker_view, label
                    , largeLineChart, datesStrings));
            largeLineChart.getDescription().setEnabled(false);
            largeLineChart.getLegend().setEnabled(false);
            // Granularity 1 keeps x labels on whole day indexes, which valueFormatter needs to
            // index its array.
            largeLineChart.getXAxis().setGranularity(1f);
            largeLineChart.getXAxis().setValueFormatter(valueFormatter);
            largeLineChart.getXAxis().setDrawAxisLine(false);
            largeLineChart.getXAxis().setDrawGridLines(false);
            // A quarter-day margin on each side keeps the first and last points off the edges;
            // with a single entry at x 6 the axis runs from 5.75 to 6.25.
            largeLineChart.getXAxis().setAxisMaximum(largeDataSet.getXMax() + 0.25f);
            largeLineChart.getXAxis().setAxisMinimum(largeDataSet.getXMin() - 0.25f);
            largeLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            largeLineChart.getXAxis().setTextSize(12f);
            largeLineChart.getAxisRight().setEnabled(false);
            largeLineChart.getAxisLeft().setGranularity(1f);
            largeLineChart.getAxisLeft().setDrawAxisLine(false);
            largeLineChart.getAxisLeft().setGridLineWidth(2f);
            largeLineChart.getAxisLeft().setGridColor(ContextCompat.getColor(this, R.color.materialGrey250));
            largeLineChart.getAxisLeft().setTextSize(12f);
            largeLineChart.getAxisLeft().setTextColor(ContextCompat.getColor(this, R.color.chartColor));
            largeLineChart.setExtraBottomOffset(5f);
            largeLineChart.setDoubleTapToZoomEnabled(false);
            largeLineChart.setScaleEnabled(false);
            largeLineChart.animateY(1000);
            largeLineChart.invalidate();

            // Tapping the small card swaps it for the large chart, and the close button swaps
            // back, so only one of the two is visible at a time.
            view.findViewById(R.id.smallChart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    view.findViewById(R.id.smallChart).setVisibility(View.GONE);
                    view.findViewById(R.id.chart).setVisibility(View.VISIBLE);
                }
            });

            view.findViewById(R.id.closeChartButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    view.findViewById(R.id.chart).setVisibility(View.GONE);
                    view.findViewById(R.id.smallChart).setVisibility(View.VISIBLE);
                }
            });

        } else {

            // With no entries both chart variants are hidden and the no-data views are shown with
            // the chart title.
            view.findViewById(R.id.smallChart).setVisibility(View.GONE);
            view.findViewById(R.id.chart).setVisibility(View.GONE);

            ((TextView) view.findViewById(R.id.chartNoDataTitle)).setText(chartTitle);
            view.findViewById(R.id.chartNoDataTitle).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chartNoDataIcon).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chartNoDataText).setVisibility(View.VISIBLE);

        }

    }

    /**
     * Moves a date by whole calendar days in the default time zone while keeping the time of day;
     * negative values go back, and Calendar handles month and year changes.
     */
    public Date addDays (Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /**
     * Shortens counts with the m_million and k_thousand suffix strings: below 10,000 as is, up to
     * 99,999 and from one million up to 99,999,999 with one optional decimal, otherwise truncated
     * to whole thousands or millions. For example 9,999 gives "9999", 12,345 gives "12.3" plus k,
     * 123,456 gives "123" plus k, 1,234,567 gives "1.2" plus m and 123,456,789 gives "123" plus m.
     */
    public final String formatCount(int count) {
        if (count > 999999) {
            if (count < 100000000) {
                // DecimalFormat rounds half to even and drops a zero decimal, so 1,250,000 gives
                // "1.2" and 2,000,000 gives "2"; the decimal separator follows the default locale.
                return new DecimalFormat("#.#").format(count / (double) 1000000)
                        + getString(R.string.m_million);
            } else {
                // Integer division truncates, so 199,999,999 gives "199" rather than rounding up.
                return String.valueOf((count / 1000000)) + getString(R.string.m_million);
            }
        } else if (count > 9999) {
            if (count < 100000) {
                return new DecimalFormat("#.#").format(count / (double) 1000)
                        + getString(R.string.k_thousand);
            } else {
                // Also truncated, so 999,999 gives "999" plus k.
                return String.valueOf((count / 1000)) + getString(R.string.k_thousand);
            }
        } else {
            // Negative values also land here and print unchanged.
            return String.valueOf(count);
        }
    }

}
