package com.twitter.sdk.android.core;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Twitter Kit (not served by any registry): the session manager (sessions kept in the
 * SharedPreferences file "twitter_sessions") and one API client per session.
 */
public class TwitterCore {

    private static TwitterCore instance;

    private final Context context;
    private final SessionManager<TwitterSession> sessionManager;
    private final Map<TwitterSession, TwitterApiClient> apiClients = new WeakHashMap<>();

    private TwitterCore(Context context) {
        this.context = context;
        sessionManager = new SessionManager<>(
                context.getSharedPreferences("twitter_sessions", Context.MODE_PRIVATE), TwitterSession.class);
    }

    /** A new application context (a restart) gives a new instance that reads the stored sessions. */
    public static synchronized TwitterCore getInstance() {
        if (Twitter.context == null)
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        // Twitter Kit creates its instance once per process and does not rebuild it for a later
        // context.
        if (instance == null || instance.context != Twitter.context)
            instance = new TwitterCore(Twitter.context);
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public synchronized TwitterApiClient getApiClient(TwitterSession session) {
        TwitterApiClient client = apiClients.get(session);
        if (client == null) {
            client = new TwitterApiClient(session);
            apiClients.put(session, client);
        }
        return client;
    }
}
