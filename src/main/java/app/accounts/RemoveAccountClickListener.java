/*
 * Click handler for an account row's remove action. After a confirmation dialog it removes the
 * account from the adapter's list, refreshes the rows, saves the remaining accounts and shows a
 * toast. If no accounts remain, it starts the login screen with the firstLogin action through the
 * adapter's fragment, so that fragment receives the result under request code 2000.
 */
package app.accounts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import com.telnerix.android.LoginActivity;
import com.telnerix.android.R;

public class RemoveAccountClickListener implements View.OnClickListener {
    public final AccountsAdapter fragment;
    public final AccountsAdapter.AccountViewHolder holder;

    public RemoveAccountClickListener(AccountsAdapter fragment, AccountsAdapter.AccountViewHolder holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.context);

        builder.setTitle(fragment.context.getString(R.string.remove_account));
        builder.setMessage(fragment.context.getString(R.string.are_you_sure_you_want_to_remove_this_account));

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The position is read when Yes is tapped, not when the dialog opened, and the
                // same index drives the removal and both notifications; notifyItemRangeChanged
                // rebinds the rows that moved up.
                int position = holder.getAdapterPosition();
                fragment.accounts.remove(position);
                fragment.notifyItemRemoved(position);
                fragment.notifyItemRangeChanged(position, fragment.accounts.size());

                // Saves the full remaining list under the accounts key, replacing what was stored
                // before.
                fragment.accountStore.saveAccounts(fragment.context.getString(R.string.accounts), fragment.accounts);

                Context context = fragment.context;
                AppUtils.showToast(context, R.string.account_removed, context, Toast.LENGTH_SHORT);

                if (fragment.accounts.size() == 0) {
                    Intent intent = new Intent(fragment.context, LoginActivity.class);
                    intent.setAction("firstLogin");
                    fragment.fragment.startActivityForResult(intent, 2000);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, null);

        builder.show();
    }
}
