/*
 * Retrofit POST to Twitter's friendships/create endpoint, naming the user by screen name or ID;
 * the reply is parsed into a User.
 */
package com.telnerix.android;

import app.twitter.model.User;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Follow user on twitter.
 */
public interface FollowService {

    @POST("https://api.twitter.com/1.1/friendships/create.json")
    Call<User> create(@Query("screen_name") String screenName,
                        @Query("user_id") Long userId,
                        @Query("follow") Boolean follow);

}
