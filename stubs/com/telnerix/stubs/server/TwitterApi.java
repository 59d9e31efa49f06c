/*
 * Answers Twitter 1.1 calls from the shared State. handle finds the caller by the oauth_token in
 * the Authorization header, then sends the trimmed path to one handler, and failures reply with
 * Twitter-style JSON errors. Follows change State's edge list. Tweets and uploads go to
 * State.records, and a tweet's media_ids must name media that the same user uploaded.
 */
package com.telnerix.stubs.server;

import static com.telnerix.stubs.server.Exchange.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the replacement server for the outside APIs (see ApiServer): api.twitter.com and
 * upload.twitter.com 1.1, the endpoints the app calls. The caller is told by the oauth_token of
 * its Authorization header.
 */
final class TwitterApi {

    private static final Pattern TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");

    static Exchange handle(State s, Exchange x) {
        String auth = x.header("Authorization");
        Matcher m = auth == null ? null : TOKEN.matcher(auth);
        // Only the oauth_token value is read. The OAuth 1.0a signature, nonce and timestamp, which
        // Twitter verifies, are ignored here.
        State.TwitterUser me = s.twitterUserByToken(m != null && m.find() ? m.group(1) : null);
        if (me == null) return error(x, 401, 89, "Invalid or expired token.");
        switch (x.path.replaceAll("/+$", "")) {
            case "/1.1/account/verify_credentials.json":
                return x.json(200, user(s, me));
            case "/1.1/followers/ids.json":
                return ids(s, x, me, false);
            case "/1.1/friends/ids.json":
                return ids(s, x, me, true);
            case "/1.1/users/lookup.json":
                return lookup(s, x);
            case "/1.1/friendships/create.json":
            case "/1.1/friendships/destroy.json":
                return friendship(s, x, me, x.path.contains("create"));
            case "/1.1/statuses/update.json":
                return update(s, x, me);
            case "/1.1/media/upload.json":
                return upload(s, x, me);
            default:
                return error(x, 404, 34, "Sorry, that page does not exist.");
        }
    }

    static Map<String, Object> user(State s, State.TwitterUser u) {
        String picture = s.image(u.color, 48, 48, "twitter-" + u.id);
        return map("id", u.id, "id_str", String.valueOf(u.id), "name", u.name, "screen_name", u.screen_name,
                "description", u.description, "profile_image_url", picture, "profile_image_url_https", picture,
                "followers_count", s.counts.containsKey(u.id) ? s.counts.get(u.id)[0] : s.edges(u.id, false).size(),
                "friends_count", s.counts.containsKey(u.id) ? s.counts.get(u.id)[1] : s.edges(u.id, true).size(),
                "statuses_count", u.statuses_count, "verified", u.verified, "protected", false);
    }

    /** The user named by user_id or screen_name, else the caller; null when named but unknown. */
    private static State.TwitterUser subject(State s, Exchange x, State.TwitterUser me) {
        String id = x.param("user_id"), name = x.param("screen_name");
        if (id != null && !id.isEmpty()) return s.twitterUser(x.longParam("user_id", -1));
        if (name != null && !name.isEmpty()) return s.twitterUser(name);
        return me;
    }

    private static Exchange ids(State s, Exchange x, State.TwitterUser me, boolean friends) {
        State.TwitterUser u = subject(s, x, me);
        if (u == null) return error(x, 404, 34, "Sorry, that page does not exist.");
        List<Long> all = s.edges(u.id, friends);
        long cursor = x.longParam("cursor", -1);
        // The cursor here is a plain offset into the newest-first id list, whereas Twitter hands
        // out opaque cursor values.
        int from = cursor <= 0 ? 0 : (int) Math.min(cursor, all.size());
        int count = (int) Math.max(1, Math.min(s.pageLimit, x.longParam("count", 5000)));
        int to = Math.min(all.size(), from + count);
        List<Object> ids = new ArrayList<>();
        for (Long id : all.subList(from, to)) ids.add("true".equals(x.param("stringify_ids")) ? String.valueOf(id) : id);
        long next = to < all.size() ? to : 0;
        return x.json(200, map("ids", ids, "next_cursor", next, "next_cursor_str", String.valueOf(next),
                "previous_cursor", from == 0 ? 0 : -from, "previous_cursor_str", String.valueOf(from == 0 ? 0 : -from)));
    }

    private static Exchange lookup(State s, Exchange x) {
        List<Object> out = new ArrayList<>();
        String ids = x.param("user_id"), names = x.param("screen_name");
        for (String id : split(ids)) {
            State.TwitterUser u;
            try {
                u = s.twitterUser(Long.parseLong(id));
            } catch (NumberFormatException e) {
                u = null;
            }
            if (u != null) out.add(user(s, u));
        }
        for (String name : split(names)) {
            State.TwitterUser u = s.twitterUser(name);
            if (u != null) out.add(user(s, u));
        }
        if (out.isEmpty()) return error(x, 404, 17, "No user matches for specified terms.");
        return x.json(200, out);
    }

    private static Exchange friendship(State s, Exchange x, State.TwitterUser me, boolean create) {
        State.TwitterUser u = subject(s, x, null);
        if (u == null) return error(x, 404, 108, "Cannot find specified user.");
        if (create && u.id == me.id) return error(x, 403, 158, "You can't follow yourself.");
        if (create) s.follow(me.id, u.id);
        else s.unfollow(me.id, u.id);
        return x.json(200, user(s, u));
    }

    private static Exchange update(State s, Exchange x, State.TwitterUser me) {
        String status = x.param("status");
        List<String> media = split(x.param("media_ids"));
        if ((status == null || status.isEmpty()) && media.isEmpty())
            return error(x, 403, 170, "Missing required parameter: status.");
        for (String id : media) {
            boolean known = false;
            for (Map<String, Object> r : s.records("media"))
                known |= id.equals(r.get("media_id_string")) && Long.valueOf(me.id).equals(r.get("user_id"));
            if (!known) return error(x, 400, 324, "The validation of media ids failed.");
        }
        // Twitter rejects duplicate or over-long statuses, but no such check is made here.
        long id = s.newId();
        me.statuses_count++;
        s.record("tweet", map("id", id, "user_id", me.id, "status", status == null ? "" : status, "media_ids", media));
        return x.json(200, map("id", id, "id_str", String.valueOf(id), "text", status == null ? "" : status,
                "user", user(s, me)));
    }

    private static Exchange upload(State s, Exchange x, State.TwitterUser me) {
        byte[] media = x.files.get("media");
        if (media == null || media.length == 0) return error(x, 400, 38, "media parameter is missing.");
        long id = s.newId();
        s.record("media", map("media_id", id, "media_id_string", String.valueOf(id), "user_id", me.id,
                "size", media.length, "content_type", x.fileTypes.get("media"), "bytes", media));
        return x.json(200, map("media_id", id, "media_id_string", String.valueOf(id), "size", media.length,
                "expires_after_secs", 86400));
    }

    private static List<String> split(String list) {
        if (list == null || list.trim().isEmpty()) return Collections.emptyList();
        List<String> out = new ArrayList<>();
        for (String v : Arrays.asList(list.split(","))) if (!v.trim().isEmpty()) out.add(v.trim());
        return out;
    }

    private static Exchange error(Exchange x, int status, int code, String message) {
        return x.json(status, map("errors", Collections.singletonList(map("code", code, "message", message))));
    }
}
