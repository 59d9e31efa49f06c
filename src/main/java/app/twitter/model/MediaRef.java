/*
 * Gson model holding one media id, read from the JSON key media_id_string.
 */
package app.twitter.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class MediaRef {

    @SerializedName("media_id_string")
    public String mediaId;
}
