package com.twitter.sdk.android.core;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Twitter Kit (not served by any registry): sessions by user id, each stored as Gson
 * JSON under "session_<id>" in the given SharedPreferences, and the active session's id under
 * "active_session", so they outlive a restart.
 */
public class SessionManager<T extends TwitterSession> {

    private static final String PREFIX = "session_", ACTIVE = "active_session";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private final Map<Long, T> sessions = new LinkedHashMap<>();
    private T active;

    /**
     * In Twitter Kit, SessionManager is an interface with a persisted implementation, whereas here
     * it is a class that only TwitterCore builds.
     */
    SessionManager(SharedPreferences prefs, Class<T> type) {
        this.prefs = prefs;
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet())
            if (e.getKey().startsWith(PREFIX) && e.getValue() instanceof String) {
                T session = gson.fromJson((String) e.getValue(), type);
                if (session != null) sessions.put(session.getId(), session);
            }
        active = sessions.get(prefs.getLong(ACTIVE, 0));
    }

    public synchronized Map<Long, T> getSessionMap() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(sessions));
    }

    public synchronized T getActiveSession() {
        return active;
    }

    public synchronized void setActiveSession(T session) {
        // A null session throws NullPointerException here, whereas Twitter Kit's persisted manager
        // throws IllegalArgumentException.
        setSession(session.getId(), session);
        active = session;
        prefs.edit().putLong(ACTIVE, session.getId()).apply();
    }

    public synchronized void setSession(long id, T session) {
        sessions.put(id, session);
        prefs.edit().putString(PREFIX + id, gson.toJson(session)).apply();
        if (active != null && active.getId() == id) active = session;
    }

    public synchronized void clearSession(long id) {
        sessions.remove(id);
        SharedPreferences.Editor editor = prefs.edit().remove(PREFIX + id);
        if (active != null && active.getId() == id) {
            active = null;
            editor.remove(ACTIVE);
        }
        editor.apply();
    }
}
