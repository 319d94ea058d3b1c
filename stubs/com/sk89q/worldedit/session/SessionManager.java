// Stand-in for WorldEdit's com.sk89q.worldedit.session.SessionManager (one LocalSession per actor id).
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.extension.platform.Actor;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager {
    private final Map<UUID, LocalSession> sessions = new ConcurrentHashMap<>();

    public LocalSession get(Actor actor) {
        // Never expires or saves sessions, unlike WorldEdit's SessionManager.
        return sessions.computeIfAbsent(actor.getUniqueId(), id -> new LocalSession());
    }
}
