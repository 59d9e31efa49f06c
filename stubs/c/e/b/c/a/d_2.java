package c.e.b.c.a;

import android.os.Bundle;

/**
 * Stand-in for the Google Mobile Ads AdRequest (not served by any registry), under the minified
 * names the code uses: new d_2.a_2().a() builds a request whose field a (its empty parameters) is
 * handed to the rewarded video ad's load, which loads nothing.
 */
public class d_2 {

    public final Bundle a = new Bundle();

    /** The request builder. */
    public static class a_2 {
        /** build() */
        public d_2 a() {
            return new d_2();
        }
    }
}
