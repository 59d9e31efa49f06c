package com.telnerix.android.accounts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.accounts.AccountItem;
import app.accounts.AccountPreferences;
import app.accounts.AccountsFragment;

import com.telnerix.android.R;
import com.twitter.sdk.android.core.Twitter;

import java.util.ArrayList;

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

    static ArrayList<AccountItem> saved() {
        return new AccountPreferences(app()).loadAccounts(app().getString(R.string.accounts));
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
