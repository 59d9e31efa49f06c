/*
 * Shows a Facebook account's name and circular profile picture from one Graph API request, with a
 * label counting minutes since that data was refreshed. onCreate loads the stored access token for
 * the account ID in the intent and starts the request. On success it caches the name, picture URL
 * and refresh time in default shared preferences, then starts a one-minute timer that reposts
 * itself. If the request or JSON parsing fails, showLoadError fills the screen from that cache and
 * shows a dialog. onBackPressed and onDestroy stop the timer, and ads load only when the premium
 * flag is unset.
 */
package com.telnerix.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import app.accounts.FacebookPictureCallback;
import app.accounts.AccountPreferences;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.mopub.mobileads.MoPubView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

/**
 * Shows the Facebook account's name, profile picture and the time its data was last updated.
 */
public class FacebookActivity extends AppCompatActivity {

    /**
     * Holds the premium flag and the per-account cache, whose keys are "Facebook" plus the account
     * ID plus a suffix.
     */
    public SharedPreferences preferences;
    public AccountPreferences tokenStorage;

    public AccessToken accessToken;

    public TextView titleTextView, dataUpdatedTime;
    public ProgressBar progressBar;
    public ScrollView mainView;
    public ImageView profilePicture;

    /**
     * facebookId starts as the intent extra and is replaced by the ID the Graph API returns, so
     * cache keys written later use the returned ID.
     */
    public String facebookId, userName;

    public boolean isPremium;

