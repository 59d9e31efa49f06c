/*
 * Empty marker interface for preference stores; it declares no methods.
 */
package app.prefs;

public interface PrefsStore {
}
