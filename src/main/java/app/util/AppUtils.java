/*
 * Static helpers that wrap Toast, StringBuilder and an Intent to the main screen; no state is kept
 * between calls.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.telnerix.android.MainActivity;

/**
 * The app's shared static helpers: toasts, key and URL builders, blank-text checks and reopening
 * the main screen.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /** Shows a toast of the string resource; the text is read from the second context. */
    public static void showToast(Context context, int resId, Context textContext, int duration) {
        // The string is resolved through textContext before the toast is built. Callers in
        // LoginActivity pass the same activity for both contexts.
        Toast.makeText(context, textContext.getString(resId), duration).show();
    }

    /** A builder that starts with the given text, for keys and URLs. */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** The parts joined into one string. */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            // A null part is appended as the text "null"; no parts at all give the empty string.
            builder.append(part);
        }
        return builder.toString();
    }

    /** Whether the text is null, empty or only white space. */
    public static boolean isBlank(CharSequence text) {
        // trim drops every character up to the space character, so a string of only tabs and
        // newlines also counts as blank.
        return text == null || text.toString().trim().isEmpty();
    }

    /** Opens the main screen afresh over the task, so its lists load again. */
    public static void restartMain(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // With CLEAR_TOP and no SINGLE_TOP, activities above an existing main screen are finished
        // and the main screen itself is created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
