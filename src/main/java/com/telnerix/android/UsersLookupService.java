/*
 * Retrofit declaration that looks up users by screen name or a user-ID string, optionally
 * including entities, and returns a list of users.
 */
package com.telnerix.android;

import app.twitter.model.User;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.List;

public interface UsersLookupService {

  @GET("https://api.twitter.com/1.1/users/lookup.json")
  Call<List<User>> show(@Query("screen_name") String username, @Query("user_id") String userId,
                           @Query("include_entities") Boolean includeEntities);
}
