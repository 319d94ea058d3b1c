// Stand-in for WorldEdit's com.sk89q.worldedit.world.World (a host level seen as an extent; edits go to ServerLevel.m_7731_).
package com.sk89q.worldedit.world;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.forge.ForgeAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BlockState;
import com.sk89q.worldedit.world.block.BlockStateHolder;
import net.minecraft.server.level.ServerLevel;

/**
 * A record over a server level here; in WorldEdit, World is an interface.
 */
public record World(ServerLevel level) implements Extent {
    @Override
    public BlockState getBlock(BlockVector3 position) {
        return ForgeAdapter.adapt(level.m_8055_(ForgeAdapter.toBlockPos(position)));
    }

    @Override
    public <T extends BlockStateHolder<T>> boolean setBlock(BlockVector3 position, T block) {
        return level.m_7731_(ForgeAdapter.toBlockPos(position), ForgeAdapter.adapt(block.toImmutableState()), 3);
    }
}
