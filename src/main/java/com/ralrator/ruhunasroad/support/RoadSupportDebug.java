/*
 * Reports how the resolver treats a block at a position, flattening the resolution into a record
 * that is easy to print or inspect.
 */
package com.ralrator.ruhunasroad.support;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class RoadSupportDebug {
	private RoadSupportDebug() {
	}

	public static ResolutionInfo inspect(BlockState state, BlockGetter level, BlockPos pos) {
		RoadSupportResolution resolution = RoadSupportResolver.resolve(state, level, pos);
		// A null resolution means no support applies, so the record carries false, zero layers,
		// zero offset and a null mode and id.
		return resolution == null
				? new ResolutionInfo(false, null, 0, 0.0D, null)
				: new ResolutionInfo(true, resolution.mode(), resolution.roadLayers(), resolution.offsetY(),
						resolution.definition().id().toString());
	}

	public record ResolutionInfo(boolean applied, @Nullable RoadSupportMode mode, int roadLayers, double offsetY,
			@Nullable String definitionId) {
	}
}
