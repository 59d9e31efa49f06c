package app.accounts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import c.a.b.a.PrefKeys;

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
        b.b.k.i_2.a_2 builder = new b.b.k.i_2.a_2(fragment.context);

        builder.a.f = fragment.context.getString(R.string.remove_account);
        builder.a.h = fragment.context.getString(R.string.are_you_sure_you_want_to_remove_this_account);

        builder.b(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The account is removed, the list is notified, and the shortened list is saved
                // under the accounts key.
                fragment.accounts.remove(holder.getAdapterPosition());
                fragment.notifyItemRemoved(holder.getAdapterPosition());
                fragment.notifyItemRangeChanged(holder.getAdapterPosition(), fragment.accounts.size());

                fragment.accountStore.saveAccounts(fragment.context.getString(R.string.accounts), fragment.accounts);

                Context context = fragment.context;
                PrefKeys.a(context, R.string.account_removed, context, 0);

                // Removing the last account starts the "firstLogin" flow. The result goes to
                // fragment.fragment with request code 2000.
                if (fragment.accounts.size() == 0) {
                    Intent intent = new Intent(fragment.context, LoginActivity.class);
                    intent.setAction("firstLogin");
                    fragment.fragment.startActivityForResult(intent, 2000);
                }
            }
        });

        builder.a(R.string.cancel, null);

        builder.b();
    }
}
