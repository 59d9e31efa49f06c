/*
 * Robolectric tests for the accounts tab. Each test seeds stored accounts through ApiHost and
 * per-network tokens in the default shared preferences, then opens the tab and polls storage while
 * each row refreshes asynchronously from the stub server. refreshed() checks the five stored
 * names, which are kept in avatarUrl, against the names the server returns. One test makes the
 * list one pixel high so row views are recycled while a profile is still loading. Another makes
 * Twitter's credential check answer 401.
 */
package com.telnerix.android.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;

import app.accounts.AccountItem;
import app.accounts.AccountsFragment;

import com.telnerix.android.R;
import com.telnerix.android.testing.ApiHost;
import com.telnerix.stubs.server.ApiServer;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: the accounts tab shows the saved accounts, and each row refreshes from its network and saves. */
@RunWith(RobolectricTestRunner.class)
public class AccountsListTest {
    @Rule
    public final ApiHost host = new ApiHost();

    /**
     * Positions 0 to 4 follow the order given to saveAccounts, so this holds only if a refresh
     * keeps each account in its place.
     */
    static boolean refreshed(List<AccountItem> saved) {
        return saved.get(0).avatarUrl.equals("Telnerix Demo") && saved.get(1).avatarUrl.equals("Demo Bakery")
                && saved.get(2).avatarUrl.equals("Demo Gram") && saved.get(3).avatarUrl.equals("Demo Works")
                && saved.get(4).avatarUrl.equals("Lee Demo");
    }

    @Test
    public void rowsRefreshFromTheirNetworksAndAreSaved() {
        // Two LinkedIn rows: one stored under the organisation id 5001, one under the member id
        // Q1w2E3r4. The server tokens for both are issued to member Q1w2E3r4.
        ApiHost.saveAccounts(Accounts.twitter(1001, "Old"), Accounts.other("Facebook", "3001", "Old", ""),
                Accounts.other("Instagram", "4001", "Old", "@old"), Accounts.other("Linkedin", "5001", "Old", "@old"),
                Accounts.other("Linkedin", "Q1w2E3r4", "Old", ""));
        ApiHost.twitterSession(1001, "telnerix_demo");
        ApiHost.facebookToken("3001");
        // Each token key is the account id, the network in lower case and "AccessToken", for
        // example "4001instagramAccessToken".
        PreferenceManager.getDefaultSharedPreferences(Accounts.app()).edit()
                .putString("4001instagramAccessToken", ApiServer.token("instagram", "4001"))
                .putString("5001linkedinAccessToken", ApiServer.token("linkedin", "Q1w2E3r4"))
                .putString("Q1w2E3r4linkedinAccessToken", ApiServer.token("linkedin", "Q1w2E3r4")).apply();

        AccountsFragment tab = Accounts.tab();
        // All five rows show from storage before any refresh has come back.
        assertEquals(5, tab.accountsList.getAdapter().getItemCount());
        // The refresh runs in the background, so the test polls the stored list until every name
        // has changed.
        ApiHost.await(() -> refreshed(Accounts.saved()));
        // The Twitter handle is "@" plus the session's screen name, replacing the stored "@old".
        assertEquals("@telnerix_demo", Accounts.saved().get(0).token);
        assertEquals("@demo-works", Accounts.saved().get(3).token);
        // Each row, including both LinkedIn rows, must load its picture as a rounded bitmap. row()
        // lays the list out again for every position.
        for (int i = 0; i < 5; i++) {
            final ImageView picture = Accounts.row(tab.accountsList, i).findViewById(R.id.profilePicture);
            ApiHost.await(() -> picture.getDrawable() instanceof RoundedBitmapDrawable);
        }
        // The refreshed name must show on screen, not only in storage.
        assertEquals("Demo Gram", ((TextView) Accounts.row(tab.accountsList, 2).findViewById(R.id.fullName)).getText().toString());
    }

    @Test
    public void aRowRecycledWhileItsProfileLoadsSavesItUnderItsOwnAccount() {
        // Instagram is at position 0 and has a token. The five Twitter accounts, 1101 to 1105,
        // follow it.
        ApiHost.saveAccounts(Accounts.other("Instagram", "4001", "Old", "@old"), Accounts.twitter(1101, "Old"), Accounts.twitter(1102, "Old"),
                Accounts.twitter(1103, "Old"), Accounts.twitter(1104, "Old"), Accounts.twitter(1105, "Old"));
        PreferenceManager.getDefaultSharedPreferences(Accounts.app()).edit()
                .putString("4001instagramAccessToken", ApiServer.token("instagram", "4001")).apply();
        RecyclerView list = ApiHost.show(new AccountsFragment()).accountsList;
        // A list one row high, scrolled on before the Instagram profile comes back: its row view
        // goes to the pool and is bound again for a later account.
        for (int position = 0; position <= 5; position++) {
            list.scrollToPosition(position);
            // The list is 1080 wide and exactly 1 high, so only one row fits and each scroll sends
            // the previous row view to the pool.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1);
        }
        // The test waits for the Instagram result, whichever view holds that row by then.
        ApiHost.await(() -> Accounts.saved().stream().anyMatch(account -> account.avatarUrl.equals("Demo Gram")));
        List<AccountItem> saved = Accounts.saved();
        assertEquals("Demo Gram", saved.get(0).avatarUrl);
        // Each Twitter row still holds its own id, so the Instagram result was not written over
        // them. For example, i = 1 must read "1101".
        for (int i = 1; i <= 5; i++) assertEquals(String.valueOf(1100 + i), saved.get(i).secret);
    }

    @Test
    public void loggedOutTwitterAccountShowsTheLoggedOutDialog() {
        ApiHost.saveAccounts(Accounts.twitter(1001, "Old"));
        ApiHost.twitterSession(1001, "telnerix_demo");
        // Only the next credential check fails, with 401, so the stored session is rejected once.
        ApiServer.failNext("api.twitter.com/1.1/account/verify_credentials", 401);
        Accounts.tab();
        ApiHost.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The dialog names the account by its stored handle, "@old" from Accounts.twitter().
        assertTrue(message, message.contains("@old"));
        // A rejected account is not refreshed, so its stored name stays "Old".
        assertEquals("Old", Accounts.saved().get(0).avatarUrl);
    }
}
