/*
 * Gives blocks that a road support resolution covers an adjusted outline, collision, interaction
 * or visual shape, and returns null so the caller keeps the block's own shape otherwise. Each
 * public shape method hands adjusted a shape kind and a supplier that asks the state's block for
 * its own shape. adjusted resolves support, then fetches the shape from RoadSupportShapeCache,
 * passing the supplier on wrapped in withoutAdjustment. That wrapper pushes the block onto a
 * per-thread stack, so any adjusted call for the same state, level and position made meanwhile
 * returns null instead of recursing.
 */
package com.ralrator.ruhunasroad.support;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for dynamic road-support shapes.
 *
 * Public methods return {@code null} when the block should keep its original
 * block-specific shape, and an adjusted shape when a road support resolution
 * applies to the block.
 */
public final class RoadSupportShapeHooks {
    /**
     * Head of a per-thread linked stack of blocks whose own shape is being computed; each node
     * links to the one it shadowed.
     */
    private static final ThreadLocal<SuppressedQuery> SUPPRESSED_QUERY = new ThreadLocal<>();

    private RoadSupportShapeHooks() {
    }

    @Nullable
    public static VoxelShape outline(BlockState state, BlockGetter level, BlockPos pos, CollisionContext collisionContext) {
        // The caller's context is only forwarded to the block's own shape call, which runs only if
        // the cache invokes the supplier.
        return adjusted(RoadSupportShapeCache.ShapeKind.OUTLINE,
                state,
                level,
                pos,
                () -> state.m_60734_().m_5940_(state, level, pos, collisionContext));
    }

    @Nullable
    public static VoxelShape collision(BlockState state, BlockGetter level, BlockPos pos, CollisionContext collisionContext) {
        return adjusted(RoadSupportShapeCache.ShapeKind.COLLISION,
                state,
                level,
                pos,
                () -> state.m_60734_().m_5939_(state, level, pos, collisionContext));
    }

    @Nullable
    public static VoxelShape interaction(BlockState state, BlockGetter level, BlockPos pos) {
        return adjusted(RoadSupportShapeCache.ShapeKind.INTERACTION,
                state,
                level,
                pos,
                () -> state.m_60734_().m_6079_(state, level, pos));
    }

    @Nullable
    public static VoxelShape visual(BlockState state, BlockGetter level, BlockPos pos, CollisionContext collisionContext) {
        return adjusted(RoadSupportShapeCache.ShapeKind.VISUAL,
                state,
                level,
                pos,
                () -> state.m_60734_().m_5909_(state, level, pos, collisionContext));
    }

    /**
     * Skips resolution and the cache entirely, and the fixed context from
     * CollisionContext.m_82749_ takes the place of a caller context.
     */
    public static VoxelShape originalCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return withoutAdjustment(state,
                level,
                pos,
                () -> state.m_60734_().m_5939_(state, level, pos, CollisionContext.m_82749_()));
    }

    @Nullable
    private static VoxelShape adjusted(RoadSupportShapeCache.ShapeKind kind,
                                       BlockState state,
                                       BlockGetter level,
                                       BlockPos pos,
                                       Supplier<VoxelShape> originalSupplier) {
        // A block already inside withoutAdjustment on this thread gets null here, so its own shape
        // call falls back to the original shape rather than looping back.
        if (isSuppressed(state, level, pos)) {
            return null;
        }

        RoadSupportResolution support = RoadSupportResolver.resolve(state, level, pos);
        if (support == null) {
            return null;
        }

        return RoadSupportShapeCache.get(kind,
                state,
                support,
                () -> withoutAdjustment(state, level, pos, originalSupplier)).shape();
    }

    // Marks this query as suppressed while the supplier runs, so nested lookups yield the original shape.
    private static VoxelShape withoutAdjustment(BlockState state,
                                                BlockGetter level,
                                                BlockPos pos,
                                                Supplier<VoxelShape> supplier) {
        // Pushes this block and restores the prior head afterwards: computing A and then B nested
        // leaves B over A, drops back to A when B ends, and removes the thread-local once A ends.
        SuppressedQuery previous = SUPPRESSED_QUERY.get();
        SUPPRESSED_QUERY.set(new SuppressedQuery(state, level, pos, previous));
        try {
            return supplier.get();
        } finally {
            if (previous == null) {
                SUPPRESSED_QUERY.remove();
            } else {
                SUPPRESSED_QUERY.set(previous);
            }
        }
    }

    private static boolean isSuppressed(BlockState state, BlockGetter level, BlockPos pos) {
        for (SuppressedQuery query = SUPPRESSED_QUERY.get(); query != null; query = query.previous()) {
            // State and level match by identity and the position by equals, so a separate BlockPos
            // object with the same coordinates still matches.
            if (query.state() == state && query.level() == level && query.pos().equals(pos)) {
                return true;
            }
        }

        return false;
    }

    private record SuppressedQuery(BlockState state, BlockGetter level, BlockPos pos, @Nullable SuppressedQuery previous) {
        @Nullable
        public SuppressedQuery previous() {
            return previous;
        }
    }
}
