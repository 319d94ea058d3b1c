// Stand-in for Minecraft's net.minecraft.world.level.block.piston.PistonMovingBlockEntity (a block in the middle of a piston move).
package net.minecraft.world.level.block.piston;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PistonMovingBlockEntity extends BlockEntity {
    private final BlockState movedState;

    public PistonMovingBlockEntity(BlockPos pos, BlockState state, BlockState movedState) {
        super(null, pos, state);
        this.movedState = movedState;
    }

    public BlockState m_60400_() {
        return movedState;
    }

    /** Ends the move: the moved state replaces the moving piston at this position. */
    public void m_60401_() {
        if (f_58857_ == null || f_58857_.m_7702_(f_58858_) != this) return;
        f_58857_.m_46747_(f_58858_);
        if (f_58857_.m_8055_(f_58858_).m_60713_(Blocks.f_50110_)) f_58857_.m_7731_(f_58858_, movedState, 3);
    }
}
