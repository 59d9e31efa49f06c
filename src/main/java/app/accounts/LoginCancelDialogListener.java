/*
 * Shows the login_canceled toast when a dialog button is clicked during a LinkedinLoginTask,
 * reaching the LoginActivity through the task's outer field.
 */
package app.accounts;

import android.content.DialogInterface;
import android.widget.Toast;

import app.util.AppUtils;

import com.telnerix.android.LoginActivity;
import com.telnerix.android.R;

public class LoginCancelDialogListener implements DialogInterface.OnClickListener {

    public final LoginActivity.LinkedinLoginTask parent;

    public LoginCancelDialogListener(LoginActivity.LinkedinLoginTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The same activity serves as both context arguments to AppUtils.showToast.
        LoginActivity activity = parent.outer;
        AppUtils.showToast(activity, R.string.login_canceled, activity, Toast.LENGTH_SHORT);
    }
}
