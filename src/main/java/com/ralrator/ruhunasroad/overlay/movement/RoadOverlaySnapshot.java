/*
 * Holds copies of the overlays found at a set of positions in one dimension. capture skips
 * positions with no overlay or an empty one. The constructor copies each value through copy() into
 * an unmodifiable map. entries and get copy again, so callers cannot change the snapshot through
 * the values they receive.
 */
package com.ralrator.ruhunasroad.overlay.movement;

import com.ralrator.ruhunasroad.overlay.RoadOverlayData;
import com.ralrator.ruhunasroad.overlay.RoadOverlayManager;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable copy of the non-empty overlays at a set of positions in one dimension.
 */
public record RoadOverlaySnapshot(
        ResourceKey<Level> dimension,
        Map<BlockPos, RoadOverlayData> entries) {

    public RoadOverlaySnapshot {
        Objects.requireNonNull(dimension);
        // A null map fails inside immutableCopy; the caller's map is never kept.
        entries = immutableCopy(entries);
    }

    public static RoadOverlaySnapshot capture(ServerLevel level, Collection<BlockPos> positions) {
        Map<BlockPos, RoadOverlayData> captured = new LinkedHashMap<>();
        for (BlockPos source : positions) {
            RoadOverlayData data = RoadOverlayManager.get(level, source);
            if (data != null && !data.isEmpty()) {
                // The data is not copied here; the constructor takes the copy when the record is
                // built.
                captured.put(source.m_7949_(), data);
            }
        }
        return new RoadOverlaySnapshot(level.m_46472_(), captured);
    }

    public Map<BlockPos, RoadOverlayData> entries() {
        // Returns a new unmodifiable map of copied values on every call.
        return immutableCopy(this.entries);
    }

    @Nullable
    public RoadOverlayData get(BlockPos source) {
        RoadOverlayData data = this.entries.get(source);
        // Returns null for a position that was not captured or had no overlay.
        return data == null ? null : data.copy();
    }

    public boolean isEmpty() {
        return this.entries.isEmpty();
    }

    private static Map<BlockPos, RoadOverlayData> immutableCopy(Map<BlockPos, RoadOverlayData> entries) {
        Objects.requireNonNull(entries);
        Map<BlockPos, RoadOverlayData> copy = new LinkedHashMap<>();
        entries.forEach((pos, data) -> copy.put(pos.m_7949_(), data.copy()));
        return Collections.unmodifiableMap(copy);
    }
}
