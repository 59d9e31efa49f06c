/*
 * Plain data for a drafted post: the hour and minute it is set for, its text, media type,
 * destination, label and photo URIs, plus a sent flag.
 */
package app.accounts;

public class DraftData {
    public int hour;
    public int minute;
    public String message;
    public String mediaType;
    public String destination;
    public String label;
    public String[] photoUris;
    public boolean sent;

    public DraftData(int hour,
                     int minute,
                     String message,
                     String mediaType,
                     String destination,
                     String[] photoUris,
                     String label) {

        this.hour = hour;
        this.minute = minute;
        this.message = message;
        this.mediaType = mediaType;
        this.destination = destination;
        this.photoUris = photoUris;
        this.label = label;
        // A new draft always starts as not sent; the constructor takes no value for this flag.
        sent = false;
    }
}
