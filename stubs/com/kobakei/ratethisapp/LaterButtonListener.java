package com.kobakei.ratethisapp;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the rate-this-app library (not served by any registry):
 * the dialog's "later" button stores today as the ask-later date and restarts the
 * launch count.
 */
public class LaterButtonListener implements DialogInterface.OnClickListener {

    private final Context context;

    public LaterButtonListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RateThisApp.askLater(context);
    }
}
