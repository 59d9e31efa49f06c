package app.accounts;

import android.view.View;

import b.b.k.i_2;

/**
 * Closes the given dialog when clicked.
 */
public class DismissDialogListener implements View.OnClickListener
{
    public final i_2 dialog;

    public DismissDialogListener(ProfileAdapter profileAdapter, i_2 dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
