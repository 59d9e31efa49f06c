package app.factory;

/** One of the inputs a Presenter is built from. */
public class AppContext {
}
