/*
 * Click handler for the premium prompt's decline button; it only dismisses the dialog and leaves
 * the activity as it was.
 */
package app.accounts;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.telnerix.android.TwitterActivity;

public class NotNowClickListener implements View.OnClickListener {

    public final TwitterActivity activity;
    public final AlertDialog dialog;

    public NotNowClickListener(TwitterActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        dialog.dismiss();

    }

}
