package com.telnerix.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.internal.FacebookInitProvider;
import com.telnerix.stubs.server.ApiServer;

import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;

/**
 * The host's part for Robolectric runs that reach the outside APIs (what Android does and the JDK
 * does not), with the replacement server (com.telnerix.stubs.server.ApiServer) behind them.
 * Use as {@code @Rule public final ApiHost host = new ApiHost();} in a Robolectric test, or call
 * {@link #setUp()} from whatever else starts Robolectric (the start command).
 */
public class ApiHost implements TestRule {

    /** Bound of {@link #await}. */
    public static final long TIMEOUT_MILLIS = 10000;

    @Override
    public Statement apply(final Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                setUp();
                base.evaluate();
            }
        };
    }

    /**
     * HttpURLConnection through OkHttp (once per JVM), the server started (once per JVM) with its
     * data read again, the Facebook SDK started by its init provider, and no current Facebook token.
     */
    public static void setUp() {
        try {
            // Android's HttpURLConnection is OkHttp inside; the JDK's cannot send the Facebook SDK's requests.
            URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
        } catch (Error alreadySet) {
            // set by an earlier test of this JVM
        }
        ApiServer.start();
        ApiServer.reset();
        // Robolectric runs no manifest providers; the merged manifest of an Android build would.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.telnerix.android.FacebookInitProvider");
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Runs the main looper and waits until done holds, for callbacks that come back from other
     * threads (network, Picasso, Glide); fails after {@link #TIMEOUT_MILLIS}.
     */
    public static void await(BooleanSupplier done) {
        // Counted in steps: Robolectric may stand in for the JVM's clocks.
        for (long waited = 0; ; waited += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) return;
            if (waited > TIMEOUT_MILLIS) throw new AssertionError("timed out waiting for a callback");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
