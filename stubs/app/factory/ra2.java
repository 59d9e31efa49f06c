package app.factory;

import android.content.Context;

import c.e.b.c.a.y.b_2;

/**
 * Stand-in for the Google Mobile Ads entry point (not served by any registry), under the minified
 * names the code uses: ra2.a() the instance, a(Context) getRewardedVideoAdInstance -> a stand-in
 * ad (app.factory.hf) that never loads.
 */
public class ra2 {

    private static final ra2 INSTANCE = new ra2();

    public static ra2 a() {
        return INSTANCE;
    }

    public b_2 a(Context context) {
        return new hf();
    }
}
