package app.factory;

import java.util.Collections;
import java.util.List;

/** Static helpers shared across the app. */
public final class pm1 {
    private pm1() {
    }

    /** A null list becomes an empty one; any other list a read-only view of it. */
    public static <T> List<T> a(List<T> list) {
        return list == null ? Collections.<T>emptyList() : Collections.unmodifiableList(list);
    }

    /** Whether the text is null, empty or only white space. */
    public static boolean a(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
