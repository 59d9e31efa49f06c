package app.accounts;

import android.view.View;

import com.telnerix.android.LoginActivity;

// LoginDismissClickListener is a custom click listener that dismisses a dialog shown in
// LoginActivity.
public class LoginDismissClickListener implements View.OnClickListener {
    public final LoginActivity loginActivity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public LoginDismissClickListener(LoginActivity loginActivity, androidx.appcompat.app.AlertDialog dialog) {
        this.loginActivity = loginActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only dismisses the dialog; LoginActivity stays as it is.
        dialog.dismiss();
    }
}
