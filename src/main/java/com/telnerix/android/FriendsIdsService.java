package com.telnerix.android;

import app.accounts.CursorPage;

import i.b_2;
import i.l0.e_2;
import i.l0.r;

/**
 * Loads a page of IDs of the users a twitter user follows.
 */
public interface FriendsIdsService {

    /**
     * user_id or screen_name selects the account; cursor chooses which page of followed-user IDs
     * is returned.
     */
    @e_2("https://api.twitter.com/1.1/friends/ids.json")
    b_2<CursorPage> show(@r("user_id") Long userId,
                                   @r("screen_name") String screenName,
                                   @r("cursor") Long cursor,
                                   @r("stringify_ids") Boolean options,
                                   @r("count") Integer count);

}
