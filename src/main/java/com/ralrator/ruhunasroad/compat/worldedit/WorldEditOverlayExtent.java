/*
 * Wraps a WorldEdit edit so each block it sets also gets the right road overlay: kept as it was,
 * taken from paste or move destinations, or cleared when the new block is not paintable. Overlay
 * writes are scheduled for the next flush and gathered into one batch change that is added to the
 * edit's change set.
 */
package com.ralrator.ruhunasroad.compat.worldedit;

import com.ralrator.ruhunasroad.block.RoadLayerBlock;
import com.ralrator.ruhunasroad.overlay.RoadOverlayData;
import com.ralrator.ruhunasroad.overlay.RoadOverlayManager;
import com.sk89q.worldedit.WorldEditException;
import com.sk89q.worldedit.extent.AbstractDelegateExtent;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.forge.ForgeAdapter;
import com.sk89q.worldedit.history.changeset.ChangeSet;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BlockStateHolder;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Keeps or assigns road overlays for every paintable block a WorldEdit edit sets.
 *
 * <p>Overlay changes are recorded in WorldEdit's change set, so undoing the edit also restores the
 * road paint.</p>
 */
final class WorldEditOverlayExtent extends AbstractDelegateExtent {

    private final ServerLevel level;
    private final ChangeSet changeSet;
    /**
     * Null when the edit has no paste or move plan; existing overlays on paintable blocks are then
     * kept.
     */
    private final Long2ObjectMap<RoadOverlayData> destinations;
    private final WorldEditOverlayBatchChange overlayChanges;
    /**
     * Ensures the shared batch is added to the change set only once, on the first overlay change.
     */
    private boolean historyAdded;

    WorldEditOverlayExtent(Extent extent, ServerLevel level, ChangeSet changeSet,
                           Long2ObjectMap<RoadOverlayData> destinations) {
        super(extent);
        this.level = level;
        this.changeSet = changeSet;
        this.destinations = destinations;
        this.overlayChanges = new WorldEditOverlayBatchChange(level);
    }

    @Override
    public <T extends BlockStateHolder<T>> boolean setBlock(BlockVector3 location, T block) throws WorldEditException {
        BlockPos position = ForgeAdapter.toBlockPos(location);
        RoadOverlayData before = RoadOverlayManager.get(level, position);
        boolean changed = super.setBlock(location, block);
        if (!changed && destinations == null) {
            return false;
        }

        boolean paintable = RoadLayerBlock.isPaintable(ForgeAdapter.adapt(block.toImmutableState()));
        RoadOverlayData after = null;
        if (paintable) {
            after = destinations == null ? before : destinations.get(position.m_121878_());
        }

        // Both values are packed for the scheduled write and the history record; scheduling means
        // the store only changes at the next flush.
        if (!same(before, after)) {
            WorldEditPackedOverlayData previous = WorldEditPackedOverlayData.pack(before);
            WorldEditPackedOverlayData current = WorldEditPackedOverlayData.pack(after);
            WorldEditOverlayUpdates.schedule(level, position.m_121878_(), current);
            overlayChanges.record(position.m_121878_(), previous, current);
            if (!historyAdded) {
                changeSet.add(overlayChanges);
                historyAdded = true;
            }
        }
        return changed;
    }

    /**
     * Null and empty overlays count as equal, so clearing an already empty position records
     * nothing.
     */
    private static boolean same(RoadOverlayData before, RoadOverlayData after) {
        if (before == null || before.isEmpty()) {
            return after == null || after.isEmpty();
        }
        return after != null && !after.isEmpty() && before.contentEquals(after);
    }
}
