package app.twitter.model;

@SuppressWarnings("unused")
public class MediaRef {

    /**
     * Id kept as a string rather than a number.
     */
    @c.e.e.c0.b_2("media_id_string")
    public String mediaId;
}
