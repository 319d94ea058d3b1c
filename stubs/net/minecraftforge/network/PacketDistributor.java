// Stand-in for Forge's net.minecraftforge.network.PacketDistributor (which players a message goes to).
package net.minecraftforge.network;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    public static final PacketDistributor<LevelChunk> TRACKING_CHUNK = new PacketDistributor<>(chunk ->
            List.copyOf(((ServerLevel) chunk.m_62953_()).playersWatching(chunk.m_7697_())));

    private final Function<T, Collection<ServerPlayer>> players;

    private PacketDistributor(Function<T, Collection<ServerPlayer>> players) {
        this.players = players;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(players.apply(input.get()));
    }

    /**
     * Here a target is just the receivers, where Forge's PacketTarget carries how to send the
     * packet.
     */
    public record PacketTarget(Collection<ServerPlayer> players) {
    }
}
