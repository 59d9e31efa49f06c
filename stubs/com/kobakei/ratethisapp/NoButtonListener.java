package com.kobakei.ratethisapp;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the rate-this-app library (not served by any registry):
 * the dialog's "no" button opts out for good.
 */
public class NoButtonListener implements DialogInterface.OnClickListener {

    private final Context context;

    public NoButtonListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RateThisApp.stopAsking(context);
    }
}
