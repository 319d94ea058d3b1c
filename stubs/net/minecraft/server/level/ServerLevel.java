// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (server level: data storage, players, chunks each player watches).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<ServerPlayer, Set<ChunkPos>> watched = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        if (server != null) server.addLevel(this);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** The players in this level (mutable: the host adds and removes them). */
    public List<ServerPlayer> m_6907_() {
        return players;
    }

    /** Host chunk tracking: marks the chunk watched by the player; false if it already was. */
    public boolean watch(ServerPlayer player, ChunkPos pos) {
        return watched.computeIfAbsent(player, p -> new LinkedHashSet<>()).add(pos);
    }

    public boolean unwatch(ServerPlayer player, ChunkPos pos) {
        Set<ChunkPos> chunks = watched.get(player);
        return chunks != null && chunks.remove(pos);
    }

    public Set<ChunkPos> watchedBy(ServerPlayer player) {
        return Set.copyOf(watched.getOrDefault(player, Set.of()));
    }

    public Set<ServerPlayer> playersWatching(ChunkPos pos) {
        Set<ServerPlayer> result = new LinkedHashSet<>();
        watched.forEach((player, chunks) -> {
            if (chunks.contains(pos)) result.add(player);
        });
        return result;
    }
}
