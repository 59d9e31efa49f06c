package com.twitter.sdk.android.core.services;

import app.twitter.model.User;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Stand-in for Twitter Kit (not served by any registry): the signed-in user's own profile.
 */
public interface AccountService {

    @GET("/1.1/account/verify_credentials.json")
    Call<User> verifyCredentials(@Query("include_entities") Boolean includeEntities,
                                 @Query("skip_status") Boolean skipStatus,
                                 @Query("include_email") Boolean includeEmail);
}
