/*
 * Level-wide persistent store mapping chunk positions to ChunkOverlayStorage, obtained from the
 * level's data storage under NAME. Chunk entries are created on demand by getOrCreate and removed
 * by prune once they are empty. The write override also skips empty chunks, so an empty storage is
 * never written to the saved tag.
 */
package com.ralrator.ruhunasroad.overlay;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

public class RoadOverlaySavedData extends SavedData {
    private static final String NAME = "ruhunasroad_overlays";
    private static final String CHUNKS_TAG = "Chunks";
    private static final String CHUNK_POS_TAG = "ChunkPos";
    private static final String STORAGE_TAG = "Storage";

    /**
     * Insertion-ordered, so chunks are written in the order they were first added.
     */
    private final Map<ChunkPos, ChunkOverlayStorage> chunks = new LinkedHashMap<>();

    public static RoadOverlaySavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(RoadOverlaySavedData::load, RoadOverlaySavedData::new, NAME);
    }

    public ChunkOverlayStorage get(ChunkPos chunkPos) {
        return chunks.get(chunkPos);
    }

    public ChunkOverlayStorage getOrCreate(ChunkPos chunkPos) {
        return chunks.computeIfAbsent(chunkPos, ignored -> new ChunkOverlayStorage());
    }

    /**
     * Only an existing, empty chunk is removed; calling it for an unknown chunk does nothing.
     */
    public void prune(ChunkPos chunkPos) {
        ChunkOverlayStorage storage = chunks.get(chunkPos);
        if (storage != null && storage.isEmpty()) chunks.remove(chunkPos);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag chunkTags = new ListTag();
        for (Map.Entry<ChunkPos, ChunkOverlayStorage> entry : chunks.entrySet()) {
            if (entry.getValue().isEmpty()) continue;
            CompoundTag chunkTag = new CompoundTag();
            chunkTag.m_128356_(CHUNK_POS_TAG, entry.getKey().m_45588_());
            chunkTag.m_128365_(STORAGE_TAG, entry.getValue().save());
            chunkTags.add(chunkTag);
        }
        tag.m_128365_(CHUNKS_TAG, chunkTags);
        return tag;
    }

    /**
     * Each list entry becomes one chunk; if two entries share a chunk position, the later one
     * replaces the earlier.
     */
    private static RoadOverlaySavedData load(CompoundTag tag) {
        RoadOverlaySavedData savedData = new RoadOverlaySavedData();
        ListTag chunkTags = tag.m_128437_(CHUNKS_TAG, 10);
        for (int i = 0; i < chunkTags.size(); i++) {
            CompoundTag chunkTag = chunkTags.m_128728_(i);
            savedData.chunks.put(
                new ChunkPos(chunkTag.m_128454_(CHUNK_POS_TAG)),
                ChunkOverlayStorage.load(chunkTag.m_128469_(STORAGE_TAG))
            );
        }
        return savedData;
    }
}
