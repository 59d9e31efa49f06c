/*
 * Handles the save button of an account-picking dialog. It closes the dialog, then merges the
 * picked accounts into the list stored under the R.string.accounts key and saves that list. It
 * then finishes the login activity, restarts the main screen and opens LinkedinActivity for the
 * first picked account. That account's secret goes in as an extra, and the action is "Page" when
 * its token is non-empty.
 */
package app.accounts;

import android.content.Intent;
import android.view.View;

import app.util.AppUtils;

import com.telnerix.android.LinkedinActivity;
import com.telnerix.android.LoginActivity;
import com.telnerix.android.R;

import java.util.ArrayList;

public class AccountSaveClickListener implements View.OnClickListener
{
    public final LoginActivity.LinkedinAccountsTask accountsDialog;
    public final ArrayList selectedAccounts;

    public AccountSaveClickListener(LoginActivity.LinkedinAccountsTask accountsDialog, ArrayList selectedAccounts)
    {
        this.accountsDialog = accountsDialog;
        this.selectedAccounts = selectedAccounts;
    }

    @Override
    public void onClick(View v)
    {
        accountsDialog.dialog.dismiss();

        // New accounts are appended to this loaded list, so earlier saved accounts are kept.
        ArrayList<AccountItem> savedAccounts = accountsDialog.loginActivity.accountStore.loadAccounts(accountsDialog.loginActivity.getString(R.string.accounts));

        for(int i = 0; i < selectedAccounts.size(); i++)
        {
            AccountItem newAccount = (AccountItem) selectedAccounts.get(i);

            // contains() compares with AccountItem.equals, so an account already stored is skipped
            // rather than added twice; if every pick is already stored, nothing is saved.
            if(!savedAccounts.contains(newAccount))
            {
                savedAccounts.add(newAccount);

                accountsDialog.loginActivity.accountStore.saveAccounts(accountsDialog.loginActivity.getString(R.string.accounts), savedAccounts);
            }
        }

        accountsDialog.loginActivity.finish();
        AppUtils.restartMain(accountsDialog.loginActivity);

        Intent linkedinWizardIntent = new Intent(accountsDialog.loginActivity, LinkedinActivity.class);

        // selectedAccounts must hold at least one AccountItem, since index 0 decides both the
        // intent action and the extra.
        if(!((AccountItem) selectedAccounts.get(0)).token.equals(""))
        {
            linkedinWizardIntent.setAction("Page");
        }

        linkedinWizardIntent.putExtra("com.telnerix.android.LINKEDIN_ID", ((AccountItem) selectedAccounts.get(0)).secret);

        accountsDialog.loginActivity.startActivity(linkedinWizardIntent);
    }
}
