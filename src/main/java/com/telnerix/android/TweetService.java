/*
 * Retrofit declaration that posts a status update, sending the text and media IDs as query
 * parameters.
 */
package com.telnerix.android;

import app.twitter.model.Tweet;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TweetService {

  @POST("https://api.twitter.com/1.1/statuses/update.json")
  Call<Tweet> post(@Query("status") String status, @Query("media_ids") String mediaIds);
}
