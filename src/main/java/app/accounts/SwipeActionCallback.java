package app.accounts;

public class SwipeActionCallback extends b.w.e.n.d_2 {

    public final IndexCallback callback;

    /**
     * Overrides nothing; it only keeps the given callback.
     */
    public SwipeActionCallback(IndexCallback callback) {
        this.callback = callback;
    }
}
