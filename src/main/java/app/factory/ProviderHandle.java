/*
 * Declares a single-method generic provider whose get() yields a T.
 */
package app.factory;

/** A deferred value: nothing is looked up until get(). */
public interface ProviderHandle<T> {
    T get();
}
