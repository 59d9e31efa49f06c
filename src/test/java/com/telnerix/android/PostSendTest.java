/*
 * Drives the composer's send step end to end against ApiServer. signIn stores a credential for
 * each Twitter, Facebook and LinkedIn account before saving the accounts. composeWithImage opens
 * the composer from an image share and picks account rows. Each test then presses the post button
 * and polls until hasPendingAccounts turns false before reading what ApiServer recorded, the
 * banner colour and the per-account row buttons. Instagram takes a separate path, through dialogs,
 * the clipboard and a share chooser, with no server call.
 */
package com.telnerix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import app.accounts.AccountItem;

import com.squareup.picasso.Picasso;
import com.telnerix.android.testing.ApiHost;
import com.telnerix.stubs.server.ApiServer;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 3: post now to Twitter, Facebook and LinkedIn through the replacement server; Instagram by share. */
@RunWith(RobolectricTestRunner.class)
public class PostSendTest {
    @Rule
    public final ApiHost host = new ApiHost();
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * The last constructor argument is the account ID that sign-in keys on: 1001 matches the
     * Twitter session, 3001 the Facebook token, and the LinkedIn ID forms the preference key
     * written in signIn.
     */
    final AccountItem twitter = new AccountItem("Twitter", null, "Telnerix Demo", "@telnerix_demo", false, "1001");
    final AccountItem page = new AccountItem("Facebook", null, "Demo Bakery", "@demobakery", false, "3001");
    final AccountItem linkedin = new AccountItem("Linkedin", null, "Lee Demo", "", false, "Q1w2E3r4");

    /** Signs the three accounts in as the login screen leaves them. */
    void signIn() {
        // Credentials are stored before saveAccounts, so each account already has its session or
        // token when the composer loads the saved list.
        ApiHost.twitterSession(1001, "telnerix_demo");
        ApiHost.facebookToken("3001");
        // The LinkedIn token goes straight into default shared preferences under the account ID
        // followed by "linkedinAccessToken"; ApiServer.token issues one that ApiServer then
        // accepts for the LinkedIn share.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("Q1w2E3r4linkedinAccessToken", ApiServer.token("linkedin", "Q1w2E3r4")).apply();
        ApiHost.saveAccounts(twitter, page, linkedin);
    }

    /**
     * Shares an image into the composer and runs the crop step so the picture is attached. It then
     * selects the given rows of the accounts sheet, whose indexes follow the order passed to
     * saveAccounts, and types the text last.
     */
    PostFragment composeWithImage(String text, int... rows) throws Exception {
        PostFragment fragment = PostComposeTest.open(PostComposeTest.share("image/*").putExtra(Intent.EXTRA_STREAM, PostComposeTest.picture()));
        PostComposeTest.crop(fragment);
        PostComposeTest.choose(fragment, rows);
        fragment.messageInput.setText(text);
        return fragment;
    }

    /**
     * Rows are children of the bottom sheet's accountsLayout in saved order, so after signIn index
     * 0 is the Twitter account.
     */
    static View row(PostFragment fragment, int index) {
        return ((LinearLayout) fragment.bottomSheet.getHolderView().findViewById(R.id.accountsLayout)).getChildAt(index);
    }

    int banner(PostFragment fragment) {
        // The banner background is read as a ColorDrawable; any other drawable type fails at the
        // cast, not at the colour comparison.
        return ((ColorDrawable) fragment.postingLayout.getBackground()).getColor();
    }

    @Test
    public void postNowSendsTextAndImageToEachNetworkAndLinksEachPost() throws Exception {
        signIn();
        PostFragment fragment = composeWithImage("Fresh bread today", 0, 1, 2);
        fragment.postButton.performClick();
        // The text box empties as soon as post is pressed, before any network answer, so this is
        // checked before waiting.
        assertEquals(0, fragment.messageInput.length());
        // Sending runs off the main thread; the wait ends once every chosen account has finished,
        // whether it succeeded or failed.
        ApiHost.await(() -> !fragment.hasPendingAccounts());

        List<Map<String, Object>> tweets = ApiServer.records("tweet");
        assertEquals("Fresh bread today", tweets.get(0).get("status"));
        // The tweet must carry the ID that the media upload returned, which shows that the image
        // was uploaded first and then linked to the tweet by ID.
        assertEquals(ApiServer.records("media").get(0).get("media_id_string"), ((List<?>) tweets.get(0).get("media_ids")).get(0));
        Map<String, Object> feedPost = ApiServer.records("facebookPost").get(0);
        assertEquals("3001", feedPost.get("target"));
        assertEquals("Fresh bread today", feedPost.get("message"));
        Map<String, Object> photo = ApiServer.records("facebookPhoto").get(0);
        // The Facebook photo is uploaded unpublished, and the feed post references its ID through
        // attached_media, so the picture appears inside the post.
        assertEquals(false, photo.get("published"));
        assertTrue(String.valueOf(feedPost.get("attached_media")).contains(String.valueOf(photo.get("id"))));
        Map<String, Object> share = ApiServer.records("linkedinShare").get(0);
        assertEquals("urn:li:person:Q1w2E3r4", share.get("owner"));
        assertEquals("Fresh bread today", share.get("text"));

        // Green means every chosen account succeeded.
        assertEquals(ContextCompat.getColor(context, R.color.oldGreen), banner(fragment));
        TextView viewPost = row(fragment, 0).findViewById(R.id.postButton);
        assertEquals(fragment.getString(R.string.view_post), viewPost.getText().toString());
        assertEquals(R.drawable.view_post_button_background, ApiHost.shownBackground(viewPost));
        // The view-post link opens the tweet, built from the account's screen name and the ID that
        // ApiServer assigned.
        viewPost.performClick();
        Intent open = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals("https://twitter.com/telnerix_demo/status/" + tweets.get(0).get("id"), open.getDataString());
    }

