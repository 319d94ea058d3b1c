// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (server-side player; drivers for the host's use and break flow).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** Host use on a block: the block's use first (skipped when sneaking with something in a hand), then the item's. */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = m_21120_(hand);
        boolean holding = !m_21120_(InteractionHand.MAIN_HAND).m_41619_() || !m_21120_(InteractionHand.OFF_HAND).m_41619_();
        if (!(m_6144_() && holding)) {
            InteractionResult result = m_9236_().m_8055_(hit.m_82425_()).m_60664_(m_9236_(), this, hand, hit);
            if (result.m_19077_()) return result;
        }
        return stack.m_41619_() ? InteractionResult.PASS : stack.m_41720_().m_6225_(new UseOnContext(this, hand, hit));
    }

    /** Host use of the held item in the air: the hand gets the stack the item returns. */
    public InteractionResult useItem(InteractionHand hand) {
        InteractionResultHolder<ItemStack> result = m_21120_(hand).m_41720_().m_7203_(m_9236_(), this, hand);
        m_21008_(hand, result.m_19095_());
        return result.m_19089_();
    }

    /**
     * Host block break: removes the block, then (survival only) calls the block's m_6240_ with a copy of the main-hand
     * tool when the block needs no tool or the tool is right for it.
     */
    public boolean destroyBlock(BlockPos pos) {
        Level level = m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        BlockEntity blockEntity = level.m_7702_(pos);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        ItemStack tool = m_21120_(InteractionHand.MAIN_HAND);
        if (!m_150110_().f_35937_ && (!state.m_60834_() || tool.m_41735_(state))) {
            state.m_60734_().m_6240_(level, this, pos, state, blockEntity, tool.m_41777_());
        }
        return true;
    }
}
