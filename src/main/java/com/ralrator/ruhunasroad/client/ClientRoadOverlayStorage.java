/*
 * Keeps the client's copy of road overlay data in one static map keyed by chunk. Whole-chunk
 * updates go through merge and per-block updates go through applyChanges. Both drop a chunk once
 * its storage is empty, so get returns null rather than an empty storage for such a chunk. The map
 * is a plain LinkedHashMap with no locking, and forEachChunk visits chunks in insertion order.
 */
package com.ralrator.ruhunasroad.client;

import com.ralrator.ruhunasroad.overlay.ChunkOverlayStorage;
import com.ralrator.ruhunasroad.overlay.RoadOverlayData;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

public final class ClientRoadOverlayStorage {
    private static final Map<ChunkPos, ChunkOverlayStorage> CHUNKS = new LinkedHashMap<>();

    private ClientRoadOverlayStorage() {
    }

    public static void merge(Map<ChunkPos, ChunkOverlayStorage> chunks) {
        for (Map.Entry<ChunkPos, ChunkOverlayStorage> entry : chunks.entrySet()) {
            // An empty storage means the chunk has no overlays, so its entry is removed. A
            // non-empty storage replaces the old one whole; it is not merged block by block.
            if (entry.getValue().isEmpty()) {
                CHUNKS.remove(entry.getKey());
            } else {
                CHUNKS.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public static void applyChanges(Map<BlockPos, RoadOverlayData> changes) {
        for (Map.Entry<BlockPos, RoadOverlayData> entry : changes.entrySet()) {
            BlockPos pos = entry.getKey();
            ChunkPos chunk = new ChunkPos(pos);
            RoadOverlayData data = entry.getValue();
            // Null or empty data clears that block. For example, clearing the last overlay block
            // in a chunk removes the chunk's entry entirely.
            if (data == null || data.isEmpty()) {
                ChunkOverlayStorage storage = CHUNKS.get(chunk);
                if (storage != null) {
                    storage.put(pos, null);
                    if (storage.isEmpty()) {
                        CHUNKS.remove(chunk);
                    }
                }
            } else {
                // Storage is created only when there is data to put, so no empty storages are left
                // in the map.
                CHUNKS.computeIfAbsent(chunk, ignored -> new ChunkOverlayStorage()).put(pos, data);
            }
        }
    }

    public static void remove(ChunkPos chunkPos) {
        CHUNKS.remove(chunkPos);
    }

    public static ChunkOverlayStorage get(ChunkPos chunkPos) {
        return CHUNKS.get(chunkPos);
    }

    public static void forEachChunk(BiConsumer<ChunkPos, ChunkOverlayStorage> consumer) {
        CHUNKS.forEach(consumer);
    }

    public static void clear() {
        CHUNKS.clear();
    }
}
