// Stand-in for WorldEdit's com.sk89q.worldedit.entity.Player (player actor), wrapping the host's ServerPlayer.
package com.sk89q.worldedit.entity;

import com.sk89q.worldedit.extension.platform.Actor;
import com.sk89q.worldedit.forge.ForgeAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import java.util.UUID;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class Player implements Actor {
    private final ServerPlayer player;
    private final World world;

    public Player(ServerPlayer player, ServerLevel level) {
        this.player = player;
        this.world = ForgeAdapter.adapt(level);
    }

    @Override
    public UUID getUniqueId() {
        return player.m_20148_();
    }

    public World getWorld() {
        return world;
    }

    public BlockVector3 getBlockLocation() {
        return ForgeAdapter.adapt(player.m_20183_());
    }

    /**
     * Gives only the host's horizontal facing, whereas WorldEdit's player also reports up or down
     * when looking steeply.
     */
    public Direction getCardinalDirection() {
        return player.m_6350_();
    }
}
