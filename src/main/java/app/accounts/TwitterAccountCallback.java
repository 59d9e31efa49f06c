package app.accounts;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import app.util.PrefKeys;

import com.telnerix.android.FollowService;
import com.telnerix.android.LoginActivity;
import com.telnerix.android.R;
import com.telnerix.android.TwitterActivity;

import java.util.ArrayList;

// TwitterAccountCallback receives the Twitter user that signed in from LoginActivity. On success,
// the account is saved and TwitterActivity is opened.
public class TwitterAccountCallback extends c.m.a.a.a.d_2<c.m.a.a.a.y.k> {
    public final LoginActivity loginActivity;
    public final boolean followAccount;

    public TwitterAccountCallback(LoginActivity loginActivity, boolean followAccount) {
        this.loginActivity = loginActivity;
        this.followAccount = followAccount;
    }

    @Override
    public void a(c.m.a.a.a.k<c.m.a.a.a.y.k> result) {
        // The follow request runs asynchronously. Saving and opening TwitterActivity go ahead
        // without waiting, and its success is ignored.
        if (followAccount) {
            // The app's own Twitter account is followed.
            new ApiClient((c.m.a.a.a.v) ((c.m.a.a.a.h_2) c.m.a.a.a.t.b().a).a()).a(FollowService.class).create(loginActivity.getString(
                    R.string.app_name), 914594053060218882L,false)
                    .a(new c.m.a.a.a.d_2<c.m.a.a.a.y.k>() {
                        @Override
                        public void a(c.m.a.a.a.u exception) {
                            PrefKeys.showToast(loginActivity, R.string.failed_to_follow_Telnerix,
                                    loginActivity, 0);
                        }

                        @Override
                        public void a(c.m.a.a.a.k<c.m.a.a.a.y.k> result) { }
                    });
        }

        // The saved list is reread and written back only when this account is new, as
        // AccountItem.equals judges it.
        ArrayList<AccountItem> accounts = loginActivity.accountStore.getAccounts(loginActivity.getString(R.string.accounts));
        AccountItem account = new AccountItem(loginActivity.getString(R.string.twitter),
                result.a.h.replace("_normal", ""), result.a.g, PrefKeys.newBuilder("@").append(
                result.a.i).toString(), result.a.k,
                result.a.f);

        if (!accounts.contains(account)) {
            accounts.add(account);
            loginActivity.accountStore.put(loginActivity.getString(R.string.accounts), accounts);
        }

        loginActivity.finish();
        MediaSessionCompat.b(loginActivity);
        Intent intent = new Intent(loginActivity, TwitterActivity.class);
        // The same value passed last to the AccountItem above.
        intent.putExtra("com.telnerix.android.TWITTER_ID", result.a.f);
        loginActivity.startActivity(intent);
    }

    @Override
    public void a(c.m.a.a.a.u exception) {
        // On failure only a toast is shown. LoginActivity stays open and nothing is saved.
        PrefKeys.showToast(loginActivity, R.string.an_error_occurred, loginActivity, 0);
    }
}
