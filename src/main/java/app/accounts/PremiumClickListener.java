package app.accounts;

import android.content.Intent;
import android.view.View;

import b.b.k.i_2;

import com.telnerix.android.PremiumActivity;
import com.telnerix.android.TwitterActivity;

public class PremiumClickListener implements View.OnClickListener {

    public final TwitterActivity activity;
    public final i_2 dialog;

    public PremiumClickListener(final TwitterActivity activity, final i_2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        // Closes the dialog, then opens PremiumActivity.
        this.dialog.dismiss();
        this.activity.startActivity(new Intent(this.activity, PremiumActivity.class));
    }
}
