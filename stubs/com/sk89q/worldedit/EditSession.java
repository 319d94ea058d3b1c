// Stand-in for WorldEdit's com.sk89q.worldedit.EditSession (an edit's extent chain: world <- ChangeSetExtent <- listeners).
package com.sk89q.worldedit;

import com.sk89q.worldedit.event.extent.EditSessionEvent;
import com.sk89q.worldedit.extension.platform.Actor;
import com.sk89q.worldedit.extent.ChangeSetExtent;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.history.UndoContext;
import com.sk89q.worldedit.history.changeset.ChangeSet;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.block.BlockState;
import com.sk89q.worldedit.world.block.BlockStateHolder;
import java.util.Iterator;

public class EditSession implements Extent {
    /**
     * Only two stages; WorldEdit also posts at BEFORE_REORDER, so listeners for that stage never
     * run here.
     */
    public enum Stage { BEFORE_HISTORY, BEFORE_CHANGE }

    private final World world;
    private final ChangeSet changeSet = new ChangeSet();
    private final Extent bypassHistory;
    private final Extent extent;

    /** Builds the chain, letting EditSessionEvent listeners wrap it at BEFORE_CHANGE and BEFORE_HISTORY. */
    public EditSession(World world, Actor actor) {
        this.world = world;
        this.bypassHistory = wrap(actor, world, Stage.BEFORE_CHANGE);
        this.extent = wrap(actor, new ChangeSetExtent(bypassHistory, changeSet), Stage.BEFORE_HISTORY);
    }

    private Extent wrap(Actor actor, Extent extent, Stage stage) {
        EditSessionEvent event = new EditSessionEvent(world, actor, extent, stage);
        WorldEdit.getInstance().getEventBus().post(event);
        return event.getExtent();
    }

    public World getWorld() {
        return world;
    }

    public ChangeSet getChangeSet() {
        return changeSet;
    }

    @Override
    public BlockState getBlock(BlockVector3 position) {
        return extent.getBlock(position);
    }

    @Override
    public <T extends BlockStateHolder<T>> boolean setBlock(BlockVector3 position, T block) throws WorldEditException {
        // Passes straight down the chain with no reorder buffer or flush step, unlike WorldEdit's
        // EditSession, which can hold changes until it is closed.
        return extent.setBlock(position, block);
    }

    /** Undoes this session's changes, last first, writing below the history of {@code target}. */
    public void undo(EditSession target) throws WorldEditException {
        replay(changeSet.backwardIterator(), target, true);
    }

    public void redo(EditSession target) throws WorldEditException {
        replay(changeSet.forwardIterator(), target, false);
    }

    private static void replay(Iterator<com.sk89q.worldedit.history.change.Change> changes, EditSession target, boolean undo)
            throws WorldEditException {
        UndoContext context = new UndoContext();
        context.setExtent(target.bypassHistory);
        while (changes.hasNext()) {
            if (undo) {
                changes.next().undo(context);
            } else {
                changes.next().redo(context);
            }
        }
    }
}
