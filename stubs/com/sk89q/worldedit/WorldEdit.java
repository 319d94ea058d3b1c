// Stand-in for WorldEdit's com.sk89q.worldedit.WorldEdit (singleton: event bus, sessions, direction parsing).
package com.sk89q.worldedit;

import com.sk89q.worldedit.entity.Player;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.session.SessionManager;
import com.sk89q.worldedit.util.eventbus.EventBus;
import java.util.Locale;

public final class WorldEdit {
    private static final WorldEdit INSTANCE = new WorldEdit();
    private final EventBus eventBus = new EventBus();
    private final SessionManager sessionManager = new SessionManager();

    public static WorldEdit getInstance() {
        return INSTANCE;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /** Unit vector for a direction name; me/forward/back follow the player's horizontal facing. */
    public BlockVector3 getDirection(Player player, String direction) throws UnknownDirectionException {
        String name = direction.toLowerCase(Locale.ROOT);
        boolean back = name.equals("back") || name.equals("b");
        // left and right end in UnknownDirectionException here, though WorldEdit accepts them
        // relative to the player's facing.
        if (back || name.equals("me") || name.equals("forward") || name.equals("f")) {
            name = player.getCardinalDirection().name().toLowerCase(Locale.ROOT);
        }
        BlockVector3 vector = switch (name) {
            case "north", "n" -> BlockVector3.at(0, 0, -1);
            case "south", "s" -> BlockVector3.at(0, 0, 1);
            case "east", "e" -> BlockVector3.at(1, 0, 0);
            case "west", "w" -> BlockVector3.at(-1, 0, 0);
            case "up", "u" -> BlockVector3.at(0, 1, 0);
            case "down", "d" -> BlockVector3.at(0, -1, 0);
            default -> throw new UnknownDirectionException(direction);
        };
        return back ? vector.multiply(-1) : vector;
    }
}
