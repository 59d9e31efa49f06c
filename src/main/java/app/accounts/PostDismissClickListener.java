/*
 * Click handler that dismisses its dialog; of the constructor arguments, only the dialog is kept.
 */
package app.accounts;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.telnerix.android.PostFragment;

public class PostDismissClickListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public PostDismissClickListener(PostFragment fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        dialog.dismiss();

    }

}
