/*
 * Displays either a LinkedIn member profile or one organization page. onCreate reads preferences
 * and the intent, removes or loads the banner ad, and then starts one of two AsyncTasks. Each task
 * fetches JSON over HTTPS with the stored bearer token. On success the task sets displayName,
 * loads the picture with Picasso, saves the name, picture URL and a formatted timestamp under keys
 * built from "Linkedin" plus the id, and starts a per-minute runnable that refreshes the "last
 * update" label. On a network or JSON failure, showCachedProfile rebuilds the screen from those
 * same keys and opens an error dialog.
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

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.accounts.LinkedinPictureCallback;
import app.accounts.LinkedinPagesPictureCallback;
import app.accounts.LinkedinProfilePictureCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.mopub.mobileads.MoPubView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkedinActivity extends AppCompatActivity {

    /**
     * Kept as a field so that onDestroy can cancel the dialog if it is still on screen when the
     * activity goes away.
     */
    public AlertDialog errorDialog;
    public SharedPreferences preferences;
    public String displayName;
    public Handler handler;
    public Runnable updateRunnable;
    /**
     * Counts runs of updateRunnable; only the constructor sets it to zero.
     */
    public int minutesElapsed;
    public TextView lastUpdateView;
    public boolean premium;
    public ImageView profileImage;
    /**
     * Read in onCreate from a key made of the intent id followed by "linkedinAccessToken", with no
     * "Linkedin" prefix; it is empty if nothing was stored.
     */
    public String accessToken;
    /**
     * Starts as the intent extra and is then replaced by the id parsed from the response, so the
     * cache keys follow the server's id.
     */
    public String linkedinId;
    public ProgressBar progressBar;
    public ScrollView scrollView;
    public TextView titleView;
    public MoPubView adView;

    /**
     * Shows the profile data cached in {@link android.content.SharedPreferences} and a dialog
     * telling that the data is not up to date.
     */
    public static void showCachedProfile(LinkedinActivity linkedinActivity) {
        // Each cached value defaults to an empty string, so a never-saved account shows an empty
        // name and an empty timestamp rather than failing.
        linkedinActivity.displayName = linkedinActivity.preferences.getString("Linkedin" + linkedinActivity.linkedinId + "name", "");
        // Picasso runs only when a URL was cached; otherwise the image view keeps what it already
        // shows.
        if (!linkedinActivity.preferences.getString("Linkedin" + linkedinActivity.linkedinId + "picture_url", "").equals("")) {
            RequestCreator request = Picasso.with(linkedinActivity).load(linkedinActivity.preferences.getString("Linkedin" + linkedinActivity.linkedinId + "picture_url", ""));
            request.placeholder(R.drawable.ic_default_profile_picture);
            request.into(linkedinActivity.profileImage, new LinkedinPictureCallback(linkedinActivity));
        }
        // The stored text is the SimpleDateFormat string that a load task wrote, so the label
        // shows the time of the last successful load, not a relative age.
        linkedinActivity.lastUpdateView.setText(linkedinActivity.getString(R.string.last_update) + " "
            + linkedinActivity.preferences.getString("Linkedin" + linkedinActivity.linkedinId + "lastUpdate",
            ""));
        AlertDialog.Builder builder = new AlertDialog.Builder(linkedinActivity);
        builder.setTitle(linkedinActivity.getString(R.string.the_data_is_not_updated));
        builder.setMessage(
            linkedinActivity.getString(R.string.an_error_occurred_while_loading_data)
                + " "
                + linkedinActivity.getString(R.string.last_update)
                + " "
                + linkedinActivity.preferences.getString("Linkedin" + linkedinActivity.linkedinId + "lastUpdate", ""));
        // A null listener means the button only dismisses the dialog.
        builder.setPositiveButton(R.string.ok, null);
        linkedinActivity.errorDialog = builder.create();
        // Showing a dialog on an activity that is already finishing can fail because its window is
        // going away, so in that case the dialog is built but not shown.
        if (!linkedinActivity.isFinishing()) {
            linkedinActivity.errorDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Pending minute updates are dropped before the default back handling closes the screen.
        handler.removeCallbacks(updateRunnable);
        super.onBackPressed();
    }

    /**
     * Check {@link LinkedinActivity#premium}. If it's true remove {@link MoPubView}
     * and set padding to 0dp. Reads the LinkedIn id from the intent and loads either
     * the page or the profile data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkedin);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(null);
        PreferenceManager.getDefaultSharedPreferences(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        premium = preferences.getBoolean("com.telnerix.android.PREMIUM", false);
        scrollView = (ScrollView)findViewById(R.id.mainView);
        adView = (MoPubView)findViewById(R.id.adview);
        // For premium users the ad view is taken out of the layout, so it never loads. Otherwise
        // the ad unit id is set before loadAd, which needs that id.
        if (premium) {
            RelativeLayout rl = (RelativeLayout)findViewById(R.id.contentLinkedin);
            rl.removeView(adView);
            scrollView.setPadding(0, 0, 0, 0);
        } else {
            adView.setAdUnitId(getString(R.string.mopub_linkedin_banner_ad));
            adView.loadAd();
        }
        // This key uses the id from the intent, before any task has replaced it with the server's
        // id.
        linkedinId = getIntent().getStringExtra("com.telnerix.android.LINKEDIN_ID");
        accessToken = preferences.getString(linkedinId + "linkedinAccessToken", "");
        titleView = (TextView)findViewById(R.id.toolbarTitleTextView);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        profileImage = (ImageView)findViewById(R.id.profilePicture);
        lastUpdateView = (TextView)findViewById(R.id.dataUpdatedTime);
        Typeface sourceSansPro_Semibold =
            Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-SemiBold.ttf");
        titleView.setTypeface(sourceSansPro_Semibold);
        // The loading text stays until a task's onPostExecute replaces it.
        titleView.setText(getString(R.string.loading));
        // Only the action "Page" selects the organization load; a null or any other action loads
        // the member profile. The null check comes first so equals is never called on null.
        if (getIntent().getAction() != null && getIntent().getAction().equals("Page")) {
            new PagesLoadTask().execute();
        } else {
            new ProfileLoadTask().execute();
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup runs before super.onDestroy.
        adView.destroy();
        // The minute update reposts itself, so it is stopped however the activity ends.
        handler.removeCallbacks(updateRunnable);
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Fetch data from LinkedIn and put it in {@link android.widget.TextView} and save data to
     * {@link android.content.SharedPreferences}.
     */
    public class ProfileLoadTask extends
        AsyncTask<String, Void, String> {
        public LinkedinActivity activity = LinkedinActivity.this;

        @Override
        protected String doInBackground(String... uri) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(
                    "https://api.linkedin.com/v2/me?projection=(id,localizedFirstName,localizedLastName,vanityName,profilePicture("
                        + "displayImage~:playableStreams))");
                builder.addHeader("Authorization", "Bearer " + accessToken);
                Request request = builder.build();
                OkHttpClient client = new OkHttpClient();
                Call response = client.newCall(request);
                // Non-2xx responses still return their body text. If that body lacks "id",
                // onPostExecute hits a JSONException and falls back to the cached view.
                return response.execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String responseBody) {
            super.onPostExecute(responseBody);
            if (responseBody != null) {
                try {
                    JSONObject json = new JSONObject(responseBody);
                    linkedinId = json.getString("id");
                    displayName =
                        json.getString("localizedFirstName") + " "
                            + json.getString("localizedLastName");
                    // The URL is the first identifier of the first display-image element. An empty
                    // array throws JSONException before any preference write, so nothing is saved
                    // for that response.
                    RequestCreator pictureRequest =
                        Picasso.with(LinkedinActivity.this).load(json.getJSONObject("profilePicture")
                                .getJSONObject("displayImage~")
                                .getJSONArray("elements").getJSONObject(0)
                                .getJSONArray("identifiers").getJSONObject(0)
                                .getString("identifier"));
                    pictureRequest.placeholder(R.drawable.ic_default_profile_picture);
                    pictureRequest.into(profileImage, new LinkedinProfilePictureCallback(this));
                    // "LinkedinidStr" records the last id loaded, whether it was a profile or a
                    // page.
                    preferences.edit().putString("LinkedinidStr", linkedinId).apply();
                    preferences.edit().putString("Linkedin" + linkedinId + "name", displayName)
                        .apply();
                    preferences.edit()
                        .putString("Linkedin" + linkedinId + "picture_url",
                            json.getJSONObject("profilePicture")
                                .getJSONObject("displayImage~")
                                .getJSONArray("elements").getJSONObject(0)
                                .getJSONArray("identifiers").getJSONObject(0)
                                .getString("identifier")).apply();
                    // The pattern gives the weekday, month abbreviation, day, year and 24-hour
                    // time in the default locale. showCachedProfile later prints this text
                    // unchanged.
                    preferences
                        .edit()
                        .putString(
                            "Linkedin" + linkedinId + "lastUpdate",
                            new SimpleDateFormat("EEE, MMM d, yyyy, HH:mm:ss", Locale.getDefault())
                                .format(new Date())).apply();
                    // Removing first leaves at most one pending run. The first label change comes
                    // 60000 ms, that is one minute, after the load.
                    handler.removeCallbacks(updateRunnable);
                    handler.postDelayed(updateRunnable, 60000);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Fields set before the exception stay set. For example, if the picture path
                    // fails, displayName already holds the new name and is used for the title.
                    showCachedProfile(LinkedinActivity.this);
                }
            } else {
                showCachedProfile(LinkedinActivity.this);
            }
            // This runs after success and after both failure paths. On failure the title comes
            // from showCachedProfile's cached name, which may be empty.
            titleView.setText(displayName);
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fetch the organizations of the account from LinkedIn and show and save the one
     * matching {@link LinkedinActivity#linkedinId}.
     */
    public class PagesLoadTask extends
        AsyncTask<String, Void, String> {
        public LinkedinActivity activity = LinkedinActivity.this;

        @Override
        protected String doInBackground(String... uri) {
            try {
                Request.Builder builder = new Request.Builder();
                // The query lists the caller's organization access entries, expanding each
                // target's id, localized name, vanity name and logo streams.
                builder.url(
                    "https://api.linkedin.com/v2/organizationalEntityAcls?q=roleAssignee&projection="
                        + "(elements*(*,roleAssignee~(localizedFirstName, localizedLastName), organizationalTarget~(id,"
                        + "localizedName,vanityName,logoV2(original~:playableStreams))))");
                builder.addHeader("Authorization", "Bearer " + accessToken);
                Request request = builder.build();
                OkHttpClient client = new OkHttpClient();
                Call response = client.newCall(request);
                return response.execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray dataArray = jsonObject.getJSONArray("elements");
                    // This is a linear scan that compares each target id with the intent's id. An
                    // element without "organizationalTarget~" throws and aborts to the cached
                    // view. If none match, nothing is saved and no timer starts.
                    for (int i = 0; i < dataArray.length(); i++) {
                        if (dataArray.getJSONObject(i).getJSONObject("organizationalTarget~")
                            .getString("id").equals(linkedinId)) {
                            // The loop does not stop at a match. If two elements share the id,
                            // each is processed and the later one's values win.
                            JSONObject json = dataArray.getJSONObject(i).getJSONObject("organizationalTarget~");
                            linkedinId = json.getString("id");
                            displayName =
                                json.getString("localizedName");
                            RequestCreator pictureRequest =
                                Picasso.with(LinkedinActivity.this).load(json.getJSONObject("logoV2")
                                        .getJSONObject("original~")
                                        .getJSONArray("elements").getJSONObject(0)
                                        .getJSONArray("identifiers").getJSONObject(0)
                                        .getString("identifier"));
                            pictureRequest.placeholder(R.drawable.ic_default_profile_picture);
                            // The page logo uses a different callback class from the profile
                            // picture but the same placeholder and image view.
                            pictureRequest.into(profileImage, new LinkedinPagesPictureCallback(this));
                            preferences.edit().putString("LinkedinidStr", linkedinId).apply();
                            preferences.edit().putString("Linkedin" + linkedinId + "name", displayName)
                                .apply();
                            preferences.edit()
                                .putString("Linkedin" + linkedinId + "picture_url",
                                    json.getJSONObject("logoV2")
                                    .getJSONObject("original~")
                                    .getJSONArray("elements").getJSONObject(0)
                                    .getJSONArray("identifiers").getJSONObject(0)
                                    .getString("identifier")).apply();
                            preferences
                                .edit()
                                .putString(
                                    "Linkedin" + linkedinId + "lastUpdate",
                                    new SimpleDateFormat("EEE, MMM d, yyyy, HH:mm:ss",
                                        Locale.getDefault())
                                        .format(new Date())).apply();
                            // The minute timer is restarted just as in the profile task, once per
                            // matching element.
                            handler.removeCallbacks(updateRunnable);
                            handler.postDelayed(updateRunnable, 60000);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showCachedProfile(LinkedinActivity.this);
                }
            } else {
                showCachedProfile(LinkedinActivity.this);
            }
            // This is the same ending as the profile task: the title is set, the spinner is hidden
            // and the content is shown whatever the result.
            titleView.setText(displayName);
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The constructor prepares the handler and runnable before onCreate, so onBackPressed and
     * onDestroy can remove callbacks even if no load has finished.
     */
    public LinkedinActivity() {
        minutesElapsed = 0;
        // A Handler built with no arguments binds to the current thread's Looper. Since activities
        // are created on the main thread, the runnable can update views.
        handler = new Handler();
        // Updates the "last update" text every minute
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                minutesElapsed++;
                // On the first run the label reads "a minute ago". On the second, minutesElapsed
                // is 2 and the label reads "2" followed by the minutes-ago string.
                if (minutesElapsed == 1) {
                    lastUpdateView.setText(getString(R.string.last_update) + " "
                        + getString(R.string.a_minute_ago));
                } else {
                    lastUpdateView.setText(getString(R.string.last_update) + " " + minutesElapsed
                        + " " + getString(R.string.minutes_ago));
                }
                // The runnable reposts itself every 60000 ms until removeCallbacks stops it.
                handler.postDelayed(updateRunnable, 60000);
            }
        };
    }
}
