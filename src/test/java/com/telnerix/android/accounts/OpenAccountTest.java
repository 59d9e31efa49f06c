/*
 * Robolectric tests for tapping a row on the accounts tab. With a Twitter session, the tap starts
 * TwitterActivity with the account id. Without a session or token, the tap shows a toast, removes
 * that account from storage and notifies the adapter. Once no accounts remain, a tap starts
 * LoginActivity for result with the action "firstLogin", and cancelling it finishes the host
 * activity.
 */
package com.telnerix.android.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.accounts.AccountsFragment;

import com.telnerix.android.LoginActivity;
import com.telnerix.android.R;
import com.telnerix.android.TwitterActivity;
import com.telnerix.android.testing.ApiHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 4: a row tap opens its network's screen; a row without a session or token is dropped. */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountTest {
    @Rule
    public final ApiHost host = new ApiHost();

    @Test
    public void tapOpensTheNetworkScreenWithTheAccountId() {
        ApiHost.saveAccounts(Accounts.twitter(1001, "Telnerix Demo"));
        ApiHost.twitterSession(1001, "telnerix_demo");
        AccountsFragment tab = Accounts.tab();
        // The tap goes to accountView inside the row, not to the row's root view.
        Accounts.row(tab.accountsList, 0).findViewById(R.id.accountView).performClick();
        Intent intent = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(TwitterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getStringExtra("com.telnerix.android.TWITTER_ID"));
    }

    @Test
    public void rowsWithoutSignInAreRemovedThenFirstLoginStartsAgain() {
        // Neither account has a Twitter session or an Instagram token.
        ApiHost.saveAccounts(Accounts.twitter(1002, "Second Demo"), Accounts.other("Instagram", "4001", "Demo Gram", "@demo.gram"));
        AccountsFragment tab = Accounts.tab();
        final List<int[]> changed = new ArrayList<>();
        // The observer records every range-change notification, so the test can check which
        // position was updated when a row was dropped.
        tab.accountsList.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed.add(new int[]{positionStart, itemCount});
            }
        });

        Accounts.row(tab.accountsList, 0).findViewById(R.id.accountView).performClick();
        assertEquals(tab.getString(R.string.you_have_to_login_first), ShadowToast.getTextOfLatestToast());
        // After the Twitter row is removed, Instagram moves to position 0.
        assertEquals("Instagram", Accounts.saved().get(0).userId);
        assertEquals(1, Accounts.saved().size());
        assertEquals(0, changed.get(0)[0]);
        // No screen is started for a dropped row.
        assertTrue(shadowOf(tab.getActivity()).getNextStartedActivity() == null);

        // The Instagram row also has no token, so it is dropped too. That empties the list and
        // starts the first login.
        Accounts.row(tab.accountsList, 0).findViewById(R.id.accountView).performClick();
        assertTrue(Accounts.saved().isEmpty());
        ShadowActivity.IntentForResult login = shadowOf(tab.getActivity()).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("firstLogin", login.intent.getAction());
        // Only the low 16 bits are compared, because a request started from a fragment can carry
        // extra bits above them.
        assertEquals(2000, login.requestCode & 0xffff);

        shadowOf(tab.getActivity()).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        // Cancelling the first login finishes the host activity.
        assertTrue(tab.getActivity().isFinishing());
    }
}
