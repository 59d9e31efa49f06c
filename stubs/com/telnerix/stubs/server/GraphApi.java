package com.telnerix.stubs.server;

import static com.telnerix.stubs.server.Exchange.map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement server for the outside APIs (see ApiServer): graph.facebook.com, as
 * facebook-core's GraphRequest calls it (/v6.0//me?fields=..., access_token as a parameter).
 * Objects, /me, /me/accounts, POST /{id}/photos and /{id}/feed, and what the SDK asks for its app.
 */
final class GraphApi {

    static Exchange handle(State s, Exchange x) {
        List<String> seg = x.segments();
        if (!seg.isEmpty() && seg.get(0).matches("v\\d+\\.\\d+")) seg.remove(0);
        if (seg.isEmpty()) return error(x, 400, 100, "Unsupported request.", "GraphMethodException");
        State.FacebookObject caller = s.facebookByToken(x.param("access_token"));
        String id = seg.get(0);
        State.FacebookObject app = s.data.facebookApp;
        if (id.equals(app.id)) {
            // What the SDK itself asks about its app: settings, gatekeepers, app events.
            if (x.method.equals("POST")) return x.json(200, map("success", true));
            return x.json(200, seg.size() > 1 ? map("data", new ArrayList<>()) : fields(s, x, app, caller));
        }
        if (x.param("access_token") == null || x.param("access_token").isEmpty())
            return error(x, 400, 104, "An access token is required to request this resource.", "OAuthException");
        if (caller == null) return error(x, 400, 190, "Invalid OAuth access token.", "OAuthException");
        State.FacebookObject target = id.equals("me") ? caller : s.facebookObject(id);
        if (target == null)
            return error(x, 400, 100, "Unsupported get request. Object with ID '" + id + "' does not exist.", "GraphMethodException");
        String edge = seg.size() > 1 ? seg.get(1) : "";
        if (x.method.equals("GET") && edge.isEmpty()) return x.json(200, fields(s, x, target, caller));
        if (x.method.equals("GET") && edge.equals("accounts")) {
            List<Object> pages = new ArrayList<>();
            for (State.FacebookObject p : s.data.facebookPages) if (p.admins.contains(target.id)) pages.add(fields(s, x, p, caller));
            return x.json(200, map("data", pages));
        }
        if (x.method.equals("POST") && (edge.equals("photos") || edge.equals("feed"))) {
            if (caller != target) return error(x, 403, 200, "(#200) Permissions error", "OAuthException");
            return edge.equals("photos") ? photo(s, x, target) : feed(s, x, target);
        }
        return error(x, 400, 100, "Unsupported " + x.method.toLowerCase() + " request.", "GraphMethodException");
    }

    private static Exchange photo(State s, Exchange x, State.FacebookObject target) {
        byte[] source = x.files.get("source");
        if (source == null || source.length == 0) return error(x, 400, 324, "(#324) Requires upload file", "OAuthException");
        String id = String.valueOf(s.newId());
        boolean published = !"false".equals(x.param("published"));
        s.record("facebookPhoto", map("id", id, "target", target.id, "published", published, "size", source.length,
                "bytes", source, "caption", x.param("caption")));
        return x.json(200, published ? map("id", id, "post_id", target.id + "_" + s.newId()) : map("id", id));
    }

    private static Exchange feed(State s, Exchange x, State.FacebookObject target) {
        List<String> media = new ArrayList<>();
        for (int i = 0; x.param("attached_media[" + i + "]") != null; i++) {
            String fbid = null;
            try {
                JsonObject o = new JsonParser().parse(x.param("attached_media[" + i + "]")).getAsJsonObject();
                fbid = o.get("media_fbid").getAsString();
            } catch (RuntimeException ignored) {
            }
            boolean known = false;
            for (Map<String, Object> p : s.records("facebookPhoto"))
                known |= p.get("id").equals(fbid) && p.get("target").equals(target.id);
            if (!known)
                return error(x, 400, 100, "(#100) param attached_media[" + i + "] must be a valid media id", "OAuthException");
            media.add(fbid);
        }
        String message = x.param("message");
        if ((message == null || message.isEmpty()) && media.isEmpty())
            return error(x, 400, 100, "(#100) Missing message or attachment", "OAuthException");
        String id = target.id + "_" + s.newId();
        s.record("facebookPost", map("id", id, "target", target.id, "message", message, "attached_media", media));
        return x.json(200, map("id", id));
    }

    /** The object's asked fields (default id, name); fields it lacks are left out, id always comes. */
    private static Map<String, Object> fields(State s, Exchange x, State.FacebookObject o, State.FacebookObject caller) {
        String asked = x.param("fields");
        if (asked == null || asked.isEmpty())
            asked = s.data.facebookPages.contains(o) && x.path.endsWith("/accounts") ? "access_token,name,id" : "id,name";
        Map<String, Object> out = map("id", o.id);
        for (String field : splitTop(asked)) {
            String name = field.replaceAll("[.({].*", "").trim();
            if (name.equals("name") && o.name != null) out.put("name", o.name);
            if (name.equals("username") && o.username != null) out.put("username", o.username);
            if (name.equals("is_verified") && o != s.data.facebookApp) out.put("is_verified", o.is_verified);
            if (name.equals("access_token") && caller != null && o.admins.contains(caller.id)) out.put("access_token", o.token);
            if (name.equals("picture") && o.color != null) {
                int h = field.matches(".*height\\((\\d+)\\).*") ? Integer.parseInt(field.replaceAll(".*height\\((\\d+)\\).*", "$1")) : 50;
                h = Math.max(1, Math.min(h, 720));
                out.put("picture", map("data", map("height", h, "width", h, "is_silhouette", false,
                        "url", s.image(o.color, h, h, "facebook-" + o.id))));
            }
        }
        return out;
    }

    /** Splits "a,b.height(1),c{d,e}" at the commas outside brackets. */
    private static List<String> splitTop(String fields) {
        List<String> out = new ArrayList<>();
        int depth = 0, start = 0;
        for (int i = 0; i <= fields.length(); i++) {
            char c = i < fields.length() ? fields.charAt(i) : ',';
            if (c == '(' || c == '{') depth++;
            if (c == ')' || c == '}') depth--;
            if (c == ',' && depth == 0) {
                out.add(fields.substring(start, i));
                start = i + 1;
            }
        }
        return out;
    }

    private static Exchange error(Exchange x, int status, int code, String message, String type) {
        return x.json(status, map("error", map("message", message, "type", type, "code", code,
                "fbtrace_id", "T" + Long.toHexString(System.nanoTime()))));
    }
}
