/*
 * Puts a Robolectric test into the state the app expects. Before each test the rule may wait out
 * the last minute of the day, then setUp routes HttpURLConnection through OkHttp, starts and
 * resets ApiServer, starts the Facebook SDK and lines up the storage folders that FileProvider
 * uses. The static helpers seed what a signed-in user would have (saved accounts, a Twitter
 * session, a Facebook token) through the classes the app itself uses. They also show fragments,
 * lay out views and reach the ItemTouchHelper callback by reflection. await is how tests wait for
 * answers from other threads, by running the main looper in 10 ms steps.
 */
package com.telnerix.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import android.content.Context;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.accounts.AccountItem;
import app.accounts.AccountPreferences;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.telnerix.android.R;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.facebook.internal.FacebookInitProvider;
import com.telnerix.stubs.server.ApiServer;

import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part for Robolectric runs that reach the outside APIs (what Android does and the JDK
 * does not), with the replacement server (com.telnerix.stubs.server.ApiServer) behind them.
 * Use as {@code @Rule public final ApiHost host = new ApiHost();} in a Robolectric test, or call
 * {@link #setUp()} from whatever else starts Robolectric (the start command).
 */
public class ApiHost implements TestRule {

    /** Bound of {@link #await} (generous: slow Arm machines). */
    public static final long TIMEOUT_MILLIS = 30000;

    @Override
    public Statement apply(final Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // The app keys counts by today's date: start no test in the last minute of a day.
                Calendar now = Calendar.getInstance();
                // Milliseconds left until midnight: at 23:59:30.250 this gives ((24 - 23) * 3600 -
                // 59 * 60 - 30) * 1000 - 250 = 29750, which is under a minute, so the rule sleeps
                // 30750 ms into the next day.
                long toMidnight = ((24 - now.get(Calendar.HOUR_OF_DAY)) * 3600L - now.get(Calendar.MINUTE) * 60L
                        - now.get(Calendar.SECOND)) * 1000 - now.get(Calendar.MILLISECOND);
                if (toMidnight < 60000) Thread.sleep(toMidnight + 1000);
                // setUp runs before every test, so each one starts from freshly reset server data
                // and a cleared Facebook token.
                setUp();
                base.evaluate();
            }
        };
    }

    /**
     * HttpURLConnection through OkHttp (once per JVM), the server started (once per JVM) with its
     * data read again, the Facebook SDK started by its init provider, no current Facebook token,
     * and the public Pictures folder under the external storage root (FileProvider's external-path).
     */
    public static void setUp() {
        // URL.setURLStreamHandlerFactory may be called only once per JVM and throws an Error on
        // any later call, which is why an Error, not an exception, is caught here.
        try {
            // Android's HttpURLConnection is OkHttp inside; the JDK's cannot send the Facebook SDK's requests.
            URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
        } catch (Error alreadySet) {
            // set by an earlier test of this JVM
        }
        ApiServer.start();
        // reset comes after start, so every test sees the data file as loaded fresh, whatever
        // earlier tests in the same JVM changed on the server.
        ApiServer.reset();
        // Robolectric runs no manifest providers; the merged manifest of an Android build would.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.telnerix.android.FacebookInitProvider");
        // Clears any token an earlier test left current, so no test inherits another test's
        // Facebook login.
        AccessToken.setCurrentAccessToken(null);
        // On a device the public Pictures folder lies under the external storage root that
        // FileProvider's external-path names; Robolectric keeps the two apart.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        try {
            // FileProvider keeps the roots of the first run's folders in a static cache.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's date key ("MMM d, yyyy") of today plus offset days. */
    public static String day(int offset) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls months and years over, so an offset of -1 on the first of a month
        // gives the last day of the month before.
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(c.getTime());
    }

    /** Accounts as the login screen saves them (the accounts tab's list). */
    public static void saveAccounts(AccountItem... accounts) {
        Context app = RuntimeEnvironment.getApplication();
        // Stores the list through AccountPreferences under the key named by R.string.accounts, so
        // the app reads it as if the login screen had saved it.
        new AccountPreferences(app).saveAccounts(app.getString(R.string.accounts), new ArrayList<>(Arrays.asList(accounts)));
    }

    /** The signed-in Twitter session of a seed user, as LoginActivity leaves it (after MainActivity's Twitter.initialize). */
    public static void twitterSession(long id, String screenName) {
        // Twitter.initialize must run before TwitterCore.getInstance. The session's token and
        // secret come from ApiServer for the same id, so the server accepts requests signed with
        // them.
        Twitter.initialize(RuntimeEnvironment.getApplication());
        TwitterCore.getInstance().getSessionManager().setSession(id, new TwitterSession(new TwitterAuthToken(
                ApiServer.token("twitter", String.valueOf(id)), ApiServer.token("twitterSecret", String.valueOf(id))), id, screenName));
    }

    /** The Facebook token of a seed user or page, stored as LoginActivity stores it. */
    public static void facebookToken(String id) {
        // The key is the id followed by "facebookAccessToken", the same key GraphRequestTest
        // loads. The token's value is ApiServer's token for that id, and it expires one hour after
        // the call.
        new AccountPreferences(RuntimeEnvironment.getApplication()).saveAccessToken(id + "facebookAccessToken",
                new AccessToken(ApiServer.token("facebook", id), FacebookSdk.getApplicationId(), id, null, null, null,
                        AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600000L), null, null));
    }

    /** A fragment in a plain host activity, as a tab of the main screen. */
    public static <T extends Fragment> T show(T fragment) {
        // Each call builds a fresh host activity; commitNow adds the fragment at once, so its view
        // exists when this returns.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Measures and lays out a view (a list: its rows then exist) and runs what that posted. */
    public static void layout(View view) {
        // The width is exactly 1080 px and the height at most 4000 px; the view is then laid out
        // at the height it measured.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawable resource that a view's background shows, or 0 when the theme tints over it. */
    public static int shownBackground(View view) {
        if (ViewCompat.getBackgroundTintList(view) != null) return 0;
        // getCreatedFromResId is Robolectric's record of the resource the drawable was loaded
        // from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The callback of the ItemTouchHelper that a screen attached to its list (swipe and drag). */
    public static ItemTouchHelper.Callback touchCallback(RecyclerView list) throws ReflectiveOperationException {
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // An ItemTouchHelper adds itself to the list as an item decoration when attached, which is
        // how it is found here; the first one found is used.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
        }
        throw new AssertionError("no touch helper attached");
    }

    /**
     * Runs the main looper and waits until done holds, for callbacks that come back from other
     * threads (network, Picasso, Glide); fails after {@link #TIMEOUT_MILLIS}.
     */
    public static void await(BooleanSupplier done) {
        // Counted in steps: Robolectric may stand in for the JVM's clocks.
        for (long waited = 0; ; waited += 10) {
            // Each round moves the looper's clock 10 ms, checks the condition, then sleeps 10 ms
            // of real time so other threads can go on. waited counts rounds times 10, so the call
            // gives up on the 3002nd check, once waited reaches 30010.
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
