package com.telnerix.stubs.server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement server for the outside APIs the app calls (none can be reached here): Twitter
 * (api/upload.twitter.com), Facebook Graph, Instagram, LinkedIn, Unsplash, and the images their
 * answers link to (on its own host). One JDK HttpsServer on port 443 of a loopback address; the host
 * names reach it through the hosts file target/tls/hosts (-Djdk.net.hosts.file, made from
 * stubs/server/hosts) and its certificate is trusted through -Djavax.net.ssl.trustStore (both made
 * by stubs/server/tls.sh and set by pom.xml).
 * State lives in memory, seeded from api-data.json; every answer is computed from it and the
 * request.
 *
 * One server per JVM: Robolectric loads this class again in each sandbox, so every public method
 * hands over to the copy loaded by the system class loader, and takes and returns JDK types only.
 */
public final class ApiServer {

    private static Class<?> home;
    private static HttpsServer server;
    private static ExecutorService executor;
    private static State state;

    private ApiServer() {
    }

    /** Starts the server once per JVM (later calls do nothing) with fresh state. */
    public static synchronized void start() {
        if (away()) {
            forward("start");
            return;
        }
        if (server != null) return;
        try {
            state = new State();
            char[] password = System.getProperty("telnerix.server.storepass", "changeit").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("telnerix.server.keystore", "target/tls/server.p12"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            // The hosts file puts the API hosts on a loopback address of this checkout (see stubs/server/tls.sh).
            InetAddress address = InetAddress.getByName("api.twitter.com");
            if (!address.isLoopbackAddress())
                throw new IllegalStateException("api.twitter.com is not this machine: -Djdk.net.hosts.file is not set");
            server = HttpsServer.create(new InetSocketAddress(address, 443), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.createContext("/", http -> {
                try {
                    Exchange x = new Exchange(http);
                    synchronized (ApiServer.class) {
                        dispatch(state, x);
                    }
                    if (System.getenv("TELNERIX_SERVER_LOG") != null)
                        System.err.println("api-server: " + x.method + " " + x.host + http.getRequestURI() + " -> " + x.status);
                    x.send();
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    http.sendResponseHeaders(500, -1);
                    http.close();
                }
            });
            server.start();
        } catch (Exception e) {
            server = null;
            throw new IllegalStateException("API server did not start (port 443 of the address in -Djdk.net.hosts.file"
                    + " must be free, and binding it needs root or net.ipv4.ip_unprivileged_port_start=443)", e);
        }
    }

    /** Stops the server (start() may start it again). */
    public static synchronized void stop() {
        if (away()) {
            forward("stop");
            return;
        }
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    /** Forgets everything the requests changed or stored: the state is read again from the data file. */
    public static synchronized void reset() {
        if (away()) {
            forward("reset");
            return;
        }
        state = new State();
    }

    /**
     * What the requests stored, oldest first, as copies: "tweet" (id, user_id, status, media_ids),
     * "media" (media_id, media_id_string, user_id, size, content_type, bytes), "facebookPhoto" (id,
     * target, published, size, bytes, caption), "facebookPost" (id, target, message, attached_media),
     * "linkedinShare" (id, activity, owner, text, author).
     */
    @SuppressWarnings("unchecked")
    public static synchronized List<Map<String, Object>> records(String kind) {
        if (away()) return (List<Map<String, Object>>) forward("records", kind);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : state().records(kind)) out.add(new LinkedHashMap<>(r));
        return out;
    }

    /** The ids the Twitter user follows, newest first (as friends/ids pages them). */
    @SuppressWarnings("unchecked")
    public static synchronized List<Long> friendIds(long userId) {
        if (away()) return (List<Long>) forward("friendIds", userId);
        return state().edges(userId, true);
    }

    /** The ids that follow the Twitter user, newest first (as followers/ids pages them). */
    @SuppressWarnings("unchecked")
    public static synchronized List<Long> followerIds(long userId) {
        if (away()) return (List<Long>) forward("followerIds", userId);
        return state().edges(userId, false);
    }

    /** Changes the follow graph as if follower had followed (true) or unfollowed (false) followed. */
    public static synchronized void setFollowing(long follower, long followed, boolean following) {
        if (away()) {
            forward("setFollowing", follower, followed, following);
            return;
        }
        if (following) state().follow(follower, followed);
        else state().unfollow(follower, followed);
    }

    /**
     * The access token of an account of the data file: network "twitter" (user id), "twitterSecret"
     * (its token secret), "facebook" (user or page id), "instagram" (user id), "linkedin" (person id).
     */
    public static synchronized String token(String network, String id) {
        if (away()) return (String) forward("token", network, id);
        State.Data d = state().data;
        if (network.startsWith("twitter")) {
            State.TwitterUser u = state().twitterUser(Long.parseLong(id));
            return u == null ? null : network.equals("twitter") ? u.token : u.secret;
        }
        if (network.equals("facebook")) {
            State.FacebookObject o = state().facebookObject(id);
            return o == null ? null : o.token;
        }
        if (network.equals("instagram")) for (State.InstagramUser u : d.instagramUsers) if (u.id.equals(id)) return u.token;
        if (network.equals("linkedin")) for (State.LinkedinPerson p : d.linkedinPeople) if (p.id.equals(id)) return p.token;
        return null;
    }

    /** Makes a token unknown until reset(), as when the user revokes the app's access. */
    public static synchronized void revoke(String token) {
        if (away()) {
            forward("revoke", token);
            return;
        }
        State.Data d = state().data;
        for (State.TwitterUser u : d.twitterUsers) if (token.equals(u.token)) u.token = null;
        for (State.FacebookObject o : d.facebookUsers) if (token.equals(o.token)) o.token = null;
        for (State.FacebookObject o : d.facebookPages) if (token.equals(o.token)) o.token = null;
        for (State.InstagramUser u : d.instagramUsers) if (token.equals(u.token)) u.token = null;
        for (State.LinkedinPerson p : d.linkedinPeople) if (token.equals(p.token)) p.token = null;
        state().issuedTokens.remove(token);
    }

    /** Adds Twitter users firstId, firstId+1, ... (screen name user<id>) with no follow edges. */
    public static synchronized void addTwitterUsers(long firstId, int count) {
        if (away()) {
            forward("addTwitterUsers", firstId, count);
            return;
        }
        for (long id = firstId; id < firstId + count; id++) {
            if (state().twitterUser(id) != null) continue;
            State.TwitterUser u = new State.TwitterUser();
            u.id = id;
            u.screen_name = "user" + id;
            u.name = "User " + id;
            u.description = "";
            u.color = String.format("%06x", (int) (id * 2654435761L) & 0xffffff);
            state().data.twitterUsers.add(u);
        }
    }

    /** Ids firstId, firstId+1, ... follow userId (ids without a user stand for deleted accounts). */
    public static synchronized void addFollowers(long userId, long firstId, int count) {
        if (away()) {
            forward("addFollowers", userId, firstId, count);
            return;
        }
        for (long id = firstId; id < firstId + count; id++) state().follow(id, userId);
    }

    /** userId follows ids firstId, firstId+1, ... */
    public static synchronized void addFriends(long userId, long firstId, int count) {
        if (away()) {
            forward("addFriends", userId, firstId, count);
            return;
        }
        for (long id = firstId; id < firstId + count; id++) state().follow(userId, id);
    }

    /** At most this many ids a followers/ids or friends/ids page, whatever count asks (Twitter's limit is 5000). */
    public static synchronized void setPageLimit(int ids) {
        if (away()) {
            forward("setPageLimit", ids);
            return;
        }
        state().pageLimit = ids;
    }

    /** The followers_count and friends_count the user's answers report, whatever the graph holds. */
    public static synchronized void setTwitterCounts(long userId, int followers, int friends) {
        if (away()) {
            forward("setTwitterCounts", userId, followers, friends);
            return;
        }
        state().counts.put(userId, new int[]{followers, friends});
    }

    /**
     * The next request whose host and path contain urlPart (e.g. "api.twitter.com/1.1/followers/ids")
     * gets this HTTP status with the API's error body instead of its answer.
     */
    public static synchronized void failNext(String urlPart, int status) {
        if (away()) {
            forward("failNext", urlPart, status);
            return;
        }
        state().failures.put(urlPart, status);
    }

    /** Keeps the first count Unsplash photos of the data file, or adds copies under new ids up to count. */
    public static synchronized void setPhotoCount(int count) {
        if (away()) {
            forward("setPhotoCount", count);
            return;
        }
        List<State.Photo> photos = state().data.photos;
        int base = photos.size();
        while (photos.size() > count) photos.remove(photos.size() - 1);
        for (int i = photos.size(); i < count; i++) {
            State.Photo from = photos.get(i % base), p = new State.Photo();
            p.id = "ph" + (i + 1);
            p.width = from.width;
            p.height = from.height;
            p.color = from.color;
            p.user = from.user;
            p.username = from.username;
            p.text = from.text;
            photos.add(p);
        }
    }

    /** A one-time OAuth authorization code for the account ("linkedin", person id), as its sign-in page would give. */
    public static synchronized String authCode(String network, String id) {
        if (away()) return (String) forward("authCode", network, id);
        return state().code(id);
    }

    private static State state() {
        if (state == null) state = new State();
        return state;
    }

    private static void dispatch(State s, Exchange x) {
        for (Map.Entry<String, Integer> f : s.failures.entrySet()) {
            if (!(x.host + x.path).contains(f.getKey())) continue;
            s.failures.remove(f.getKey());
            int status = f.getValue();
            if (x.host.endsWith("twitter.com"))
                x.json(status, Exchange.map("errors", java.util.Collections.singletonList(Exchange.map("code", status == 401 ? 89 : 131,
                        "message", status == 401 ? "Invalid or expired token." : "Internal error"))));
            else if (x.host.equals("graph.facebook.com"))
                x.json(status, Exchange.map("error", Exchange.map("message", "An unknown error has occurred.",
                        "type", status == 401 ? "OAuthException" : "GraphMethodException", "code", status == 401 ? 190 : 1)));
            else x.json(status, Exchange.map("message", "Request failed", "status", status));
            return;
        }
        switch (x.host) {
            case "api.twitter.com":
            case "upload.twitter.com":
                TwitterApi.handle(s, x);
                return;
            case "graph.facebook.com":
                GraphApi.handle(s, x);
                return;
            case "api.instagram.com":
                OtherApis.instagram(s, x);
                return;
            case "api.linkedin.com":
                OtherApis.linkedin(s, x);
                return;
            case "www.linkedin.com":
                OtherApis.linkedinOAuth(s, x);
                return;
            case "api.unsplash.com":
                OtherApis.unsplash(s, x);
                return;
            default:
                if (x.host.equals(s.data.imageHost)) image(x);
                else x.json(404, Exchange.map("error", "unknown host " + x.host));
        }
    }

    /** /rrggbb/WxH/name.png: a solid PNG of that colour and size. */
    private static void image(Exchange x) {
        List<String> seg = x.segments();
        if (seg.size() != 3 || !seg.get(0).matches("[0-9a-fA-F]{6}") || !seg.get(1).matches("\\d{1,4}x\\d{1,4}")) {
            x.json(404, Exchange.map("error", "no such image"));
            return;
        }
        String[] size = seg.get(1).split("x");
        int w = Math.max(1, Math.min(1024, Integer.parseInt(size[0])));
        int h = Math.max(1, Math.min(1024, Integer.parseInt(size[1])));
        x.bytes("image/png", png(Integer.parseInt(seg.get(0), 16), w, h));
    }

    static byte[] png(int rgb, int w, int h) {
        try {
            byte[] row = new byte[1 + 3 * w];
            for (int i = 0; i < w; i++) {
                row[1 + 3 * i] = (byte) (rgb >> 16);
                row[2 + 3 * i] = (byte) (rgb >> 8);
                row[3 + 3 * i] = (byte) rgb;
            }
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(header);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** True in a copy of this class that is not the system class loader's (a Robolectric sandbox). */
    private static boolean away() {
        if (home == null) {
            try {
                home = Class.forName(ApiServer.class.getName(), false, ClassLoader.getSystemClassLoader());
            } catch (ClassNotFoundException e) {
                home = ApiServer.class;
            }
        }
        return home != ApiServer.class;
    }

    private static Object forward(String name, Object... args) {
        for (Method m : home.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
            try {
                return m.invoke(null, args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no method " + name);
    }
}
