/*
 * Carries road overlay data for a set of chunks to the client and merges it into the client
 * overlay store. encode and decode must mirror each other: each entry is a chunk position packed
 * into a long, followed by that chunk's ChunkOverlayStorage encoding. decode rebuilds the map as a
 * LinkedHashMap so entry order survives the trip.
 */
package com.ralrator.ruhunasroad.network;

import com.ralrator.ruhunasroad.client.ClientRoadOverlayStorage;
import com.ralrator.ruhunasroad.overlay.ChunkOverlayStorage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncRoadOverlaysPacket(Map<ChunkPos, ChunkOverlayStorage> chunks) {
    public static void encode(SyncRoadOverlaysPacket packet, FriendlyByteBuf buffer) {
        buffer.m_236831_(packet.chunks, SyncRoadOverlaysPacket::writeChunkPos, (chunkBuffer, storage) -> storage.encode(chunkBuffer));
    }

    public static SyncRoadOverlaysPacket decode(FriendlyByteBuf buffer) {
        return new SyncRoadOverlaysPacket(buffer.m_236841_(LinkedHashMap::new, SyncRoadOverlaysPacket::readChunkPos, ChunkOverlayStorage::decode));
    }

    public static void handle(SyncRoadOverlaysPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The merge is deferred through enqueueWork to the game thread and runs only on the client
        // dist, so a dedicated server never touches the client storage class.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientRoadOverlayStorage.merge(packet.chunks)));
        context.setPacketHandled(true);
    }

    private static void writeChunkPos(FriendlyByteBuf buffer, ChunkPos chunk) {
        // The long round-trips through the ChunkPos(long) constructor used in readChunkPos.
        buffer.writeLong(chunk.m_45588_());
    }

    private static ChunkPos readChunkPos(FriendlyByteBuf buffer) {
        return new ChunkPos(buffer.readLong());
    }
}
