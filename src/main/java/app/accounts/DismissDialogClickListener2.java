package app.accounts;

import android.view.View;

/**
 * Dismisses the dialog it was given; nothing else happens on click.
 */
public class DismissDialogClickListener2 implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;

    public DismissDialogClickListener2(AccountAdapter adapter, androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
