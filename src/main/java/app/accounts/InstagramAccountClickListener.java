/*
 * Handles a tap on an Instagram row in the accounts list, gating on userId instead of a token.
 * With a userId, it opens the Instagram screen for instagramId; for non-premium users with a ready
 * ad, the interstitial is shown after that screen starts. With no userId, the row is removed and
 * the list saved, a login prompt is shown as a toast, and the login screen opens for a result once
 * the list is empty.
 */
package app.accounts;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import com.telnerix.android.InstagramActivity;
import com.telnerix.android.LoginActivity;
import com.telnerix.android.R;

public class InstagramAccountClickListener implements View.OnClickListener {
    public final AccountsAdapter adapter;
    public final String userId;
    public final String instagramId;
    public final AccountsAdapter.AccountViewHolder holder;

    public InstagramAccountClickListener(AccountsAdapter adapter, String userId, String instagramId, AccountsAdapter.AccountViewHolder holder) {
        this.adapter = adapter;
        this.userId = userId;
        this.instagramId = instagramId;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (userId != null) {
            if (!adapter.premium && adapter.interstitial.isReady()) {
                Intent intent = new Intent(adapter.context, InstagramActivity.class);
                intent.putExtra("com.telnerix.android.INSTAGRAM_ID", instagramId);
                adapter.context.startActivity(intent);
                // The ad is shown after the activity start has been requested, so it appears over
                // the newly opened screen.
                adapter.interstitial.show();
            } else {
                Intent intent = new Intent(adapter.context, InstagramActivity.class);
                intent.putExtra("com.telnerix.android.INSTAGRAM_ID", instagramId);
                adapter.context.startActivity(intent);
            }
        } else {
            // The position is taken at click time, since earlier removals may have moved this row.
            int position = holder.getAdapterPosition();
            adapter.accounts.remove(position);
            adapter.notifyItemRemoved(position);
            // Rebinds the rows that shifted up so that their positions match the shortened list.
            adapter.notifyItemRangeChanged(position, adapter.accounts.size());
            adapter.accountStore.saveAccounts(adapter.context.getString(R.string.accounts), adapter.accounts);
            AppUtils.showToast(adapter.context, R.string.you_have_to_login_first, adapter.context, Toast.LENGTH_SHORT);

            if (adapter.accounts.size() == 0) {
                Intent intent = new Intent(adapter.context, LoginActivity.class);
                intent.setAction("firstLogin");
                // The result comes back to the fragment under request code 2000.
                adapter.fragment.startActivityForResult(intent, 2000);
            }
        }
    }
}
