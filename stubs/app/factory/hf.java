package app.factory;

import android.content.Context;
import android.os.Bundle;

import c.e.b.c.a.y.b_2;
import c.e.b.c.a.y.c_2;

/**
 * Stand-in for the Google Mobile Ads rewarded video ad (not served by any registry; ad services
 * are not rebuilt), under the minified names the code uses: it never loads, is never loaded,
 * shows nothing, never calls its listener and never rewards.
 */
public class hf implements b_2 {

    private c_2 listener;

    /** setRewardedVideoAdListener */
    public void a(c_2 listener) {
        this.listener = listener;
    }

    /** isLoaded */
    public boolean a() {
        return false;
    }

    /** show */
    public void b() { }

    /** loadAd(adUnitId, request): nothing is requested. */
    public void a(String adUnitId, Bundle request) { }

    /** pause */
    public void b(Context context) { }

    /** resume */
    public void c(Context context) { }

    /** destroy */
    public void a(Context context) {
        listener = null;
    }
}
