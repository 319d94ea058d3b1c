/*
 * Injects at the head of four block state shape getters and passes this state, the level and the
 * position to the matching RoadSupportShapeHooks method. Three of the hooks also receive the
 * collision context. Each hook decides per call, so a null result lets the block's own shape code
 * run unchanged. Because the class targets BlockStateBase, every block state goes through these
 * hooks, road-related or not.
 */
package com.ralrator.ruhunasroad.mixin;

import com.ralrator.ruhunasroad.support.RoadSupportShapeHooks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Joins the block state shape getters to RoadSupportShapeHooks: a non-null hook shape replaces the
 * block's own shape.
 */
@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class BlockStateShapeMixin {
    /**
     * The double cast gets past the compiler, which sees this as the mixin type. At run time the
     * code lives in BlockStateBase, and the hooks are handed the instance as a BlockState.
     */
    private BlockState ruhunasroad$state() {
        return (BlockState) (Object) this;
    }

    /**
     * HEAD with cancellable set is what allows setReturnValue to skip the original getter.
     */
    @Inject(method = "m_60651_", at = @At("HEAD"), cancellable = true)
    private void ruhunasroad$outline(BlockGetter level, BlockPos pos, CollisionContext context, CallbackInfoReturnable<VoxelShape> cir) {
        VoxelShape shape = RoadSupportShapeHooks.outline(ruhunasroad$state(), level, pos, context);
        // A null result leaves cir untouched, so the original method continues.
        if (shape != null) cir.setReturnValue(shape);
    }

    /**
     * The collision hook is separate from the outline hook, so a block may get a different shape
     * for each.
     */
    @Inject(method = "m_60742_", at = @At("HEAD"), cancellable = true)
    private void ruhunasroad$collision(BlockGetter level, BlockPos pos, CollisionContext context, CallbackInfoReturnable<VoxelShape> cir) {
        VoxelShape shape = RoadSupportShapeHooks.collision(ruhunasroad$state(), level, pos, context);
        if (shape != null) cir.setReturnValue(shape);
    }

    /**
     * This getter has no collision context parameter, so the hook is called with state, level and
     * position only.
     */
    @Inject(method = "m_60820_", at = @At("HEAD"), cancellable = true)
    private void ruhunasroad$interaction(BlockGetter level, BlockPos pos, CallbackInfoReturnable<VoxelShape> cir) {
        VoxelShape shape = RoadSupportShapeHooks.interaction(ruhunasroad$state(), level, pos);
        // Same rule as the other three: only a non-null hook shape replaces the result.
        if (shape != null) cir.setReturnValue(shape);
    }

    /**
     * The fourth getter follows the same pattern and passes the context through to the visual
     * hook.
     */
    @Inject(method = "m_60771_", at = @At("HEAD"), cancellable = true)
    private void ruhunasroad$visual(BlockGetter level, BlockPos pos, CollisionContext context, CallbackInfoReturnable<VoxelShape> cir) {
        VoxelShape shape = RoadSupportShapeHooks.visual(ruhunasroad$state(), level, pos, context);
        if (shape != null) cir.setReturnValue(shape);
    }
}
