/*
 * Lets other code register predicates that mark a block position as rendered elsewhere. Registered
 * predicates are OR-ed together, so isExternallyRendered is true if any one matches and false
 * while none is registered.
 */
package com.ralrator.ruhunasroad.client;

import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class RoadOverlayRenderHooks {
    private static BiPredicate<Level, BlockPos> externallyRendered = (level, pos) -> false;

    private RoadOverlayRenderHooks() {
    }

    public static void registerExternallyRenderedPredicate(BiPredicate<Level, BlockPos> predicate) {
        externallyRendered = externallyRendered.or(predicate);
    }

    public static boolean isExternallyRendered(Level level, BlockPos pos) {
        return externallyRendered.test(level, pos);
    }
}
