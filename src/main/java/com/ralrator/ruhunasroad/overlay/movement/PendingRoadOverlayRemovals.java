/*
 * Saves a copy of a block's overlay before the block is removed, then deletes the stored overlay
 * at the end of the level tick unless something paintable stands there by then. Until that flush
 * runs, claim hands out copies of the saved overlay, and cancel drops the pending entry so the
 * stored overlay is kept. Each deferral carries an id, so only the latest deferral for a position
 * acts.
 */
package com.ralrator.ruhunasroad.overlay.movement;

import com.ralrator.ruhunasroad.block.RoadLayerBlock;
import com.ralrator.ruhunasroad.overlay.RoadOverlayData;
import com.ralrator.ruhunasroad.overlay.RoadOverlayManager;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Keeps a removed block's overlay available until the end of the current level tick.
 */
public final class PendingRoadOverlayRemovals {
    /**
     * Keyed by level instance, then by position; each position holds at most one pending removal.
     */
    private static final Map<ServerLevel, Map<BlockPos, PendingRemoval>> PENDING =
            new IdentityHashMap<>();
    /**
     * Increases for every deferral; shared by all levels.
     */
    private static long nextId;

    private PendingRoadOverlayRemovals() {}

    public static void defer(ServerLevel level, BlockPos pos) {
        RoadOverlayData original = RoadOverlayManager.get(level, pos);
        if (original == null) return;
        // The m_7949_ result is the key; claim, cancel and flush all look positions up by
        // equality.
        BlockPos key = pos.m_7949_();
        PendingRemoval pending = new PendingRemoval(++nextId, original);
        // Deferring the same position again replaces the earlier entry, so the earlier scheduled
        // flush later finds a different id and returns without acting.
        PENDING.computeIfAbsent(level, ignored -> new LinkedHashMap<>()).put(key, pending);
        RoadOverlayDeferredTasks.schedule(level, () -> flush(level, key, pending.id()));
    }

    /**
     * Returns a copy of the pending overlay at the position, or the currently stored overlay.
     */
    public static RoadOverlayData claim(ServerLevel level, BlockPos pos) {
        Map<BlockPos, PendingRemoval> pending = PENDING.get(level);
        PendingRemoval removal = pending == null ? null : pending.get(pos);
        // Returns a copy, so changes by the caller do not alter the data still pending for this
        // position.
        return removal == null ? RoadOverlayManager.get(level, pos) : removal.data().copy();
    }

    public static void cancel(ServerLevel level, BlockPos pos) {
        Map<BlockPos, PendingRemoval> pending = PENDING.get(level);
        if (pending == null) return;
        pending.remove(pos);
        // Once the entry is gone, the scheduled flush finds nothing and leaves the stored overlay
        // alone.
        prune(level, pending);
    }

    private static void flush(ServerLevel level, BlockPos pos, long id) {
        Map<BlockPos, PendingRemoval> pending = PENDING.get(level);
        PendingRemoval removal = pending == null ? null : pending.get(pos);
        if (removal == null || removal.id() != id) return;
        pending.remove(pos);
        prune(level, pending);
        // The overlay is removed only if the block state at the position is not paintable when the
        // tick ends.
        if (!RoadLayerBlock.isPaintable(level.m_8055_(pos))) {
            RoadOverlayManager.removeAt(level, pos);
        }
    }

    private static void prune(ServerLevel level, Map<BlockPos, PendingRemoval> pending) {
        if (pending != null && pending.isEmpty()) {
            PENDING.remove(level);
        }
    }

    private record PendingRemoval(long id, RoadOverlayData data) {}
}
