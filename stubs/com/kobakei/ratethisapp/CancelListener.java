package com.kobakei.ratethisapp;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the rate-this-app library (not served by any registry):
 * cancelling the dialog counts as "later".
 */
public class CancelListener implements DialogInterface.OnCancelListener {

    private final Context context;

    public CancelListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        RateThisApp.askLater(context);
    }
}
