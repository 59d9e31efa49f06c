package c.g.a;

import android.content.DialogInterface;

/**
 * Stand-in for the rate-this-app library (not served by any registry), under the minified name the
 * code uses: once the dialog is dismissed, it is no longer held, so a later start may show it again.
 */
public class f_2 implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        g_2.g = null;
    }
}
