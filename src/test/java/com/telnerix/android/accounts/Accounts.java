/*
 * Test helpers for the accounts tests. app() returns the Robolectric application with the Twitter
 * SDK initialised, and every helper that reads storage or shows the tab calls it first. twitter()
 * and other() build the stored account rows, and saved() reads the stored list back. tab() hosts
 * AccountsFragment and lays out its list, and row() lays the list out again before each lookup so
 * the view holder exists.
 */
package com.telnerix.android.accounts;


import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.accounts.AccountItem;
import app.accounts.AccountPreferences;
import app.accounts.AccountsFragment;

import com.telnerix.android.R;
import com.telnerix.android.testing.ApiHost;
import com.twitter.sdk.android.core.Twitter;

import java.util.ArrayList;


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
        // The tests' assertions show where each argument lands: the network in userId, the name in
        // avatarUrl, the handle in token and the id in secret, read back as a string.
        return new AccountItem("Twitter", "", name, "@old", false, String.valueOf(id));
    }

    static AccountItem other(String network, String id, String name, String handle) {
        return new AccountItem(network, "", name, handle, false, id);
    }

    static ArrayList<AccountItem> saved() {
        // Each call reads the list again from preferences, so it sees writes made since the last
        // call.
        return new AccountPreferences(app()).loadAccounts(app().getString(R.string.accounts));
    }

    /** The accounts tab in a plain host activity, with its rows laid out. */
    static AccountsFragment tab() {
        app();
        AccountsFragment fragment = ApiHost.show(new AccountsFragment());
        ApiHost.layout(fragment.accountsList);
        return fragment;
    }

    static View row(RecyclerView list, int position) {
        ApiHost.layout(list);
        // Only positions that are laid out have a holder; any other position makes the lookup
        // return null and this line throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
