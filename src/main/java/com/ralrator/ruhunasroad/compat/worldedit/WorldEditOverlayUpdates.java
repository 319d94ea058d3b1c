/*
 * Collects overlay changes recorded during WorldEdit operations for each level and later applies
 * them to the road overlay system in batches. schedule stores packed overlay data by packed block
 * position in a shared map guarded by its own lock. flush takes a level's pending map out under
 * that lock, then outside it turns each entry into an update or a removal. discard and clear drop
 * pending work without applying it. Scheduling a position again replaces its earlier data, so
 * flush applies the last value per position.
 */
package com.ralrator.ruhunasroad.compat.worldedit;

import com.ralrator.ruhunasroad.block.RoadLayerBlock;
import com.ralrator.ruhunasroad.overlay.RoadOverlayData;
import com.ralrator.ruhunasroad.overlay.RoadOverlayManager;
import com.ralrator.ruhunasroad.overlay.movement.RoadOverlayMutation;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

final class WorldEditOverlayUpdates {
    /**
     * Upper bound on mutations per applyBatch call; flush sends each full batch and clears the map
     * before continuing.
     */
    private static final int APPLY_BATCH_SIZE = 4096;
    private static final RoadOverlayMutation.Remove REMOVE = new RoadOverlayMutation.Remove();
    /**
     * Levels are matched by identity; each linked map keeps positions in first-scheduled order,
     * and flush walks them in that order.
     */
    private static final Map<ServerLevel, Long2ObjectLinkedOpenHashMap<WorldEditPackedOverlayData>> PENDING = new IdentityHashMap<>();

    private WorldEditOverlayUpdates() {
    }

    static void schedule(ServerLevel level, long packedPos, WorldEditPackedOverlayData data) {
        synchronized (PENDING) {
            PENDING.computeIfAbsent(level, ignored -> new Long2ObjectLinkedOpenHashMap<>()).put(packedPos, data);
        }
    }

    static void flush(ServerLevel level) {
        Long2ObjectLinkedOpenHashMap<WorldEditPackedOverlayData> pending;

        synchronized (PENDING) {
            // Removing the map under the lock hands it to this thread alone, so schedule calls
            // made during the loop below go into a fresh map for a later flush.
            pending = PENDING.remove(level);
        }
        if (pending == null || pending.isEmpty()) {
            return;
        }

        Long2ObjectOpenHashMap<RoadOverlayMutation> mutations = new Long2ObjectOpenHashMap<>(APPLY_BATCH_SIZE);
        for (Long2ObjectMap.Entry<WorldEditPackedOverlayData> entry : pending.long2ObjectEntrySet()) {
            long packedPos = entry.getLongKey();
            BlockPos pos = BlockPos.m_122022_(packedPos);
            RoadOverlayData data = entry.getValue().unpack();
            // Only a paintable block with data that unpacks to something becomes an update; empty
            // packed data unpacks to null, so it and any non-paintable block both become removals.
            if (RoadLayerBlock.isPaintable(level.m_8055_(pos)) && data != null) {
                mutations.put(packedPos, new RoadOverlayMutation.Update(data));
            } else {
                mutations.put(packedPos, REMOVE);
            }

            if (mutations.size() >= APPLY_BATCH_SIZE) {
                RoadOverlayManager.applyBatch(level, mutations);
                mutations.clear();
            }
        }
        // Sends what is left, which can be an empty map when the entry count is an exact multiple
        // of the batch size, for example 4096 entries.
        RoadOverlayManager.applyBatch(level, mutations);
    }

    static void discard(ServerLevel level) {
        synchronized (PENDING) {
            PENDING.remove(level);
        }
    }

    static void clear() {
        synchronized (PENDING) {
            PENDING.clear();
        }
    }
}
