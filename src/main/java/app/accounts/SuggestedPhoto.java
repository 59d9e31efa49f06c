/*
 * Holds one Unsplash photo: its size, colour string, photographer's name and profile link, the
 * five size URLs and the download location. fromJson builds it from one element of the API's JSON
 * answer.
 */
package app.accounts;

import org.json.JSONException;
import org.json.JSONObject;

/** One Unsplash photo of the suggested photos list. */
public class SuggestedPhoto {
    public int width;
    public int height;
    public String color;
    public String userName;
    public String userProfileUrl;
    /** raw, full, regular, small, thumb. */
    public String[] urls;
    public String downloadLocation;

    public SuggestedPhoto(int width, int height, String color, String userName, String userProfileUrl,
                          String[] urls, String downloadLocation) {
        this.width = width;
        this.height = height;
        this.color = color;
        this.userName = userName;
        this.userProfileUrl = userProfileUrl;
        this.urls = urls;
        this.downloadLocation = downloadLocation;
    }

    /** Reads a photo of an Unsplash answer the way SuggestedPhotosFragment does. */
    public static SuggestedPhoto fromJson(JSONObject current) throws JSONException {
        // A missing user, urls or links object, or any missing key read below, makes the getters
        // throw JSONException; no field is ever left null.
        JSONObject user = current.getJSONObject("user");
        JSONObject urls = current.getJSONObject("urls");
        // The profile link is not taken from the answer; it is built from the username, with
        // referral query parameters appended.
        return new SuggestedPhoto(current.getInt("width"), current.getInt("height"), current.getString("color"),
                user.getString("name"), "https://unsplash.com/@" + user.getString("username")
                + "?utm_source=example_app&utm_medium=referral", new String[]{urls.getString("raw"),
                urls.getString("full"), urls.getString("regular"), urls.getString("small"), urls.getString("thumb")},
                current.getJSONObject("links").getString("download_location"));
    }
}
