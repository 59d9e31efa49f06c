/*
 * Shows the login_canceled toast from a dialog button click, holding the LoginActivity directly
 * rather than through a login task.
 */
package app.accounts;

import android.content.DialogInterface;
import android.widget.Toast;

import app.util.AppUtils;

import com.telnerix.android.LoginActivity;
import com.telnerix.android.R;

public class LoginCancelListener implements DialogInterface.OnClickListener {

    public final LoginActivity activity;

    public LoginCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.showToast(activity, R.string.login_canceled, activity, Toast.LENGTH_SHORT);
    }
}
