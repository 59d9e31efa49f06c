package app.accounts;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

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
        // The dialog closes and the video shows only when rewardedVideoAd is loaded. Otherwise
        // the click does nothing.
        if(this.activity.rewardedVideoAd.isLoaded()){
            this.dialog.dismiss();
            this.activity.rewardedVideoAd.show();
        }
    }
}
