package com.twitter.sdk.android.core;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Stand-in for Twitter Kit (not served by any registry): a Retrofit callback that hands a 2xx
 * answer to success(Result), a non-2xx answer to failure with the message
 * "HTTP request failed, Status: <code>" and an I/O failure with "Request Failure".
 */
public abstract class Callback<T> implements retrofit2.Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        // For a non-2xx answer, Twitter Kit gives a TwitterApiException holding the response, not
        // a plain TwitterException.
        if (response.isSuccessful())
            success(new Result<>(response.body(), response));
        else
            failure(new TwitterException("HTTP request failed, Status: " + response.code()));
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        failure(new TwitterException("Request Failure", t));
    }
}
