package com.ralrator.ruhunasroad.block;

import com.ralrator.ruhunasroad.overlay.movement.PendingRoadOverlayRemovals;
import com.ralrator.ruhunasroad.overlay.movement.PistonRoadOverlayHandler;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A road of 1 to 8 layers. Each layer is 2 pixels tall, and a full road is fullHeight pixels tall.
 * Asphalt and concrete roads step through their condition chain with an axe (damagedRoad) and a
 * slime ball (repairedRoad).
 */
public class RoadLayerBlock extends Block {
	public static final IntegerProperty LAYERS = BlockStateProperties.f_61417_;
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

	private final Supplier<Block> damagedRoad;
	private final Supplier<Block> repairedRoad;
	private final double fullHeight;
	private final VoxelShape[] shapes = new VoxelShape[9];

	public RoadLayerBlock(BlockBehaviour.Properties properties, Supplier<Block> damagedRoad, Supplier<Block> repairedRoad) {
		this(properties, 16.0D, damagedRoad, repairedRoad);
	}

	public RoadLayerBlock(BlockBehaviour.Properties properties, double fullHeight) {
		this(properties, fullHeight, () -> Blocks.f_50016_, () -> Blocks.f_50016_);
	}

	private RoadLayerBlock(BlockBehaviour.Properties properties, double fullHeight, Supplier<Block> damagedRoad, Supplier<Block> repairedRoad) {
		super(properties);
		this.fullHeight = fullHeight;
		this.damagedRoad = damagedRoad;
		this.repairedRoad = repairedRoad;
		for (int layers = 1; layers <= 8; layers++) {
			shapes[layers] = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, Math.min(2.0D * layers, fullHeight), 16.0D);
		}
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(LAYERS, 8).m_61124_(WATERLOGGED, false));
	}

	/**
	 * The top of the road in block units: 2 layers give 0.25, a full 15 pixel road 0.9375.
	 */
	public static float surfaceHeight(BlockState state) {
		if (!(state.m_60734_() instanceof RoadLayerBlock road)) return 1.0F;
		return (float) (Math.min(2.0D * state.m_61143_(LAYERS), road.fullHeight) / 16.0D);
	}

	public static boolean isPaintable(BlockState state) {
		return state.m_60734_() instanceof RoadLayerBlock road && road.supportsPainting();
	}

	protected boolean supportsPainting() {
		return true;
	}

	/**
	 * A road at pos that holds water gets a water tick, as the host schedules for a waterlogged block.
	 */
	public static void scheduleWaterLevelUpdate(Level level, BlockPos pos) {
		if (level.m_8055_(pos).m_60819_().m_76152_() == Fluids.f_76193_) {
			level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
		}
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(LAYERS, WATERLOGGED);
	}

	@Override
	public FluidState m_5888_(BlockState state) {
		return state.m_61143_(WATERLOGGED) && state.m_61143_(LAYERS) < 8 ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return shapes[state.m_61143_(LAYERS)];
	}

	/**
	 * An axe steps the road to damagedRoad and loses durability; a slime ball steps it to
	 * repairedRoad and is used up. At a chain end the transition is air and the use passes.
	 */
	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		ItemStack stack = player.m_21120_(hand);
		boolean axe = stack.m_204117_(ItemTags.f_271207_);
		if (!axe && !stack.m_150930_(Items.f_42518_)) return InteractionResult.PASS;
		Block next = (axe ? damagedRoad : repairedRoad).get();
		if (!(next instanceof RoadLayerBlock)) return InteractionResult.PASS;

		if (!level.f_46443_) {
			// The new condition keeps the height and the water of the old one.
			level.m_7731_(pos, next.m_49966_().m_61124_(LAYERS, state.m_61143_(LAYERS)).m_61124_(WATERLOGGED, state.m_61143_(WATERLOGGED)), 3);
			level.m_5594_(null, pos, SoundEvents.f_11995_, SoundSource.BLOCKS, 1.0F, 1.0F);
			if (axe) {
				stack.m_41622_(1, player, user -> user.m_21190_(hand));
			} else if (!player.m_150110_().f_35937_) {
				stack.m_41774_(1);
			}
		}
		return InteractionResult.m_19078_(level.f_46443_);
	}

	/**
	 * A road leaving its position keeps its overlay: a piston move records it, anything else
	 * holds it until the end of the tick.
	 */
	@Override
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		if (level instanceof ServerLevel serverLevel && !newState.m_60713_(this)
				&& !PistonRoadOverlayHandler.captureMovedRoad(serverLevel, pos)) {
			PendingRoadOverlayRemovals.defer(serverLevel, pos);
		}
		super.m_6810_(state, level, pos, newState, movedByPiston);
	}

	/**
	 * A road that can take paint, placed where a removal is pending, keeps the overlay.
	 */
	@Override
	public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		if (level instanceof ServerLevel serverLevel && !oldState.m_60713_(this) && supportsPainting()) {
			PendingRoadOverlayRemovals.cancel(serverLevel, pos);
		}
		super.m_6807_(state, level, pos, oldState, movedByPiston);
	}
}
