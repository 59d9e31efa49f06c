/*
 * Builds a Presenter on demand from an AppContext, DataSource, ConfigOptions and Executor, each
 * pulled from its own injected provider handle.
 */
package app.factory;

public final class ResultFactory implements Supplier {
  public final ProviderHandle<AppContext> contextProvider;
  public final ProviderHandle<DataSource> dataSourceProvider;
  public final ProviderHandle<Config.ConfigOptions> configProvider;
  public final ProviderHandle<Executor> executorProvider;

  /**
   * Only stores the four handles and calls none of them, so nothing is fetched until get runs.
   */
  public ResultFactory(
      ProviderHandle<AppContext> contextProvider,
      ProviderHandle<DataSource> dataSourceProvider,
      ProviderHandle<Config.ConfigOptions> configProvider,
      ProviderHandle<Executor> executorProvider) {
    this.contextProvider = contextProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.configProvider = configProvider;
    this.executorProvider = executorProvider;
  }

  /**
   * Each call asks all four providers again and builds a new Presenter from what they return at
   * that moment.
   */
  @Override
  public final Object get() {
    AppContext context = contextProvider.get();
    DataSource dataSource = dataSourceProvider.get();
    Config.ConfigOptions fields = configProvider.get();
    Executor executor = executorProvider.get();
    // The constructor takes context, data source, config and executor in that order.
    Presenter result = new Presenter(context, dataSource, fields, executor);
    return result;
  }
}
