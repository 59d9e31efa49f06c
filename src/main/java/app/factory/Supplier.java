/*
 * Declares an untyped get(), so callers receive a plain Object and must cast it.
 */
package app.factory;

/** Hands out an object on each call; ResultFactory is one. */
public interface Supplier {
    Object get();
}
