package com.telnerix.android.accounts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.accounts.AccountItem;
import app.accounts.AccountPreferences;
import app.accounts.AccountsFragment;

import com.telnerix.android.R;
import com.telnerix.stubs.server.ApiServer;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.Robolectric;

/** Saved accounts, sessions and the accounts tab for the ACCOUNTS tests. */
final class Accounts {
    private Accounts() {
    }

    static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        Twitter.initialize(app);
        return app;
    }

    static AccountItem twitter(long id, String name) {
        return new AccountItem("Twitter", "", name, "@old", false, String.valueOf(id));
    }

    static AccountItem other(String network, String id, String name, String handle) {
        return new AccountItem(network, "", name, handle, false, id);
    }

    static void save(AccountItem... accounts) {
        new AccountPreferences(app()).saveAccounts(app().getString(R.string.accounts), new ArrayList<>(Arrays.asList(accounts)));
    }

    static ArrayList<AccountItem> saved() {
        return new AccountPreferences(app()).loadAccounts(app().getString(R.string.accounts));
    }

    /** A stored Twitter session of a user the replacement server knows. */
    static void twitterSession(long id, String screenName) {
        app();
        TwitterCore.getInstance().getSessionManager().setSession(id, new TwitterSession(new TwitterAuthToken(
                ApiServer.token("twitter", String.valueOf(id)), ApiServer.token("twitterSecret", String.valueOf(id))), id, screenName));
    }

    /** The accounts tab in a plain host activity, with its rows laid out. */
    static AccountsFragment tab() {
        app();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AccountsFragment fragment = new AccountsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        layout(fragment.accountsList);
        return fragment;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
