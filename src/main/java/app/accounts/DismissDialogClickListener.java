/*
 * Click handler that dismisses the dialog it was built with and does nothing else.
 */
package app.accounts;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.telnerix.android.TwitterActivity;

public class DismissDialogClickListener implements View.OnClickListener {

    public final TwitterActivity activity;
    public final AlertDialog dialog;

    public DismissDialogClickListener(TwitterActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        dialog.dismiss();

    }

}
