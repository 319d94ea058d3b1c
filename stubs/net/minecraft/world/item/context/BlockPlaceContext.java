// Stand-in for Minecraft's net.minecraft.world.item.context.BlockPlaceContext (where a block item places: the clicked block if replaceable, else its neighbour on the clicked face).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockPlaceContext extends UseOnContext {
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
        this.replaceClicked = replaceable(context.m_43725_().m_8055_(context.m_8083_()));
    }

    @Override
    public BlockPos m_8083_() {
        return replaceClicked ? super.m_8083_() : super.m_8083_().m_121945_(m_43719_());
    }

    /** Stand-in for the host's replaceable check: air and water give way to a placed block. */
    public static boolean replaceable(BlockState state) {
        return state.m_60713_(Blocks.f_50016_) || state.m_60713_(Blocks.f_49990_);
    }
}
