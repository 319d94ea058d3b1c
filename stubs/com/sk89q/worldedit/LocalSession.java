// Stand-in for WorldEdit's com.sk89q.worldedit.LocalSession (a player's selection, clipboard and edit history).
package com.sk89q.worldedit;

import com.sk89q.worldedit.entity.Player;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.session.ClipboardHolder;
import com.sk89q.worldedit.world.World;
import java.util.ArrayList;
import java.util.List;

public class LocalSession {
    World selectionWorld;
    BlockVector3 pos1;
    BlockVector3 pos2;
    boolean placeAtPos1;
    private ClipboardHolder clipboard;
    private final List<EditSession> history = new ArrayList<>();
    private int historyPointer;

    public Region getSelection(World world) throws IncompleteRegionException {
        if (pos1 == null || pos2 == null || !world.equals(selectionWorld)) {
            throw new IncompleteRegionException();
        }
        return new Region(world, pos1, pos2);
    }

    public ClipboardHolder getClipboard() throws EmptyClipboardException {
        if (clipboard == null) {
            throw new EmptyClipboardException();
        }
        return clipboard;
    }

    public void setClipboard(ClipboardHolder clipboard) {
        this.clipboard = clipboard;
    }

    /** Where copy takes its origin and paste goes: the first selection point or the player's block. */
    public BlockVector3 getPlacementPosition(Player player) throws IncompleteRegionException {
        if (!placeAtPos1) {
            return player.getBlockLocation();
        }
        if (pos1 == null) {
            throw new IncompleteRegionException();
        }
        return pos1;
    }

    public void remember(EditSession editSession) {
        if (editSession.getChangeSet().size() == 0) {
            return;
        }
        // History grows without limit here; WorldEdit drops the oldest entries beyond its
        // configured history size.
        history.subList(historyPointer, history.size()).clear();
        history.add(editSession);
        historyPointer = history.size();
    }

    /** Undoes the latest remembered edit through a new edit session; null when there is none. */
    public EditSession undo(Player player) throws WorldEditException {
        if (historyPointer == 0) {
            return null;
        }
        EditSession done = history.get(--historyPointer);
        done.undo(new EditSession(done.getWorld(), player));
        return done;
    }

    public EditSession redo(Player player) throws WorldEditException {
        if (historyPointer == history.size()) {
            return null;
        }
        EditSession done = history.get(historyPointer++);
        done.redo(new EditSession(done.getWorld(), player));
        return done;
    }
}
