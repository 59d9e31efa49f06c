package com.kobakei.ratethisapp;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Stand-in for the rate-this-app library (not served by any registry): its state, kept in the
 * SharedPreferences file "rate_this_app". onStart(Context) counts the launch, stores the install
 * date on the first run and loads the state into the static fields the caller reads. The caller
 * decides and shows the dialog; its buttons are RateButtonListener, LaterButtonListener and
 * NoButtonListener, with CancelListener (cancel = later) and DismissListener.
 */
public class RateThisApp {

    static final String PREFS = "rate_this_app", INSTALL = "install_date", LAUNCHES = "launch_times",
            OPT_OUT = "opt_out", ASK_LATER = "ask_later_date";

    public static Date installDate = new Date();
    public static int launchTimes;
    /** opted out: the dialog is never shown again */
    public static boolean optOut;
    /** date of the last "later" (the epoch if never) */
    public static Date askLaterDate = new Date(0);
    /** the configuration the caller sets */
    public static Config config = new Config(7, 10);
    /** the dialog on screen, if any */
    public static WeakReference<AlertDialog> dialogRef;

    /** Counts this launch; on the first one stores the install date. */
    public static void onStart(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        long install = prefs.getLong(INSTALL, 0);
        if (install == 0) {
            // The first start's clock time becomes the install date, where the rate-this-app
            // library reads the package's first-install time.
            install = System.currentTimeMillis();
            editor.putLong(INSTALL, install);
        }
        launchTimes = prefs.getInt(LAUNCHES, 0) + 1;
        editor.putInt(LAUNCHES, launchTimes).apply();
        installDate = new Date(install);
        askLaterDate = new Date(prefs.getLong(ASK_LATER, 0));
        optOut = prefs.getBoolean(OPT_OUT, false);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Never ask again. */
    static void stopAsking(Context context) {
        optOut = true;
        prefs(context).edit().putBoolean(OPT_OUT, true).apply();
    }

    /** Ask again later: the days and launches count from now. */
    static void askLater(Context context) {
        askLaterDate = new Date();
        // Only the launch count restarts, where the rate-this-app library also clears the stored
        // install date, so that date is set afresh at the next start.
        launchTimes = 0;
        prefs(context).edit().putLong(ASK_LATER, askLaterDate.getTime()).putInt(LAUNCHES, 0).apply();
    }

    /** The configuration: ask after so many days (since install and since "later") or launches. */
    public static class Config {
        public int criteriaInstallDays;
        public int criteriaLaunchTimes;
        /** string ids (0 = the library's default): title, message, yes, no, cancel */
        public int titleId, messageId, yesButtonId, noButtonId, cancelButtonId;
        public boolean cancelable = true;

        public Config(int days, int launches) {
            criteriaInstallDays = days;
            criteriaLaunchTimes = launches;
        }
    }
}
