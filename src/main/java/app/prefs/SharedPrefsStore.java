/*
 * Preference store backed by Android SharedPreferences: it opens the named file in private mode
 * and exposes it through a public field.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsStore implements PrefsStore {
  public final SharedPreferences prefs;

  public SharedPrefsStore(Context context, String file) {
    if (context == null) throw new IllegalArgumentException("Context must not be null");

    this.prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
  }
}
