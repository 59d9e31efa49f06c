/*
 * Runs the add-account screen: each network button first checks the account limit and then starts
 * that network's sign-in. Twitter answers through its own callback; the other three answer in
 * onActivityResult. There a Facebook token becomes the current AccessToken and drives the Graph
 * requests for the profile and pages. An Instagram token goes to InstagramLoginTask, which saves
 * the account. A LinkedIn code passes through LinkedinLoginTask and LinkedinAccountsTask before
 * the user picks which accounts to save. Accounts are stored in AccountPreferences under the
 * accounts key, and tokens in the default SharedPreferences, keyed by the account id.
 */
package com.telnerix.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.accounts.AccountAdapter;
import app.accounts.AccountItem;
import app.accounts.AccountPreferences;
import app.accounts.AccountSaveClickListener;
import app.accounts.FacebookAccountsCallback;
import app.accounts.FacebookLoginProfileCallback;
import app.accounts.LoginCancelDialogListener;
import app.accounts.LoginCancelListener;
import app.accounts.LoginDismissClickListener;
import app.accounts.LoginPremiumClickListener;
import app.accounts.TwitterAccountCallback;
import app.util.AppUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds an account of one of the four networks. The networks' sign-in pages are not part of the
 * app: Twitter signs in through TwitterAuthClient; Facebook, Instagram and LinkedIn start an
 * activity for result with the action {@link #ACTION_SIGN_IN} and the network's authorize URL as
 * data, and the sign-in answer comes back as the result's extras: "access_token" and "user_id"
 * (Facebook), "access_token" (Instagram) or "code" (LinkedIn, exchanged for a token by
 * LinkedinLoginTask).
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Whatever activity handles this action must return the sign-in answer as the extras that
     * onActivityResult reads.
     */
    public static final String ACTION_SIGN_IN = "com.telnerix.android.action.SIGN_IN";
    /**
     * These codes tell the three sign-in answers apart in onActivityResult. The Twitter client's
     * own request code is checked first, so a matching value here would never be reached.
     */
    public static final int FACEBOOK_REQUEST = 3001, INSTAGRAM_REQUEST = 3002, LINKEDIN_REQUEST = 3003;
    /**
     * Sent as client_id in the LinkedIn authorize URL, and again, together with the secret below,
     * in the code exchange.
     */
    public static final String LINKEDIN_CLIENT_ID = "YOUR_LINKEDIN_CLIENT_ID";
    public static final String LINKEDIN_CLIENT_SECRET = "YOUR_LINKEDIN_CLIENT_SECRET";
    public static final String INSTAGRAM_CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
    /**
     * The same redirect URI goes into every authorize URL and into the LinkedIn code exchange,
     * which must repeat the value that was authorized.
     */
    public static final String REDIRECT_URI = "https://localhost/auth";

    public AccountPreferences accountStore;
    /**
     * Read once in onCreate, so a premium purchase made while this screen is open is not seen
     * until it is created again.
     */
    public boolean premium;
    public TwitterAuthClient twitterAuthClient;
    /**
     * Its state is read only when the Twitter sign-in succeeds, so it can still be changed during
     * sign-in.
     */
    public CheckBox followCheckBox;

    /**
     * The saved accounts of one network (AccountItem.userId holds the network name).
     */
    public static int countAccounts(LoginActivity activity, String network) {
        // Counts the stored accounts whose userId equals the network string. Example: two stored
        // Twitter accounts and one Facebook account give 2 for the Twitter name.
        int count = 0;
        for (AccountItem account : activity.accountStore.loadAccounts(activity.getString(R.string.accounts))) {
            if (network.equals(account.userId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Shows the page picker whose view FacebookLoginProfileCallback has filled with the profile, and
     * asks the Graph API for the user's pages.
     */
    public static void showAccountPicker(LoginActivity activity, View view) {
        // The dialog is shown before the request is sent, so its progress bar stays visible while
        // the pages load.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view)
                .setNegativeButton(R.string.cancel, new LoginCancelListener(activity)).create();
        dialog.show();
        RecyclerView list = view.findViewById(R.id.accountsList);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Bundle parameters = new Bundle();
        // access_token is among the fields asked for, so each page's own token comes back with it.
        parameters.putString("fields", "access_token,id,name,username,picture.height(200),is_verified");
        // The request uses the token set in onActivityResult. The callback receives an empty list
        // to fill, together with the dialog's list, button, progress bar and content views.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/accounts", parameters, HttpMethod.GET,
                new FacebookAccountsCallback(activity, new ArrayList<AccountItem>(), list,
                        (Button) view.findViewById(R.id.confirmButton), dialog,
                        (ProgressBar) view.findViewById(R.id.progressBar),
                        (LinearLayout) view.findViewById(R.id.contentLayout))).executeAsync();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountStore = new AccountPreferences(this);
        // The premium flag is read from the default SharedPreferences and is false when absent.
        premium = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("com.telnerix.android.PREMIUM", false);
        twitterAuthClient = new TwitterAuthClient();
        followCheckBox = findViewById(R.id.followCheckBox);
        // Each listener holds the network's string resource id; onClick compares these ids and
        // counts accounts by the resolved name.
        findViewById(R.id.twitterLoginButton).setOnClickListener(new NetworkClickListener(R.string.twitter));
        findViewById(R.id.facebookLoginButton).setOnClickListener(new NetworkClickListener(R.string.facebook));
        findViewById(R.id.instagramLoginButton).setOnClickListener(new NetworkClickListener(R.string.instagram));
        findViewById(R.id.linkedinLoginButton).setOnClickListener(new NetworkClickListener(R.string.linkedin));
    }

    /**
     * Without premium one account per network may be added, with premium five; past that the
     * premium dialog or a toast answers and no sign-in starts.
     */
    public class NetworkClickListener implements View.OnClickListener {
        public final int network;

        public NetworkClickListener(int network) {
            this.network = network;
        }

        @Override
        public void onClick(View v) {
            int count = countAccounts(LoginActivity.this, getString(network));
            // The branch order decides the limit. Without premium, any existing account opens the
            // premium dialog. Otherwise five or more give the toast. Example: without premium and
            // with 0 accounts, sign-in starts; with premium and 5 accounts, the toast is shown.
            if (!premium && count >= 1) {
                showPremiumDialog();
            } else if (count >= 5) {
                AppUtils.showToast(LoginActivity.this, R.string.can_t_add_more_than_five_accounts, LoginActivity.this, Toast.LENGTH_SHORT);
            } else if (network == R.string.twitter) {
                // On success the session's account is verified and handed to
                // TwitterAccountCallback with the checkbox state; a failure only shows the
                // canceled toast.
                twitterAuthClient.authorize(LoginActivity.this, new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        TwitterCore.getInstance().getApiClient(result.data).getAccountService()
                                .verifyCredentials(true, false, false)
                                .enqueue(new TwitterAccountCallback(LoginActivity.this, followCheckBox.isChecked()));
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        AppUtils.showToast(LoginActivity.this, R.string.login_canceled, LoginActivity.this, Toast.LENGTH_SHORT);
                    }
                });
            } else if (network == R.string.facebook) {
                // Facebook is asked for response_type=token with the page scopes, so the answer is
                // already a token.
                signIn("https://www.facebook.com/dialog/oauth?response_type=token&scope=pages_show_list,pages_manage_posts&client_id="
                        + FacebookSdk.getApplicationId() + "&redirect_uri=" + REDIRECT_URI, FACEBOOK_REQUEST);
            } else if (network == R.string.instagram) {
                signIn("https://api.instagram.com/oauth/authorize/?response_type=token&client_id=" + INSTAGRAM_CLIENT_ID
                        + "&redirect_uri=" + REDIRECT_URI, INSTAGRAM_REQUEST);
            } else {
                // LinkedIn is asked for response_type=code, so its answer still has to be
                // exchanged for a token in LinkedinLoginTask.
                signIn("https://www.linkedin.com/oauth/v2/authorization?response_type=code&scope=r_liteprofile%20w_member_social%20"
                        + "rw_organization_admin%20w_organization_social&client_id=" + LINKEDIN_CLIENT_ID
                        + "&redirect_uri=" + REDIRECT_URI, LINKEDIN_REQUEST);
            }
        }
    }

    public void signIn(String authorizeUrl, int requestCode) {
        try {
            // If no installed activity handles ACTION_SIGN_IN, only an error toast is shown and
            // nothing else changes.
            startActivityForResult(new Intent(ACTION_SIGN_IN, Uri.parse(authorizeUrl)), requestCode);
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast(this, R.string.an_error_occurred, this, Toast.LENGTH_SHORT);
        }
    }

    public void showPremiumDialog() {
        // The dialog is created before its view, so both button listeners can be given the dialog
        // they dismiss.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_premium_feature, null);
        ((TextView) view.findViewById(R.id.featureDescription)).setText(R.string.premium_add_five_accounts_description);
        view.findViewById(R.id.getPremiumButton).setOnClickListener(new LoginPremiumClickListener(this, dialog));
        view.findViewById(R.id.notNowButton).setOnClickListener(new LoginDismissClickListener(this, dialog));
        dialog.setView(view);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Twitter client's answer is checked first, whatever else the result holds, and
        // nothing below runs for it.
        if (requestCode == twitterAuthClient.getRequestCode()) {
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Any other request code is left to the superclass alone.
        if (requestCode != FACEBOOK_REQUEST && requestCode != INSTAGRAM_REQUEST && requestCode != LINKEDIN_REQUEST) {
            return;
        }
        // LinkedIn answers in the "code" extra and the other two in "access_token". Missing data,
        // a missing extra or a result other than OK all end in the canceled toast.
        String answer = data == null ? null : data.getStringExtra(requestCode == LINKEDIN_REQUEST ? "code" : "access_token");
        if (resultCode != RESULT_OK || answer == null) {
            AppUtils.showToast(this, R.string.login_canceled, this, Toast.LENGTH_SHORT);
        } else if (requestCode == FACEBOOK_REQUEST) {
            // The returned token and user_id become the current AccessToken with no permissions or
            // dates, so the Graph requests that follow use them.
            AccessToken.setCurrentAccessToken(new AccessToken(answer, FacebookSdk.getApplicationId(),
                    data.getStringExtra("user_id"), null, null, null, AccessTokenSource.WEB_VIEW, null, null, null));
            // The choose-accounts view is inflated here; FacebookLoginProfileCallback fills it
            // with the profile and later passes it to showAccountPicker.
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_accounts, null);
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,picture.height(500),is_verified");
            new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", parameters, HttpMethod.GET,
                    new FacebookLoginProfileCallback(this, (ImageView) view.findViewById(R.id.profilePicture),
                            (TextView) view.findViewById(R.id.fullName), view)).executeAsync();
        } else if (requestCode == INSTAGRAM_REQUEST) {
            new InstagramLoginTask(answer).execute();
        } else {
            new LinkedinLoginTask(answer).execute();
        }
    }

    /**
     * Reads the Instagram user behind the token, saves the account and the token under
     * "<id>instagramAccessToken", and opens InstagramActivity.
     */
    public class InstagramLoginTask extends AsyncTask<Object, Object, String> {
        public final String accessToken;

        public InstagramLoginTask(String accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        protected String doInBackground(Object... objects) {
            try {
                return new OkHttpClient().newCall(new Request.Builder()
                        .url("https://api.instagram.com/v1/users/self/?access_token=" + accessToken).build())
                        .execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                if (response == null) {
                    // A missing answer is turned into a JSONException, so it takes the same error
                    // path as a malformed one.
                    throw new JSONException("No answer");
                }
                JSONObject user = new JSONObject(response).getJSONObject("data");
                String id = user.getString("id");
                // The token is stored first, under the user's id plus a suffix. Example: id "123"
                // gives the key "123instagramAccessToken".
                PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit()
                        .putString(id + "instagramAccessToken", accessToken).apply();
                ArrayList<AccountItem> accounts = accountStore.loadAccounts(getString(R.string.accounts));
                AccountItem account = new AccountItem(getString(R.string.instagram), user.getString("profile_picture"),
                        user.getString("full_name"), "@" + user.getString("username"), false, id);
                // The account is appended and saved only when no equal item is stored already; the
                // token above is written in either case.
                if (!accounts.contains(account)) {
                    accounts.add(account);
                    accountStore.saveAccounts(getString(R.string.accounts), accounts);
                }
                // This screen finishes, the main screen is reopened, and InstagramActivity is
                // started after it with the new account's id as an extra.
                finish();
                AppUtils.restartMain(LoginActivity.this);
                Intent intent = new Intent(LoginActivity.this, InstagramActivity.class);
                intent.putExtra("com.telnerix.android.INSTAGRAM_ID", id);
                startActivity(intent);
            } catch (JSONException e) {
                AppUtils.showToast(LoginActivity.this, R.string.an_error_occurred, LoginActivity.this, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Exchanges the LinkedIn sign-in code for an access token, then shows the picker of the
     * person and the organisations it administers.
     */
    public class LinkedinLoginTask extends AsyncTask<Object, Object, String> {
        /**
         * Keeps the activity for onPostExecute, which passes it on to the static
         * LinkedinAccountsTask.
         */
        public final LoginActivity outer = LoginActivity.this;
        public final String code;

        public LinkedinLoginTask(String code) {
            this.code = code;
        }

        @Override
        protected String doInBackground(Object... objects) {
            try {
                // The code is exchanged by a form POST with grant_type authorization_code. An IO
                // error, or an answer without access_token, gives null.
                String response = new OkHttpClient().newCall(new Request.Builder()
                        .url("https://www.linkedin.com/oauth/v2/accessToken")
                        .post(new FormBody.Builder().add("grant_type", "authorization_code").add("code", code)
                                .add("redirect_uri", REDIRECT_URI).add("client_id", LINKEDIN_CLIENT_ID)
                                .add("client_secret", LINKEDIN_CLIENT_SECRET).build())
                        .build()).execute().body().string();
                return new JSONObject(response).getString("access_token");
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String accessToken) {
            // A failed exchange shows only an error toast; no dialog is opened.
            if (accessToken == null) {
                AppUtils.showToast(outer, R.string.an_error_occurred, outer, Toast.LENGTH_SHORT);
                return;
            }
            View view = LayoutInflater.from(outer).inflate(R.layout.dialog_choose_accounts, null);
            // The LinkedIn picker has no single profile header, so the picture and name views are
            // hidden.
            view.findViewById(R.id.profilePicture).setVisibility(View.GONE);
            view.findViewById(R.id.fullName).setVisibility(View.GONE);
            // The dialog opens at once with its progress state, while the accounts load in the
            // next task; cancelling is handled by LoginCancelDialogListener with this task.
            AlertDialog dialog = new AlertDialog.Builder(outer).setView(view)
                    .setNegativeButton(R.string.cancel, new LoginCancelDialogListener(this)).create();
            dialog.show();
            // The static task is given the activity explicitly, because it has no enclosing
            // instance.
            new LinkedinAccountsTask(outer, dialog, view, accessToken).execute();
        }
    }

    /**
     * Lists the person and its organisations, stores the token under "<id>linkedinAccessToken"
     * for each, and lets the user pick the ones to save (AccountSaveClickListener).
     */
    public static class LinkedinAccountsTask extends AsyncTask<Object, Object, ArrayList<AccountItem>> {
        public final LoginActivity loginActivity;
        public final AlertDialog dialog;
        public final View view;
        public final String accessToken;

        public LinkedinAccountsTask(LoginActivity loginActivity, AlertDialog dialog, View view, String accessToken) {
            this.loginActivity = loginActivity;
            this.dialog = dialog;
            this.view = view;
            this.accessToken = accessToken;
        }

        /**
         * Makes a blocking GET with the bearer token, so it is only called from doInBackground.
         */
        public String get(String url) throws IOException {
            return new OkHttpClient().newCall(new Request.Builder().url(url)
                    .addHeader("Authorization", "Bearer " + accessToken).build()).execute().body().string();
        }

        /**
         * Takes the first element's first identifier from a LinkedIn image object; an empty array
         * throws JSONException.
         */
        public static String image(JSONObject picture) throws JSONException {
            return picture.getJSONArray("elements").getJSONObject(0).getJSONArray("identifiers").getJSONObject(0).getString("identifier");
        }

        @Override
        protected ArrayList<AccountItem> doInBackground(Object... objects) {
            // The person is listed first and then each administered organisation. Any IO or JSON
            // failure discards the whole list and returns null.
            ArrayList<AccountItem> accounts = new ArrayList<>();
            String network = loginActivity.getString(R.string.linkedin);
            try {
                JSONObject me = new JSONObject(get("https://api.linkedin.com/v2/me?projection=(id,localizedFirstName,localizedLastName,vanityName,profilePicture(displayImage~:playableStreams))"));
                // The person gets an empty handle; organisations below get "@" plus their
                // vanityName.
                accounts.add(new AccountItem(network, image(me.getJSONObject("profilePicture").getJSONObject("displayImage~")),
                        me.getString("localizedFirstName") + " " + me.getString("localizedLastName"), "", false, me.getString("id")));
                JSONArray elements = new JSONObject(get("https://api.linkedin.com/v2/organizationalEntityAcls?q=roleAssignee&projection=(elements*(*,roleAssignee~(localizedFirstName, localizedLastName), organizationalTarget~(id,localizedName,vanityName,logoV2(original~:playableStreams))))"))
                        .getJSONArray("elements");
                for (int i = 0; i < elements.length(); i++) {
                    // Each ACL element's organizationalTarget~ holds the organisation's id, name,
                    // vanity name and logo.
                    JSONObject organization = elements.getJSONObject(i).getJSONObject("organizationalTarget~");
                    accounts.add(new AccountItem(network, image(organization.getJSONObject("logoV2").getJSONObject("original~")),
                            organization.getString("localizedName"), "@" + organization.getString("vanityName"), false, organization.getString("id")));
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                return null;
            }
            return accounts;
        }

        @Override
        protected void onPostExecute(ArrayList<AccountItem> accounts) {
            // On failure the loading dialog is closed before the error toast is shown.
            if (accounts == null) {
                dialog.dismiss();
                AppUtils.showToast(loginActivity, R.string.an_error_occurred, loginActivity, Toast.LENGTH_SHORT);
                return;
            }
            // Every listed account gets its own preference entry, and all of these entries hold
            // the same token, before the user picks any of them.
            for (AccountItem account : accounts) {
                PreferenceManager.getDefaultSharedPreferences(loginActivity).edit()
                        .putString(account.secret + "linkedinAccessToken", accessToken).apply();
            }
            // The adapter fills this list as rows are picked, and the save listener reads the same
            // list when confirm is pressed.
            ArrayList<AccountItem> selected = new ArrayList<>();
            Button confirmButton = view.findViewById(R.id.confirmButton);
            RecyclerView list = view.findViewById(R.id.accountsList);
            list.setLayoutManager(new LinearLayoutManager(loginActivity));
            // The adapter is given the stored LinkedIn count and the premium flag, plus one
            // boolean per row, so it can apply the account limit while the user picks.
            list.setAdapter(new AccountAdapter(loginActivity, "Linkedin", accounts, selected, new boolean[accounts.size()],
                    countAccounts(loginActivity, "Linkedin"), loginActivity.premium, confirmButton));
            confirmButton.setOnClickListener(new AccountSaveClickListener(this, selected));
            // The content replaces the progress bar only once the list and the confirm button are
            // ready.
            view.findViewById(R.id.progressBar).setVisibility(View.GONE);
            view.findViewById(R.id.contentLayout).setVisibility(View.VISIBLE);
        }
    }
}
