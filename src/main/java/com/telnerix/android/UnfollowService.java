/*
 * Retrofit declaration that unfollows by screen name or numeric user ID; SuperUnfollowService
 * passes a null name and only the ID.
 */
package com.telnerix.android;

import app.twitter.model.User;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UnfollowService {

  @POST("https://api.twitter.com/1.1/friendships/destroy.json")
  Call<User> destroy(@Query("screen_name") String username, @Query("user_id") Long userId);
}
