/*
 * Handles the signed-in Twitter user: optionally follows a fixed account, stores the user as an
 * AccountItem if not already present, then closes LoginActivity, restarts the main screen and
 * opens TwitterActivity for that user. On failure only a toast is shown.
 */
package app.accounts;

import android.content.Intent;
import android.widget.Toast;

import app.twitter.model.User;
import app.util.AppUtils;

import com.telnerix.android.FollowService;
import com.telnerix.android.LoginActivity;
import com.telnerix.android.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.telnerix.android.TwitterActivity;

import java.util.ArrayList;

// TwitterAccountCallback receives the Twitter user that signed in from LoginActivity. On success,
// the account is saved and TwitterActivity is opened.
public class TwitterAccountCallback extends Callback<User> {
    public final LoginActivity loginActivity;
    /**
     * When true, success also sends a follow request before saving.
     */
    public final boolean followAccount;

    public TwitterAccountCallback(LoginActivity loginActivity, boolean followAccount) {
        this.loginActivity = loginActivity;
        this.followAccount = followAccount;
    }

    @Override
    public void success(Result<User> result) {
        // The follow request is enqueued and not waited on; saving and navigation go ahead
        // whatever its outcome.
        if (followAccount) {
            // The app's own Twitter account is followed.
            new RequestWrapper(TwitterCore.getInstance().getSessionManager().getActiveSession()).getService(FollowService.class).create(loginActivity.getString(
                    R.string.app_name), 914594053060218882L,false)
                    .enqueue(new Callback<User>() {
                        // A failed follow only shows a toast; the sign-in is unaffected.
                        @Override
                        public void failure(TwitterException exception) {
                            AppUtils.showToast(loginActivity, R.string.failed_to_follow_Telnerix,
                                    loginActivity, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void success(Result<User> result) { }
                    });
        }

        ArrayList<AccountItem> accounts = loginActivity.accountStore.loadAccounts(loginActivity.getString(R.string.accounts));
        // Removing _normal from the image URL turns pic_normal.jpg into pic.jpg; the screen name
        // gets an @ prefix and the string ID is kept as the account's identifier.
        AccountItem account = new AccountItem(loginActivity.getString(R.string.twitter),
                result.data.profileImageUrl.replace("_normal", ""), result.data.name, AppUtils.newBuilder("@").append(
                result.data.screenName).toString(), result.data.verified,
                result.data.idStr);

        // An account equal to a stored one is not added, and the store is not rewritten.
        if (!accounts.contains(account)) {
            accounts.add(account);
            loginActivity.accountStore.saveAccounts(loginActivity.getString(R.string.accounts), accounts);
        }

        loginActivity.finish();
        AppUtils.restartMain(loginActivity);
        Intent intent = new Intent(loginActivity, TwitterActivity.class);
        // TwitterActivity gets the user's string ID as an extra.
        intent.putExtra("com.telnerix.android.TWITTER_ID", result.data.idStr);
        loginActivity.startActivity(intent);
    }

    @Override
    public void failure(TwitterException exception) {
        // Nothing is saved and LoginActivity stays open.
        AppUtils.showToast(loginActivity, R.string.an_error_occurred, loginActivity, Toast.LENGTH_SHORT);
    }
}
