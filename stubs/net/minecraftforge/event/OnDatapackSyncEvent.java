// Stand-in for Forge's net.minecraftforge.event.OnDatapackSyncEvent (data sent to a joining player or all after a reload).
package net.minecraftforge.event;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

import org.jetbrains.annotations.Nullable;

public class OnDatapackSyncEvent extends Event {
    private final List<ServerPlayer> players;
    @Nullable
    private final ServerPlayer player;

    /** player is the joining player, or null after a reload, when every player in players is synced. */
    public OnDatapackSyncEvent(List<ServerPlayer> players, @Nullable ServerPlayer player) {
        this.players = players;
        this.player = player;
    }

    public Stream<ServerPlayer> getPlayers() {
        return player != null ? Stream.of(player) : players.stream();
    }
}
