// Stand-in for WorldEdit's com.sk89q.worldedit.world.block.BlockState (WorldEdit's view of a host block state).
package com.sk89q.worldedit.world.block;

public record BlockState(net.minecraft.world.level.block.state.BlockState state) implements BlockStateHolder<BlockState> {
    @Override
    public BlockState toImmutableState() {
        return this;
    }
}
