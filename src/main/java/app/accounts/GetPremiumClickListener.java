/*
 * Click handler for the premium prompt's upgrade button: it dismisses the dialog first and then
 * opens PremiumActivity from the stored activity, so the prompt is not left open behind the new
 * screen.
 */
package app.accounts;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.telnerix.android.PremiumActivity;
import com.telnerix.android.TwitterActivity;

public class GetPremiumClickListener implements View.OnClickListener {

    public final TwitterActivity activity;
    public final AlertDialog dialog;

    public GetPremiumClickListener(TwitterActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        dialog.dismiss();

        // Go to Premium Activity
        activity.startActivity(new Intent(activity, PremiumActivity.class));

    }

}
