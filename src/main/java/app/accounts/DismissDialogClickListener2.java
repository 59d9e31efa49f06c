package app.accounts;

import android.view.View;

/**
 * Dismisses the dialog it was given; nothing else happens on click.
 */
public class DismissDialogClickListener2 implements View.OnClickListener {
    public final b.b.k.i_2 dialog;

    public DismissDialogClickListener2(AccountAdapter adapter, b.b.k.i_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
