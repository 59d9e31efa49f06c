/*
 * Click handler for one LinkedIn row of AccountsAdapter. The token, account, id and holder are
 * fixed when the listener is built at bind time. With a token, it starts LinkedinActivity with the
 * id as an extra, and with the "Page" action for organization rows. Non-premium users with a
 * loaded interstitial are also shown the ad. Without a token, it removes the row from
 * adapter.accounts, saves the shorter list through adapter.accountStore, and restarts login when
 * no accounts remain.
 */
package app.accounts;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import com.telnerix.android.LinkedinActivity;
import com.telnerix.android.LoginActivity;
import com.telnerix.android.R;

/**
 * Click handler for a LinkedIn row. It opens LinkedinActivity when an access token exists;
 * otherwise it drops the account and asks for login.
 */
public class LinkedinAccountClickListener implements View.OnClickListener {

    public final AccountsAdapter adapter;
    public final String accessToken;
    public final AccountItem account;
    public final String accountId;
    public final AccountsAdapter.AccountViewHolder holder;

    public LinkedinAccountClickListener(final AccountsAdapter adapter, final String accessToken, final AccountItem account, final String accountId, final AccountsAdapter.AccountViewHolder holder) {
        this.adapter = adapter;
        this.accessToken = accessToken;
        this.account = account;
        this.accountId = accountId;
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        // accessToken is null when nothing was stored under accountId + "linkedinAccessToken".
        if(this.accessToken!=null){
            // Only non-premium users see the interstitial, and only when it is ready. Both
            // branches open the same screen with the same extras.
            if(!this.adapter.premium && this.adapter.interstitial.isReady()){
                Intent intent = new Intent(this.adapter.context, LinkedinActivity.class);
                // A non-empty token marks an organization page row, which opens with the "Page"
                // action.
                if(!this.account.token.equals("")){
                    intent.setAction("Page");
                }
                // LinkedinActivity looks the account up by this extra key, so both branches must
                // use the same key.
                intent.putExtra("com.telnerix.android.LINKEDIN_ID", this.accountId);
                this.adapter.context.startActivity(intent);
                // The interstitial is shown right after the launch call, within the same click.
                this.adapter.interstitial.show();
            }
            else {
                Intent intent = new Intent(this.adapter.context, LinkedinActivity.class);
                if(!this.account.token.equals("")){
                    intent.setAction("Page");
                }
                intent.putExtra("com.telnerix.android.LINKEDIN_ID", this.accountId);
                this.adapter.context.startActivity(intent);
            }
        }
        else {
            // The position is read at click time rather than captured at bind, so it follows moves
            // made since then. It assumes the row is still bound, because remove(-1) would throw.
            int position = this.holder.getAdapterPosition();
            this.adapter.accounts.remove(position);
            this.adapter.notifyItemRemoved(position);
            // Rebinds the rows from the removed position onwards, so their listeners read their
            // new positions on the next click.
            this.adapter.notifyItemRangeChanged(position, this.adapter.accounts.size());
            // Persists the shortened list under the R.string.accounts key, so the removed account
            // does not return on the next load.
            this.adapter.accountStore.saveAccounts(this.adapter.context.getString(R.string.accounts), this.adapter.accounts);
            AppUtils.showToast(this.adapter.context, R.string.you_have_to_login_first, this.adapter.context, Toast.LENGTH_SHORT);
            // Removing the last account restarts login with the "firstLogin" action and request
            // code 2000, as onItemDismiss does.
            if(this.adapter.accounts.size() == 0){
                Intent intent = new Intent(this.adapter.context, LoginActivity.class);
                intent.setAction("firstLogin");
                // Started from the fragment, so the result comes back to the fragment's
                // onActivityResult with code 2000.
                this.adapter.fragment.startActivityForResult(intent, 2000);
            }
        }
    }
}
