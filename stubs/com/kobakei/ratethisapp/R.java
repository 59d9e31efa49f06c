package com.kobakei.ratethisapp;

/**
 * Stand-in for the rate-this-app library's resource ids (not served by any registry): its default
 * dialog strings are the app's strings of the same names.
 */
public final class R {
    public static final class string {
        public static final int rta_dialog_title = com.telnerix.android.R.string.rta_dialog_title;
        public static final int rta_dialog_message = com.telnerix.android.R.string.rta_dialog_message;
        public static final int rta_dialog_ok = com.telnerix.android.R.string.rta_dialog_ok;
        public static final int rta_dialog_no = com.telnerix.android.R.string.rta_dialog_no;
        public static final int rta_dialog_cancel = com.telnerix.android.R.string.rta_dialog_cancel;
    }
}
