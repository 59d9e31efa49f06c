/*
 * Groups option types; ConfigOptions is empty and is only passed on to Presenter.
 */
package app.factory;

public class Config {
    /** The options a Presenter is built with. */
    public static class ConfigOptions {
    }
}
