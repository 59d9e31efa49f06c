/*
 * Closes the single AlertDialog fixed at construction when the view is clicked; one listener
 * instance therefore serves exactly one dialog.
 */
package app.accounts;

import android.view.View;

/**
 * Dismisses the dialog it was given; nothing else happens on click.
 */
public class AccountLimitDismissClickListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;

    public AccountLimitDismissClickListener(AccountAdapter adapter, androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
