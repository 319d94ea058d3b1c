// Stand-in for WorldEdit's com.sk89q.worldedit.world.block.BlockStateHolder (anything that names a block state).
package com.sk89q.worldedit.world.block;

public interface BlockStateHolder<B extends BlockStateHolder<B>> {
    BlockState toImmutableState();
}
