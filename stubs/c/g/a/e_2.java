package c.g.a;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the rate-this-app library (not served by any registry), under the minified name the
 * code uses: cancelling the dialog counts as "later".
 */
public class e_2 implements DialogInterface.OnCancelListener {

    private final Context context;

    public e_2(Context context) {
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        g_2.later(context);
    }
}
