package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric crash-reporting start-up (not served by any registry): with(Context,
 * kits...) starts nothing and reports nothing.
 */
public class Fabric {

    public static void with(Context context, Object... kits) { }
}
