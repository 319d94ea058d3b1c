/*
 * Sets up the mod's one network channel and offers static send helpers so callers never touch the
 * channel directly. register adds seven message types, one from client to server and six from
 * server to client, and needs to run before any helper sends. Server-side helpers address either a
 * single player or every player tracking the chunk that holds a position; selectPaintPattern is
 * the only client-side one.
 */
package com.ralrator.ruhunasroad.network;

import com.ralrator.ruhunasroad.overlay.ChunkOverlayStorage;
import com.ralrator.ruhunasroad.overlay.RoadOverlayData;
import com.ralrator.ruhunasroad.paint.PatternRegistry;
import com.ralrator.ruhunasroad.support.RoadSupportRegistry;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    /**
     * Both sides advertise this string and accept a peer only when its string is equal, so any
     * change to packet layouts or to the packet list needs a new value.
     */
    private static final String PROTOCOL_VERSION = "5";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("ruhunasroad", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Each registration takes the current value and then increments it, so ids follow call order:
     * SyncPaintPatternsPacket gets 0 and ClearRoadOverlaysPacket gets 6.
     */
    private static int packetId = 0;

    private ModNetwork() {
    }

    /**
     * Both sides must register in this same order, since inserting or moving an entry shifts every
     * later id. With consumerMainThread each handle method is already run on the game thread.
     */
    public static void register() {
        CHANNEL.messageBuilder(SyncPaintPatternsPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncPaintPatternsPacket::encode)
                .decoder(SyncPaintPatternsPacket::decode)
                .consumerMainThread(SyncPaintPatternsPacket::handle)
                .add();
        CHANNEL.messageBuilder(SelectPaintPatternPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SelectPaintPatternPacket::encode)
                .decoder(SelectPaintPatternPacket::decode)
                .consumerMainThread(SelectPaintPatternPacket::handle)
                .add();
        CHANNEL.messageBuilder(SyncRoadSupportDefinitionsPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncRoadSupportDefinitionsPacket::encode)
                .decoder(SyncRoadSupportDefinitionsPacket::decode)
                .consumerMainThread(SyncRoadSupportDefinitionsPacket::handle)
                .add();
        CHANNEL.messageBuilder(SyncRoadOverlaysPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncRoadOverlaysPacket::encode)
                .decoder(SyncRoadOverlaysPacket::decode)
                .consumerMainThread(SyncRoadOverlaysPacket::handle)
                .add();
        CHANNEL.messageBuilder(SyncRoadOverlayChangesPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncRoadOverlayChangesPacket::encode)
                .decoder(SyncRoadOverlayChangesPacket::decode)
                .consumerMainThread(SyncRoadOverlayChangesPacket::handle)
                .add();
        CHANNEL.messageBuilder(RemoveRoadOverlayChunksPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RemoveRoadOverlayChunksPacket::encode)
                .decoder(RemoveRoadOverlayChunksPacket::decode)
                .consumerMainThread(RemoveRoadOverlayChunksPacket::handle)
                .add();
        CHANNEL.messageBuilder(ClearRoadOverlaysPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ClearRoadOverlaysPacket::encode)
                .decoder(ClearRoadOverlaysPacket::decode)
                .consumerMainThread(ClearRoadOverlaysPacket::handle)
                .add();
    }

    /**
     * Pushes the complete server pattern list to one player; the client passes it to
     * PatternRegistry.replaceClient.
     */
    public static void syncPaintPatterns(ServerPlayer player) {
        CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SyncPaintPatternsPacket(PatternRegistry.serverPatterns())
        );
    }

    public static void syncRoadSupportDefinitions(ServerPlayer player) {
        CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SyncRoadSupportDefinitionsPacket(RoadSupportRegistry.serverDefinitions())
        );
    }

    /**
     * Called on the client; the server checks the held item and the pattern in
     * SelectPaintPatternPacket.handle before changing anything.
     */
    public static void selectPaintPattern(SelectPaintPatternPacket packet) {
        CHANNEL.sendToServer(packet);
    }

    /**
     * Sends one removal to every player tracking the chunk that holds pos.
     */
    public static void syncRoadOverlayRemove(ServerLevel level, BlockPos pos) {
        LevelChunk chunk = level.m_46745_(pos);
        CHANNEL.send(
                PacketDistributor.TRACKING_CHUNK.with(() -> chunk),
                SyncRoadOverlayChangesPacket.remove(pos)
        );
    }

    /**
     * Groups edits by chunk and sends one change packet per chunk to that chunk's trackers. For
     * example, edits at x=1 and x=17 with equal z fall in chunk x 0 and chunk x 1 and go out as
     * two packets. LinkedHashMaps keep the caller's order across and within chunks, and an empty
     * map sends nothing.
     */
    public static void syncRoadOverlayChanges(ServerLevel level, Map<BlockPos, RoadOverlayData> changes) {
        Map<ChunkPos, Map<BlockPos, RoadOverlayData>> changesPerChunk = new LinkedHashMap<>();
        for (Map.Entry<BlockPos, RoadOverlayData> entry : changes.entrySet()) {
            changesPerChunk
                    .computeIfAbsent(new ChunkPos(entry.getKey()), ignored -> new LinkedHashMap<>())
                    .put(entry.getKey().m_7949_(), entry.getValue());
        }

        for (Map.Entry<ChunkPos, Map<BlockPos, RoadOverlayData>> entry : changesPerChunk.entrySet()) {
            LevelChunk chunk = level.m_6325_(entry.getKey().f_45578_, entry.getKey().f_45579_);
            CHANNEL.send(
                    PacketDistributor.TRACKING_CHUNK.with(() -> chunk),
                    SyncRoadOverlayChangesPacket.changes(entry.getValue())
            );
        }
    }

    /**
     * A null or empty storage sends nothing, so clients get no packet for chunks without overlays.
     */
    public static void syncRoadOverlayChunk(ServerPlayer player, ChunkPos chunkPos, ChunkOverlayStorage storage) {
        if (storage == null || storage.isEmpty()) {
            return;
        }

        CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SyncRoadOverlaysPacket(Map.of(chunkPos, storage))
        );
    }

    public static void removeRoadOverlayChunk(ServerPlayer player, ChunkPos chunkPos) {
        CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new RemoveRoadOverlayChunksPacket(List.of(chunkPos))
        );
    }

    /**
     * Sends the payload-free packet that empties one player's client overlay store.
     */
    public static void clearRoadOverlays(ServerPlayer player) {
        CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new ClearRoadOverlaysPacket()
        );
    }
}
