/*
 * Shows one Twitter account's dashboard: profile counts, five follower statistics (gained, lost,
 * non-followers, mutual friends, fans), lists of the users behind each statistic, and a bulk
 * unfollow run in a bound service. Loading is a chain of callbacks: onCreate verifies the
 * credentials, fetchFollowerIds and then fetchFriendIds page through ids with cursors, and the
 * last friends page starts the classification that compares fresh ids with the lists
 * AccountPreferences saved on the previous run. The id lists are fields shared between background
 * threads and UI-thread callbacks, and each thread hands control back with runOnUiThread before
 * the next step. Failed requests fall back to cached values and set dataOutdated, which changes
 * what is stored and shown.
 */
package com.telnerix.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import app.accounts.StatsItem;
import app.accounts.RequestWrapper;
import app.accounts.StatsAdapter;
import app.accounts.DividerDecoration;
import app.accounts.AccountPreferences;
import app.accounts.TwitterActivityListener;
import app.accounts.FollowersSyncTask;
import app.accounts.PremiumClickListener;
import app.accounts.ConfirmClickListener;
import app.accounts.DismissDialogClickListener;
import app.accounts.SuperUnfollowDialogClickListener;
import app.accounts.UserItem;
import app.accounts.ProfileAdapter;
import app.accounts.CursorPage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import app.twitter.model.User;

import com.google.android.material.tabs.TabLayout;
import com.mopub.mobileads.MoPubView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Registered in onCreate as the rewarded video listener, so onRewarded can open the same unfollow
 * picker that the premium button opens, after the user has watched an ad.
 */
public class TwitterActivity extends AppCompatActivity implements RewardedVideoAdListener {

    public TextView toolbarTitle;
    public Button superUnfollowButton;
    public TabLayout tabs;
    public ViewPager viewPager;
    public ProgressBar progressBar;
    public LinearLayout mainView;
    public ImageView profilePicture;
    public TextView tweetsCountText;
    public TextView followersCountText;
    public TextView followingCountText;
    public LinearLayout superUnfollowLayout;
    public Button superUnfollowStopButton;
    public Button superUnfollowOkButton;
    /**
     * Holds the five statistic rows that fetchFriendIds builds once classification ends; it is
     * hidden while a bulk unfollow shows its progress.
     */
    public RecyclerView dataButtonsList;
    public TextView dataUpdatedTimeText;
    /**
     * Shows the users of one statistic; showUserList fills it through a ProfileAdapter.
     */
    public RecyclerView usersList;
    public ProgressBar loadMoreProgressBar;
    public TextView noUsersText;
    public TextView failedText;

    /**
     * The last error dialog created, kept so onDestroy can cancel it if it is still on screen.
     */
    public AlertDialog errorDialog;

    public SharedPreferences preferences;
    /**
     * Read once in onCreate from the default shared preferences; it decides whether ads load and
     * whether the super unfollow button works directly or opens the premium dialog.
     */
    public boolean isPremium;

    /**
     * Session looked up by the id from the intent; every API request in this class is made with
     * it.
     */
    public TwitterSession twitterUser;
    /**
     * Starts as the intent extra and is replaced by the id returned from credential verification;
     * it forms every preference and cache key, "Twitter" + twitterId + suffix.
     */
    public String twitterId;
    public String screenName;

    /**
     * Persists id lists under keys built from "Twitter", twitterId and a suffix; onCreate loads
     * them and fetchFriendIds saves them back.
     */
    public AccountPreferences idsCache;
    /**
     * Ids from the previous successful load; if a paging request fails, they replace the ids
     * fetched so far.
     */
    public ArrayList<Long> cachedFollowerIds, cachedFriendIds;
    /**
     * The classified lists from the previous run; an id counts as new only if it is absent from
     * the matching cached list.
     */
    public ArrayList<Long> cachedGainedIds, cachedLostIds, cachedNonFollowerIds, cachedMutualIds, cachedFanIds;
    public ArrayList<StatsItem> dataButtonItems;
    /**
     * Filled page by page by fetchFollowerIds and fetchFriendIds; the classification reads both.
     */
    public ArrayList<Long> followerIds, friendIds;
    /**
     * Each holds older entries with the new ones prepended, so new ids come first.
     */
    public ArrayList<Long> gainedIds, lostIds, nonFollowerIds, mutualIds, fanIds;
    /**
     * Ids not seen in the matching cached list; they supply the "new" counts and flags, and are
     * cleared on the very first load.
     */
    public ArrayList<Long> newGainedIds, newLostIds, newNonFollowerIds, newMutualIds, newFanIds;

    /**
     * dataReady turns true only after classification, and the tab listener and onBackPressed act
     * on it; dataOutdated is set whenever a fallback to stored data is used.
     */
    public Boolean firstLogin = false, dataReady = false, dataOutdated = false;
    /**
     * Title of the open user list, or "" on the dashboard; showUserList compares it with its own
     * title to drop results for a list the user has already left.
     */
    public String listTitle = "";
    /**
     * VISIBLE only while the non-followers or mutual friends list is shown, so the tab listener
     * knows when to bring back the super unfollow button.
     */
    public int usersVisibility = View.GONE;

    public MoPubView bannerAd;
    public RewardedVideoAd rewardedVideoAd;

    public boolean isServiceBound = false;
    /**
     * Set from the binder in onServiceConnected; isServiceBound tracks the binding so
     * unbindService is only called while bound.
     */
    public SuperUnfollowService superUnfollowService;

