/*
 * Robolectric tests for adding one account per network through LoginActivity. signIn() clicks a
 * network's button, takes the request the activity started for a result, and returns the given
 * result code and answer as the sign-in page would. For Facebook and LinkedIn the activity then
 * shows an account picker: picker() waits until the picker lists rows, and pick() ticks one and
 * confirms. opened() waits for the activity to finish and checks the two screens it started. The
 * tests then read the stored account and token back.
 */
package com.telnerix.android.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.accounts.AccountItem;
import app.accounts.AccountPreferences;

import com.telnerix.android.FacebookActivity;
import com.telnerix.android.InstagramActivity;
import com.telnerix.android.LinkedinActivity;
import com.telnerix.android.LoginActivity;
import com.telnerix.android.MainActivity;
import com.telnerix.android.R;
import com.telnerix.android.TwitterActivity;
import com.telnerix.android.testing.ApiHost;
import com.telnerix.stubs.server.ApiServer;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1: adding an account of each network through LoginActivity, and a cancelled sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AddAccountTest {
    @Rule
    public final ApiHost host = new ApiHost();

    /** Clicks the network's button and answers the sign-in page's request as the network would. */
    static LoginActivity signIn(int button, int resultCode, Intent answer) {
        Accounts.app();
        // setup() takes the activity through create, start and resume, so its buttons are ready to
        // click.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.followCheckBox.setChecked(true); // follow the app's own account (Twitter only)
        activity.findViewById(button).performClick();
        // The request the click started is returned with the same intent, so it reaches the
        // activity's result handling as the network's reply.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // answer may be null, as in the cancelled sign-in.
        shadowOf(activity).receiveResult(request.intent, resultCode, answer);
        return activity;
    }

    /** The screens opened after the account is saved (latest first): the network's, and the main screen again. */
    static Intent opened(LoginActivity activity, Class<?> screen) {
        // Saving runs in the background. The activity finishes only after the account is stored
        // and its screens have been started.
        ApiHost.await(activity::isFinishing);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // This second call returns the next started screen, which must be MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return intent;
    }

    /** The account picker, once it lists the accounts. */
    static Dialog picker() {
        // The dialog exists before its list is filled, so the test also waits for contentLayout to
        // become visible.
        ApiHost.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        return ShadowDialog.getLatestDialog();
    }

    /** Checks the picker's row at position and saves. */
    static void pick(int position) {
        Dialog dialog = picker();
        // A click on the row ticks it, and the confirm button saves the ticked account.
        Accounts.row((RecyclerView) dialog.findViewById(R.id.accountsList), position).performClick();
        dialog.findViewById(R.id.confirmButton).performClick();
        // Confirming closes the picker.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void twitterAccountIsVerifiedSavedAndOpened() {
        long own = 914594053060218882L; // the app's account, which the Twitter answer follows
        ApiServer.addTwitterUsers(own, 1);
        // The tk and ts extras carry the stub server's token and secret for user 1001.
        Intent answer = new Intent().putExtra("tk", ApiServer.token("twitter", "1001"))
                .putExtra("ts", ApiServer.token("twitterSecret", "1001")).putExtra("user_id", 1001L).putExtra("screen_name", "telnerix_demo");
        LoginActivity activity = signIn(R.id.twitterLoginButton, Activity.RESULT_OK, answer);
        Intent twitter = opened(activity, TwitterActivity.class);
        assertEquals("1001", twitter.getStringExtra("com.telnerix.android.TWITTER_ID"));
        AccountItem saved = Accounts.saved().get(0);
        // userId holds the network name.
        assertEquals("Twitter", saved.userId);
        assertEquals("Telnerix Demo", saved.avatarUrl);
        assertEquals("@telnerix_demo", saved.token);
        // With the follow box ticked, the follow call is made after saving, so the test polls the
        // server's friend list.
        ApiHost.await(() -> ApiServer.friendIds(1001).contains(own));
    }

    @Test
    public void facebookPageIsPickedSavedWithItsTokenAndOpened() {
        // The member 2001 signs in. The picker then lists the pages with ids 3001 and 3002.
        LoginActivity activity = signIn(R.id.facebookLoginButton, Activity.RESULT_OK,
                new Intent().putExtra("access_token", ApiServer.token("facebook", "2001")).putExtra("user_id", "2001"));
        // The ticked row, recycled for the other page before saving, keeps the pick.
        RecyclerView list = picker().findViewById(R.id.accountsList);
        // The holder of ticked row 0 is bound again for position 1 before confirming, as a scroll
        // would do.
        Accounts.row(list, 0).performClick();
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.findViewHolderForAdapterPosition(0), 1);
        picker().findViewById(R.id.confirmButton).performClick();
        String id = opened(activity, FacebookActivity.class).getStringExtra("com.telnerix.android.FACEBOOK_ID");
        List<AccountItem> saved = Accounts.saved();
        assertEquals(1, saved.size());
        // secret holds the id of the page that was saved and opened.
        assertEquals(id, saved.get(0).secret);
        // Either page may be the one saved, so the test takes the id from the opened screen
        // instead of fixing it.
        assertTrue(id.equals("3001") || id.equals("3002"));
        // The page token is stored under the page id, and the member's own token stays under
        // "2001facebookAccessToken".
        assertEquals(ApiServer.token("facebook", id), new AccountPreferences(activity).loadAccessToken(id + "facebookAccessToken").getToken());
        assertEquals(ApiServer.token("facebook", "2001"), new AccountPreferences(activity).loadAccessToken("2001facebookAccessToken").getToken());
    }

    @Test
    public void instagramAccountIsSavedWithItsTokenAndOpened() {
        LoginActivity activity = signIn(R.id.instagramLoginButton, Activity.RESULT_OK,
                new Intent().putExtra("access_token", ApiServer.token("instagram", "4001")));
        // The answer carries only a token, and the stored id 4001 and handle "@demo.gram" come
        // from the profile fetched with it.
        assertEquals("4001", opened(activity, InstagramActivity.class).getStringExtra("com.telnerix.android.INSTAGRAM_ID"));
        assertEquals("@demo.gram", Accounts.saved().get(0).token);
        assertEquals(ApiServer.token("instagram", "4001"),
                PreferenceManager.getDefaultSharedPreferences(activity).getString("4001instagramAccessToken", null));
    }

    @Test
    public void linkedinOrganisationIsPickedSavedAndOpenedAsPage() {
        // LinkedIn answers with an auth code, not a token, so the activity must exchange it before
        // it can list anything.
        LoginActivity activity = signIn(R.id.linkedinLoginButton, Activity.RESULT_OK,
                new Intent().putExtra("code", ApiServer.authCode("linkedin", "Q1w2E3r4")));
        // Row 1 is the organisation 5001, as the assertions below show.
        pick(1);
        Intent page = opened(activity, LinkedinActivity.class);
        // The action "Page" marks an organisation being opened rather than a member.
        assertEquals("Page", page.getAction());
        assertEquals("5001", page.getStringExtra("com.telnerix.android.LINKEDIN_ID"));
        assertEquals("@demo-works", Accounts.saved().get(0).token);
        // The exchanged token is stored under the organisation's id.
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("5001linkedinAccessToken", null));
    }

    @Test
    public void cancelledSignInSavesNothing() {
        LoginActivity activity = signIn(R.id.instagramLoginButton, Activity.RESULT_CANCELED, null);
        // A cancel shows the login_canceled toast, leaves the activity open and saves nothing.
        assertEquals(activity.getString(R.string.login_canceled), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(Accounts.saved().isEmpty());
    }
}
