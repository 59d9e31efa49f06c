/*
 * Dismisses the AlertDialog it was built with when the view is clicked; showPremiumDialog attaches
 * it to the not-now button.
 */
package app.accounts;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class DismissDialogListener implements View.OnClickListener
{
    public final AlertDialog dialog;

    public DismissDialogListener(ProfileAdapter profileAdapter, AlertDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
