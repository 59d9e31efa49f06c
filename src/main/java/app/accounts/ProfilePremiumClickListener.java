/*
 * Handles the button that leads from a dialog to the premium screen: the dialog is closed, then
 * PremiumActivity is started from the adapter's context.
 */
package app.accounts;

import android.content.Intent;
import android.view.View;

import com.telnerix.android.PremiumActivity;

public class ProfilePremiumClickListener implements View.OnClickListener {

    public final ProfileAdapter adapter;
    public final androidx.appcompat.app.AlertDialog dialog;

    public ProfilePremiumClickListener(ProfileAdapter adapter, androidx.appcompat.app.AlertDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first so the premium dialog is not still showing when the user returns from
        // PremiumActivity.
        dialog.dismiss();
        // The adapter's context starts the activity, so the listener needs no Activity of its own.
        adapter.context.startActivity(new Intent(adapter.context, PremiumActivity.class));
    }
}
