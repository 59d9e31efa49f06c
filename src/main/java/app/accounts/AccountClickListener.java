/*
 * Handles a tap on an account row of AccountsAdapter's list. The row's id is looked up in the
 * Twitter SDK's session map. With a session, it opens TwitterActivity for that id. Without one, it
 * drops the row, saves the shorter list through the adapter's accountStore and tells the user to
 * log in. All state it reads or changes belongs to the adapter: its accounts list, premium flag,
 * interstitial, context and fragment.
 */
package app.accounts;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import com.telnerix.android.LoginActivity;
import com.telnerix.android.R;
import com.telnerix.android.TwitterActivity;

public class AccountClickListener implements View.OnClickListener
{
    public final AccountsAdapter adapter;
    public final String twitterId;
    public final AccountsAdapter.AccountViewHolder holder;

    public AccountClickListener(AccountsAdapter adapter, String twitterId, AccountsAdapter.AccountViewHolder holder)
    {
        this.adapter = adapter;
        this.twitterId = twitterId;
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        com.twitter.sdk.android.core.SessionManager<com.twitter.sdk.android.core.TwitterSession> session = com.twitter.sdk.android.core.TwitterCore.getInstance().getSessionManager();
        // Session map keys are user ids as Long, so twitterId must parse as a long; a non-numeric
        // id makes Long.parseLong throw NumberFormatException before either branch runs.
        Object myTwitter = session.getSessionMap().get(Long.parseLong(twitterId));

        if (myTwitter != null)
        {
            // Non-premium users see the interstitial only once it has finished loading, and the
            // activity is started first with the ad shown over it. In every other case, including
            // an ad not yet ready, the activity opens with no ad.
            if (!adapter.premium && adapter.interstitial.isReady())
            {
                Intent intent = new Intent(adapter.context, TwitterActivity.class);
                intent.putExtra("com.telnerix.android.TWITTER_ID", twitterId);
                adapter.context.startActivity(intent);

                adapter.interstitial.show();
            } else
            {
                Intent intent = new Intent(adapter.context, TwitterActivity.class);
                intent.putExtra("com.telnerix.android.TWITTER_ID", twitterId);
                adapter.context.startActivity(intent);
            }
        } else
        {
            // Reads the row's position at click time rather than one captured at bind time, since
            // earlier removals shift the rows.
            int position = holder.getAdapterPosition();
            adapter.accounts.remove(position);
            adapter.notifyItemRemoved(position);

            // Rebinds the rows from the removed position on, so their holders report their new
            // positions.
            adapter.notifyItemRangeChanged(position, adapter.accounts.size());

            adapter.accountStore.saveAccounts(adapter.context.getString(R.string.accounts), adapter.accounts);

            AppUtils.showToast(adapter.context, R.string.you_have_to_login_first, adapter.context, Toast.LENGTH_SHORT);

            // With no accounts left, the login screen opens in its firstLogin mode; request code
            // 2000 delivers the result to the adapter's fragment.
            if (adapter.accounts.size() == 0)
            {
                Intent intent = new Intent(adapter.context, LoginActivity.class);
                intent.setAction("firstLogin");
                adapter.fragment.startActivityForResult(intent, 2000);
            }
        }
    }
}
