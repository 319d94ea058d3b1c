/*
 * Gathers the road overlay edits from one WorldEdit operation into a single history change, keyed
 * by packed block position. record merges repeated edits so each position keeps its earliest
 * before-data and latest after-data. undo and redo resolve the level again from the server and
 * dimension, then schedule every stored position's before or after data through
 * WorldEditOverlayUpdates.
 */
package com.ralrator.ruhunasroad.compat.worldedit;

import com.sk89q.worldedit.history.UndoContext;
import com.sk89q.worldedit.history.change.Change;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

import java.lang.ref.WeakReference;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

final class WorldEditOverlayBatchChange implements Change {
    /**
     * Held weakly so the edit history does not keep the server alive; once it is collected, undo
     * and redo do nothing.
     */
    private final WeakReference<MinecraftServer> server;
    private final ResourceKey<Level> dimension;
    /**
     * A linked map keeps positions in first-recorded order, which is the order restore schedules
     * them.
     */
    private final Long2ObjectLinkedOpenHashMap<OverlayChangeEntry> entries = new Long2ObjectLinkedOpenHashMap<>();

    WorldEditOverlayBatchChange(ServerLevel level) {
        this.server = new WeakReference<>(level.m_7654_());
        this.dimension = level.m_46472_();
    }

    void record(long packedPos, WorldEditPackedOverlayData before, WorldEditPackedOverlayData after) {
        OverlayChangeEntry existing = this.entries.get(packedPos);
        // A later edit to the same position keeps the first before-data: A→B then B→C is stored as
        // A→C, and A→B then B→A removes the entry entirely.
        WorldEditPackedOverlayData original = existing == null ? before : existing.before();
        if (original.contentEquals(after)) {
            this.entries.remove(packedPos);
            return;
        }
        this.entries.put(packedPos, new OverlayChangeEntry(original, after));
    }

    @Override
    public void undo(UndoContext context) {
        this.restore(true);
    }

    @Override
    public void redo(UndoContext context) {
        this.restore(false);
    }

    /**
     * true applies each entry's before-data for undo, false its after-data for redo.
     */
    private void restore(boolean before) {
        MinecraftServer minecraftServer = this.server.get();
        if (minecraftServer == null) {
            return;
        }
        ServerLevel level = minecraftServer.m_129880_(this.dimension);
        if (level == null) {
            return;
        }
        this.entries.long2ObjectEntrySet().forEach(entry -> WorldEditOverlayUpdates.schedule(
            level,
            entry.getLongKey(),
            before ? entry.getValue().before() : entry.getValue().after()
        ));
    }

    private record OverlayChangeEntry(WorldEditPackedOverlayData before, WorldEditPackedOverlayData after) {
    }

}
