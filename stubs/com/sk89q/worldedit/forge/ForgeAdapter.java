// Stand-in for WorldEdit's com.sk89q.worldedit.forge.ForgeAdapter (converts between WorldEdit and host types).
package com.sk89q.worldedit.forge;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class ForgeAdapter {
    private ForgeAdapter() {
    }

    public static ServerLevel adapt(World world) {
        return world.level();
    }

    public static World adapt(ServerLevel level) {
        return new World(level);
    }

    public static net.minecraft.world.level.block.state.BlockState adapt(com.sk89q.worldedit.world.block.BlockState state) {
        return state.state();
    }

    public static com.sk89q.worldedit.world.block.BlockState adapt(net.minecraft.world.level.block.state.BlockState state) {
        return new com.sk89q.worldedit.world.block.BlockState(state);
    }

    public static BlockVector3 adapt(BlockPos pos) {
        return BlockVector3.at(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    public static BlockPos toBlockPos(BlockVector3 vector) {
        return new BlockPos(vector.getX(), vector.getY(), vector.getZ());
    }
}
