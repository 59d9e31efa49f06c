package c.g.a;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the rate-this-app library (not served by any registry), under the minified name the
 * code uses: the dialog's "later" button stores today as the ask-later date and restarts the
 * launch count.
 */
public class c_2 implements DialogInterface.OnClickListener {

    private final Context context;

    public c_2(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        g_2.later(context);
    }
}
