/*
 * Holds a TwitterActivity as a StatsAdapter.StatsListener and declares no methods of its own.
 */
package app.accounts;

import com.telnerix.android.TwitterActivity;

public class TwitterActivityListener implements StatsAdapter.StatsListener {
    public final TwitterActivity activity;

    public TwitterActivityListener(TwitterActivity activity) {
        this.activity = activity;
    }
}
