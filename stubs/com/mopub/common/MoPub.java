package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the MoPub SDK (not served by any registry; ad services are not rebuilt): it shows
 * no ad and reports nothing. Initialisation has nothing to do: it is marked done and the listener
 * is told so on the main thread; the life-cycle hooks do nothing.
 */
public class MoPub {

    private static boolean initialized;

    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     final SdkInitializationListener listener) {
        initialized = true;
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    public static void onPause(Activity activity) { }

    public static void onResume(Activity activity) { }

    public static void onStop(Activity activity) { }
}
