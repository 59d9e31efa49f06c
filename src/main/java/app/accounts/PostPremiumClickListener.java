/*
 * Fragment-side version of the premium button handler: it dismisses the dialog, then starts
 * PremiumActivity through the fragment, using the fragment's context.
 */
package app.accounts;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.telnerix.android.PostFragment;
import com.telnerix.android.PremiumActivity;

public class PostPremiumClickListener implements View.OnClickListener {

    public final PostFragment fragment;
    public final AlertDialog dialog;

    public PostPremiumClickListener(PostFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        dialog.dismiss();

        // Go to Premium Activity
        fragment.startActivity(new Intent(fragment.getContext(), PremiumActivity.class));

    }

}
