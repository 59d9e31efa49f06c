package c.g.a;

/**
 * Stand-in for the rate-this-app library's string resources (not served by any registry), under
 * the minified name the code uses: the defaults are the app's strings of the same names.
 */
public final class a_2 {
    public static final int rta_dialog_title = com.telnerix.android.R.string.rta_dialog_title;
    public static final int rta_dialog_message = com.telnerix.android.R.string.rta_dialog_message;
    public static final int rta_dialog_ok = com.telnerix.android.R.string.rta_dialog_ok;
    public static final int rta_dialog_no = com.telnerix.android.R.string.rta_dialog_no;
    public static final int rta_dialog_cancel = com.telnerix.android.R.string.rta_dialog_cancel;
}
