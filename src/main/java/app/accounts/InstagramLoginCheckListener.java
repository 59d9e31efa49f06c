/*
 * Before an Instagram share, asks the user to confirm they are logged in as the selected account.
 * The account's token field is shown as the username in an HTML message. Confirming hands off to
 * InstagramShareClickListener; the other button goes to OpenInstagramListener with the same name.
 */
package app.accounts;

import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.telnerix.android.PostFragment;
import com.telnerix.android.R;

public class InstagramLoginCheckListener implements View.OnClickListener {
    public final PostFragment fragment;
    public final int position;
    public final View view;

    public InstagramLoginCheckListener(PostFragment fragment, int position, View view) {
        this.fragment = fragment;
        this.position = position;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        String username = fragment.accounts.get(position).token;
        View finalView = view;
        int finalPosition = position;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getContext());
        // Html.fromHtml with a mode flag exists only from API 24 (N); older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dialogBuilder.setMessage(Html.fromHtml(fragment.getString(R.string.instagram_logged_in_chech_message, username), Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            dialogBuilder.setMessage(Html.fromHtml(fragment.getString(R.string.instagram_logged_in_chech_message, username)));
        }
        // The username is passed in the caption slot; the share listener drops its first character
        // to build a profile link.
        dialogBuilder.setPositiveButton(fragment.getString(R.string.yes_i_am_in), new InstagramShareClickListener(fragment, finalView, finalPosition, username));
        dialogBuilder.setNegativeButton(R.string.let_me_check, new OpenInstagramListener(fragment, username));
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // getButton returns the button only once the dialog has been shown, so the colouring has
        // to follow show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.twitterColor));
    }
}
