package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit (not served by any registry): a signed-in user's token, id and name.
 */
public class TwitterSession {

    private final TwitterAuthToken authToken;
    private final long id;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.id = userId;
        this.userName = userName;
    }

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
