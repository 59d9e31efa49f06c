package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for Twitter Kit's sign-in (not served by any registry; no real login page is shown).
 * authorize() starts an activity for result with action {@link #ACTION_AUTHORIZE}, which nothing in
 * the app serves: the sign-in answer comes back through onActivityResult as RESULT_OK with the
 * extras "tk" (token), "ts" (secret), "user_id" and "screen_name". It is then saved as a session,
 * made the active one, and handed to the callback; anything else fails with "Authorize failed.".
 */
public class TwitterAuthClient {

    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.core.identity.AUTHORIZE";
    private static final int REQUEST_CODE = 140;

    /** The sign-in in progress (one at a time, as a new client may receive the result). */
    private static Callback<TwitterSession> pending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        try {
            // At this point Twitter Kit opens the installed Twitter app's single sign-on, or falls
            // back to its own web sign-in activity.
            activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            pending = null;
            callback.failure(new TwitterException("Authorize failed.", e));
        }
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) return;
        Callback<TwitterSession> callback = pending;
        pending = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("tk") == null
                || data.getExtras().get("user_id") == null) {
            callback.failure(new TwitterException("Authorize failed."));
            return;
        }
        TwitterSession session = new TwitterSession(
                new TwitterAuthToken(data.getStringExtra("tk"), data.getStringExtra("ts")),
                Long.parseLong(String.valueOf(data.getExtras().get("user_id"))),
                data.getStringExtra("screen_name"));
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session, null));
    }
}
