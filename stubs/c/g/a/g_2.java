package c.g.a;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Stand-in for the rate-this-app library (not served by any registry), under the minified names
 * the code uses: its state, kept in the SharedPreferences file "rate_this_app". c(Context) is the
 * library's onStart: it counts the launch, stores the install date on the first run and loads the
 * state into the static fields the caller reads. The caller decides and shows the dialog; the
 * dialog's buttons are b_2 (rate), c_2 (later), d_2 (no), e_2 (cancel = later), f_2 (dismiss).
 */
public class g_2 {

    static final String PREFS = "rate_this_app", INSTALL = "install_date", LAUNCHES = "launch_times",
            OPT_OUT = "opt_out", ASK_LATER = "ask_later_date";

    /** install date */
    public static Date a = new Date();
    /** launch count */
    public static int b;
    /** opted out: the dialog is never shown again */
    public static boolean c_4;
    /** date of the last "later" (the epoch if never) */
    public static Date d = new Date(0);
    /** the configuration the caller sets */
    public static b_2 e = new b_2(7, 10);
    /** the dialog on screen, if any */
    public static WeakReference<AlertDialog> g;

    /** onStart: count this launch; on the first one store the install date. */
    public static void c(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        long install = prefs.getLong(INSTALL, 0);
        if (install == 0) {
            install = System.currentTimeMillis();
            editor.putLong(INSTALL, install);
        }
        b = prefs.getInt(LAUNCHES, 0) + 1;
        editor.putInt(LAUNCHES, b).apply();
        a = new Date(install);
        d = new Date(prefs.getLong(ASK_LATER, 0));
        c_4 = prefs.getBoolean(OPT_OUT, false);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Never ask again. */
    static void optOut(Context context) {
        c_4 = true;
        prefs(context).edit().putBoolean(OPT_OUT, true).apply();
    }

    /** Ask again later: the days and launches count from now. */
    static void later(Context context) {
        d = new Date();
        b = 0;
        prefs(context).edit().putLong(ASK_LATER, d.getTime()).putInt(LAUNCHES, 0).apply();
    }

    /** The configuration: after b days (since install and since "later") or c launches. */
    public static class b_2 {
        /** days */
        public int b;
        /** launches */
        public int c;
        /** string ids (0 = the default a_2 one): title, message, yes, no, cancel */
        public int d, e, f, g, h;
        /** cancelable */
        public boolean i = true;

        public b_2(int days, int launches) {
            b = days;
            c = launches;
        }
    }
}
