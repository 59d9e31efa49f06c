/*
 * Holds one linked account's identity, display name, avatar link, credentials and active flag as
 * plain public fields.
 */
package app.accounts;

public class AccountItem {
    public String userId;
    public String screenName;
    public String avatarUrl;
    public String token;
    public boolean active;
    public String secret;

    public AccountItem(String userId,
                    String screenName,
                    String avatarUrl,
                    String token,
                    boolean active,
                    String secret) {

        this.userId = userId;
        this.screenName = screenName;
        this.avatarUrl = avatarUrl;
        this.token = token;
        this.active = active;
        this.secret = secret;
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal only when both are exactly AccountItem, not a subclass, and their
        // userId and secret strings match; other fields are ignored, and a null userId or secret
        // in this item throws NullPointerException.
        return obj != null && obj.getClass() == AccountItem.class && userId.equals(((AccountItem)obj).userId) && secret.equals(((AccountItem)obj).secret);
    }
}
