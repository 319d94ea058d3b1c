/*
 * Bundles a snapshot of overlays at source positions with a map from each source to its
 * destination and a rotation, for RoadOverlayManager to apply. The constructor copies the position
 * map, so later changes to the caller's map do not reach the plan.
 */
package com.ralrator.ruhunasroad.overlay.movement;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Pairs copied overlay data with source-to-destination positions and a transform.
 */
public record RoadOverlayMovePlan(
        RoadOverlaySnapshot snapshot,
        Map<BlockPos, BlockPos> sourceToDestination,
        RoadOverlayTransform transform) {

    public RoadOverlayMovePlan {
        Objects.requireNonNull(snapshot);
        Objects.requireNonNull(sourceToDestination);
        Objects.requireNonNull(transform);
        Map<BlockPos, BlockPos> immutablePositions = new LinkedHashMap<>();
        // Keys and values go through m_7949_, and insertion order is kept.
        sourceToDestination.forEach((source, destination) ->
                immutablePositions.put(source.m_7949_(), destination.m_7949_()));
        sourceToDestination = Collections.unmodifiableMap(immutablePositions);
    }

    public static RoadOverlayMovePlan capture(
            ServerLevel level,
            Map<BlockPos, BlockPos> sourceToDestination,
            RoadOverlayTransform transform) {
        return new RoadOverlayMovePlan(
                RoadOverlaySnapshot.capture(level, sourceToDestination.keySet()),
                sourceToDestination,
                transform);
    }

    public boolean isEmpty() {
        // A plan with positions but no captured overlays counts as empty.
        return this.snapshot.isEmpty();
    }
}
