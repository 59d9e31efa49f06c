package d.a.a.a;

import android.content.Context;

/**
 * Stand-in for the Fabric crash-reporting start-up (not served by any registry), under the
 * minified name the code uses: f_2.a(Context, kits...) starts nothing and reports nothing.
 */
public class f_2 {

    public static void a(Context context, Object... kits) { }
}
