/*
 * Server-side entry point for reading and changing road overlays, which RoadOverlaySavedData
 * stores per chunk. Each change becomes a RoadOverlayMutation (Update or Remove) keyed by position
 * and is run through BatchApplyContext. That context writes the chunk storage, prunes emptied
 * chunks, marks the saved data and sends one sync call per batch. Reads return copies, so a
 * caller's edits take effect only when written back through set or a batch. Copy and move
 * operations capture the source overlays first, then write transformed data only to paintable
 * destinations.
 */
package com.ralrator.ruhunasroad.overlay;

import com.ralrator.ruhunasroad.block.RoadLayerBlock;
import com.ralrator.ruhunasroad.network.ModNetwork;
import com.ralrator.ruhunasroad.overlay.movement.RoadOverlayMovePlan;
import com.ralrator.ruhunasroad.overlay.movement.RoadOverlayMutation;
import com.ralrator.ruhunasroad.overlay.movement.RoadOverlaySnapshot;
import com.ralrator.ruhunasroad.overlay.movement.RoadOverlayTransform;
import com.ralrator.ruhunasroad.paint.PaintPattern;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.piston.PistonMovingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class RoadOverlayManager {
    private RoadOverlayManager() {
    }

    /**
     * Every target's change goes into one map before anything is written, so a multi-block pattern
     * and its edge neighbours are stored and synced as a single batch. The origin block uses the
     * supplied state instead of reading it from the level.
     */
    public static boolean apply(ServerLevel level, BlockPos pos, BlockState state, PaintPattern pattern, Placement placement) {
        Map<BlockPos, RoadOverlayMutation> mutations = new LinkedHashMap<>();
        boolean applied = false;
        for (PaintPattern.StructureBlock block : pattern.blocks()) {
            BlockPos blockPos = placement.offset(pos, block.offsetX(), block.offsetZ());
            BlockState blockState = block.offsetX() == 0 && block.offsetZ() == 0 ? state : level.m_8055_(blockPos);
            applied |= prepareApply(level, blockPos, blockState, pattern, block.pattern(), placement, mutations);
            // On an edge placement the same block pattern is also applied to the neighbour in
            // edgeDirection, using the opposite-edge placement.
            if (placement.edge()) {
                BlockPos neighborPos = blockPos.m_121945_(placement.edgeDirection());
                applied |= prepareApply(level, neighborPos, level.m_8055_(neighborPos), pattern, block.pattern(), placement.oppositeEdge(), mutations);
            }
        }

        // applied is true only if at least one target state was paintable; nothing is written
        // otherwise.
        if (applied) applyBatch(level, mutations);
        return applied;
    }

    /**
     * Returns null when the chunk has no storage or the position has no overlay; otherwise a copy,
     * so editing it does not touch stored data.
     */
    public static RoadOverlayData get(ServerLevel level, BlockPos pos) {
        ChunkOverlayStorage storage = RoadOverlaySavedData.get(level).get(new ChunkPos(pos));
        RoadOverlayData data = storage == null ? null : storage.get(pos);
        return data == null ? null : data.copy();
    }

    /**
     * null or empty data becomes a Remove. The result is true only when the batch changed
     * something, so removing an absent overlay or updating an unpaintable position returns false.
     */
    public static boolean set(ServerLevel level, BlockPos pos, RoadOverlayData data) {
        RoadOverlayMutation mutation = data == null || data.isEmpty() ? new RoadOverlayMutation.Remove() : new RoadOverlayMutation.Update(data);
        return applyBatchInternal(level, Map.of(pos.m_7949_(), mutation)) > 0;
    }

    public static void applyBatch(ServerLevel level, Map<BlockPos, RoadOverlayMutation> mutations) {
        applyBatchInternal(level, mutations);
    }

    /**
     * Same as the map version, but positions arrive packed as longs and are unpacked one by one.
     */
    public static void applyBatch(ServerLevel level, Long2ObjectMap<RoadOverlayMutation> mutations) {
        if (mutations.isEmpty()) return;
        BatchApplyContext context = new BatchApplyContext(level);
        for (var entry : mutations.long2ObjectEntrySet()) {
            context.apply(BlockPos.m_122022_(entry.getLongKey()), entry.getValue());
        }
        context.finish();
    }

    public static RoadOverlaySnapshot snapshot(ServerLevel level, Collection<BlockPos> positions) {
        return RoadOverlaySnapshot.capture(level, positions);
    }

    public static RoadOverlayMovePlan planMove(ServerLevel level, Map<BlockPos, BlockPos> sourceToDestination, RoadOverlayTransform transform) {
        return RoadOverlayMovePlan.capture(level, sourceToDestination, transform);
    }

    /**
     * Fails without writing if the source has no overlay or the destination is not paintable; the
     * source is left as it is.
     */
    public static boolean copy(ServerLevel sourceLevel, BlockPos source, ServerLevel destinationLevel, BlockPos destination, RoadOverlayTransform transform) {
        RoadOverlayData sourceData = get(sourceLevel, source);
        if (sourceData == null || !isPaintableDestination(destinationLevel, destination)) return false;
        return set(destinationLevel, destination, transform.apply(sourceData));
    }

    public static boolean move(ServerLevel sourceLevel, BlockPos source, ServerLevel destinationLevel, BlockPos destination, RoadOverlayTransform transform) {
        RoadOverlayData sourceData = get(sourceLevel, source);
        if (sourceData == null || !isPaintableDestination(destinationLevel, destination)) return false;
        // Moving onto the same position in the same level with an identity transform counts as
        // success and touches nothing.
        if (sourceLevel == destinationLevel && source.equals(destination) && transform.isIdentity()) return true;
        applyMovePlan(sourceLevel, destinationLevel, new RoadOverlayMovePlan(
            new RoadOverlaySnapshot(sourceLevel.m_46472_(), Map.of(source.m_7949_(), sourceData)),
            Map.of(source.m_7949_(), destination.m_7949_()),
            transform
        ));
        return true;
    }

    public static void copyBatch(ServerLevel sourceLevel, ServerLevel destinationLevel, Map<BlockPos, BlockPos> sourceToDestination, RoadOverlayTransform transform) {
        RoadOverlayMovePlan plan = RoadOverlayMovePlan.capture(sourceLevel, sourceToDestination, transform);
        Map<BlockPos, RoadOverlayMutation> mutations = new LinkedHashMap<>();
        for (var entry : plan.snapshot().entries().entrySet()) {
            BlockPos destination = plan.sourceToDestination().get(entry.getKey());
            if (destination == null || !isPaintableDestination(destinationLevel, destination)) continue;
            mutations.put(destination, new RoadOverlayMutation.Update(transform.apply(entry.getValue())));
        }
        applyBatch(destinationLevel, mutations);
    }

    public static void moveBatch(ServerLevel sourceLevel, ServerLevel destinationLevel, Map<BlockPos, BlockPos> sourceToDestination, RoadOverlayTransform transform) {
        applyMovePlan(sourceLevel, destinationLevel, RoadOverlayMovePlan.capture(sourceLevel, sourceToDestination, transform));
    }

    public static void applyMovePlan(ServerLevel sourceLevel, ServerLevel destinationLevel, RoadOverlayMovePlan plan) {
        // A plan captured in another dimension is ignored.
        if (plan.isEmpty() || !plan.snapshot().dimension().equals(sourceLevel.m_46472_())) return;

        List<MoveEntry> validMoves = new ArrayList<>();
        for (var entry : plan.snapshot().entries().entrySet()) {
            BlockPos source = entry.getKey();
            BlockPos destination = plan.sourceToDestination().get(source);
            // Validation is all-or-nothing: one missing or unpaintable destination aborts the
            // whole plan before any write, while same-position identity entries are merely
            // skipped.
            if (destination == null) return;
            if (sourceLevel == destinationLevel && source.equals(destination) && plan.transform().isIdentity()) continue;
            if (!isPaintableDestination(destinationLevel, destination)) return;
            validMoves.add(new MoveEntry(source, destination, plan.transform().apply(entry.getValue())));
        }

        // In one level, all Removes are inserted before any Update. A LinkedHashMap keeps a key's
        // first slot but its last value, so a position that is both source and destination ends up
        // with the Update. Example: shifting A→B and B→C applies Remove A, Update B with A's data,
        // then Update C.
        if (sourceLevel == destinationLevel) {
            Map<BlockPos, RoadOverlayMutation> mutations = new LinkedHashMap<>();
            validMoves.forEach(move -> mutations.put(move.source(), new RoadOverlayMutation.Remove()));
            validMoves.forEach(move -> mutations.put(move.destination(), new RoadOverlayMutation.Update(move.data())));
            applyBatch(sourceLevel, mutations);
            return;
        }

        // Across levels, the two maps go to different storages: removals from the source level
        // first, then updates in the destination level.
        Map<BlockPos, RoadOverlayMutation> removals = new LinkedHashMap<>();
        Map<BlockPos, RoadOverlayMutation> updates = new LinkedHashMap<>();
        validMoves.forEach(move -> {
            removals.put(move.source(), new RoadOverlayMutation.Remove());
            updates.put(move.destination(), new RoadOverlayMutation.Update(move.data()));
        });
        applyBatch(sourceLevel, removals);
        applyBatch(destinationLevel, updates);
    }

    public static boolean removeAt(ServerLevel level, BlockPos pos) {
        return set(level, pos, null);
    }

    /**
     * Builds on an Update already pending in the map, mutating its data in place, so two structure
     * blocks hitting the same position add up instead of the second replacing the first. Otherwise
     * it starts from a stored copy or a fresh overlay.
     */
    private static boolean prepareApply(ServerLevel level, BlockPos pos, BlockState state, PaintPattern pattern, PaintPattern.BlockPattern blockPattern, Placement placement, Map<BlockPos, RoadOverlayMutation> mutations) {
        if (!RoadLayerBlock.isPaintable(state)) return false;
        BlockPos immutablePos = pos.m_7949_();
        RoadOverlayMutation currentMutation = mutations.get(immutablePos);
        RoadOverlayData overlay = currentMutation instanceof RoadOverlayMutation.Update update ? update.data() : get(level, pos);
        if (overlay == null) overlay = new RoadOverlayData();
        overlay.apply(pattern, blockPattern, placement);
        mutations.put(immutablePos, new RoadOverlayMutation.Update(overlay));
        return true;
    }

    /**
     * Returns how many positions actually changed, which is 0 for an empty map or when every
     * mutation was a no-op.
     */
    private static int applyBatchInternal(ServerLevel level, Map<BlockPos, RoadOverlayMutation> mutations) {
        if (mutations.isEmpty()) return 0;
        BatchApplyContext context = new BatchApplyContext(level);
        for (var entry : mutations.entrySet()) context.apply(entry.getKey(), entry.getValue());
        return context.finish();
    }

    /**
     * Gathers one batch's writes against a single level's saved data, so pruning, marking and
     * syncing happen once in finish rather than once per position.
     */
    private static final class BatchApplyContext {
        private final ServerLevel level;
        private final RoadOverlaySavedData savedData;
        private final Set<ChunkPos> changedChunks = new LinkedHashSet<>();
        private final Map<BlockPos, RoadOverlayData> syncChanges = new LinkedHashMap<>();

        private BatchApplyContext(ServerLevel level) {
            this.level = level;
            this.savedData = RoadOverlaySavedData.get(level);
        }

        private void apply(BlockPos suppliedPos, RoadOverlayMutation mutation) {
            BlockPos pos = suppliedPos.m_7949_();
            ChunkPos chunkPos = new ChunkPos(pos);
            // A non-empty Update is stored as a copy only when the position is paintable; an
            // Update for an unpaintable position is dropped without any change being recorded.
            if (mutation instanceof RoadOverlayMutation.Update update && !update.data().isEmpty() && isPaintableDestination(level, pos)) {
                RoadOverlayData data = update.data().copy();
                savedData.getOrCreate(chunkPos).put(pos, data);
                changedChunks.add(chunkPos);
                syncChanges.put(pos, data);
            } else if (mutation instanceof RoadOverlayMutation.Remove || mutation instanceof RoadOverlayMutation.Update update && update.data().isEmpty()) {
                ChunkOverlayStorage storage = savedData.get(chunkPos);
                if (storage != null && storage.get(pos) != null) {
                    storage.put(pos, null);
                    changedChunks.add(chunkPos);
                    syncChanges.put(pos, null);
                }
            }
        }

        /**
         * Pruning runs after all mutations, so a chunk emptied by one entry and refilled by a
         * later one is kept. The returned size counts each changed position once, even if the
         * batch touched it twice.
         */
        private int finish() {
            if (changedChunks.isEmpty()) return 0;
            changedChunks.forEach(savedData::prune);
            savedData.m_77762_();
            ModNetwork.syncRoadOverlayChanges(level, syncChanges);
            return syncChanges.size();
        }
    }

    /**
     * Also accepts a position holding a piston-moving block entity when RoadLayerBlock.isPaintable
     * accepts the state that entity reports.
     */
    private static boolean isPaintableDestination(ServerLevel level, BlockPos pos) {
        if (RoadLayerBlock.isPaintable(level.m_8055_(pos))) return true;
        BlockEntity blockEntity = level.m_7702_(pos);
        return blockEntity instanceof PistonMovingBlockEntity movingBlockEntity && RoadLayerBlock.isPaintable(movingBlockEntity.m_60400_());
    }

    private record MoveEntry(BlockPos source, BlockPos destination, RoadOverlayData data) {
    }
}
