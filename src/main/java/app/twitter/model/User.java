/*
 * Gson-mapped user profile with ids, display and screen names, a description, a profile image URL,
 * follower, friend and status counts, and a verified flag. Its fields are public and mutable, and
 * the class is Serializable, so instances can go through Java serialization.
 */
package app.twitter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

    @SerializedName("id")
    public long id;

    @SerializedName("id_str")
    public String idStr;

    @SerializedName("name")
    public String name;

    @SerializedName("screen_name")
    public String screenName;

    @SerializedName("description")
    public String description;

    @SerializedName("profile_image_url")
    public String profileImageUrl;

    @SerializedName("followers_count")
    public int followersCount;

    @SerializedName("friends_count")
    public int friendsCount;

    @SerializedName("statuses_count")
    public int statusesCount;

    @SerializedName("verified")
    public boolean verified;

}
