/*
 * Carries one user row: names, id, avatar, description, counts, state flags and profile link. All
 * of them are set by the single constructor and stay public, so they can be read and changed
 * directly.
 */
package app.accounts;

/**
 * One row of a Twitter user list. A userId of -1 marks an account the lookup left out (deleted or
 * suspended). userName/name and avatarUrl/profileImageUrl carry the same values.
 */
public class UserItem {
    public String userName;
    public String name;
    public String screenName;
    public long userId;
    public String avatarUrl;
    public String profileImageUrl;
    public String description;
    public int tweetsCount;
    public int followersCount;
    public int followingCount;
    public boolean isNew;
    public boolean following;
    public boolean showBadge;
    public boolean verified;
    public String profileUrl;

    public UserItem(String name, String screenName, long userId, String profileImageUrl, String description,
                    int tweetsCount, int followersCount, int followingCount, boolean isNew, boolean following,
                    boolean showBadge, boolean verified, String profileUrl) {
        // The one name parameter is stored twice, in userName and in name. A later change to one
        // of these fields does not update the other.
        this.userName = name;
        this.name = name;
        this.screenName = screenName;
        this.userId = userId;
        // In the same way, the one image URL fills both avatarUrl and profileImageUrl.
        this.avatarUrl = profileImageUrl;
        this.profileImageUrl = profileImageUrl;
        this.description = description;
        this.tweetsCount = tweetsCount;
        this.followersCount = followersCount;
        this.followingCount = followingCount;
        this.isNew = isNew;
        this.following = following;
        this.showBadge = showBadge;
        this.verified = verified;
        this.profileUrl = profileUrl;
    }
}