    /**
     * Counts whole minutes since the last successful load; each timer run adds one before setting
     * the label.
     */
    public int minutesSinceUpdate = 0;
    /**
     * The activity is built on the main thread, so this handler posts to the main looper, where
     * views may be changed.
     */
    public Handler handler = new Handler();
    public Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: the first run turns 0 into 1 and shows the singular phrase; the third run
            // shows the last-update text, then 3, then the minutes-ago text.
            minutesSinceUpdate++;
            if (minutesSinceUpdate == 1) dataUpdatedTime.setText(getString(R.string.last_update)
                    + " " + getString(R.string.a_minute_ago));
            else dataUpdatedTime.setText(getString(R.string.last_update) + " " + minutesSinceUpdate
                    + " " + getString(R.string.minutes_ago));
            // Reposts itself every 60000 ms, so it runs until removeCallbacks is called.
            handler.postDelayed(updateTimeRunnable, 60000);
        }
    };

    public MoPubView adView;

    public AlertDialog errorDialog;

    @Override
    public void onBackPressed() {
        handler.removeCallbacks(updateTimeRunnable);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(null);
        tokenStorage = new AccountPreferences(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        isPremium = preferences.getBoolean("com.telnerix.android.PREMIUM", false);
        mainView = (ScrollView) findViewById(R.id.mainView);
        adView = (MoPubView) findViewById(R.id.adview);
        // Premium users get the banner removed from the layout and the scroll view's padding
        // cleared; others get the banner's unit ID from resources and an ad request.
        if (isPremium) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.contentFacebook);
            layout.removeView(adView);
            mainView.setPadding(0, 0, 0, 0);
        }
        else {
            adView.setAdUnitId(getString(R.string.mopub_facebook_banner_ad));
            adView.loadAd();
        }
        Intent intent = getIntent();
        facebookId = intent.getStringExtra("com.telnerix.android.FACEBOOK_ID");
        // The token is looked up by the intent's account ID plus a fixed suffix; if none is found,
        // the SDK's current token is left alone and the request below gets a null token.
        accessToken = tokenStorage.loadAccessToken(facebookId + "facebookAccessToken");
        if (accessToken != null) {
            AccessToken.setCurrentAccessToken(accessToken);
        }
        titleTextView = (TextView) findViewById(R.id.toolbarTitleTextView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        profilePicture = (ImageView) findViewById(R.id.profilePicture);
        dataUpdatedTime = (TextView) findViewById(R.id.dataUpdatedTime);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-SemiBold.ttf");
        titleTextView.setTypeface(font);
        titleTextView.setText(getString(R.string.loading));
        // Requests the name and a picture sized to a 500-pixel height; the callback reads id, name
        // and picture.data.url from the JSON body.
        GraphRequest request = new GraphRequest(accessToken, "/me?fields=name,picture.height(500),is_verified", null, HttpMethod.GET, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse graphResponse) {
                if (graphResponse.getError() == null) {
                    try {
                        facebookId = graphResponse.getJSONObject().getString("id");
                        userName = graphResponse.getJSONObject().getString("name");

                        RequestCreator profilePictureRequest = Picasso.with(FacebookActivity.this).load(graphResponse.getJSONObject().getJSONObject(
                                        "picture").getJSONObject("data").getString("url"));
                        profilePictureRequest.placeholder(R.drawable.ic_default_profile_picture);
                        profilePictureRequest.into(profilePicture, new Callback() {
                            @Override
                            public void onSuccess() {
                                // After Picasso sets the downloaded image, the view holds a
                                // BitmapDrawable, and its bitmap is rewrapped as a circular
                                // drawable.
                                BitmapDrawable drawable = (BitmapDrawable) profilePicture.getDrawable();
                                Bitmap bitmap = drawable.getBitmap();
                                RoundedBitmapDrawable roundedDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                                roundedDrawable.setCircular(true);
                                profilePicture.setImageDrawable(roundedDrawable);
                            }

                            @Override
                            public void onError() {
                                Toast.makeText(FacebookActivity.this, getString(R.string.failed_to_load_profile_picture), Toast.LENGTH_SHORT).show();
                            }
                        });

                        // Caches the fresh values under keys built from the returned ID, so a
                        // later failed load can show them; each edit is applied on its own.
                        preferences.edit().putString(
                                "FacebookidStr", facebookId).apply();
                        preferences.edit().putString(
                                "Facebook" + facebookId + "name",
                                userName).apply();
                        preferences.edit().putString(
                                "Facebook" + facebookId + "picture_url",
                                graphResponse.getJSONObject().getJSONObject("picture").getJSONObject("data").getString("url")).apply();
                        // The time is stored as text in the default locale (weekday, month, day,
                        // year, 24-hour time) and showLoadError shows it unchanged.
                        preferences.edit().putString(
                                "Facebook" + facebookId + "lastUpdate",
                                new SimpleDateFormat("EEE, MMM d, yyyy, HH:mm:ss", Locale.getDefault()).format(new Date())).apply();

                        // Clearing any pending run first keeps a single timer chain, which next
                        // fires a minute from now.
                        handler.removeCallbacks(updateTimeRunnable);
                        handler.postDelayed(updateTimeRunnable, 60000);
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                        showLoadError(FacebookActivity.this);
                    }
                }
                else {

                    showLoadError(FacebookActivity.this);
                }
                // Runs on every outcome: the title gets the fetched or cached name, and the
                // spinner gives way to the content.
                titleTextView.setText(userName);
                progressBar.setVisibility(View.GONE);
                mainView.setVisibility(View.VISIBLE);
            }
        });
        request.executeAsync();

    }

    /**
     * Reads cache keys with the activity's current facebookId, which may already be the ID from
     * the response.
     */
    public static void showLoadError(FacebookActivity activity) {
        //Load saved data from preferences
        activity.userName = activity.preferences.getString(
                "Facebook" + activity.facebookId + "name", "");
        // The picture is requested only when a cached URL exists; otherwise the view keeps the
        // image it has.
        if (!activity.preferences.getString(
                "Facebook" + activity.facebookId + "picture_url", "").equals("")) {
            RequestCreator request = Picasso.with(activity).load(activity.preferences.getString(
                    "Facebook" + activity.facebookId + "picture_url", ""));
            request.placeholder(R.drawable.ic_default_profile_picture);
            request.into(activity.profilePicture, new FacebookPictureCallback(activity));
        }
        // With no cached time, the label holds only the last-update text and a space.
        activity.dataUpdatedTime.setText(
                activity.getString(R.string.last_update) + " " + activity.preferences.getString(
                        "Facebook" + activity.facebookId + "lastUpdate", ""));

        //show error dialog
        AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(activity);
        errorDialogBuilder.setTitle(activity.getString(R.string.the_data_is_not_updated));
        errorDialogBuilder.setMessage(activity.getString(R.string.an_error_occurred_while_loading_data)
                + " " + activity.getString(R.string.last_update) + " " + activity.preferences.getString(
                "Facebook" + activity.facebookId + "lastUpdate", ""));
        errorDialogBuilder.setPositiveButton(R.string.ok, null);
        activity.errorDialog = errorDialogBuilder.create();
        // Skips the dialog while the activity is finishing, as its window is being torn down.
        if (!activity.isFinishing()) activity.errorDialog.show();
    }

    @Override
    public void onDestroy() {
        // Called for premium users as well, whose banner was only removed from the layout.
        adView.destroy();
        // The minute timer reposts itself, so it is stopped however the activity ends.
        handler.removeCallbacks(updateTimeRunnable);
        // Cancels an open error dialog so it does not outlive the activity's window.
        if (errorDialog != null && errorDialog.isShowing())
            errorDialog.cancel();
        super.onDestroy();
    }

}
