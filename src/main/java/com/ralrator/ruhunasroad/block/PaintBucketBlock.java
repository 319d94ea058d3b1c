/*
 * A placeable paint bucket of one colour that faces the player and keeps an exact fill count in
 * its block entity. A block-state property mirrors that count as one of three coarse levels. Using
 * a roller that can take this colour fills the roller and spends one fill. When the last fill is
 * spent, the block is removed and an empty bucket drops. Picking the bucket up by sneaking with an
 * empty hand, breaking it with a suitable tool outside creative mode, or pick-block each yields a
 * bucket item carrying the remaining fills. Fills come from the block entity when there is one,
 * otherwise from the level property.
 */
package com.ralrator.ruhunasroad.block;

import com.ralrator.ruhunasroad.RuhunasRoad;
import com.ralrator.ruhunasroad.item.PaintBucketItem;
import com.ralrator.ruhunasroad.item.PaintRollerItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class PaintBucketBlock extends HorizontalDirectionalBlock implements EntityBlock {
	public static final EnumProperty<PaintLevel> LEVEL = EnumProperty.m_61587_("level", PaintLevel.class);

	/**
	 * Each shape is 12 by 10 by 11 pixels and sits one pixel back on the side the bucket faces.
	 */
	private static final VoxelShape NORTH_SHAPE = Block.m_49796_(2.0D, 0.0D, 3.0D, 14.0D, 10.0D, 14.0D);
	private static final VoxelShape EAST_SHAPE = Block.m_49796_(2.0D, 0.0D, 2.0D, 13.0D, 10.0D, 14.0D);
	private static final VoxelShape SOUTH_SHAPE = Block.m_49796_(2.0D, 0.0D, 2.0D, 14.0D, 10.0D, 13.0D);
	private static final VoxelShape WEST_SHAPE = Block.m_49796_(3.0D, 0.0D, 2.0D, 14.0D, 10.0D, 14.0D);

	private final String color;

	public PaintBucketBlock(String color, BlockBehaviour.Properties properties) {
		super(properties);
		this.color = color;
		// A new bucket starts facing north at the top level.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(LEVEL, PaintLevel.LEVEL3));
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Facing is the opposite of the placer's horizontal direction, so the bucket faces them.
		return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return switch (state.m_61143_(f_54117_)) {
			case EAST -> EAST_SHAPE;
			case SOUTH -> SOUTH_SHAPE;
			case WEST -> WEST_SHAPE;
			default -> NORTH_SHAPE;
		};
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		ItemStack stack = player.m_21120_(hand);
		// Sneaking with an empty hand picks the bucket up, keeping its remaining fills.
		if (player.m_6144_() && stack.m_41619_()) {
			if (!level.f_46443_) {
				// Fills are read before the block is removed, while the block entity still exists.
				int fills = currentFills(level.m_7702_(pos), state);
				ItemStack bucketStack = paintBucketStack(fills);
				// If the inventory cannot take the item, it drops at the bucket's position
				// instead.
				if (!player.m_36356_(bucketStack)) {
					m_49840_(level, pos, bucketStack);
				}

				level.m_7471_(pos, false);
				level.m_5594_(null, pos, SoundEvents.f_12065_, SoundSource.BLOCKS, 0.7F, 1.2F);
			}

			return InteractionResult.m_19078_(level.f_46443_);
		}

		// Any other held item passes, so the click can be handled elsewhere.
		if (!PaintRollerItem.canFillWith(stack, this.color)) {
			return InteractionResult.PASS;
		}

		// The ServerLevel cast relies on this branch running only when the level is not
		// client-side.
		if (!level.f_46443_) {
			PaintRollerItem.fillWith(player, hand, this.color);
			this.consumeFill((ServerLevel)level, pos, state);
		}

		return InteractionResult.m_19078_(level.f_46443_);
	}

	@Override
	public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
		super.m_6240_(level, player, pos, state, blockEntity, tool);

		// The parent runs first. The fill-carrying drop is added only for players not in creative
		// mode whose tool suits the block.
		if (!level.f_46443_ && !player.m_150110_().f_35937_ && tool.m_41735_(state)) {
			int fills = currentFills(blockEntity, state);
			m_49840_(level, pos, paintBucketStack(fills));
		}
	}

	@Override
	public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
		int fills = currentFills(level.m_7702_(pos), state);
		return paintBucketStack(fills);
	}

	@Nullable
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new PaintBucketBlockEntity(pos, state);
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(f_54117_, LEVEL);
	}

	private void consumeFill(ServerLevel level, BlockPos pos, BlockState state) {
		BlockEntity blockEntity = level.m_7702_(pos);
		// Example: 11 fills become 10, and the state becomes LEVEL2. 1 fill becomes 0, and the
		// branch below removes the block.
		int fills = currentFills(blockEntity, state) - 1;
		level.m_5594_(null, pos, SoundEvents.f_12392_, SoundSource.BLOCKS, 0.7F, 1.2F);

		// The last fill used up leaves an empty bucket behind.
		if (fills <= 0) {
			// false suppresses normal drops, so the empty bucket is the only item left.
			level.m_46961_(pos, false);
			m_49840_(level, pos, new ItemStack(Items.f_42446_));
			return;
		}

		// Without a block entity only the state changes, and later reads fall back to
		// fillsForLevel.
		if (blockEntity instanceof PaintBucketBlockEntity bucket) {
			bucket.setFills(fills);
		}

		level.m_7731_(pos, state.m_61124_(LEVEL, PaintLevel.fromFills(fills)), 3);
	}

	private static int currentFills(@Nullable BlockEntity blockEntity, BlockState state) {
		// Without a block entity, a LEVEL2 state reads as 10 fills.
		return blockEntity instanceof PaintBucketBlockEntity bucket
				? bucket.fills()
				: fillsForLevel(state.m_61143_(LEVEL));
	}

	private ItemStack paintBucketStack(int fills) {
		// The registry key is the colour followed by "_paint_bucket".
		return PaintBucketItem.withFills(RuhunasRoad.PAINT_BUCKET_ITEMS.get(this.color + "_paint_bucket").get(), fills);
	}

	private static int fillsForLevel(PaintLevel level) {
		// Each level maps to the highest fill count that fromFills puts in it.
		return switch (level) {
			case LEVEL1 -> 5;
			case LEVEL2 -> 10;
			case LEVEL3 -> 15;
		};
	}

	public enum PaintLevel implements StringRepresentable {
		LEVEL1("level1"),
		LEVEL2("level2"),
		LEVEL3("level3");

		private final String name;

		PaintLevel(String name) {
			this.name = name;
		}

		public static PaintLevel fromFills(int fills) {
			// 0 to 5 (and any negative) give LEVEL1, 6 to 10 give LEVEL2, and anything higher
			// gives LEVEL3; for example, 7 gives LEVEL2.
			return fills <= 5 ? LEVEL1 : fills <= 10 ? LEVEL2 : LEVEL3;
		}

		@Override
		public String m_7912_() {
			return this.name;
		}
	}
}
