package com.telnerix.android;

import app.twitter.model.k;

import i.b_2;
import i.l0.m;
import i.l0.r;

/**
 * Follow user on twitter.
 */
public interface FollowService {

    /**
     * screen_name or user_id selects the account to follow; follow is sent as given.
     */
    @m("https://api.twitter.com/1.1/friendships/create.json")
    b_2<k> create(@r("screen_name") String screenName,
                        @r("user_id") Long userId,
                        @r("follow") Boolean follow);

}
