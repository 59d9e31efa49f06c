/*
 * Model for default tweets, users, collections, lists and media, with a shared DEFAULT instance
 * built from null for all five. The constructor passes each list to ModelUtils.getSafeList and
 * stores no fields.
 */
package app.twitter.model;

import java.util.List;

@SuppressWarnings("unused")
public class Defaults {

    /**
     * Shared defaults object
     */
    public final static Defaults DEFAULT = new Defaults(null, null, null, null, null);

    /**
     * Create default object
     */
    public Defaults(List<Object> tweets, List<Object> users, List<Object> collections, List<Object> lists, List<Object> media){
        ModelUtils.getSafeList(tweets);
        ModelUtils.getSafeList(users);
        ModelUtils.getSafeList(collections);
        ModelUtils.getSafeList(lists);
        ModelUtils.getSafeList(media);
    }
}
