/*
 * Click handler for a dialog button that first dismisses the dialog, then starts PremiumActivity
 * from the Twitter activity that owns it.
 */
package app.accounts;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.telnerix.android.PremiumActivity;
import com.telnerix.android.TwitterActivity;

public class PremiumClickListener implements View.OnClickListener {

    public final TwitterActivity activity;
    public final AlertDialog dialog;

    public PremiumClickListener(final TwitterActivity activity, final AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.activity.startActivity(new Intent(this.activity, PremiumActivity.class));
    }
}
