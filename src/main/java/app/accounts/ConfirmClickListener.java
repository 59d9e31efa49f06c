package app.accounts;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.factory.hf;

import com.telnerix.android.TwitterActivity;

public class ConfirmClickListener implements View.OnClickListener {

    public final TwitterActivity activity;
    public final AlertDialog dialog;

    public ConfirmClickListener(final TwitterActivity activity, final AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        // The dialog closes and b() runs only when a() on rewardedVideoAd returns true. Otherwise
        // the click does nothing.
        if(((hf) this.activity.rewardedVideoAd).a()){
            this.dialog.dismiss();
            ((hf) this.activity.rewardedVideoAd).b();
        }
    }
}
