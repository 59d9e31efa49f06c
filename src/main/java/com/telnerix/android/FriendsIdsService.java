package com.telnerix.android;

import app.accounts.CursorPage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Loads a page of IDs of the users a twitter user follows.
 */
public interface FriendsIdsService {

    /**
     * user_id or screen_name selects the account; cursor chooses which page of followed-user IDs
     * is returned.
     */
    @GET("https://api.twitter.com/1.1/friends/ids.json")
    Call<CursorPage> show(@Query("user_id") Long userId,
                                   @Query("screen_name") String screenName,
                                   @Query("cursor") Long cursor,
                                   @Query("stringify_ids") Boolean options,
                                   @Query("count") Integer count);

}
