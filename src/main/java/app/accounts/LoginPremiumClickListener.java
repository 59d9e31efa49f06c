package app.accounts;

import android.content.Intent;
import android.view.View;

import com.telnerix.android.LoginActivity;
import com.telnerix.android.PremiumActivity;

// LoginPremiumClickListener is a custom click listener for a dialog in LoginActivity. It dismisses
// the dialog and opens PremiumActivity.
public class LoginPremiumClickListener implements View.OnClickListener {
    public final LoginActivity loginActivity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public LoginPremiumClickListener(LoginActivity loginActivity, androidx.appcompat.app.AlertDialog dialog) {
        this.loginActivity = loginActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismisses the dialog first, then opens PremiumActivity. LoginActivity itself stays open.
        dialog.dismiss();
        Intent intent = new Intent(loginActivity, PremiumActivity.class);
        loginActivity.startActivity(intent);
    }
}
