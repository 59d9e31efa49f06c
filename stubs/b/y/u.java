package b.y;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads initialisation (not served by any registry; ad services are
 * not rebuilt), under the minified name the code uses: u.a(Context, appId) does nothing.
 */
public class u {

    public static void a(Context context, String appId) { }
}
