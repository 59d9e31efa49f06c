/*
 * Answers requests meant for Instagram, LinkedIn and Unsplash from the shared State. Each handler
 * checks the caller's token or key, matches the path and method, and builds the JSON reply with
 * Exchange.map. LinkedIn shares and Unsplash downloads are recorded in State. LinkedIn tokens come
 * from linkedinOAuth, which spends a code from State.codes and puts the new token in
 * State.issuedTokens. Every picture URL comes from State.image, so it names a plain coloured
 * square on this server's image host instead of a real photo.
 */
package com.telnerix.stubs.server;

import static com.telnerix.stubs.server.Exchange.map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the replacement server for the outside APIs (see ApiServer): api.instagram.com
 * (v1 users/self), api.linkedin.com (v2 me, organizationalEntityAcls, shares) and
 * api.unsplash.com (photos, search/photos, photo downloads).
 */
final class OtherApis {

    static Exchange instagram(State s, Exchange x) {
        State.InstagramUser u = s.instagramByToken(x.param("access_token"));
        if (!x.path.matches("/v1/users/self/?"))
            return x.json(404, map("meta", map("code", 404, "error_type", "APINotFoundError", "error_message", "this endpoint does not exist")));
        if (u == null)
            return x.json(400, map("meta", map("code", 400, "error_type", "OAuthAccessTokenException",
                    "error_message", "The access_token provided is invalid.")));
        return x.json(200, map("data", map("id", u.id, "username", u.username, "full_name", u.full_name,
                "profile_picture", s.image(u.color, 150, 150, "instagram-" + u.id), "bio", "", "website", "",
                "is_business", false, "counts", map("media", u.media, "follows", u.follows, "followed_by", u.followed_by)),
                "meta", map("code", 200)));
    }

    static Exchange linkedin(State s, Exchange x) {
        String auth = x.header("Authorization");
        State.LinkedinPerson me = s.linkedinByToken(auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null);
        if (me == null) return linkedinError(x, 401, 65600, "Invalid access token");
        String projection = x.param("projection") == null ? "" : x.param("projection");
        String path = x.path.replaceAll("/+$", "");
        if (path.equals("/v2/me") && x.method.equals("GET")) {
            Map<String, Object> out = map("id", me.id, "localizedFirstName", me.firstName, "localizedLastName", me.lastName,
                    "vanityName", me.vanityName);
            Map<String, Object> picture = map("displayImage", "urn:li:digitalmediaAsset:" + me.id);
            if (projection.contains("displayImage~")) picture.put("displayImage~", streams(s.image(me.color, 100, 100, "linkedin-" + me.id)));
            out.put("profilePicture", picture);
            return x.json(200, out);
        }
        if (path.equals("/v2/organizationalEntityAcls") && x.method.equals("GET")) {
            if (!"roleAssignee".equals(x.param("q"))) return linkedinError(x, 400, 100, "Invalid query parameters");
            List<Object> elements = new ArrayList<>();
            for (Long id : me.organizations) {
                State.LinkedinOrganization o = s.organization(id);
                if (o == null) continue;
                Map<String, Object> e = map("role", "ADMINISTRATOR", "state", "APPROVED",
                        "roleAssignee", "urn:li:person:" + me.id, "organizationalTarget", "urn:li:organization:" + o.id);
                if (projection.contains("roleAssignee~"))
                    e.put("roleAssignee~", map("localizedFirstName", me.firstName, "localizedLastName", me.lastName));
                if (projection.contains("organizationalTarget~")) {
                    Map<String, Object> logo = map("original", "urn:li:digitalmediaAsset:org" + o.id);
                    if (projection.contains("original~")) logo.put("original~", streams(s.image(o.color, 100, 100, "linkedin-org-" + o.id)));
                    e.put("organizationalTarget~", map("id", o.id, "localizedName", o.name, "vanityName", o.vanityName, "logoV2", logo));
                }
                elements.add(e);
            }
            return x.json(200, map("elements", elements, "paging", map("count", 10, "start", 0, "links", new ArrayList<>())));
        }
        if (path.equals("/v2/shares") && x.method.equals("POST")) {
            String owner, text;
            try {
                JsonObject body = new JsonParser().parse(new String(x.body, StandardCharsets.UTF_8)).getAsJsonObject();
                owner = body.get("owner").getAsString();
                text = body.getAsJsonObject("text").get("text").getAsString();
            } catch (RuntimeException e) {
                return linkedinError(x, 422, 100, "Unprocessable entity: owner and text.text are required");
            }
            boolean allowed = owner.equals("urn:li:person:" + me.id);
            for (Long id : me.organizations) allowed |= owner.equals("urn:li:organization:" + id);
            if (!allowed) return linkedinError(x, 403, 100, "Not enough permissions to access: POST /shares");
            long id = s.newId();
            s.record("linkedinShare", map("id", String.valueOf(id), "activity", "urn:li:activity:" + id, "owner", owner,
                    "text", text, "author", me.id));
            x.answerHeaders.put("X-RestLi-Id", "urn:li:share:" + id);
            return x.json(201, map("owner", owner, "activity", "urn:li:activity:" + id, "id", String.valueOf(id),
                    "text", map("text", text)));
        }
        return linkedinError(x, 404, 0, "Resource not found");
    }