    @Test
    public void aFailedAccountTurnsTheBannerRedAndRetrySendsItAgain() throws Exception {
        signIn();
        PostFragment fragment = PostComposeTest.open(new Intent(context, PostActivity.class));
        PostComposeTest.choose(fragment, 0);
        fragment.messageInput.setText("Second try");
        // failNext fails only the next status update, with 503, so the retry below reaches
        // ApiServer.
        ApiServer.failNext("api.twitter.com/1.1/statuses/update", 503);
        fragment.postButton.performClick();
        ApiHost.await(() -> !fragment.hasPendingAccounts());
        assertEquals(ContextCompat.getColor(context, R.color.niceRed), banner(fragment));
        assertEquals(fragment.getString(R.string.the_post_failed), fragment.sendingPostText.getText().toString());
        assertEquals(0, ApiServer.records("tweet").size());

        TextView retry = row(fragment, 0).findViewById(R.id.postButton);
        assertEquals(fragment.getString(R.string.retry), retry.getText().toString());
        // The text box was cleared by the first press, yet the retry still sends "Second try", so
        // the composer keeps the message for retries; success turns the banner green again.
        retry.performClick();
        ApiHost.await(() -> !fragment.hasPendingAccounts());
        assertEquals("Second try", ApiServer.records("tweet").get(0).get("status"));
        assertEquals(ContextCompat.getColor(context, R.color.oldGreen), banner(fragment));
    }

    @Test
    public void accountPicturesThatArriveAfterTheComposerLeftAreStillShownRound() throws Exception {
        String url = "https://images.telnerix.test/3366aa/40x40/late.png";
        // An Instagram account with a picture URL; its round image appears both on the
        // selected-account chip and in the Instagram dialog.
        ApiHost.saveAccounts(new AccountItem("Instagram", url, "Ig Demo", "@ig_demo", false, "4001"));
        PostFragment fragment = composeWithImage("Caption here", 0);
        ImageView chip = fragment.selectedAccountsLayout.getChildAt(0).findViewById(R.id.profilePicture);
        // Not from the memory cache: the dialog's picture comes back after the composer has gone.
        Picasso.with(context).invalidate(url);
        // Post, then confirm the first dialog; idling the looper shows the next dialog, which
        // holds the account picture.
        fragment.postButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ImageView picture = ShadowDialog.getLatestDialog().findViewById(R.id.profilePicture);
        // The fragment is removed before the pictures arrive, so the test passes only if the late
        // loads still set round drawables on views whose fragment is gone.
        fragment.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        ApiHost.await(() -> picture.getDrawable() instanceof RoundedBitmapDrawable && chip.getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void instagramWarnsThenChecksTheAccountCopiesTheCaptionAndSharesTheImage() throws Exception {
        // Only an Instagram account is saved, so row 0 in composeWithImage selects it.
        ApiHost.saveAccounts(new AccountItem("Instagram", null, "Ig Demo", "@ig_demo", false, "4001"));
        PostFragment fragment = composeWithImage("Caption here", 0);
        fragment.postButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog accountsDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The accounts dialog's positive button stays disabled until the account has been handled.
        assertFalse(accountsDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        accountsDialog.findViewById(R.id.postButton).performClick();
        AlertDialog check = (AlertDialog) ShadowDialog.getLatestDialog();
        // The check dialog names the account handle before anything is shared.
        assertTrue(((TextView) check.findViewById(android.R.id.message)).getText().toString().contains("@ig_demo"));
        check.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent chooser = shadowOf(fragment.getActivity()).getNextStartedActivity();
        // The started intent is a chooser; the real send intent is nested in EXTRA_INTENT, aimed
        // at the Instagram package and carrying the composed image Uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(fragment.imageUrisToPost.get(0), send.getParcelableExtra(Intent.EXTRA_STREAM));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The caption goes to the clipboard because the share carries only the image.
        assertEquals("Caption here", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // postUrls[0] holds the profile link built from the handle with its @ dropped.
        assertEquals("https://www.instagram.com/_u/ig_demo", fragment.postUrls[0]);
        assertTrue(accountsDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // After the share the dialog can be closed, and the composer's selected accounts are
        // cleared.
        assertEquals(0, fragment.selectedAccountsLayout.getChildCount());
    }
}
