// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (the client's player, sharing its server player's inventory).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, Player serverPlayer) {
        super(level, serverPlayer.m_6302_());
        this.f_36093_ = serverPlayer.f_36093_;
    }
}
