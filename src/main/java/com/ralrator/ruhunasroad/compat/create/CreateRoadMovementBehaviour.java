/*
 * Carries a road overlay along with a Create contraption on the server. startMoving claims the
 * overlay pending at the block's world position and stores it in the context data under
 * OVERLAY_TAG. stopMoving reads it back, rotates it to match the contraption's turn, and schedules
 * it to be written at the new position. That write is deferred and retried until the destination
 * block is paintable.
 */
package com.ralrator.ruhunasroad.compat.create;

import com.mojang.logging.LogUtils;
import com.ralrator.ruhunasroad.block.RoadLayerBlock;
import com.ralrator.ruhunasroad.overlay.RoadOverlayData;
import com.ralrator.ruhunasroad.overlay.RoadOverlayManager;
import com.ralrator.ruhunasroad.overlay.movement.PendingRoadOverlayRemovals;
import com.ralrator.ruhunasroad.overlay.movement.RoadOverlayDeferredTasks;
import com.ralrator.ruhunasroad.overlay.movement.RoadOverlayTransform;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.contraptions.piston.PistonContraption;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public class CreateRoadMovementBehaviour implements MovementBehaviour {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Extra attempts after the first, so a restore is tried at most three times (retries 2, 1, 0)
     * before the warning.
     */
    private static final int RESTORE_RETRIES = 2;
    /**
     * Key for the captured overlay in per-block movement data; the client subclass reads it
     * through overlay.
     */
    protected static final String OVERLAY_TAG = "RuhunasRoadOverlay";

    @Override
    public void startMoving(final MovementContext context) {
        if (!(context.world instanceof final ServerLevel level)) {
            return;
        }

        final BlockPos source = sourcePosition(context);
        // A null result means nothing was pending at the pre-assembly position, so nothing is
        // stored and stopMoving will find no entry.
        final RoadOverlayData data = PendingRoadOverlayRemovals.claim(level, source);
        if (data == null) {
            LOGGER.debug("Create contraption found no road overlay at source {} for local position {}",
                    source,
                    context.localPos);
            return;
        }

        context.data.m_128365_(OVERLAY_TAG, data.save());
        LOGGER.debug("Captured road overlay at {} for Create contraption local position {}", source, context.localPos);
    }

    @Override
    public void stopMoving(final MovementContext context) {
        // Restoring needs a server level, a final position and a stored overlay entry; without any
        // of them it quietly does nothing.
        if (!(context.world instanceof final ServerLevel level)
                || context.position == null
                || !context.data.m_128425_(OVERLAY_TAG, 10)) {
            return;
        }

        final BlockPos destination = destinationPosition(context);
        final RoadOverlayData data = rotationFrom(context).apply(RoadOverlayData.load(context.data.m_128469_(OVERLAY_TAG)));
        scheduleRestore(level, destination, data, RESTORE_RETRIES);
    }

    protected static RoadOverlayData overlay(final MovementContext context) {
        if (!context.data.m_128425_(OVERLAY_TAG, 10)) {
            return null;
        }

        final RoadOverlayData data = RoadOverlayData.load(context.data.m_128469_(OVERLAY_TAG));
        // Empty overlays count as absent, so renderers can skip them with one null check.
        return data.isEmpty() ? null : data;
    }

    private static BlockPos sourcePosition(final MovementContext context) {
        // Piston contraptions subtract toLocalPos(origin) from localPos; other contraptions add
        // localPos to the anchor, e.g. anchor (10,64,5) plus (1,0,2) gives (11,64,7).
        if (context.contraption instanceof final PistonContraption pistonContraption) {
            return context.localPos.m_121996_(pistonContraption.toLocalPos(BlockPos.f_121853_));
        }

        return context.contraption.anchor.m_121955_(context.localPos);
    }

    private static BlockPos destinationPosition(final MovementContext context) {
        // With an entity, localPos is mapped through the entity's transform at partial tick 1.0;
        // otherwise the context's last position is used, in both cases floored to a block.
        if (context.contraption.entity != null) {
            return BlockPos.m_274446_(context.contraption.entity.toGlobalVector(Vec3.m_82512_(context.localPos), 1.0F));
        }

        return BlockPos.m_274446_(context.position);
    }

    private static void scheduleRestore(final ServerLevel level,
                                        final BlockPos destination,
                                        final RoadOverlayData data,
                                        final int retries) {
        // Each failed attempt schedules a fresh deferred task with one fewer retry, so the
        // attempts run in separate deferred runs rather than in a loop.
        RoadOverlayDeferredTasks.schedule(level, () -> {
            if (RoadLayerBlock.isPaintable(level.m_8055_(destination))) {
                RoadOverlayManager.set(level, destination, data);
                LOGGER.debug("Restored Create contraption road overlay at {}", destination);
                return;
            }

            if (retries > 0) {
                scheduleRestore(level, destination, data, retries - 1);
            } else {
                LOGGER.warn("Could not restore Create contraption road overlay at non-road destination {}", destination);
            }
        });
    }

    private static RoadOverlayTransform rotationFrom(final MovementContext context) {
        // The rotation is applied to the unit east vector, and the horizontal direction of the
        // result picks a quarter turn: SOUTH gives 90, WEST gives 180, NORTH gives 270, and
        // anything else gives identity.
        final Vec3 east = context.rotation.apply(new Vec3(1.0D, 0.0D, 0.0D));
        final Direction direction = Direction.m_122366_(east.f_82479_, 0.0D, east.f_82481_);

        return switch (direction) {
            case SOUTH -> RoadOverlayTransform.ROTATE_Y_90;
            case WEST -> RoadOverlayTransform.ROTATE_Y_180;
            case NORTH -> RoadOverlayTransform.ROTATE_Y_270;
            default -> RoadOverlayTransform.IDENTITY;
        };
    }
}
