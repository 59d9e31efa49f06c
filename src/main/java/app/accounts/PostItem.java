/*
 * Data for one scheduled post: its id, timestamp, title, body, target accounts and photo URIs.
 */
package app.accounts;

import java.util.ArrayList;

public class PostItem {
    public int id;
    public long timestamp;
    public String title;
    public String body;
    public ArrayList<AccountItem> targets;
    public ArrayList<String> photoUris;

    public PostItem(int id,
                    long timestamp,
                    String body,
                    ArrayList<AccountItem> targets,
                    String title,
                    ArrayList<String> photoUris) {

        this.id = id;
        this.timestamp = timestamp;
        this.body = body;
        this.targets = targets;
        this.title = title;
        this.photoUris = photoUris;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses only the exact class and the id, so two posts with the same id but
        // different content count as equal.
        return obj != null && obj.getClass() == PostItem.class && id == ((PostItem)obj).id;
    }
}
