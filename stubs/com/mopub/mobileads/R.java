package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK's resource class (not served by any registry): the code names the
 * library's color "white"; it stands for the framework's android.R.color.white.
 */
public final class R {
    public static final class color {
        public static final int white = android.R.color.white;
    }
}
