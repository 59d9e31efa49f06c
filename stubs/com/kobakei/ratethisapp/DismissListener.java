package com.kobakei.ratethisapp;

import android.content.DialogInterface;

/**
 * Stand-in for the rate-this-app library (not served by any registry):
 * once the dialog is dismissed, it is no longer held, so a later start may show it again.
 */
public class DismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        RateThisApp.dialogRef = null;
    }
}
