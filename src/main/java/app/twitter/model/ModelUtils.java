/*
 * Offers one static list helper, so callers can iterate an API list without checking it for null.
 */
package app.twitter.model;

import java.util.Collections;
import java.util.List;

/** Helpers for the API models. */
public final class ModelUtils {
    private ModelUtils() {
    }

    /** A null list becomes an empty one; any other list a read-only view of it. */
    public static <T> List<T> getSafeList(List<T> list) {
        // The view is not a copy: later changes to the passed list show through it.
        return list == null ? Collections.<T>emptyList() : Collections.unmodifiableList(list);
    }
}
