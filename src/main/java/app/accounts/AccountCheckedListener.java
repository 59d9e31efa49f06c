package app.accounts;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;


import app.util.AppUtils;

import com.telnerix.android.R;

import java.util.Random;

// AccountCheckedListener is a custom checked change listener that is attached to the check box of one account. It is used for
// checking if the account is checked (or selected).
public class AccountCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final AccountAdapter adapter;
    public final AccountAdapter.AccountViewHolder holder;
    public final AccountItem account;

    public AccountCheckedListener(AccountAdapter adapter, AccountAdapter.AccountViewHolder holder, AccountItem account) {
        this.adapter = adapter;
        this.holder = holder;
        this.account = account;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Indexed by adapter position, so the holder must be bound to a valid position here.
        adapter.checkedStates[holder.getAdapterPosition()] = isChecked;

        if (isChecked) {
            adapter.filteredAccounts.add(account);

            // If the user doesn't have premium and he/she selects more than one account, it won't
            // be saved.
            if (!adapter.multiSelect && adapter.selectionLimit + adapter.filteredAccounts.size() > 1) {
                // Showing a dialog that explains that the app needs premium to add more than
                // one account or page of the same website.
                final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(adapter.context).create();
                // Without multiSelect the total of selectionLimit plus checked accounts may be at
                // most 1. Example: 1 saved account plus this one gives 2 and is refused.
                View accountLimitView = ((LayoutInflater)adapter.context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_premium_feature, null);
                LinearLayout layout = accountLimitView.findViewById(R.id.layoutView);
                Random rnd = new Random();
                // nextInt(3) gives 0 to 2, one case each, so a background is always set.
                int number = rnd.nextInt(3);

                switch (number) {
                    case 0:
                        layout.setBackgroundResource(R.drawable.premium_dialog_background1);
                        break;

                    case 1:
                        layout.setBackgroundResource(R.drawable.premium_dialog_background2);
                        break;

                    case 2:
                        layout.setBackgroundResource(R.drawable.premium_dialog_background3);
                        break;
                }

                ((TextView)accountLimitView.findViewById(R.id.featureDescription)).setTypeface(Typeface.createFromAsset(adapter.context.getAssets(),
                        "fonts/SourceSansPro-SemiBold.ttf"));
                ((TextView)accountLimitView.findViewById(R.id.featureDescription)).setText(adapter.context
                        .getString(R.string.premium_add_five_accounts_description));
                accountLimitView.findViewById(R.id.getPremiumButton).setOnClickListener(new PremiumDialogClickListener(adapter, dialog));
                accountLimitView.findViewById(R.id.notNowButton).setOnClickListener(new AccountLimitDismissClickListener(adapter, dialog));
                // Setting the custom view of the dialog.
                dialog.setView(accountLimitView);
                dialog.show();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                    // 310 dp in pixels, e.g. 620 at density 2.0. The height wraps the content.
                    dialog.getWindow().setLayout(((int)(310 * adapter.context.getResources().getDisplayMetrics().density)),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                // Unchecking re-enters this listener with isChecked false, which clears the state
                // and removes the account. The next two lines repeat that.
                holder.checkBox.setChecked(false);
                adapter.checkedStates[holder.getAdapterPosition()] = false;
                adapter.filteredAccounts.remove(account);
            }
            // No more than five accounts or pages can be added. If the user tries to do that,
            // the app won't save the accounts or pages.
            else if (adapter.selectionLimit + adapter.filteredAccounts.size() > 5) {
                // With multiSelect the total may be at most 5. Example: selectionLimit 3 with a
                // third checked account gives 6 and is refused.
                AppUtils.showToast(adapter.context, R.string.can_t_add_more_than_five_accounts, adapter.context, Toast.LENGTH_SHORT);
                holder.checkBox.setChecked(false);
                adapter.checkedStates[holder.getAdapterPosition()] = false;
                adapter.filteredAccounts.remove(account);
            }
        }
        // This means that the account was unchecked.
        else {
            adapter.filteredAccounts.remove(account);
        }

        // Enabled only while at least one account is checked, so a refused selection can disable
        // it again.
        if (adapter.filteredAccounts.size() == 0) {
            adapter.actionButton.setEnabled(false);
        }
        else {
            adapter.actionButton.setEnabled(true);
        }
    }
}
