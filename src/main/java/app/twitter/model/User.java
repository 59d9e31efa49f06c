package app.twitter.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing fields can stop older serialized instances from
 * reading back.
 */
public class User implements Serializable {

    @c.e.e.c0.b_2("id")
    public long id;

    @c.e.e.c0.b_2("id_str")
    public String idStr;

    @c.e.e.c0.b_2("name")
    public String name;

    @c.e.e.c0.b_2("screen_name")
    public String screenName;

    @c.e.e.c0.b_2("description")
    public String description;

    @c.e.e.c0.b_2("profile_image_url")
    public String profileImageUrl;

    @c.e.e.c0.b_2("followers_count")
    public int followersCount;

    @c.e.e.c0.b_2("friends_count")
    public int friendsCount;

    @c.e.e.c0.b_2("statuses_count")
    public int statusesCount;

    @c.e.e.c0.b_2("verified")
    public boolean verified;

}
