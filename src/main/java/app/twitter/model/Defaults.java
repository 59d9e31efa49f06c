package app.twitter.model;

import app.factory.pm1;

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
        // DEFAULT passes null for all five lists.
        pm1.a(tweets);
        pm1.a(users);
        pm1.a(collections);
        pm1.a(lists);
        pm1.a(media);
    }
}
