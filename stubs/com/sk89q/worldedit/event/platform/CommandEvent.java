// Stand-in for WorldEdit's com.sk89q.worldedit.event.platform.CommandEvent (posted before a command runs).
package com.sk89q.worldedit.event.platform;

import com.sk89q.worldedit.extension.platform.Actor;

/**
 * Cannot be cancelled, unlike WorldEdit's CommandEvent.
 */
public class CommandEvent {
    private final Actor actor;
    private final String arguments;

    public CommandEvent(Actor actor, String arguments) {
        this.actor = actor;
        this.arguments = arguments;
    }

    public Actor getActor() {
        return actor;
    }

    public String getArguments() {
        return arguments;
    }
}