    /**
     * Counted up by updateTimeRunnable.
     */
    public int minutesSinceUpdate = 0;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * main thread and may touch views.
     */
    public Handler handler = new Handler();
    // Refreshes the "last update" label once a minute
    public Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Counts from 0, so the first run, a minute after posting, shows "a minute ago" and
            // the second shows "2 minutes ago".
            minutesSinceUpdate++;
            if (minutesSinceUpdate == 1) {
                dataUpdatedTimeText.setText(getString(R.string.last_update) + " " + getString(R.string.a_minute_ago));
            } else {
                dataUpdatedTimeText.setText(getString(R.string.last_update) + " " + minutesSinceUpdate + " " + getString(R.string.minutes_ago));
            }
            // Reposts itself; every caller removes pending callbacks before posting so that only
            // one chain is running.
            handler.postDelayed(updateTimeRunnable, 60000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(null);

        idsCache = new AccountPreferences(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Premium accounts get neither ads nor the rewarded video; the banner is taken out of the
        // layout and the pager padding is dropped.
        isPremium = preferences.getBoolean("com.telnerix.android.PREMIUM", false);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        bannerAd = (MoPubView) findViewById(R.id.adview);

        // The rewarded video reports back to this activity; showPremiumFeatureDialog only offers
        // it once it has loaded.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);

        if (isPremium) {
            ((RelativeLayout) findViewById(R.id.contentTwitter)).removeView(bannerAd);
            viewPager.setPadding(0, 0, 0, 0);
        } else {
            bannerAd.setAdUnitId(getString(R.string.mopub_twitter_banner_ad));
            bannerAd.loadAd();
            loadRewardedAd();
        }

        twitterId = getIntent().getStringExtra("com.telnerix.android.TWITTER_ID");
        // The intent extra is parsed to a long to find the session among those stored by Twitter
        // Kit.
        twitterUser = TwitterCore.getInstance().getSessionManager().getSessionMap().get(Long.parseLong(twitterId));
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitleTextView);
        superUnfollowButton = (Button) findViewById(R.id.superUnfollowButton);
        tabs = (TabLayout) findViewById(R.id.tabs);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mainView = (LinearLayout) findViewById(R.id.mainView);
        profilePicture = (ImageView) findViewById(R.id.profilePicture);
        tweetsCountText = (TextView) findViewById(R.id.tweetsCount);
        followersCountText = (TextView) findViewById(R.id.followersCount);
        followingCountText = (TextView) findViewById(R.id.followingCount);
        superUnfollowLayout = (LinearLayout) findViewById(R.id.superUnfollowLayout);
        superUnfollowStopButton = (Button) findViewById(R.id.superUnfollowStopButton);
        superUnfollowOkButton = (Button) findViewById(R.id.superUnfollowOkButton);
        dataButtonsList = (RecyclerView) findViewById(R.id.dataButtons);
        dataUpdatedTimeText = (TextView) findViewById(R.id.dataUpdatedTime);
        usersList = (RecyclerView) findViewById(R.id.usersList);
        loadMoreProgressBar = (ProgressBar) findViewById(R.id.loadMoreUsersProgressBar);
        noUsersText = (TextView) findViewById(R.id.noUserToShowText);
        failedText = (TextView) findViewById(R.id.failedText);

        // The semibold font is loaded from the app's assets and also used by the premium dialog.
        Typeface typeFaceBold = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-SemiBold.ttf");
        toolbarTitle.setTypeface(typeFaceBold);
        toolbarTitle.setText(getString(R.string.loading));
        viewPager.setAdapter(new TwitterActivity.TabsPagerAdapter());
        tabs.setupWithViewPager(viewPager);
        // The handler does nothing until dataReady is true, so switching tabs during the load
        // leaves the toolbar alone.
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (dataReady) {
                    // The insights tab always shows the centred screen name without the up arrow
                    // or the super unfollow button.
                    if (tab.getPosition() == 1) {
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        }
                        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                                Toolbar.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER;
                        toolbarTitle.setLayoutParams(layoutParams);
                        toolbarTitle.setText(screenName);
                        superUnfollowButton.setVisibility(View.GONE);
                    } else {
                        // mainView being GONE means a user list is open; back on the dashboard
                        // tab, the list's title and up arrow are restored.
                        if (mainView.getVisibility() == View.GONE) {
                            if (getSupportActionBar() != null) {
                                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                            }
                            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                                    Toolbar.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.START;
                            toolbarTitle.setLayoutParams(layoutParams);
                            toolbarTitle.setText(listTitle);
                            // The button returns only if the open list allows it and its users
                            // have finished loading.
                            if (usersVisibility == View.VISIBLE && progressBar.getVisibility() == View.GONE) {
                                superUnfollowButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabs.addOnTabSelectedListener(tabListener);
        usersList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Indent of the user list dividers; the stats list in fetchFriendIds uses 20 instead.
        int dividerMarginStart = 68;
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getDrawable(this,
                R.drawable.divider), dividerMarginStart, 20);
        usersList.addItemDecoration(dividerDecoration);
        superUnfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-premium users see the premium dialog, from where a rewarded video can lead
                // to onRewarded.
                if (!isPremium) {
                    showPremiumFeatureDialog();
                    return;
                }
                ArrayList<Long> list;
                // The list is picked by comparing the toolbar text with the two title strings; any
                // other title gives an empty list.
                if (toolbarTitle.getText().equals(getString(R.string.non_followers))) {
                    list = nonFollowerIds;
                } else if (toolbarTitle.getText().equals(getString(R.string.mutual_friends))) {
                    list = mutualIds;
                } else {
                    list = new ArrayList<>();
                }
                final ArrayList<Long> finalList = list;
                LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View view1 = inflater.inflate(R.layout.dialog_super_unfollow, null);
                final NumberPicker picker = (NumberPicker) view1.findViewById(R.id.numberPicker);
                // The picker runs from 1 to at most 1000 and starts at its maximum, so 2500
                // non-followers give a range of 1 to 1000 starting at 1000, and 40 give 1 to 40.
                picker.setMinValue(1);
                picker.setMaxValue(Math.min(1000, finalList.size()));
                picker.setValue(picker.getMaxValue());
                // Without wrapping, scrolling past 1 or past the maximum stops instead of jumping
                // to the other end.
                picker.setWrapSelectorWheel(false);
                AlertDialog.Builder builder = new AlertDialog.Builder(TwitterActivity.this);
                builder.setPositiveButton(getString(R.string.unfollow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a list open on the dashboard tab, onBackPressed closes it and shows
                        // mainView again, where the progress layout appears.
                        onBackPressed();
                        // The progress views are reset to zero before being shown, since they may
                        // still hold values from an earlier run.
                        dataButtonsList.setVisibility(View.GONE);
                        TextView numberTextView = (TextView) superUnfollowLayout.findViewById(R.id.superUnfollowProgressText);
                        numberTextView.setText("0");
                        TextView percentTextView = (TextView) superUnfollowLayout.findViewById(R.id.superUnfollowPercentText);
                        percentTextView.setText("0%");
                        ProgressBar progressBar = (ProgressBar) superUnfollowLayout.findViewById(R.id.superUnfollowProgressBar);
                        progressBar.setProgress(0);
                        superUnfollowLayout.setVisibility(View.VISIBLE);
                        Intent startIntent = new Intent(TwitterActivity.this, SuperUnfollowService.class);
                        startIntent.setAction("com.telnerix.android.action.startForeground");
                        startIntent.putExtra("com.telnerix.android.TWITTER_ID", twitterId);
                        // Sends the first picker.getValue() ids, so a value of 300 sends indexes 0
                        // to 299; subList returns a view, so it is copied into a new ArrayList for
                        // the extra.
                        startIntent.putExtra("com.telnerix.android.TWITTER_USERS", new ArrayList<>(finalList.subList(0, picker.getValue())));
                        // Starting the service keeps it running after onStop unbinds; binding
                        // makes superUnfollowConnection hand the progress views to it.
                        startService(startIntent);
                        bindService(startIntent, superUnfollowConnection, Context.BIND_AUTO_CREATE);
                    }
                });
                builder.setView(view1);
                builder.show();
            }
        });
        // Swaps the progress display for the stopped title and the OK button, then tells the
        // service to stop.
        superUnfollowStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superUnfollowLayout.findViewById(R.id.superUnfollowProgressText).setVisibility(View.GONE);
                superUnfollowLayout.findViewById(R.id.superUnfollowPercentText).setVisibility(View.GONE);
                superUnfollowLayout.findViewById(R.id.superUnfollowProgressBar).setVisibility(View.GONE);
                superUnfollowStopButton.setVisibility(View.GONE);
                superUnfollowOkButton.setVisibility(View.VISIBLE);
                ((TextView) superUnfollowLayout.findViewById(R.id.superUnfollowTitle)).setText(getString(R.string.super_unfollow_stopped));
                // Only unbinds when bound, since unbindService throws IllegalArgumentException for
                // a connection that is not bound.
                if (isServiceBound) {
                    unbindService(superUnfollowConnection);
                    isServiceBound = false;
                }
                // The stop action is delivered to the already running service through
                // startService.
                Intent stopIntent = new Intent(TwitterActivity.this, SuperUnfollowService.class);
                stopIntent.setAction("com.telnerix.android.action.stopForeground");
                startService(stopIntent);
            }
        });
        superUnfollowOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the activity with its own intent, so a fresh load runs after the
                // unfollow run.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });
        dataButtonItems = new ArrayList<>();
        // The cached lists are read before any request, so both the failure fallbacks and the
        // classification can use them.
        cachedFollowerIds = idsCache.loadIds("Twitter" + twitterId + "followersIds");
        cachedFriendIds = idsCache.loadIds("Twitter" + twitterId + "friendsIds");
        cachedGainedIds = idsCache.loadIds("Twitter" + twitterId + "gainedFollowersIds");
        cachedLostIds = idsCache.loadIds("Twitter" + twitterId + "lostFollowersIds");
        cachedNonFollowerIds = idsCache.loadIds("Twitter" + twitterId + "nonFollowersIds");
        cachedMutualIds = idsCache.loadIds("Twitter" + twitterId + "mutualFriendsIds");
        cachedFanIds = idsCache.loadIds("Twitter" + twitterId + "fansIds");
        followerIds = new ArrayList<>();
        friendIds = new ArrayList<>();
        gainedIds = new ArrayList<>();
        // The gained list is cumulative: it starts from the cached history, and current followers
        // missing from it are added as new. The other lists start empty and are rebuilt on every
        // load.
        gainedIds.addAll(cachedGainedIds);
        lostIds = new ArrayList<>();
        nonFollowerIds = new ArrayList<>();
        mutualIds = new ArrayList<>();
        fanIds = new ArrayList<>();
        newGainedIds = new ArrayList<>();
        newLostIds = new ArrayList<>();
        newNonFollowerIds = new ArrayList<>();
        newMutualIds = new ArrayList<>();
        newFanIds = new ArrayList<>();

        // First link of the load chain; success leads to fetchFollowerIds unless the account is
        // over the size limit, and failure either ends the screen or falls back to stored values.
        TwitterCore.getInstance().getApiClient(twitterUser).getAccountService().verifyCredentials(true, false, false).enqueue(new com.twitter.sdk.android.core.Callback<User>() {
            @Override
            public void success(final com.twitter.sdk.android.core.Result<User> verifyResponse) {
                // The id from the verified user replaces the intent value for every later key.
                twitterId = verifyResponse.data.idStr;
                screenName = verifyResponse.data.screenName;
                // Removing "_normal" from the profile image URL requests the full-size picture
                // instead of the small one.
                RequestCreator creator = Picasso.with(TwitterActivity.this)
                        .load(verifyResponse.data.profileImageUrl
                                .replace("_normal", ""));
                creator.placeholder(R.drawable.ic_default_profile_picture);
                creator.into(profilePicture, new Callback() {
                    @Override
                    public void onSuccess() {
                        // After loading, the bitmap is replaced with a circular drawable of the
                        // same image.
                        Bitmap bitmap = ((BitmapDrawable) profilePicture.getDrawable()).getBitmap();
                        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                        roundedDrawable.setCircular(true);
                        profilePicture.setImageDrawable(roundedDrawable);
                    }

                    @Override
                    public void onError() {
                        // On failure the placeholder stays and only a toast is shown.
                        Toast.makeText(TwitterActivity.this, getString(R.string.failed_to_load_profile_picture), Toast.LENGTH_SHORT).show();
                    }
                });
                tweetsCountText.setText(formatCount(TwitterActivity.this, verifyResponse.data.statusesCount));
                followersCountText.setText(formatCount(TwitterActivity.this, verifyResponse.data.followersCount));
                followingCountText.setText(formatCount(TwitterActivity.this, verifyResponse.data.friendsCount));

                // Each value is written in its own apply; the failure branch reads these stored
                // values back when verification fails later.
                preferences.edit().putString("TwitteridStr",
                        verifyResponse.data.idStr).apply();
                preferences.edit().putString("Twitter" + twitterId + "screenName", verifyResponse.data.screenName).apply();
                preferences.edit().putString("Twitter" + twitterId + "profileImageUrl", verifyResponse.data.profileImageUrl).apply();
                preferences.edit().putInt("Twitter" + twitterId + "statusesCount", verifyResponse.data.statusesCount).apply();
                preferences.edit().putInt("Twitter" + twitterId + "followersCount", verifyResponse.data.followersCount).apply();
                preferences.edit().putInt("Twitter" + twitterId + "friendsCount", verifyResponse.data.friendsCount).apply();

                // Accounts with more than 75000 followers or friends are not analysed
                if (verifyResponse.data.followersCount > 75000 || verifyResponse.data.friendsCount > 75000) {
                    // The stats list is removed, so only the profile header shows; lastUpdate is
                    // stamped and the minute timer started, although no ids were fetched.
                    mainView.removeView(dataButtonsList);
                    toolbarTitle.setText(screenName);
                    progressBar.setVisibility(View.GONE);
                    mainView.setVisibility(View.VISIBLE);
                    // Stored as text in the default locale and shown as it is after "last update"
                    // when a later load falls back.
                    preferences.edit().putString("Twitter" + twitterId + "lastUpdate", new SimpleDateFormat("EEE, MMM" +
                            " d, yyyy, HH:mm:ss", Locale.getDefault()).format(new Date()))
                            .apply();
                    // Removing first keeps a single timer chain.
                    handler.removeCallbacks(updateTimeRunnable);
                    handler.postDelayed(updateTimeRunnable, 60000);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(TwitterActivity.this);
                    dialogBuilder.setTitle(getString(R.string.unable_to_continue));
                    dialogBuilder.setMessage(getString(R.string.unable_to_continue_message));
                    dialogBuilder.setPositiveButton(R.string.ok, null);
                    errorDialog = dialogBuilder.create();
                    // Showing a dialog on a finishing activity could fail, so the dialog is
                    // skipped then.
                    if (!isFinishing()) {
                        errorDialog.show();
                    }
                } else {
                    // A cursor of -1 requests the first page.
                    fetchFollowerIds(-1L);
                }
            }

            @Override
            public void failure(TwitterException exception) {
                // Only this exact message is treated as a revoked login, which shows a dialog that
                // ends the activity; every other failure uses the stored values.
                if (exception.getMessage().equals("HTTP request failed, Status: 401")) {
                    progressBar.setVisibility(View.GONE);
                    failedText.setVisibility(View.VISIBLE);
                    toolbarTitle.setText("");
                    AlertDialog.Builder builder = new AlertDialog.Builder(TwitterActivity.this);
                    builder.setTitle(builder.getContext().getText(R.string.user_logged_out_error_title));
                    // The two-argument Html.fromHtml exists from API 24; older versions use the
                    // one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Spanned spanned = Html.fromHtml(getString(R.string.user_logged_out_error_message, "@"
                                + preferences.getString("Twitter" + twitterId + "screenName", "")), Html.FROM_HTML_MODE_LEGACY);
                        builder.setMessage(spanned);
                    } else {
                        Spanned spanned = Html.fromHtml(getString(R.string.user_logged_out_error_message, "@"
                                + preferences.getString("Twitter" + twitterId + "screenName", "")));
                        builder.setMessage(spanned);
                    }
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    errorDialog = builder.create();
                    if (!isFinishing()) {
                        errorDialog.show();
                    }
                } else {
                    // Fall back to the values saved on the last successful load
                    dataOutdated = true;
                    screenName = preferences.getString("Twitter" + twitterId + "screenName", "");
                    // An empty stored URL means no earlier load saved a picture, so the
                    // placeholder from the layout stays.
                    if (!preferences.getString("Twitter" + twitterId + "profileImageUrl", "")
                            .equals("")) {
                        RequestCreator creator = Picasso.with(TwitterActivity.this)
                                .load(preferences.getString("Twitter" + twitterId + "profileImageUrl", "")
                                        .replace("_normal", ""));
                        creator.placeholder(R.drawable.ic_default_profile_picture);
                        creator.into(profilePicture, new Callback() {
                            @Override
                            public void onSuccess() {
                                Bitmap bitmap = ((BitmapDrawable) profilePicture.getDrawable()).getBitmap();
                                RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                                roundedDrawable.setCircular(true);
                                profilePicture.setImageDrawable(roundedDrawable);
                            }

                            @Override
                            public void onError() {
                                Toast.makeText(TwitterActivity.this, getString(R.string.failed_to_load_profile_picture), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    // Stored counts default to 0, which formatCount shows as "0".
                    tweetsCountText.setText(formatCount(TwitterActivity.this, preferences.getInt(
                            "Twitter" + twitterId + "statusesCount", 0)));
                    followersCountText.setText(formatCount(TwitterActivity.this, preferences.getInt(
                            "Twitter" + twitterId + "followersCount", 0)));
                    followingCountText.setText(formatCount(TwitterActivity.this, preferences.getInt(
                            "Twitter" + twitterId + "friendsCount", 0)));

                    // Applies the same limit to the stored counts; in this case only the header
                    // and the stored last update time are shown, and the timer is not started.
                    if (preferences.getInt("Twitter" + twitterId + "followersCount", 0) > 75000
                            || preferences.getInt("Twitter" + twitterId + "friendsCount", 0) > 75000) {
                        mainView.removeView(dataButtonsList);
                        toolbarTitle.setText(screenName);
                        progressBar.setVisibility(View.GONE);
                        mainView.setVisibility(View.VISIBLE);
                        dataUpdatedTimeText.setText(getString(R.string.last_update) + " " +
                                preferences.getString("Twitter" + twitterId + "lastUpdate", ""));
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(TwitterActivity.this);
                        dialogBuilder.setTitle(getString(R.string.the_data_is_not_updated));
                        dialogBuilder.setMessage(getString(R.string.an_error_occurred_while_loading_data) +
                                " " + getString(R.string.last_update) + " " + preferences
                                .getString("Twitter" + twitterId + "lastUpdate", ""));
                        dialogBuilder.setPositiveButton(R.string.ok, null);
                        errorDialog = dialogBuilder.create();
                        if (!isFinishing()) {
                            errorDialog.show();
                        }
                    } else {
                        // Even after a failed verification the id paging is tried; a failed page
                        // there falls back to the cached ids.
                        fetchFollowerIds(-1L);
                    }
                }
            }
        });
    }

    /**
     * Builds the upsell dialog from a custom layout; its buttons get the dialog so their listeners
     * can close it.
     */
    private void showPremiumFeatureDialog() {
        AlertDialog premiumFeatureDialog = new AlertDialog.Builder(this).create();
        View dialogLayoutView = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_premium_feature, null);
        LinearLayout mainView = (LinearLayout) dialogLayoutView.findViewById(R.id.layoutView);
        Random random = new Random();
        // nextInt(3) returns 0, 1 or 2, so each of the three backgrounds is picked with equal
        // chance.
        switch (random.nextInt(3)) {
            case 0:
                mainView.setBackgroundResource(R.drawable.premium_dialog_background1);
                break;
            case 1:
                mainView.setBackgroundResource(R.drawable.premium_dialog_background2);
                break;
            case 2:
                mainView.setBackgroundResource(R.drawable.premium_dialog_background3);
                break;
        }
        ((TextView) dialogLayoutView.findViewById(R.id.featureDescription)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-SemiBold.ttf"));
        ((TextView) dialogLayoutView.findViewById(R.id.featureDescription)).setText(getString(R.string.premium_super_unfollow_description));
        dialogLayoutView.findViewById(R.id.getPremiumButton).setOnClickListener(new PremiumClickListener(this, premiumFeatureDialog));
        // The watch button is only made visible when a rewarded video has loaded; otherwise it
        // keeps the visibility set in the layout.
        if (rewardedVideoAd.isLoaded()) {
            dialogLayoutView.findViewById(R.id.watchAVideoButton).setVisibility(View.VISIBLE);
        }
        dialogLayoutView.findViewById(R.id.watchAVideoButton).setOnClickListener(new ConfirmClickListener(this, premiumFeatureDialog));
        dialogLayoutView.findViewById(R.id.notNowButton).setOnClickListener(new DismissDialogClickListener(this, premiumFeatureDialog));
        premiumFeatureDialog.setView(dialogLayoutView);
        premiumFeatureDialog.show();
        // Window settings are applied after show(); the width is 310 dp converted to pixels, so at
        // density 2.0 the dialog is 620 px wide.
        if (premiumFeatureDialog.getWindow() != null) {
            premiumFeatureDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            premiumFeatureDialog.getWindow().setLayout((int) (310 * getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Called in onCreate for non-premium users and again after each rewarded video closes, so
     * another video is ready for the next dialog.
     */
    public final void loadRewardedAd() {
        String adUnitId = getString(R.string.admob_rewarded_video_ad_unit_id);
        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedVideoAd.loadAd(adUnitId, adRequest);
    }

    /**
     * Hands the activity's progress views to the bound service and sets the bar's maximum to the
     * number of queued ids, so 300 ids give a maximum of 300.
     */
    public ServiceConnection superUnfollowConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SuperUnfollowService.LocalBinder binder = (SuperUnfollowService.LocalBinder) service;
            superUnfollowService = binder.getService();
            isServiceBound = true;
            superUnfollowService.progressLayout = superUnfollowLayout;
            superUnfollowService.progressCountText = (TextView)
                    superUnfollowLayout.findViewById(R.id.superUnfollowProgressText);
            superUnfollowService.progressPercentText = (TextView)
                    superUnfollowLayout.findViewById(R.id.superUnfollowPercentText);
            superUnfollowService.progressBar = (ProgressBar)
                    superUnfollowLayout.findViewById(R.id.superUnfollowProgressBar);
            superUnfollowService.progressBar.setMax(superUnfollowService.userIds.size());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the connection is lost unexpectedly, not after
            // unbindService, so onStop and the stop button clear the flag themselves.
            isServiceBound = false;
        }
    };

    /**
     * Pages through the friend ids: a non-zero cursor requests one page of up to 5000 ids and
     * calls itself again with the returned cursor; a cursor of 0 ends paging and runs the
     * classification. It is first called with -1 from fetchFollowerIds, so follower ids are
     * complete by then.
     */
    public void fetchFriendIds(final Long nextCursor) {
        if (nextCursor != 0) {
            new RequestWrapper(twitterUser).getService(FriendsIdsService.class)
                    .show(twitterUser.getId(), null, nextCursor,
                            false, 5000)
                    .enqueue(new com.twitter.sdk.android.core.Callback<CursorPage>() {
                        @Override
                        public void success(final com.twitter.sdk.android.core.Result<CursorPage> result) {
                            // The ids are appended off the main thread, and the next request goes
                            // out from the UI thread only after appending ends, so just one page
                            // is in flight and pages stay in order.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < result.data.ids.size(); i++) {
                                        friendIds.add(result.data.ids.get(i));
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            fetchFriendIds(result.data.nextCursor);
                                        }
                                    });
                                }
                            }).start();
                        }

                        @Override
                        public void failure(TwitterException e) {
                            // If any page fails, the cached friend ids replace what was already
                            // fetched. Paging then stops at once through cursor 0, and
                            // dataOutdated keeps lastUpdate from being overwritten.
                            dataOutdated = true;
                            friendIds.clear();
                            friendIds.addAll(cachedFriendIds);
                            fetchFriendIds(0L);
                        }
                    });
        } else {
            // Classification compares lists with contains, which scans them, so it runs on a
            // background thread; the views are only touched in the runOnUiThread block.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sort current followers into gained, mutual and fan lists, keeping new entries apart
                    for (int i = 0; i < followerIds.size(); i++) {
                        // Example: cached gained list [A, B] and followers [B, C] give
                        // newGainedIds [C]; B is already known.
                        if (!gainedIds.contains(followerIds.get(i))) {
                            newGainedIds.add(followerIds.get(i));
                        }
                        // Each current follower falls into exactly one of mutual (also a friend)
                        // or fan, and goes to the new part only when the matching cached list
                        // lacks it.
                        if (friendIds.contains(followerIds.get(i))) {
                            if (!cachedMutualIds.contains(followerIds.get(i))) {
                                newMutualIds.add(followerIds.get(i));
                            } else {
                                mutualIds.add(followerIds.get(i));
                            }
                        } else {
                            if (!cachedFanIds.contains(followerIds.get(i))) {
                                newFanIds.add(followerIds.get(i));
                            } else {
                                fanIds.add(followerIds.get(i));
                            }
                        }
                    }
                    // Prepending keeps new ids at the front, so cached gained [A, B] with new [C]
                    // becomes [C, A, B].
                    gainedIds.addAll(0, newGainedIds);
                    mutualIds.addAll(0, newMutualIds);
                    fanIds.addAll(0, newFanIds);
                    // Non-followers are friends missing from the followers list, again split into
                    // new and known by the cached list.
                    for (int i = 0; i < friendIds.size(); i++) {
                        if (!followerIds.contains(friendIds.get(i))) {
                            if (!cachedNonFollowerIds.contains(friendIds.get(i))) {
                                newNonFollowerIds.add(friendIds.get(i));
                            } else {
                                nonFollowerIds.add(friendIds.get(i));
                            }
                        }
                    }
                    nonFollowerIds.addAll(0, newNonFollowerIds);
                    // Runs over gainedIds after the new ids were prepended: continuing the
                    // example, [C, A, B] with followers [B, C] makes A lost, and new unless A was
                    // already in the cached lost list.
                    for (int i = 0; i < gainedIds.size(); i++) {
                        if (!followerIds.contains(gainedIds.get(i))) {
                            if (!cachedLostIds.contains(gainedIds.get(i))) {
                                newLostIds.add(gainedIds.get(i));
                            } else {
                                lostIds.add(gainedIds.get(i));
                            }
                        }
                    }
                    lostIds.addAll(0, newLostIds);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toolbarTitle.setText(screenName);
                            Date currentDate = new Date();
                            SimpleDateFormat dateFormat;
                            // Day-only format in the default locale, used for firstLogin, the
                            // dated follower key and the daily count key.
                            dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
                            // On the first load nothing counts as new
                            if (preferences.getString("Twitter" + twitterId + "firstLogin", "").equals("")) {
                                preferences.edit().putString("Twitter" + twitterId + "firstLogin",
                                        dateFormat.format(currentDate)).apply();
                                // Only the new lists are cleared, so on the first load every id
                                // still appears in the full lists but none is counted or flagged
                                // as new.
                                newGainedIds.clear();
                                newLostIds.clear();
                                newNonFollowerIds.clear();
                                newMutualIds.clear();
                                newFanIds.clear();
                                firstLogin = true;
                            }
                            // The three arrays line up by index, so row i shows titles[i] with
                            // allNumbers[i] and newNumbers[i]; reordering one array requires
                            // reordering all three.
                            String[] titles = new String[]{
                                    getString(R.string.gained_followers),
                                    getString(R.string.lost_followers),
                                    getString(R.string.non_followers),
                                    getString(R.string.mutual_friends),
                                    getString(R.string.fans)
                            };
                            int[] allNumbers = new int[]{
                                    gainedIds.size(),
                                    lostIds.size(),
                                    nonFollowerIds.size(),
                                    mutualIds.size(),
                                    fanIds.size()
                            };
                            int[] newNumbers = new int[]{
                                    newGainedIds.size(),
                                    newLostIds.size(),
                                    newNonFollowerIds.size(),
                                    newMutualIds.size(),
                                    newFanIds.size()
                            };
                            for (int i = 0; i < 5; i++) {
                                dataButtonItems.add(new StatsItem(titles[i], allNumbers[i], newNumbers[i]));
                            }
                            StatsAdapter adapter =
                                    new StatsAdapter(TwitterActivity.this,
                                            dataButtonItems, new TwitterActivityListener(TwitterActivity.this));
                            dataButtonsList.setAdapter(adapter);
                            dataButtonsList.setLayoutManager(new LinearLayoutManager(TwitterActivity.this, RecyclerView.VERTICAL, false));
                            int dividerMarginStart = 20;
                            DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getDrawable(TwitterActivity.this, R.drawable.divider), dividerMarginStart, 20);
                            dataButtonsList.addItemDecoration(dividerDecoration);
                            // These lists become the cached lists of the next load, so their ids
                            // will no longer count as new.
                            idsCache.saveIds("Twitter" + twitterId + "followersIds", followerIds);
                            idsCache.saveIds("Twitter" + twitterId + "friendsIds", friendIds);
                            idsCache.saveIds("Twitter" + twitterId + "gainedFollowersIds", gainedIds);
                            idsCache.saveIds("Twitter" + twitterId + "lostFollowersIds", lostIds);
                            idsCache.saveIds("Twitter" + twitterId + "nonFollowersIds", nonFollowerIds);
                            idsCache.saveIds("Twitter" + twitterId + "mutualFriendsIds", mutualIds);
                            idsCache.saveIds("Twitter" + twitterId + "fansIds", fanIds);
                            // Followers are also kept under a key ending in today's formatted
                            // date; a second load on the same day overwrites it.
                            idsCache.saveIds("Twitter" + twitterId + "followersIds"
                                    + dateFormat.format(currentDate), followerIds);
                            // The previous day's string is made by subtracting one calendar day
                            // and is passed with the format and date to FollowersSyncTask, which
                            // runs on its own thread.
                            Calendar lastDateCalendar = Calendar.getInstance();
                            lastDateCalendar.setTime(currentDate);
                            lastDateCalendar.add(Calendar.DATE, -1);
                            String lastDateStr = dateFormat.format(lastDateCalendar.getTime());
                            new Thread(new FollowersSyncTask(TwitterActivity.this, lastDateStr,
                                    dateFormat, currentDate)).start();
                            // The follower count for the day is stored under a "TF" key with
                            // today's date.
                            preferences.edit().putInt("Twitter" + twitterId + "TF"
                                    + dateFormat.format(currentDate), followerIds.size()).apply();
                            progressBar.setVisibility(View.GONE);
                            mainView.setVisibility(View.VISIBLE);
                            // Set only here, so the tab listener and back handling stay inactive
                            // until the statistics exist.
                            dataReady = true;
                            // After any fallback the stored last update time is shown unchanged
                            // with a warning dialog, and the minute timer is not started.
                            if (dataOutdated) {
                                dataUpdatedTimeText.setText(getString(R.string.last_update) + " " +
                                        preferences.getString("Twitter" + twitterId + "lastUpdate", ""));
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(TwitterActivity.this);
                                dialogBuilder.setTitle(getString(R.string.the_data_is_not_updated));
                                dialogBuilder.setMessage(getString(R.string.an_error_occurred_while_loading_data) + " " +
                                        getString(R.string.last_update) + " " + preferences.getString(
                                        "Twitter" + twitterId + "lastUpdate", ""));
                                dialogBuilder.setPositiveButton(R.string.ok, null);
                                errorDialog = dialogBuilder.create();
                                if (!isFinishing()) {
                                    errorDialog.show();
                                }
                            } else {
                                // lastUpdate is stamped only when every request succeeded; the
                                // timer then starts counting from this update.
                                preferences.edit().putString("Twitter" + twitterId + "lastUpdate",
                                        new SimpleDateFormat("EEE, MMM" +
                                        " d, yyyy, HH:mm:ss", Locale.getDefault()).format(currentDate))
                                        .apply();
                                handler.removeCallbacks(updateTimeRunnable);
                                handler.postDelayed(updateTimeRunnable, 60000);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Pages through follower ids the same way as fetchFriendIds; a cursor of 0, from the last page
     * or from a failure, hands over to fetchFriendIds(-1), so friends are always fetched after
     * followers.
     */
    public void fetchFollowerIds(final Long nextCursor) {
        if (nextCursor != 0) {
            new RequestWrapper(twitterUser).getService(FollowersIdsService.class)
                    .show(twitterUser.getId(), null, nextCursor,
                            false, 5000)
                    .enqueue(new com.twitter.sdk.android.core.Callback<CursorPage>() {
                        @Override
                        public void success(final com.twitter.sdk.android.core.Result<CursorPage> result) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < result.data.ids.size(); i++) {
                                        followerIds.add(result.data.ids.get(i));
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            fetchFollowerIds(result.data.nextCursor);
                                        }
                                    });
                                }
                            }).start();
                        }

                        @Override
                        public void failure(TwitterException e) {
                            // A failed page replaces the partial ids with the cached ones and ends
                            // paging at once through cursor 0.
                            dataOutdated = true;
                            followerIds.clear();
                            followerIds.addAll(cachedFollowerIds);
                            fetchFollowerIds(0L);
                        }
                    });
        } else {
            fetchFriendIds(-1L);
        }
    }

    /**
     * Shows up to the first 100 ids of listIds. Each entry is flagged by whether its id is also in
     * newIds. If listIds is empty, no request is made and the "no users" text is shown.
     */
    public void showUserList(final ArrayList<Long> listIds, final ArrayList<Long> newIds, final String title) {
        toolbarTitle.setText(title);
        listTitle = title;
        // An empty list needs no request and never enables the super unfollow button.
        if (listIds.size() == 0) {
            usersVisibility = View.GONE;
            progressBar.setVisibility(View.GONE);
            noUsersText.setVisibility(View.VISIBLE);
        } else {
            final ArrayList<UserItem> userItems = new ArrayList<>();
            // At most 100 ids go into the single lookup request.
            int usersNum = Math.min(listIds.size(), 100);
            String lookupIds = "";
            // Comma separated ids of at most the first 100 users
            for (int i = 0; i < usersNum; i++) {
                // The last id gets no trailing comma, so ids [5, 7, 9] give "5,7,9".
                if (i == usersNum - 1) {
                    lookupIds = lookupIds + listIds.get(i);
                } else {
                    lookupIds = lookupIds + listIds.get(i) + ",";
                }
            }
            final ArrayList<UserItem> finalUserItems = userItems;
            // Users are fetched by id with one lookup call; only their order and fields from the
            // response are used.
            new RequestWrapper(twitterUser).getService(UsersLookupService.class).show(null, lookupIds, false)
                    .enqueue(new com.twitter.sdk.android.core.Callback<List<User>>() {
                        @Override
                        public void success(final com.twitter.sdk.android.core.Result<List<User>> usersListResult) {
                            new Thread(new Runnable() {
                                // A field rather than a local, so the UI runnable below can read
                                // its final value after the padding loops.
                                int matchCount = 0;

                                @Override
                                public void run() {
                                    for (int i = 0; i < usersListResult.data.size(); i++) {
                                        // New users are counted so the adapter receives how many
                                        // flagged entries the list holds.
                                        boolean isNewId = newIds.contains(usersListResult.data.get(i).id);
                                        if (isNewId) {
                                            matchCount++;
                                        }
                                        // The follows-you and you-follow flags are read from the
                                        // current follower and friend id lists.
                                        finalUserItems.add(new UserItem(usersListResult.data.get(i).name,
                                                "@" + usersListResult.data.get(i).screenName,
                                                usersListResult.data.get(i).id,
                                                usersListResult.data.get(i).profileImageUrl,
                                                usersListResult.data.get(i).description,
                                                usersListResult.data.get(i).statusesCount,
                                                usersListResult.data.get(i).followersCount,
                                                usersListResult.data.get(i).friendsCount,
                                                followerIds.contains(usersListResult.data.get(i).id),
                                                friendIds.contains(usersListResult.data.get(i).id),
                                                isNewId,
                                                usersListResult.data.get(i).verified,
                                                "https://twitter.com/" + usersListResult.data.get(i).screenName));
                                    }
                                    // Users missing from the lookup are shown as deleted accounts
                                    if (matchCount < Math.min(100, newIds.size())) {
                                        // Inserts new-flagged placeholders from index matchCount
                                        // on; with 5 new ids and 3 returned, two go at indexes 3
                                        // and 4 and matchCount becomes 5.
                                        for (int i = matchCount; i < Math.min(100, newIds.size()); i++) {
                                            matchCount++;
                                            finalUserItems.add(i, new UserItem(getString(R.string.deleted_account),
                                                    "",
                                                    -1L,
                                                    "",
                                                    "",
                                                    0,
                                                    0,
                                                    0,
                                                    false,
                                                    false,
                                                    true,
                                                    false,
                                                    ""));
                                        }
                                    }
                                    // Pads the list with plain placeholders up to min(100,
                                    // listIds.size()). Example: 100 ids requested and 97 returned
                                    // adds 3 at the end.
                                    if (finalUserItems.size() < Math.min(100, listIds.size())) {
                                        for (int i = finalUserItems.size(); i < Math.min(100, listIds.size()); i++) {
                                            finalUserItems.add(new UserItem(getString(R.string.deleted_account),
                                                    "",
                                                    -1L,
                                                    "",
                                                    "",
                                                    0,
                                                    0,
                                                    0,
                                                    false,
                                                    false,
                                                    false,
                                                    false,
                                                    ""));
                                        }
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Only show the result if the user is still on this list
                                            if (mainView.getVisibility() == View.GONE) {
                                                // A result is shown only if a list is still open and
                                                // it is the list that made the request; otherwise it
                                                // is dropped.
                                                if (listTitle.equals(title)) {
                                                    // Gets the full id lists and the match count besides
                                                    // the first page of items.
                                                    ProfileAdapter adapter = new ProfileAdapter(
                                                            TwitterActivity.this,
                                                            twitterUser,
                                                            finalUserItems,
                                                            listIds,
                                                            newIds,
                                                            matchCount,
                                                            followerIds,
                                                            friendIds,
                                                            twitterId
                                                    );
                                                    usersList.setAdapter(adapter);
                                                    progressBar.setVisibility(View.GONE);
                                                    usersList.setVisibility(View.VISIBLE);
                                                    // Compared by reference to the fields, so only the
                                                    // non-followers and mutual friends lists, the two
                                                    // the super unfollow button handles, enable it.
                                                    if (listIds == nonFollowerIds || listIds == mutualIds) {
                                                        usersVisibility = View.VISIBLE;
                                                        // The button only appears while the dashboard tab is
                                                        // selected; the tab listener shows it later
                                                        // otherwise.
                                                        if (viewPager.getCurrentItem() == 0) {
                                                            superUnfollowButton.setVisibility(View.VISIBLE);
                                                        }
                                                    } else {
                                                        usersVisibility = View.GONE;
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }

                        @Override
                        public void failure(TwitterException exception) {
                            // A failed lookup shows the same "no users" text as an empty list.
                            usersVisibility = View.GONE;
                            progressBar.setVisibility(View.GONE);
                            noUsersText.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow follows the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back on the insights tab switches to the dashboard; on the dashboard it first closes an
        // open list and only then leaves the activity.
        if (viewPager.getCurrentItem() == 0) {
            // Closing a list resets the toolbar, clears listTitle so late lookup results are
            // dropped, and hides every list view.
            if (dataReady && mainView.getVisibility() == View.GONE) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
                Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                        Toolbar.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                toolbarTitle.setLayoutParams(layoutParams);
                toolbarTitle.setText(screenName);
                listTitle = "";
                superUnfollowButton.setVisibility(View.GONE);
                usersVisibility = View.GONE;
                progressBar.setVisibility(View.GONE);
                usersList.setVisibility(View.GONE);
                loadMoreProgressBar.setVisibility(View.GONE);
                noUsersText.setVisibility(View.GONE);
                failedText.setVisibility(View.GONE);
                mainView.setVisibility(View.VISIBLE);
            } else {
                // The timer is stopped before leaving, since it would otherwise keep reposting
                // itself.
                handler.removeCallbacks(updateTimeRunnable);
                super.onBackPressed();
            }
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // If a bulk unfollow is running, the progress layout is shown and the service bound again
        // without starting it, so onServiceConnected can reattach the progress views.
        if (SuperUnfollowService.isRunning) {
            dataButtonsList.setVisibility(View.GONE);
            superUnfollowLayout.setVisibility(View.VISIBLE);
            Intent serviceIntent = new Intent(this, SuperUnfollowService.class);
            bindService(serviceIntent, superUnfollowConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unbinding while stopped does not end the run, since the service was started as well as
        // bound.
        if (isServiceBound) {
            unbindService(superUnfollowConnection);
            isServiceBound = false;
        }
    }

    @Override
    public void onPause() {
        // The rewarded video is paused and resumed with the activity.
        rewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        rewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        bannerAd.destroy();
        // The minute timer reposts itself, so it is stopped however the activity ends.
        handler.removeCallbacks(updateTimeRunnable);
        rewardedVideoAd.destroy(this);
        // Cancelling a dialog that is still showing keeps it from outliving its activity.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Loads the next video once one closes, so the watch button can be offered again.
        loadRewardedAd();
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Pages the two views already in the activity layout: the dashboard at position 0 and the
     * insights at position 1.
     */
    public class TabsPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the views themselves, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            switch (position) {
                case 0:
                    // The pages are found in the existing layout, not inflated, and nothing is
                    // added to the container.
                    return findViewById(R.id.twitterDashboard);
                case 1:
                    return findViewById(R.id.twitterInsights);
                default:
                    // getCount returns 2, so positions other than 0 and 1 are not requested.
                    throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.dashboard);
                case 1:
                    return getString(R.string.insights);
            }
            // No title for any other position.
            return null;
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        ArrayList<Long> list;
        if (toolbarTitle.getText().equals(getString(R.string.non_followers))) {
            list = nonFollowerIds;
        } else if (toolbarTitle.getText().equals(getString(R.string.mutual_friends))) {
            list = mutualIds;
        } else {
            list = new ArrayList<>();
        }
        final ArrayList<Long> finalList = list;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view1 = inflater.inflate(R.layout.dialog_super_unfollow, null);
        final NumberPicker picker = (NumberPicker) view1.findViewById(R.id.numberPicker);
        picker.setMinValue(1);
        picker.setMaxValue(Math.min(100, finalList.size()));
        picker.setValue(picker.getMaxValue());
        picker.setWrapSelectorWheel(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(TwitterActivity.this);
        builder.setPositiveButton(getString(R.string.unfollow),
                new SuperUnfollowDialogClickListener(TwitterActivity.this, finalList, picker));
        builder.setView(view1);
        builder.show();
    }

    /**
     * Shortens counts: 1234567 gives "1.2" and the million suffix, 123456789 gives "123" and the
     * suffix, 12345 gives "12.3" and the thousand suffix, 123456 gives "123" and that suffix, and
     * 9999 or less is printed whole.
     */
    public static String formatCount(TwitterActivity activity, int number) {
        String countText;
        if (number > 999999) {
            if (number < 100000000) {
                // "#.#" keeps at most one decimal and drops a zero decimal, so 2000000 gives "2"
                // rather than "2.0".
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                countText = decimalFormat.format(number / 1000000.0) + activity.getString(R.string.m_million);
            } else {
                // Integer division truncates, so 250900000 gives 250 with the million suffix.
                countText = number / 1000000 + activity.getString(R.string.m_million);
            }
        } else if (number > 9999) {
            if (number < 100000) {
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                countText = decimalFormat.format(number / 1000.0) + activity.getString(R.string.k_thousand);
            } else {
                countText = number / 1000 + activity.getString(R.string.k_thousand);
            }
        } else {
            countText = String.valueOf(number);
        }
        return countText;
    }
}