    private static Map<String, Object> streams(String url) {
        return map("elements", Collections.singletonList(map("authorizationMethod", "PUBLIC",
                "identifiers", Collections.singletonList(map("identifier", url, "identifierType", "EXTERNAL_URL")))));
    }

    private static Exchange linkedinError(Exchange x, int status, int code, String message) {
        return x.json(status, map("serviceErrorCode", code, "message", message, "status", status));
    }

    /** www.linkedin.com: the OAuth 2 token exchange (authorization code for an access token). */
    static Exchange linkedinOAuth(State s, Exchange x) {
        if (!x.path.equals("/oauth/v2/accessToken") || !x.method.equals("POST"))
            return x.json(404, map("error", "not_found"));
        boolean client = false;
        for (State.OAuthClient c : s.data.oauthClients)
            client |= c.network.equals("linkedin") && c.client_id.equals(x.param("client_id")) && c.client_secret.equals(x.param("client_secret"));
        if (!client) return x.json(401, map("error", "invalid_client", "error_description", "Client authentication failed"));
        if (!"authorization_code".equals(x.param("grant_type")))
            return x.json(400, map("error", "unsupported_grant_type", "error_description", "grant_type must be authorization_code"));
        // Only the client, grant type and code are checked. LinkedIn also requires the
        // redirect_uri that was given at authorization, and this stub never looks at it.
        String person = s.codes.remove(x.param("code") == null ? "" : x.param("code"));
        if (person == null)
            return x.json(400, map("error", "invalid_grant", "error_description", "The authorization code is invalid or expired"));
        String token = "li-" + Long.toString(s.newId(), 36);
        s.issuedTokens.put(token, person);
        return x.json(200, map("access_token", token, "expires_in", 5184000));
    }

    static Exchange unsplash(State s, Exchange x) {
        if (!s.data.unsplashKeys.contains(x.param("client_id")))
            return x.json(401, map("errors", Collections.singletonList("OAuth error: The access token is invalid")));
        List<String> seg = x.segments();
        int perPage = (int) Math.max(1, Math.min(30, x.longParam("per_page", 10)));
        int page = (int) Math.max(1, x.longParam("page", 1));
        if (seg.size() == 1 && seg.get(0).equals("photos")) {
            x.answerHeaders.put("X-Total", String.valueOf(s.data.photos.size()));
            x.answerHeaders.put("X-Per-Page", String.valueOf(perPage));
            return x.json(200, page(s, s.data.photos, page, perPage));
        }
        if (seg.size() == 2 && seg.get(0).equals("search") && seg.get(1).equals("photos")) {
            String query = x.param("query") == null ? "" : x.param("query").toLowerCase(Locale.ROOT).trim();
            if (query.isEmpty()) return x.json(400, map("errors", Collections.singletonList("query is missing")));
            List<State.Photo> found = new ArrayList<>();
            for (State.Photo p : s.data.photos) {
                String text = (p.text + " " + p.user).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String word : query.split("\\s+")) all &= text.contains(word);
                if (all) found.add(p);
            }
            return x.json(200, map("total", found.size(), "total_pages", (found.size() + perPage - 1) / perPage,
                    "results", page(s, found, page, perPage)));
        }
        if (seg.size() == 3 && seg.get(0).equals("photos") && seg.get(2).equals("download")) {
            for (State.Photo p : s.data.photos) {
                if (!p.id.equals(seg.get(1))) continue;
                s.record("unsplashDownload", map("id", p.id));
                return x.json(200, map("url", urls(s, p).get("full")));
            }
        }
        return x.json(404, map("errors", Collections.singletonList("Couldn't find Photo")));
    }

    private static List<Object> page(State s, List<State.Photo> photos, int page, int perPage) {
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * perPage; i < photos.size() && i < page * perPage; i++) {
            State.Photo p = photos.get(i);
            out.add(map("id", p.id, "width", p.width, "height", p.height, "color", p.color, "description", p.text,
                    "alt_description", p.text, "urls", urls(s, p),
                    "links", map("self", "https://api.unsplash.com/photos/" + p.id, "html", "https://unsplash.com/photos/" + p.id,
                            "download_location", "https://api.unsplash.com/photos/" + p.id + "/download"),
                    "user", map("name", p.user, "username", p.username, "profile_image",
                            map("small", s.image(p.color, 32, 32, "unsplash-user-" + p.username)))));
        }
        return out;
    }

    /** raw, full, regular, small and thumb, the longer side 400 down to 50 pixels, keeping the photo's shape. */
    private static Map<String, Object> urls(State s, State.Photo p) {
        Map<String, Object> out = map();
        String[] names = {"raw", "full", "regular", "small", "thumb"};
        int[] sides = {400, 320, 200, 100, 50};
        for (int i = 0; i < names.length; i++) {
            double f = (double) sides[i] / Math.max(p.width, p.height);
            out.put(names[i], s.image(p.color, (int) Math.max(1, Math.round(p.width * f)),
                    (int) Math.max(1, Math.round(p.height * f)), "unsplash-" + p.id + "-" + names[i]));
        }
        return out;
    }
}
