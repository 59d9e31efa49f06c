/*
 * Holds the stub's data, read once from api-data.json in the constructor, and everything requests
 * have changed since: follow edges, issued tokens and codes, records by kind, and test overrides.
 * Lookups scan the lists in order and return null when nothing matches. A token is matched first
 * against the accounts' fixed tokens, then through issuedTokens to an account id. edgeKeys mirrors
 * twitterFollows so that follow and unfollow can skip duplicates without a scan, so the two must
 * always change together. Only newId is synchronized.
 */
package com.telnerix.stubs.server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement server for the outside APIs (see ApiServer): its data, read with Gson
 * from api-data.json beside this class, and everything the requests have changed or stored since.
 */
final class State {

    static final class TwitterUser {
        long id;
        String screen_name, name, description, color, token, secret;
        int statuses_count;
        boolean verified;
    }

    static final class FacebookObject {
        String id, name, username, token, color;
        boolean is_verified;
        List<String> admins = new ArrayList<>();
    }

    static final class InstagramUser {
        String id, username, full_name, token, color;
        int media, followed_by, follows;
    }

    static final class LinkedinPerson {
        String id, firstName, lastName, vanityName, token, color;
        List<Long> organizations = new ArrayList<>();
    }

    static final class LinkedinOrganization {
        long id;
        String name, vanityName, color;
    }

    static final class Photo {
        String id, color, user, username, text;
        int width, height;
    }

    static final class OAuthClient {
        String network, client_id, client_secret;
    }

    static final class Data {
        String imageHost;
        List<TwitterUser> twitterUsers = new ArrayList<>();
        /** [follower, followed] pairs, oldest first; ids without a user stand for deleted accounts. */
        List<long[]> twitterFollows = new ArrayList<>();
        FacebookObject facebookApp;
        List<FacebookObject> facebookUsers = new ArrayList<>();
        List<FacebookObject> facebookPages = new ArrayList<>();
        List<InstagramUser> instagramUsers = new ArrayList<>();
        List<LinkedinPerson> linkedinPeople = new ArrayList<>();
        List<LinkedinOrganization> linkedinOrganizations = new ArrayList<>();
        List<String> unsplashKeys = new ArrayList<>();
        List<Photo> photos = new ArrayList<>();
        List<OAuthClient> oauthClients = new ArrayList<>();
    }

    final Data data;
    /** What the requests stored, by kind (tweet, media, facebookPhoto, facebookPost, linkedinShare ...). */
    final Map<String, List<Map<String, Object>>> records = new LinkedHashMap<>();
    /** Tokens handed out by the OAuth endpoints: token -> account id. */
    final Map<String, String> issuedTokens = new LinkedHashMap<>();
    /** One-time OAuth codes: code -> account id. */
    final Map<String, String> codes = new LinkedHashMap<>();
    /** Set by tests: the next request whose host and path contain the key gets that HTTP status. */
    final Map<String, Integer> failures = new LinkedHashMap<>();
    /** Set by tests: followers_count and friends_count to report instead of the graph's. */
    final Map<Long, int[]> counts = new LinkedHashMap<>();
    /** Set by tests: at most this many ids a followers/friends page (Twitter's own limit is 5000). */
    int pageLimit = 5000;
    private final java.util.Set<String> edgeKeys = new java.util.HashSet<>();
    private long nextId = 1300000000000000001L;

    State() {
        Reader in = new InputStreamReader(State.class.getResourceAsStream("api-data.json"), StandardCharsets.UTF_8);
        data = Exchange.GSON.fromJson(in, Data.class);
        for (long[] e : data.twitterFollows) edgeKeys.add(e[0] + ">" + e[1]);
    }

    synchronized long newId() {
        return nextId++;
    }

    Map<String, Object> record(String kind, Map<String, Object> values) {
        List<Map<String, Object>> list = records.get(kind);
        if (list == null) records.put(kind, list = new ArrayList<>());
        list.add(values);
        return values;
    }

    List<Map<String, Object>> records(String kind) {
        List<Map<String, Object>> list = records.get(kind);
        return list == null ? new ArrayList<Map<String, Object>>() : list;
    }

    TwitterUser twitterUser(long id) {
        for (TwitterUser u : data.twitterUsers) if (u.id == id) return u;
        return null;
    }

    TwitterUser twitterUser(String screenName) {
        String name = screenName.startsWith("@") ? screenName.substring(1) : screenName;
        for (TwitterUser u : data.twitterUsers) if (u.screen_name.equalsIgnoreCase(name)) return u;
        return null;
    }

    TwitterUser twitterUserByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (TwitterUser u : data.twitterUsers) if (token.equals(u.token)) return u;
        String id = issuedTokens.get(token);
        return id == null ? null : twitterUser(Long.parseLong(id));
    }

    /** Ids that user follows (friends=true) or that follow user, newest first. */
    List<Long> edges(long user, boolean friends) {
        List<Long> out = new ArrayList<>();
        for (long[] e : data.twitterFollows) {
            if (friends && e[0] == user) out.add(e[1]);
            if (!friends && e[1] == user) out.add(e[0]);
        }
        java.util.Collections.reverse(out);
        return out;
    }

    void follow(long a, long b) {
        if (edgeKeys.add(a + ">" + b)) data.twitterFollows.add(new long[]{a, b});
    }

    void unfollow(long a, long b) {
        if (!edgeKeys.remove(a + ">" + b)) return;
        for (int i = data.twitterFollows.size() - 1; i >= 0; i--) {
            long[] e = data.twitterFollows.get(i);
            if (e[0] == a && e[1] == b) data.twitterFollows.remove(i);
        }
    }

    /** A one-time OAuth code for the account. */
    String code(String accountId) {
        String code = "code-" + Long.toString(newId(), 36);
        codes.put(code, accountId);
        return code;
    }

    FacebookObject facebookObject(String id) {
        if (data.facebookApp.id.equals(id)) return data.facebookApp;
        for (FacebookObject o : data.facebookUsers) if (o.id.equals(id)) return o;
        for (FacebookObject o : data.facebookPages) if (o.id.equals(id)) return o;
        return null;
    }

    FacebookObject facebookByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (FacebookObject o : data.facebookUsers) if (token.equals(o.token)) return o;
        for (FacebookObject o : data.facebookPages) if (token.equals(o.token)) return o;
        String id = issuedTokens.get(token);
        return id == null ? null : facebookObject(id);
    }

    InstagramUser instagramByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        String issued = issuedTokens.get(token);
        for (InstagramUser u : data.instagramUsers) if (token.equals(u.token) || u.id.equals(issued)) return u;
        return null;
    }

    LinkedinPerson linkedinByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        String issued = issuedTokens.get(token);
        for (LinkedinPerson p : data.linkedinPeople) if (token.equals(p.token) || p.id.equals(issued)) return p;
        return null;
    }

    LinkedinOrganization organization(long id) {
        for (LinkedinOrganization o : data.linkedinOrganizations) if (o.id == id) return o;
        return null;
    }

    /** A URL of this server's image host: a solid PNG of the colour, w x h pixels. */
    String image(String color, int w, int h, String name) {
        return "https://" + data.imageHost + "/" + color.replace("#", "") + "/" + w + "x" + h + "/" + name + ".png";
    }
}
