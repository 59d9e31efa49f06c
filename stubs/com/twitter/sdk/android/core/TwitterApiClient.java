package com.twitter.sdk.android.core;

import app.twitter.model.UnmodifiableListAdapterFactory;
import app.twitter.model.UnmodifiableMapAdapterFactory;

import com.google.gson.GsonBuilder;
import com.twitter.sdk.android.core.services.AccountService;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Stand-in for Twitter Kit (not served by any registry): a real Retrofit (base
 * https://api.twitter.com/, Gson converter with the app's list/map adapter factories that Twitter
 * Kit's Gson registers) over OkHttp. Every request carries the session's token in the header
 * {@code Authorization: OAuth oauth_token="<token>"} (the secret is not sent), so the server can tell
 * who calls. No request is signed.
 */
public class TwitterApiClient {

    private final Retrofit retrofit;
    private final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    public TwitterApiClient(TwitterSession session) {
        final String token = session == null || session.getAuthToken() == null ? "" : session.getAuthToken().token;
        // Twitter Kit instead signs every request with OAuth 1.0a, using the consumer key and
        // secret together with the session's token and secret.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request().newBuilder()
                    .header("Authorization", "OAuth oauth_token=\"" + token + "\"").build();
            return chain.proceed(request);
        }).build();
        retrofit = new Retrofit.Builder().baseUrl("https://api.twitter.com/").client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .registerTypeAdapterFactory(new UnmodifiableListAdapterFactory())
                        .registerTypeAdapterFactory(new UnmodifiableMapAdapterFactory()).create()))
                .build();
    }

    public AccountService getAccountService() {
        return getService(AccountService.class);
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> cls) {
        Object service = services.get(cls);
        if (service == null) {
            service = retrofit.create(cls);
            Object old = services.putIfAbsent(cls, service);
            if (old != null) service = old;
        }
        return (T) service;
    }
}
