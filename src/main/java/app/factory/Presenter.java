/*
 * Keeps the four inputs given to its constructor in final fields and does nothing with them
 * itself. No argument is checked, so null is accepted for each.
 */
package app.factory;

/** What ResultFactory builds from its four inputs. */
public class Presenter {
    public final AppContext context;
    public final DataSource dataSource;
    public final Config.ConfigOptions options;
    public final Executor executor;

    public Presenter(AppContext context, DataSource dataSource, Config.ConfigOptions options, Executor executor) {
        this.context = context;
        this.dataSource = dataSource;
        this.options = options;
        this.executor = executor;
    }
}
