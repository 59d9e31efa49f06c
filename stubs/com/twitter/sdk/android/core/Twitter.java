package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Stand-in for Twitter Kit (not served by any registry): Twitter.initialize(Context) keeps the
 * application context that TwitterCore needs for its session store.
 */
public class Twitter {

    static Context context;

    public static void initialize(Context ctx) {
        // Only keeps the context and reads no consumer keys.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
