/*
 * A road layer that passes 15.0 to RoadLayerBlock's constructor and turns off painting.
 */
package com.ralrator.ruhunasroad.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class ThinTopRoadLayerBlock extends RoadLayerBlock {
	public ThinTopRoadLayerBlock(BlockBehaviour.Properties properties) {
		super(properties, 15.0D);
	}

	@Override
	protected boolean supportsPainting() {
		return false;
	}
}
