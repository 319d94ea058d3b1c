/*
 * Decides whether a block sitting on a road layer gets support behaviour, and with which
 * definition. A data definition from the registry for the side in use comes first, and two block
 * tags are the fallback. The block directly below must then be a road layer, whose layer count and
 * surface height go into the result.
 */
package com.ralrator.ruhunasroad.support;

import com.ralrator.ruhunasroad.block.PaintBucketBlock;
import com.ralrator.ruhunasroad.block.RoadLayerBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class RoadSupportResolver {
	/**
	 * When only a tag matches, these fixed definitions are used, with no areas and default flags.
	 */
	private static final RoadSupportDefinition TAG_SHIFT = RoadSupportDefinition.tagDefault(
			ResourceLocation.fromNamespaceAndPath("ruhunasroad", "tag/lowerable_on_road"), RoadSupportMode.SHIFT);
	private static final RoadSupportDefinition TAG_EXTEND = RoadSupportDefinition.tagDefault(
			ResourceLocation.fromNamespaceAndPath("ruhunasroad", "tag/extendable_on_road"), RoadSupportMode.EXTEND);

	private RoadSupportResolver() {
	}

	@Nullable
	public static RoadSupportResolution resolve(BlockState state, BlockGetter level, BlockPos pos) {
		// A getter that is not a Level cannot report its side, so it is treated as the server.
		boolean client = level instanceof Level concreteLevel && concreteLevel.f_46443_;
		return resolve(state, level, pos, client);
	}

	@Nullable
	public static RoadSupportResolution resolveClient(BlockState state, BlockGetter level, BlockPos pos) {
		return resolve(state, level, pos, true);
	}

	@Nullable
	private static RoadSupportResolution resolve(BlockState state, BlockGetter level, BlockPos pos, boolean client) {
		// Road layer blocks themselves are excluded, as are states that pass the second test,
		// unless their block is a paint bucket.
		if (state.m_60734_() instanceof RoadLayerBlock
				|| state.m_155947_() && !(state.m_60734_() instanceof PaintBucketBlock))
			return null;

		RoadSupportDefinition definition = client ? RoadSupportRegistry.findClient(state)
				: RoadSupportRegistry.findServer(state);
		// A DISABLED definition also blocks the tag fallback, so data can switch off a tagged
		// block.
		if (definition != null && definition.mode() == RoadSupportMode.DISABLED)
			return null;
		if (definition == null) {
			boolean extend = state.m_204336_(RoadSupportTags.EXTENDABLE_ON_ROAD);
			boolean shift = state.m_204336_(RoadSupportTags.LOWERABLE_ON_ROAD);
			if (!extend && !shift)
				return null;
			// When both tags apply, extend takes precedence.
			definition = extend ? TAG_EXTEND : TAG_SHIFT;
		}

		BlockState roadState = level.m_8055_(pos.m_7495_());
		if (!(roadState.m_60734_() instanceof RoadLayerBlock))
			return null;
		return new RoadSupportResolution(
				definition,
				roadState.m_61143_(RoadLayerBlock.LAYERS),
				RoadLayerBlock.surfaceHeight(roadState));
	}
}
