/*
 * Turns a Graph response listing the user's Facebook accounts into selectable rows, then saves the
 * chosen ones and opens the first of them. onCompleted parses each entry, stores a per-account
 * access token and adds an AccountItem to the shared accounts list, then hands that list to an
 * AccountAdapter that fills the selected list as boxes are checked. The confirm listener set here
 * reads that selected list later, when the user confirms. The progress bar is swapped for the
 * content layout at the end, whether or not the response held an error.
 */
package app.accounts;

import android.content.Intent;
import android.view.View;

import app.util.AppUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.telnerix.android.FacebookActivity;
import com.telnerix.android.LoginActivity;
import com.telnerix.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// FacebookAccountsCallback is used in LoginActivity. It lists the Facebook accounts from the Graph
// response so that the user can select the ones to save.
public class FacebookAccountsCallback implements GraphRequest.Callback {
    /**
     * Owning activity; it also supplies the account store, strings, the premium flag and the count
     * of saved Facebook accounts.
     */
    public final LoginActivity loginActivity;
    public final ArrayList<AccountItem> accounts;
    public final RecyclerView recyclerView;
    public final Button confirmButton;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final ProgressBar progressBar;
    public final LinearLayout contentLayout;

    public FacebookAccountsCallback(LoginActivity loginActivity, ArrayList<AccountItem> accounts,
                             RecyclerView recyclerView, Button confirmButton, androidx.appcompat.app.AlertDialog dialog, ProgressBar progressBar,
                             LinearLayout contentLayout) {
        this.loginActivity = loginActivity;
        this.accounts = accounts;
        this.recyclerView = recyclerView;
        this.confirmButton = confirmButton;
        this.dialog = dialog;
        this.progressBar = progressBar;
        this.contentLayout = contentLayout;
    }

    @Override
    // Called when the Facebook accounts of the user have been requested.
    public void onCompleted(GraphResponse response) {
        // On an error nothing is parsed, but the adapter and confirm button below are still set up
        // over whatever the accounts list already holds.
        if (response.getError() == null) {
            try {
                JSONArray jarray = response.getJSONObject().getJSONArray("data");

                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject oneProfile = jarray.getJSONObject(i);

                    // Only the token string comes from the entry; application ID, user ID,
                    // permissions, expiry and refresh times are copied from the current signed-in
                    // token.
                    AccessToken profileAccessToken = new AccessToken(oneProfile.getString("access_token"),
                            AccessToken.getCurrentAccessToken().getApplicationId(), AccessToken.getCurrentAccessToken().getUserId(),
                            AccessToken.getCurrentAccessToken().getPermissions(), AccessToken.getCurrentAccessToken().getDeclinedPermissions(),
                            AccessToken.getCurrentAccessToken().getExpiredPermissions(), AccessTokenSource.FACEBOOK_APPLICATION_NATIVE,
                            AccessToken.getCurrentAccessToken().getExpires(), AccessToken.getCurrentAccessToken().getLastRefresh(),
                            AccessToken.getCurrentAccessToken().getDataAccessExpirationTime());

                    // Stored under the entry's id plus a suffix, e.g. id 123 gives the key
                    // 123facebookAccessToken.
                    loginActivity.accountStore.saveAccessToken(oneProfile.getString("id") + "facebookAccessToken", profileAccessToken);

                    String siteUsername = "";

                    // Without a username the handle stays empty; username abc gives @abc.
                    if (oneProfile.has("username")) {
                        siteUsername = "@" + oneProfile.getString("username");
                    }

                    // is_verified counts as false when absent; the entry's id is the AccountItem's
                    // last argument.
                    accounts.add(new AccountItem(loginActivity.getString(R.string.facebook), oneProfile.getJSONObject("picture").
                            getJSONObject("data").getString("url"), oneProfile.getString("name"), siteUsername,
                            oneProfile.has("is_verified") && oneProfile.getBoolean("is_verified"), oneProfile.getString("id")));
                }
            }
            catch (JSONException ex) {
                // A malformed entry ends the loop; items added before it stay in the list.
                ex.printStackTrace();
            }
        }

        final ArrayList<AccountItem> selected = new ArrayList<>();
        // Both start empty or false and are written by AccountCheckedListener as boxes are
        // checked; the count of saved Facebook accounts lets it enforce the selection limit.
        boolean[] checked = new boolean[accounts.size()];
        recyclerView.setAdapter(new AccountAdapter(loginActivity, "Facebook", accounts, selected, checked,
                LoginActivity.countAccounts(loginActivity, "Facebook"), loginActivity.premium, confirmButton));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // This local list shadows the accounts field: it is the saved list from the store,
                // not the Graph results.
                final ArrayList<AccountItem> accounts = loginActivity.accountStore.loadAccounts(loginActivity.getString(R.string.accounts));

                for (int i = 0; i < selected.size(); i++) {
                    AccountItem account = selected.get(i);

                    // Selected items already in the store, as judged by equals, are skipped.
                    if (!accounts.contains(account)) {
                        accounts.add(account);
                        loginActivity.accountStore.saveAccounts(loginActivity.getString(R.string.accounts), accounts);
                    }
                }

                loginActivity.finish();
                AppUtils.restartMain(loginActivity);
                Intent intent = new Intent(loginActivity, FacebookActivity.class);
                // The first selected account's secret is passed as the Facebook ID extra.
                intent.putExtra("com.telnerix.android.FACEBOOK_ID", selected.get(0).secret);
                loginActivity.startActivity(intent);
            }
        });

        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }
}
