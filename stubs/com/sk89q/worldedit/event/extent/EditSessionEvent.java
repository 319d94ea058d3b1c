// Stand-in for WorldEdit's com.sk89q.worldedit.event.extent.EditSessionEvent (lets listeners wrap a session's extent).
package com.sk89q.worldedit.event.extent;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.extension.platform.Actor;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.world.World;

public class EditSessionEvent {
    private final World world;
    private final Actor actor;
    private final EditSession.Stage stage;
    private Extent extent;

    public EditSessionEvent(World world, Actor actor, Extent extent, EditSession.Stage stage) {
        this.world = world;
        this.actor = actor;
        this.extent = extent;
        this.stage = stage;
    }

    public World getWorld() {
        return world;
    }

    public Actor getActor() {
        return actor;
    }

    public EditSession.Stage getStage() {
        return stage;
    }

    public Extent getExtent() {
        return extent;
    }

    /**
     * Stores a null extent as given, unlike WorldEdit's event, which rejects null here.
     */
    public void setExtent(Extent extent) {
        this.extent = extent;
    }
}
