/*
 * Holds a placed paint bucket's exact fill count, starting at MAX_FILLS. Every write is clamped to
 * the range 0 to MAX_FILLS, and the count is saved under the PaintFills tag so it survives
 * reloads.
 */
package com.ralrator.ruhunasroad.block;

import com.ralrator.ruhunasroad.RuhunasRoad;
import com.ralrator.ruhunasroad.item.PaintBucketItem;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PaintBucketBlockEntity extends BlockEntity {
	private int fills = PaintBucketItem.MAX_FILLS;

	public PaintBucketBlockEntity(BlockPos pos, BlockState state) {
		super(RuhunasRoad.PAINT_BUCKET_BLOCK_ENTITY.get(), pos, state);
	}

	public int fills() {
		return this.fills;
	}

	public void setFills(int fills) {
		// Example: -3 is stored as 0, and anything above MAX_FILLS is stored as MAX_FILLS.
		this.fills = Math.max(0, Math.min(PaintBucketItem.MAX_FILLS, fills));
		this.m_6596_();
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		tag.m_128405_("PaintFills", this.fills);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		// If the tag is absent, the count keeps its full default.
		if (tag.m_128441_("PaintFills")) {
			this.setFills(tag.m_128451_("PaintFills"));
		}
	}
}
